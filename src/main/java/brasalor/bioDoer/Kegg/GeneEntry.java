/*
 * Holds the parsed fields of one KEGG GENES entry. Package-private setters let GeneEntryReader
 * fill the strings, while orthology, brite and pathways are filled through their getters. Every
 * field starts empty rather than null.
 */
package brasalor.bioDoer.Kegg;

import java.util.ArrayList;

/**
 * A KEGG GENES flat-file entry (from the REST "get" service), filled by GeneEntryReader. An entry
 * that could not be read keeps the empty values.
 */
public class GeneEntry {

    private String geneName = "";
    private String definition = "";
    private Orthology orthology = new Orthology();
    /**
     * One Brite per hierarchy path; the getter returns this list itself, so changes made through
     * it change the entry.
     */
    private ArrayList<Brite> brite = new ArrayList<>();
    private ArrayList<Pathway> pathways = new ArrayList<>();
    private String dblinks = "";
    private String aaSeq = "";

    public String getGeneName() {
        return geneName;
    }

    void setGeneName(String geneName) {
        this.geneName = geneName;
    }

    public String getDefinition() {
        return definition;
    }

    void setDefinition(String definition) {
        this.definition = definition;
    }

    public Orthology getOrthology() {
        return orthology;
    }

    public ArrayList<Brite> getBrite() {
        return brite;
    }

    public ArrayList<Pathway> getPathways() {
        return pathways;
    }

    public String getDblinks() {
        return dblinks;
    }

    void setDblinks(String dblinks) {
        this.dblinks = dblinks;
    }

    public String getAaSeq() {
        return aaSeq;
    }

    void setAaSeq(String aaSeq) {
        this.aaSeq = aaSeq;
    }
}
