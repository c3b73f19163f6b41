/*
 * Holds one tab-separated alignment line as public fields; parseLine fills them, taking the read
 * copy number from the read name, and getEndPos gives the last reference position the read covers.
 */
package brasalor.sRNA.Tools;

public class BowtieRecord {

    public String name;
    public String strand;
    public String  chr;
    public long startPos;
    public String seq;
    public String qual;
    public String strandHits;

    public String minMatch;
    public long count;

    @Override
    public String toString() {
        return "BowtieRecord{" + "name=" + name + ", strand=" + strand + ", chr=" + chr + ", startPos=" + startPos + ", seq=" + seq + ", qual=" + qual + ", strandHits=" + strandHits + ", minMatch=" + minMatch + ", count=" + count + '}';
    }

    /**
     * The end is inclusive: a read at startPos 100 with a 21-base seq ends at 120. seq must
     * already be set, as it is after parseLine.
     */
    public long getEndPos() {
        return startPos + seq.length() - 1;
    }

    public static BowtieRecord parseLine(String inLine) {
        String[] cols = inLine.split("\t");
        BowtieRecord br = new BowtieRecord();
        // collapsed reads carry their copy number after a '-' in the read name
        int CountFlagPos = cols[0].indexOf("-");
        long count = 1;
        if (CountFlagPos != -1) {
            // Everything after the first '-' is the count, so "r7-25" gives 25. A non-numeric
            // suffix throws NumberFormatException.
            count = Long.parseLong(cols[0].substring(cols[0].indexOf('-') + 1));
        }

        br.count = count;
        br.name = cols[0];
        br.strand = cols[1];
        br.chr = cols[2];
        br.startPos = Long.parseLong(cols[3]);
        br.seq = cols[4];
        br.qual = cols[5];
        br.strandHits = cols[6];
        // Columns 0 to 6 must be present. The eighth column is optional, and minMatch stays null
        // without it.
        if (cols.length > 7) {
            br.minMatch = cols[7];
        }

        return br;
    }
}
