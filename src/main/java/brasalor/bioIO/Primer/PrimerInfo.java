package brasalor.bioIO.Primer;

/**
 * One primer hit: the primer, the target sequence it hit, its orientation, the 0-based start on
 * the target, the target bases matched and the number of mismatches.
 */
public class PrimerInfo {

    /**
     * The constant names print as the orientation column of toString; renaming a constant changes
     * that output.
     */
    public enum Orientatiion {
        Forward, Reverse
    }

    private String primerName;
    private String primerSeq;
    private String targetName;
    private Orientatiion primerOrientation;
    private int startPos;
    private String targetKmer;
    private int distance;

    public void setPrimerName(String primerName) {
        this.primerName = primerName;
    }

    public void setPrimerSeq(String primerSeq) {
        this.primerSeq = primerSeq;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setPrimerOrientation(Orientatiion primerOrientation) {
        this.primerOrientation = primerOrientation;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setTargetKmer(String targetKmer) {
        this.targetKmer = targetKmer;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // These are tab-separated columns in field order, and that order is the output format. A
        // field that was never set prints as "null".
        return primerName + "\t" + primerSeq + "\t" + targetName + "\t" + primerOrientation + "\t"
                + startPos + "\t" + targetKmer + "\t" + distance;
    }
}
