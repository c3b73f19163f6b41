/*
 * A result holder whose fields are package-private, so Hit.getHitStatisticsInfo in the same
 * package writes them directly while other code reads them only through the public getters; there
 * are no setters.
 */
package brasalor.bioIO.BlastXml;

/**
 * Summary of all HSPs of one hit, made by {@link Hit#getHitStatisticsInfo}. Ranges are 1-based
 * and closed; coverages are fractions of the query and subject lengths.
 */
public class HitStatisticsInfo {

    /**
     * These extremes have no starting value here; Hit seeds them with Integer.MAX_VALUE,
     * Integer.MIN_VALUE or plus or minus Double.MAX_VALUE and then folds in each HSP, throwing
     * first if there is none.
     */
    int minQueryStart;
    int maxQueryEnd;
    int minSubjectStart;
    int maxSubjectEnd;
    double minEvalue;
    double maxEvalue;
    double minBitScore;
    double maxBitScore;
    double minIdentityPercent;
    double maxIdentityPercent;
    /**
     * For example, kept query ranges 1..50 and 60..100 on a 200-long query give (50 + 41) / 200 =
     * 0.455.
     */
    double confidenceQueryCoverage;
    double confidenceSubjectCoverage;
    /**
     * The query and subject counts can differ because overlap is checked separately on each side.
     */
    int queryNonOverlappedHspNum;
    int subjectNonOverlappedHspNum;

    public int getMinQueryStart() {
        return minQueryStart;
    }

    public int getMaxQueryEnd() {
        return maxQueryEnd;
    }

    public int getMinSubjectStart() {
        return minSubjectStart;
    }

    public int getMaxSubjectEnd() {
        return maxSubjectEnd;
    }

    public double getMinEvalue() {
        return minEvalue;
    }

    public double getMaxEvalue() {
        return maxEvalue;
    }

    public double getMinBitScore() {
        return minBitScore;
    }

    public double getMaxBitScore() {
        return maxBitScore;
    }

    public double getMinIdentityPercent() {
        return minIdentityPercent;
    }

    public double getMaxIdentityPercent() {
        return maxIdentityPercent;
    }

    public double getConfidenceQueryCoverage() {
        return confidenceQueryCoverage;
    }

    public double getConfidenceSubjectCoverage() {
        return confidenceSubjectCoverage;
    }

    public int getQueryNonOverlappedHspNum() {
        return queryNonOverlappedHspNum;
    }

    public int getSubjectNonOverlappedHspNum() {
        return subjectNonOverlappedHspNum;
    }
}
