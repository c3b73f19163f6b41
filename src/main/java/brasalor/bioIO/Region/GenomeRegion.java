/*
 * Holds a region on a named chromosome, with strand and feature name. The constructor orders the
 * two positions so that start is not after end. Overlap tests treat both ends as inclusive.
 * compareTo sorts by chromosome name, then start, then end, and ignores strand and feature name.
 * The setters change positions without reordering them.
 */
package brasalor.bioIO.Region;

public class GenomeRegion implements Comparable<GenomeRegion> {

    private String chr;
    private long startPos;
    private long endPos;
    private boolean positiveStrand;
    private String featureName;

    @Override
    public String toString() {
        return "GenomeRegion{" + "chr=" + chr + ", startPos=" + startPos + ", endPos=" + endPos + ", positiveStrand=" + positiveStrand + ", featureName=" + featureName + '}';
    }



    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getChr() {
        return chr;
    }

    public void setChr(String chr) {
        this.chr = chr;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public boolean isPositiveStrand() {
        return positiveStrand;
    }

    public void setPositiveStrand(boolean positiveStrand) {
        this.positiveStrand = positiveStrand;
    }

    /**
     * Positions given in reverse are swapped. For example, (500, 100) stores start 100 and end
     * 500. Equal positions take the else branch, which gives the same result.
     */
    public GenomeRegion(String chr, String featureName, long startPos, long endPos, boolean positiveStrand) {
        if (startPos < endPos) {
            this.startPos = startPos;
            this.endPos = endPos;
        } else {
            this.endPos = startPos;
            this.startPos = endPos;
        }
        this.chr = chr;
        this.featureName = featureName;
        this.positiveStrand = positiveStrand;
    }



    /**
     * Ends are inclusive, so [100,200] and [200,300] overlap because neither strict comparison
     * holds. Regions on different chromosomes never overlap.
     */
    public boolean overlap(GenomeRegion t) {
        if (!this.chr.equals(t.chr)) {
            return false;
        }
        if (this.endPos < t.startPos) {
            return false;
        }
        if (this.startPos > t.endPos) {
            return false;
        }
        return true;
    }

    /**
     * Allows a gap of up to dist between the regions. [100,200] and [250,300] give 250-200 = 50,
     * which is true for dist 50 and false for dist 49. With dist 0 the result matches overlap(t).
     */
    public boolean overlap(GenomeRegion t, int dist) {
        if (!this.chr.equals(t.chr)) {
            return false;
        }
        if (t.startPos - this.endPos > dist) {
            return false;
        }
        if (this.startPos - t.endPos > dist) {
            return false;
        }
        return true;
    }

    /**
     * Chromosome names compare as plain strings, so "chr10" sorts before "chr2". Regions that
     * differ only in strand or feature name compare as 0.
     */
    @Override
    public int compareTo(GenomeRegion t) {
        int chrComp=chr.compareTo(t.chr);
        if (chrComp!=0) return chrComp;
        int startComp=Long.compare(this.startPos, t.startPos);
        if (startComp!=0)return startComp;
        int endComp=Long.compare(this.endPos, t.endPos);
        if(endComp!=0)return endComp;
        return 0;
    }


}
