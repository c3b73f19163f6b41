package brasalor.bioDoer.Kegg;

/**
 * ORTHOLOGY line of a KEGG GENES entry: the K number and its definition, e.g.
 * "K00001  alcohol dehydrogenase [EC:1.1.1.1]".
 */
public class Orthology {

    /**
     * Both start empty. An empty knum tells GeneEntryReader that no ORTHOLOGY line has been taken
     * yet.
     */
    private String knum = "";
    private String kdefinition = "";

    public String getKnum() {
        return knum;
    }

    void setKnum(String knum) {
        this.knum = knum;
    }

    public String getKdefinition() {
        return kdefinition;
    }

    void setKdefinition(String kdefinition) {
        this.kdefinition = kdefinition;
    }
}
