package brasalor.bioDoer.GeneOntology.Annotation;

/**
 * One row of UniProt's idmapping_selected.tab. Each getter returns the raw column text ("; "
 * separated lists), or an empty string when the column is empty or missing.
 */
public class idmappingTerm {

    private final String[] cols;

    /**
     * The array is stored as given. Indexes are 0-based, one below the column numbers in the
     * getter docs.
     */
    idmappingTerm(String[] cols) {
        this.cols = cols;
    }

    private String col(int index) {
        // Rows shorter than the index give "" rather than throwing.
        return index < cols.length ? cols[index].trim() : "";
    }

    /**
     * column 1, UniProtKB-AC
     */
    public String getUniprotAccession() {
        return col(0);
    }

    /**
     * column 4, RefSeq
     */
    public String getRefSeq() {
        return col(3);
    }

    /**
     * column 5, GI
     */
    public String getGiNums() {
        return col(4);
    }

    /**
     * column 7, GO
     */
    public String getGo() {
        return col(6);
    }

    /**
     * column 18, EMBL-CDS
     */
    public String getEmblProteinId() {
        return col(17);
    }
}
