/*
 * Holds one annotated feature's type, note, negative-strand flag, and start and end positions;
 * toString prints all five fields.
 */
package brasalor.bioDoer.GarteRoToolkit.MicroGenomeViz;

public class Feature {
    public String type;
    public String note;
    public boolean negStrand;
    public int startPos;
    public int endPos;

    @Override
    public String toString() {
	return "Feature{" + "type=" + type + ", note=" + note + ", negStrand=" + negStrand + ", startPos=" + startPos + ", endPos=" + endPos + '}';
    }
    
}
