/*
 * Holds the twelve columns of one tabular BLAST row as unparsed strings, filled through one setter
 * per column and written back out by toString. There are no getters, so toString is the only way
 * the values leave the object.
 */
package brasalor.bioIO.BlastXml;

/**
 * One row of BLAST tabular output (-outfmt 6): the twelve standard columns, kept as strings.
 */
public class BlastTableRecord {

    /**
     * The fields have no initial value, so a column that is never set prints as "null" in toString
     * rather than as an empty cell.
     */
    private String qseqid;
    private String sseqid;
    private String pident;
    private String length;
    private String mismatch;
    private String gapopen;
    private String qstart;
    private String qend;
    private String sstart;
    private String send;
    private String evalue;
    private String bitscore;

    public void setQseqid(String qseqid) {
        this.qseqid = qseqid;
    }

    public void setSseqid(String sseqid) {
        this.sseqid = sseqid;
    }

    public void setPident(String pident) {
        this.pident = pident;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setMismatch(String mismatch) {
        this.mismatch = mismatch;
    }

    public void setGapopen(String gapopen) {
        this.gapopen = gapopen;
    }

    public void setQstart(String qstart) {
        this.qstart = qstart;
    }

    public void setQend(String qend) {
        this.qend = qend;
    }

    public void setSstart(String sstart) {
        this.sstart = sstart;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public void setEvalue(String evalue) {
        this.evalue = evalue;
    }

    public void setBitscore(String bitscore) {
        this.bitscore = bitscore;
    }

    /**
     * The twelve columns joined by tabs, in -outfmt 6 order.
     */
    @Override
    public String toString() {
        // Eleven tabs separate the twelve columns and no newline is added at the end.
        return qseqid + "\t" + sseqid + "\t" + pident + "\t" + length + "\t" + mismatch + "\t" + gapopen
                + "\t" + qstart + "\t" + qend + "\t" + sstart + "\t" + send + "\t" + evalue + "\t" + bitscore;
    }
}
