package brasalor.bioIO.FastX;

/**
 * One four-line FASTQ record: the '@' id line, the sequence, the '+' line and the qualities.
 */
public class Fastq {

    /**
     * All four fields stay null until set. The setters do not check the '@' or '+' prefixes, or
     * that seq and quality have equal length.
     */
    private String id;
    private String seq;
    private String plusInfo;
    private String quality;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setPlusInfo(String plusInfo) {
        this.plusInfo = plusInfo;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
