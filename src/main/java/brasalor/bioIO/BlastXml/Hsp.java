/*
 * Stores the seventeen values of one BLAST XML HSP as plain strings, filled one by one through the
 * setters and read back through the getters. Every field starts as an empty string, so a value
 * that is never set shows as empty, not null, in toString. No value is parsed or checked, so
 * scores and coordinates keep their text form. toString prints all seventeen values back under
 * their XML tag names, in the order the fields are declared.
 */
package brasalor.bioIO.BlastXml;

/**
 * One {@code <Hsp>} of a BLAST XML hit. Every value is the string found under the XML tag of the
 * same name (Hsp_num, Hsp_bit-score, ... Hsp_midline); Qqueyseq is Hsp_qseq.
 */
public class Hsp {

    /**
     * Read only by toString, because it has a setter but no getter.
     */
    private String hspNum = "";
    private String hspBitScore = "";
    private String hspScore = "";
    private String hspEvalue = "";
    private String hspQueryFrom = "";
    private String hspQueryTo = "";
    private String hspHitFrom = "";
    private String hspHitTo = "";
    private String hspQueryFrame = "";
    private String hspHitFrame = "";
    private String hspIdentity = "";
    private String hspPositive = "";
    private String hspGaps = "";
    private String hspAlignLen = "";
    private String hspQqueyseq = "";
    private String hspHitseq = "";
    private String hspMidLine = "";

    public void setHspNum(String hspNum) {
        this.hspNum = hspNum;
    }

    public String getHspBitScore() {
        return hspBitScore;
    }

    /**
     * Stores the string as given. A null would later print as "null" in toString, since
     * StringBuilder.append writes that text for a null String.
     */
    public void setHspBitScore(String hspBitScore) {
        this.hspBitScore = hspBitScore;
    }

    public String getHspScore() {
        return hspScore;
    }

    public void setHspScore(String hspScore) {
        this.hspScore = hspScore;
    }

    /**
     * Returned exactly as written in the XML, e.g. "2e-15", never as a number.
     */
    public String getHspEvalue() {
        return hspEvalue;
    }

    public void setHspEvalue(String hspEvalue) {
        this.hspEvalue = hspEvalue;
    }

    /**
     * Coordinates come back as text, so parse them before comparing; as strings, "9" sorts after
     * "10".
     */
    public String getHspQueryFrom() {
        return hspQueryFrom;
    }

    public void setHspQueryFrom(String hspQueryFrom) {
        this.hspQueryFrom = hspQueryFrom;
    }

    public String getHspQueryTo() {
        return hspQueryTo;
    }

    public void setHspQueryTo(String hspQueryTo) {
        this.hspQueryTo = hspQueryTo;
    }

    public String getHspHitFrom() {
        return hspHitFrom;
    }

    public void setHspHitFrom(String hspHitFrom) {
        this.hspHitFrom = hspHitFrom;
    }

    public String getHspHitTo() {
        return hspHitTo;
    }

    public void setHspHitTo(String hspHitTo) {
        this.hspHitTo = hspHitTo;
    }

    public String getHspQueryFrame() {
        return hspQueryFrame;
    }

    public void setHspQueryFrame(String hspQueryFrame) {
        this.hspQueryFrame = hspQueryFrame;
    }

    public String getHspHitFrame() {
        return hspHitFrame;
    }

    public void setHspHitFrame(String hspHitFrame) {
        this.hspHitFrame = hspHitFrame;
    }

    /**
     * Identity, positive and gaps stay strings like the alignment length, so a ratio such as
     * identity over getHspAlignLen needs both parsed first.
     */
    public String getHspIdentity() {
        return hspIdentity;
    }

    public void setHspIdentity(String hspIdentity) {
        this.hspIdentity = hspIdentity;
    }

    public String getHspPositive() {
        return hspPositive;
    }

    public void setHspPositive(String hspPositive) {
        this.hspPositive = hspPositive;
    }

    public String getHspGaps() {
        return hspGaps;
    }

    public void setHspGaps(String hspGaps) {
        this.hspGaps = hspGaps;
    }

    public String getHspAlignLen() {
        return hspAlignLen;
    }

    public void setHspAlignLen(String hspAlignLen) {
        this.hspAlignLen = hspAlignLen;
    }

    public String getHspQqueyseq() {
        return hspQqueyseq;
    }

    public void setHspQqueyseq(String hspQqueyseq) {
        this.hspQqueyseq = hspQqueyseq;
    }

    public String getHspHitseq() {
        return hspHitseq;
    }

    public void setHspHitseq(String hspHitseq) {
        this.hspHitseq = hspHitseq;
    }

    public String getHspMidLine() {
        return hspMidLine;
    }

    public void setHspMidLine(String hspMidLine) {
        this.hspMidLine = hspMidLine;
    }

    /**
     * One "tag: value" line per field, shown to the user by the pileup graph.
     */
    @Override
    public String toString() {
        // Each of the seventeen lines is "tag: value" followed by "\n", so the result always ends
        // with a newline. The labels use the hyphenated XML spellings (Hsp_bit-score,
        // Hsp_query-from), not the field names.
        StringBuilder sb = new StringBuilder();
        sb.append("Hsp_num: ").append(hspNum).append("\n");
        sb.append("Hsp_bit-score: ").append(hspBitScore).append("\n");
        sb.append("Hsp_score: ").append(hspScore).append("\n");
        sb.append("Hsp_evalue: ").append(hspEvalue).append("\n");
        sb.append("Hsp_query-from: ").append(hspQueryFrom).append("\n");
        sb.append("Hsp_query-to: ").append(hspQueryTo).append("\n");
        sb.append("Hsp_hit-from: ").append(hspHitFrom).append("\n");
        sb.append("Hsp_hit-to: ").append(hspHitTo).append("\n");
        sb.append("Hsp_query-frame: ").append(hspQueryFrame).append("\n");
        sb.append("Hsp_hit-frame: ").append(hspHitFrame).append("\n");
        sb.append("Hsp_identity: ").append(hspIdentity).append("\n");
        sb.append("Hsp_positive: ").append(hspPositive).append("\n");
        sb.append("Hsp_gaps: ").append(hspGaps).append("\n");
        sb.append("Hsp_align-len: ").append(hspAlignLen).append("\n");
        sb.append("Hsp_qseq: ").append(hspQqueyseq).append("\n");
        // The XML tag for hspHitseq is Hsp_hseq, so here the label and the field name differ.
        sb.append("Hsp_hseq: ").append(hspHitseq).append("\n");
        sb.append("Hsp_midline: ").append(hspMidLine).append("\n");
        // An HSP on which no setter was called gives seventeen labels with empty values.
        return sb.toString();
    }
}
