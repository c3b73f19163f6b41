/*
 * Plain holder for the values of one MAST motif: each field has a getter and setter that store and
 * return it unchanged, with no checks and no derived values.
 */
package brasalor.bioDoer.MEME;

/**
 * One motif element of a MAST XML result.
 */
public class MastMotifInfo {

    private String db;
    private String id;
    private String alt;
    private int length;
    private int nsites;
    private double evalue;
    /**
     * Primitive fields start at zero or false, so an unset bad flag reads as false and an unset
     * evalue as 0.0.
     */
    private boolean bad;

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getNsites() {
        return nsites;
    }

    public void setNsites(int nsites) {
        this.nsites = nsites;
    }

    public double getEvalue() {
        return evalue;
    }

    public void setEvalue(double evalue) {
        this.evalue = evalue;
    }

    public boolean isBad() {
        return bad;
    }

    public void setBad(boolean bad) {
        this.bad = bad;
    }
}
