package brasalor.sRNA.Miner.phasiRNA;

/**
 * Per-locus summary of a phasing scan; clone is shallow, and as chr and startSeq are Strings a
 * copy shares them.
 */
public class PhasStatResult implements Cloneable {

    public String chr;   // Chr ID
    public double pvalue;   // pvalue
    public long startPos; // start position
    public long endPos;  // end position
    public double inPhasRatio;  //  inPhasRatio, In-phasing ratio
    public String startSeq; // Start Sequence
    public long locusLen;   // locus length
    public long maxPhase;  //  maxphase, Indicates the position with the highest proportion
    public long phasHit;  // In the case of Maxphas, the number of sRNA in the position
    public long totoalHit; //  Total number of sRNA in this region
    public double abundance; // abundance
    public int totalSpecies;// totalSpecies
    public int totalHitPos; // totalHitPos
    public double maxRegionPhasScore; //MaxRegionPhasSore

    @Override
    public PhasStatResult clone() throws CloneNotSupportedException {
        return (PhasStatResult) super.clone();
    }

    @Override
    public String toString() {
        return "PhasStatResult{" +
                "chr=" + chr +
                ", pvalue=" + pvalue +
                ", startPos=" + startPos +
                ", endPos=" + endPos +
                ", inPhasRatio=" + inPhasRatio +
                ", startSeq=" + startSeq +
                ", locusLen=" + locusLen +
                ", maxPhase=" + maxPhase +
                ", phasHit=" + phasHit +
                ", totoalHit=" + totoalHit +
                ", abundance=" + abundance +
                ", totalSpecies=" + totalSpecies +
                ", totalHitPos=" + totalHitPos +
                '}';
    }
}
