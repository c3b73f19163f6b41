/*
 * Holds one motif hit on a sequence: its motif index string, start, length and strand, plus a
 * phase string and an attached action object. Instances sort by start position only.
 */
package brasalor.bioDoer.MEME;

import QuataRel.Advance.JJAction;

public class DomainPos implements Comparable<DomainPos> {

    private String phase;

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isPlusStrand() {
        return plusStrand;
    }

    public void setPlusStrand(boolean plusStrand) {
        this.plusStrand = plusStrand;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    @Override
    public String toString() {
        return "DomainPos{" + "phase=" + phase + ", plusStrand=" + plusStrand + ", idx=" + idx + ", start=" + start + ", length=" + length + '}';
    }

    public JJAction getFunnyAction() {
        return funnyAction;
    }

    public void setFunnyAction(JJAction funnyAction) {
        this.funnyAction = funnyAction;
    }

    /**
     * Hits default to the plus strand; MastParser clears this only for hits marked as reverse
     * complement.
     */
    private boolean plusStrand = true;
    private String idx;
    private long start;
    private long length;
    private JJAction funnyAction;

    /**
     * Orders ascending by start via Long.compare, which avoids subtraction overflow; hits with
     * equal starts compare as equal whatever their other fields.
     */
    @Override
    public int compareTo(DomainPos t) {
        return Long.compare(this.getStart(), t.getStart());
    }
}
