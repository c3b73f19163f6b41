/*
 * Holds one named sequence and derives views of it: wrapped text, reverse, complement, reverse
 * complement, the first token of the name, and a guess at DNA, RNA or protein from letter counts.
 * Every derived method reads the seq or id field directly, so setSeq or setId must be called
 * first, and a null field ends in a NullPointerException. setSeq returns the object so it can be
 * chained.
 */
package brasalor.bioIO.SeqFormatConvert.seqFactory;

public class Seq {

    public enum MolecularType {
        DNA, RNA, PROTEIN
    };

    private String id;
    private String seq;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeq() {
        return seq;
    }

    public Seq setSeq(String seq) {
        this.seq = seq;
        return this;
    }

    @Override
    public String toString() {
        return "Seq{" + "id=" + id + ", seq=" + seq + '}';
    }

    public String getFormatSeq() {
        return getFormatSeq(60);
    }

    /**
     * Strips all whitespace, then adds a newline after every len-th character; with len 60 a
     * 130-letter sequence gives lines of 60, 60 and 10, and trim drops the newline left when the
     * length is an exact multiple. len must be positive, since zero makes i % len throw.
     */
    public String getFormatSeq(int len) {
        StringBuilder seqTemp = new StringBuilder();
        char[] seqCharArr = this.seq.replaceAll("\\s+", "").toCharArray();
        int charSize = seqCharArr.length;
        for (int i = 1; i <= charSize; i++) {
            seqTemp.append(seqCharArr[i - 1]);
            if (i % len == 0) {
                seqTemp.append("\n");
            }
        }
        return seqTemp.toString().trim();
    }

    /**
     * Reverses the raw text with whitespace and line breaks included, unlike the complement
     * methods; a "\r\n" pair comes out as "\n\r".
     */
    public String getReverse() {
        StringBuilder newString = new StringBuilder(seq);
        return newString.reverse().toString();
    }

    /**
     * Complement of the sequence; line breaks are skipped, unknown bases become N.
     *
     * @return
     */
    public String getComplement() {
        StringBuilder newSeq = new StringBuilder();
        for (int index = 0; index < seq.length(); index++) {
            char c = seq.charAt(index);
            if (c == '\n' || c == '\r') {
                continue;
            }

            switch (c) {
                case 'A':
                case 'a':
                    newSeq.append("T");
                    break;
                case 'T':
                case 't':
                    newSeq.append('A');
                    break;
                case 'C':
                case 'c':
                    newSeq.append('G');
                    break;
                case 'G':
                case 'g':
                    newSeq.append('C');
                    break;
                default:
                    newSeq.append('N');
            }
        }
        return newSeq.toString();
    }

    /**
     * Reverse complement of the sequence, see
     * @link Seq.getComplement
     * @return
     */
    public String getRevAndComp() {
        // Same mapping as getComplement, reversed only after the whole string is built, so
        // "ATg\nx" complements to "TACN" and returns "NCAT"; the output is always upper case.
        StringBuilder newSeq = new StringBuilder();
        for (int index = 0; index < seq.length(); index++) {
            char c = seq.charAt(index);
            if (c == '\n' || c == '\r') {
                continue;
            }
            switch (c) {
                case 'A':
                case 'a':
                    newSeq.append("T");
                    break;
                case 'T':
                case 't':
                    newSeq.append('A');
                    break;
                case 'C':
                case 'c':
                    newSeq.append('G');
                    break;
                case 'G':
                case 'g':
                    newSeq.append('C');
                    break;
                default:
                    newSeq.append('N');
            }
        }
        return newSeq.reverse().toString();
    }

    /**
     * Keeps the text before the first whitespace run: "seq1 human chr2" gives "seq1"; an id that
     * starts with whitespace gives an empty string.
     */
    public String getFormatId() {
        return id.split("\\s+", 2)[0];
    }

    /**
     * gapString is a regular expression, so characters such as '.' or '|' must be escaped to split
     * on them literally.
     */
    public String getFormatId(String gapString) {
        return id.split(gapString, 2)[0];
    }

    public MolecularType getSeqType() {
        return getSeqType(seq);
    }

    /**
     * Counts nucleotide letters in the first 2000 characters, skipping '*', '?', '-' and spaces;
     * any other letter counts only toward the total, which lowers the nucleotide share.
     */
    public static MolecularType getSeqType(String inSeq) {
        int enougthCount = 2000;
        int totolCounts = 0;
        // At most 2000 characters are sampled; a shorter input is read whole.
        if (enougthCount > inSeq.length()) {
            enougthCount = inSeq.length();
        }

        int Acount = 0;
        int Tcount = 0;
        int Ccount = 0;
        int Gcount = 0;
        int Ncount = 0;
        int Ucount = 0;

        StringBuilder seq = new StringBuilder(inSeq.subSequence(0, enougthCount));
        for (int index = 0; index < seq.length(); index++) {
            char cc = seq.charAt(index);
            if (cc == '*' || cc == '?' || cc == '-' || cc == ' ') {
                continue;
            }
            totolCounts++;
            switch (cc) {
                case 'A':
                case 'a':
                    Acount++;
                    break;
                case 'T':
                case 't':
                    Tcount++;
                    break;
                case 'C':
                case 'c':
                    Ccount++;
                    break;
                case 'G':
                case 'g':
                    Gcount++;
                    break;
                case 'U':
                case 'u':
                    Ucount++;
                    break;
                case 'N':
                case 'n':
                    Ncount++;
                    break;
            }
            if (totolCounts > enougthCount) {
                break;
            }
        }
        // RNA needs more U than T, so a sequence of only A, C, G and N counts as DNA.
        if (Ucount > Tcount && (double) (Acount + Ccount + Gcount + Ucount + Ncount) / totolCounts >= 0.8) {
            return MolecularType.RNA;
        }
        if ((double) (Acount + Ccount + Gcount + Tcount + Ncount) / totolCounts >= 0.8) {
            return MolecularType.DNA;
        }
        return MolecularType.PROTEIN;
    }
}
