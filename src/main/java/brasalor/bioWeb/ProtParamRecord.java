/*
 * Carries the six ProtParam values for one sequence as raw strings; a field stays null when its
 * pattern did not match.
 */
package brasalor.bioWeb;

public class ProtParamRecord {

    public String numOfaa;
    public String mw;
    public String pI;
    public String iS;
    public String aI;
    public String gv;

    @Override
    public String toString() {
        return "ProtParamRecord{" + "numOfaa=" + numOfaa + ", mw=" + mw + ", pI=" + pI + ", iS=" + iS + ", aI=" + aI + ", gv=" + gv + '}';
    }

}
