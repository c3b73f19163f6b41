package brasalor.bioIO.GFF;

/**
 * One block of a feature to extract: its span, strand and, when attributes are kept, the raw
 * record line. Blocks sort by start, then end.
 */
public class FeatureInfo implements Comparable<FeatureInfo> {
    private long start;
    private long end;
    private String strand;
    private String attributes;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getStrand() {
        return strand;
    }

    public void setStrand(String strand) {
        this.strand = strand;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    @Override
    public int compareTo(FeatureInfo other) {
        // Strand and attributes take no part in the order, so blocks with equal start and end
        // compare as 0 even on different strands. Long.compare avoids the overflow that
        // subtracting longs could cause.
        if (start != other.start) {
            return Long.compare(start, other.start);
        }
        return Long.compare(end, other.end);
    }
}
