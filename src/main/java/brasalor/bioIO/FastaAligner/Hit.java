package brasalor.bioIO.FastaAligner;

import java.util.ArrayList;

/**
 * One hit of -m 10 output (a ">>" line): its description and its alignments.
 */
public class Hit {

    private String description = "";
    /**
     * Starts as an empty list, so a hit without alignments has an empty list rather than null.
     */
    private ArrayList<Hsp> hspArr = new ArrayList<Hsp>();

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Hsp> getHspArr() {
        return hspArr;
    }

    public void setHspArr(ArrayList<Hsp> hspArr) {
        this.hspArr = hspArr;
    }
}
