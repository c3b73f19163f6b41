/*
 * Describes one labelled chromosome window, which may be given with start above end, and tests
 * whether two windows lie near each other.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleGffViewer;

public class gffViewerRegion {

    public String genomeLabel;
    public String chr;
    public int startPos;
    public int endPos;

    @Override
    public String toString() {
        return "gffViewerRegion{" + "genomeLabel=" + genomeLabel + ", chr=" + chr + ", startPos=" + startPos + ", endPos=" + endPos + '}';
    }

    
    public boolean isOverlap(gffViewerRegion compRegion) {
        if (this.chr.equals(compRegion.chr)) {
            int curStart = this.startPos;
            int curEnd = this.endPos;
            if (curStart > curEnd) {
                int curTmp = curStart;
                curStart = curEnd;
                curEnd = curTmp;
            }
            int compStart = compRegion.startPos;
            int compEnd = compRegion.endPos;
            if (compStart > compEnd) {
                int curTmp = compStart;
                compStart = compEnd;
                compEnd = curTmp;
            }
            // Both windows are normalised to ascending order and count as overlapping when they
            // come within 1000 of each other. 100-200 against 1150-1300 overlaps, but against
            // 1250-1300 it does not. Different chromosomes never overlap.
            int slideWindow = 1000;
            if ((curStart <= compEnd + slideWindow) && (curEnd >= compStart - slideWindow)) {
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
}
