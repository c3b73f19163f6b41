package brasalor.bioIO.ORF;

import brasalor.bioIO.SeqTools.CommonNuc;

/**
 * One open reading frame on a sequence. start and end are 0-based, end exclusive, on the plus
 * strand of the scanned sequence; frame is 1..3 on the plus strand and -1..-3 on the minus
 * strand. ORFs sort longest first.
 */
public class ORF implements Comparable<ORF> {

    private int start;
    private int end;
    private int frame;
    /**
     * length is set on its own and is not derived from start and end; compareTo orders by this
     * field only.
     */
    private int length;
    private String info;
    private String pep;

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

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPep(String pep) {
        this.pep = pep;
    }

    /**
     * The ORF's bases read from seq (whitespace ignored), reverse complemented for a minus-strand
     * frame, so the result always starts at the ORF's first codon.
     */
    public String getOrf(String seq) {
        // Whitespace is removed before cutting, so start and end count bases only, not line
        // breaks. seq must hold the same bases that were scanned.
        String orf = CommonNuc.removeAllWhiteSpace(seq).substring(start, end);
        return frame < 0 ? CommonNuc.RC(orf, false) : orf;
    }

    @Override
    public int compareTo(ORF o) {
        // The arguments are swapped so that longer ORFs sort first. Equal lengths compare as
        // equal, whatever their positions.
        return Integer.compare(o.length, length);
    }

    @Override
    public String toString() {
        // info and pep are left out when null.
        return "ORF{frame=" + frame + ", start=" + start + ", end=" + end + ", length=" + length
                + (info == null ? "" : ", info=" + info) + (pep == null ? "" : ", pep=" + pep) + "}";
    }
}
