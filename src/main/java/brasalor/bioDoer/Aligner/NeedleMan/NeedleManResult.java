/*
 * Plain holder for one global alignment's score and counts, whose text serves as its string form.
 */
package brasalor.bioDoer.Aligner.NeedleMan;

/**
 * Result data structure for a pairwise global alignment.
 */
public class NeedleManResult {

    public float alignmentScore;
    public int alignLen;
    public int identityCounts;
    public int similarityCount;
    public int gapCount;
    public String returnString;

    /**
     * Both ratios divide by alignLen, so an alignLen of 0 gives NaN or Infinity instead of
     * throwing.
     */
    public float similariy() {
        return ((float) similarityCount / alignLen);
    }

    public float identity() {
        return ((float) identityCounts / alignLen);
    }

    @Override
    public String toString() {
        return returnString;
    }
}
