/*
 * Holds one parsed alignment row. Readers fill its public fields directly, and getStrandStartPos
 * gives the read's first base on its own strand.
 */
package brasalor.sRNA.Miner;

public class sRnaAlignent {
    public String id;
    public String seq;
    public String chr;
    public long startPos;
    public long abundance;
    public String strand;
    public int hitPos;

    @Override
    public String toString() {
        return "sRnaAlignent{" +
                "id=" + id +
                ", seq=" + seq +
                ", chr=" + chr +
                ", startPos=" + startPos +
                ", abundance=" + abundance +
                ", strand=" + strand +
                ", hitPos=" + hitPos + '}'+", getStrandStartPos():"+getStrandStartPos()
                ;
    }

    public long getStrandStartPos(){
        // On '-', the start is the rightmost base: start 100 with a 21-base sequence gives 120.
        // Anything other than "-" uses startPos.
        return strand.equals("-") ? (startPos+(seq.length()-1)) : startPos;
    }

    public static void main(String[] args) {

        System.err.println(32-2-6);

    }
}
