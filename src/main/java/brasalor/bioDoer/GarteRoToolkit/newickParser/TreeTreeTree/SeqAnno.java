/*
 * Holds one sequence's ID and length, with a map from position ranges to domain style names.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.util.LinkedHashMap;

public class SeqAnno {
    public String seqId;  
    public int seqLength;
    /**
     * The int[] keys use identity equality, so only the same array instance finds an entry;
     * insertion order is kept.
     */
    public LinkedHashMap<int[], String> pos2DomainStyle = new LinkedHashMap<int[], String>();

    @Override
    public String toString() {
        return "SeqAnno{" + "seqId=" + seqId + ", seqLength=" + seqLength + ", pos2DomainStyle=" + pos2DomainStyle + '}';
    }
}
