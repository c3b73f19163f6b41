package brasalor.bioDoer.Kegg;

/**
 * One path through a BRITE hierarchy of a KEGG GENES entry, from the first level below the
 * hierarchy name (A) down to the fourth (D); levels the path does not reach are empty.
 */
public class Brite {

    private String a = "";
    private String b = "";
    private String c = "";
    private String d = "";

    /**
     * levels needs at least four entries, A to D in order. Fewer throw
     * ArrayIndexOutOfBoundsException; extra ones are ignored.
     */
    Brite(String[] levels) {
        this.a = levels[0];
        this.b = levels[1];
        this.c = levels[2];
        this.d = levels[3];
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }
}
