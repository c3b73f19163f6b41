/*
 * Holds one genomic interval: chromosome, start, end, and the tab-separated source text it came
 * from.
 */
package brasalor.bioDoer.Table;

public class Region {
    String chr;
    long start;
    long end;
    String originRecord;

    @Override
    public String toString() {
        return "Region{" +
                "chr=" + chr +
                ", start=" + start +
                ", end=" + end +
                ", originRecord=" + originRecord +
                '}';
    }
}
