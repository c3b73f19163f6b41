package brasalor.bioDoer.MEME.GeneStructure;

/**
 * A feature range (start and end, both inclusive) with its chromosome and phase.
 */
public class PosRange {

    /**
     * Both ends are inclusive: start 100, end 150 covers 51 positions.
     */
    public long startPos;
    public long endPos;
    public String phase;
    private String chrName;

    public String getChrName() {
        return chrName;
    }

    public void setChrName(String chrName) {
        this.chrName = chrName;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }
}
