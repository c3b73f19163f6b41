/*
 * Carries the verdict of one duplex check from DuplexChecker: a good flag plus the pair count and
 * the two overhangs measured along the way. All values are filled in by setters and shown by
 * toString.
 */
package brasalor.sRNA.Tools.Struc;

public class DuplexCheckResult {
    private boolean Good;
    /**
     * Number of base pairs the checker counted between the two strands.
     */
    private int pariCounts;
    /**
     * Either overhang may be negative, because the checker stores the raw difference without
     * clamping it.
     */
    private int queryOverhang;
    private int subjectOverhang;

    public boolean isGood() {
        return Good;
    }

    public void setGood(boolean Good) {
        this.Good = Good;
    }

    public int getPariCounts() {
        return pariCounts;
    }

    public void setPariCounts(int pariCounts) {
        this.pariCounts = pariCounts;
    }

    public int getQueryOverhang() {
        return queryOverhang;
    }

    public void setQueryOverhang(int queryOverhang) {
        this.queryOverhang = queryOverhang;
    }

    public int getSubjectOverhang() {
        return subjectOverhang;
    }

    public void setSubjectOverhang(int subjectOverhang) {
        this.subjectOverhang = subjectOverhang;
    }

    @Override
    public String toString() {
        return "DuplexCheckResult{" +
                "Good=" + Good +
                ", pariCounts=" + pariCounts +
                ", queryOverhang=" + queryOverhang +
                ", subjectOverhang=" + subjectOverhang +
                '}';
    }
}
