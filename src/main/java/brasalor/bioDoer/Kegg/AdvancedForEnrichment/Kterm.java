package brasalor.bioDoer.Kegg.AdvancedForEnrichment;

/**
 * One row of the KEGG reference table: a K number, its description and the pathway, sub class
 * and main class (KEGG BRITE levels C, B and A) it belongs to.
 */
public class Kterm {

    private String knum;
    private String description;
    private String pathway;
    private String subClass;
    private String mainClass;

    /**
     * Values are stored as given. No field has a default, so anything left unset stays null.
     */
    public void setKnum(String knum) {
        this.knum = knum;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPathway() {
        return pathway;
    }

    public void setPathway(String pathway) {
        this.pathway = pathway;
    }

    public String getSubClass() {
        return subClass;
    }

    public void setSubClass(String subClass) {
        this.subClass = subClass;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }
}
