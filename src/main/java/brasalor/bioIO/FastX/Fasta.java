package brasalor.bioIO.FastX;

import brasalor.bioIO.SeqFormatConvert.seqFactory.Seq;
import brasalor.bioIO.SeqTools.CommonNuc;

/**
 * One FASTA record. The id is the header line without its leading '>'; the sequence is kept as
 * read (FastaReader leaves the line breaks in it).
 */
public class Fasta extends Seq {

    public Fasta() {
    }

    public Fasta(String id, String seq) {
        // Only one leading '>' is removed, so ">chr1" and "chr1" give the same id.
        setId(id.startsWith(">") ? id.substring(1) : id);
        setSeq(seq);
    }

    @Override
    public Fasta setSeq(String seq) {
        super.setSeq(seq);
        return this;
    }

    /**
     * Wraps the sequence at len bases per line; a len of 0 or less gives one unwrapped line.
     */
    @Override
    public String getFormatSeq(int len) {
        if (len <= 0) {
            return CommonNuc.removeAllWhiteSpace(getSeq());
        }
        return super.getFormatSeq(len);
    }

    /**
     * Complement with line breaks dropped; case and IUPAC codes are kept.
     */
    @Override
    public String getComplement() {
        return CommonNuc.complement(getSeq().replaceAll("[\r\n]", ""), false);
    }

    /**
     * Reverse complement with line breaks dropped; case and IUPAC codes are kept.
     */
    @Override
    public String getRevAndComp() {
        return CommonNuc.RC(getSeq().replaceAll("[\r\n]", ""), false);
    }

    @Override
    public String toString() {
        // No trailing newline after the last sequence line.
        return ">" + getId() + "\n" + getFormatSeq();
    }
}
