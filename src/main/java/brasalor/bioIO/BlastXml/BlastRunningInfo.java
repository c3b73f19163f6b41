/*
 * Collects the header values of a BLAST XML report as strings, one setter each, and renders them
 * all in toString. Only program and version have getters; the other values are written through
 * setters and read back only through toString. Because every field starts as "", an unset value
 * prints as an empty text after its label rather than as null.
 */
package brasalor.bioIO.BlastXml;

/**
 * The header of a BLAST XML report: the BlastOutput_* and Parameters_* values before the first
 * {@code <Iteration>}. A value missing from the header stays "".
 */
public class BlastRunningInfo {

    private String BlastOutput_program = "";
    private String BlastOutput_version = "";
    private String BlastOutput_reference = "";
    private String BlastOutput_db = "";
    private String Parameters_matrix = "";
    private String Parameters_expect = "";
    private String Parameters_gap_open = "";
    private String Parameters_gap_extend = "";
    private String Parameters_filter = "";
    private String Parameters_sc_match = "";
    private String Parameters_sc_mismatch = "";

    public String getBlastOutput_program() {
        return BlastOutput_program;
    }

    /**
     * Stores the value as given, with no trimming or null check, so a null argument later prints
     * as "null" in toString.
     */
    public void setBlastOutput_program(String BlastOutput_program) {
        this.BlastOutput_program = BlastOutput_program;
    }

    public String getBlastOutput_version() {
        return BlastOutput_version;
    }

    public void setBlastOutput_version(String BlastOutput_version) {
        this.BlastOutput_version = BlastOutput_version;
    }

    public void setBlastOutput_reference(String BlastOutput_reference) {
        this.BlastOutput_reference = BlastOutput_reference;
    }

    public void setBlastOutput_db(String BlastOutput_db) {
        this.BlastOutput_db = BlastOutput_db;
    }

    public void setParameters_matrix(String Parameters_matrix) {
        this.Parameters_matrix = Parameters_matrix;
    }

    public void setParameters_expect(String Parameters_expect) {
        this.Parameters_expect = Parameters_expect;
    }

    public void setParameters_gap_open(String Parameters_gap_open) {
        this.Parameters_gap_open = Parameters_gap_open;
    }

    public void setParameters_gap_extend(String Parameters_gap_extend) {
        this.Parameters_gap_extend = Parameters_gap_extend;
    }

    public void setParameters_filter(String Parameters_filter) {
        this.Parameters_filter = Parameters_filter;
    }

    public void setParameters_sc_match(String Parameters_sc_match) {
        this.Parameters_sc_match = Parameters_sc_match;
    }

    public void setParameters_sc_mismatch(String Parameters_sc_mismatch) {
        this.Parameters_sc_mismatch = Parameters_sc_mismatch;
    }

    /**
     * One "name: value" line per header value (BlastXmlReaderBigFile.main prints it).
     */
    @Override
    public String toString() {
        // Eleven lines in field order, joined by newlines with no trailing newline; the labels for
        // gap-open, gap-extend, sc-match and sc-mismatch use hyphens although the fields use
        // underscores. For example, with only the program set to blastp the first line reads
        // "BlastOutput_program: blastp" and the other ten end with an empty value.
        return "BlastOutput_program: " + BlastOutput_program + "\n"
                + "BlastOutput_version: " + BlastOutput_version + "\n"
                + "BlastOutput_reference: " + BlastOutput_reference + "\n"
                + "BlastOutput_db: " + BlastOutput_db + "\n"
                + "Parameters_matrix: " + Parameters_matrix + "\n"
                + "Parameters_expect: " + Parameters_expect + "\n"
                + "Parameters_gap-open: " + Parameters_gap_open + "\n"
                + "Parameters_gap-extend: " + Parameters_gap_extend + "\n"
                + "Parameters_filter: " + Parameters_filter + "\n"
                + "Parameters_sc-match: " + Parameters_sc_match + "\n"
                + "Parameters_sc-mismatch: " + Parameters_sc_mismatch;
    }
}
