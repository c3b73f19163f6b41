/*
 * Holds the header values getHeaderInfo parses: taxon count, character count, gap symbol and data
 * type. Values never set stay 0 for the counts and null for the strings, and toString prints all
 * four.
 */
package brasalor.bioIO.SeqFormatConvert.Nexus;

public class NexusHeaderInfo {
    private int ntax;
    private int nchar;
    private String gap;
    private String dataType;

    public int getNtax() {
        return ntax;
    }

    public void setNtax(int ntax) {
        this.ntax = ntax;
    }

    public int getNchar() {
        return nchar;
    }

    public void setNchar(int nchar) {
        this.nchar = nchar;
    }

    public String getGap() {
        return gap;
    }

    public void setGap(String gap) {
        this.gap = gap;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return "NexusHeaderInfo{" + "ntax=" + ntax + ", nchar=" + nchar + ", gap=" + gap + ", dataType=" + dataType + '}';
    }
}
