package brasalor.bioIO.BlastXml;

/**
 * An interval (start no greater than end) on a query or subject, with the index of the HSP it
 * came from. Sorts by start, then by end.
 */
public class PosInfo implements Comparable<PosInfo> {

    private int start;
    private int end;
    /**
     * Not used by compareTo, so two intervals with the same ends compare equal whatever HSP they
     * came from.
     */
    private int originalIndex;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    @Override
    public int compareTo(PosInfo other) {
        // Integer.compare rather than subtraction, which could overflow for far-apart ints.
        if (start != other.start) {
            return Integer.compare(start, other.start);
        }
        return Integer.compare(end, other.end);
    }
}
