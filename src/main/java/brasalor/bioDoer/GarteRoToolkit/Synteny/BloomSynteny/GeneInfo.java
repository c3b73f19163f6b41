/*
 * Holds one gene's chromosome, name, coordinates and strand. Genes are ordered by chromosome name,
 * then start, then end, so sorting groups each chromosome's genes in position order.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.BloomSynteny;

public class GeneInfo implements Comparable<GeneInfo> {

    String chrName;
    int rank;
    String geneName;
    int startPos;
    int endPos;
    boolean positiveStrand;

    public int compareTo(GeneInfo t) {
        int chrCmp = chrName.compareTo(t.chrName);
        if (chrCmp != 0) {
            return chrCmp;
        }
        if (startPos < t.startPos) {
            return -1;
        } else if (startPos > t.startPos) {
            return 1;
        }
        if (endPos < t.endPos) {
            return -1;
        } else if (endPos > t.endPos) {
            return 1;
        }
        return 0;
    }
}
