/*
 * Carries the values of one FASTA36/SSEARCH36 -m 10 alignment as Strings, set one key at a time
 * through the setters and read back through the getters. Every field starts as an empty string, so
 * a key that is absent leaves an empty value rather than null. No field is parsed or checked
 * against another. The query and subject blocks sit side by side with the same eight kinds of
 * value, and their aligned strings are stored exactly as given.
 */
package brasalor.bioIO.FastaAligner;

/**
 * One alignment of a -m 10 hit: the "; fa_*", "; sw_*"/"; bs_*" score values, the query and the
 * subject blocks ("; sq_*", "; al_*" values and the aligned strings, gaps as '-'), and the
 * consensus line (al_cons). Values are the strings found after each key.
 */
public class Hsp {

    /**
     * The fa_* fields stay text, so any numeric use needs a parse, e.g. Double.parseDouble on an
     * expect value such as "3.1e-12".
     */
    private String fa_frame = "";
    private String fa_initn = "";
    private String fa_init1 = "";
    private String fa_opt = "";
    private String fa_z_score = "";
    private String fa_bits = "";
    private String fa_expect = "";
    /**
     * The class has no sw_* fields, so identity, similarity and overlap are kept only in these
     * three bs_ slots.
     */
    private String bs_ident = "";
    private String bs_sim = "";
    private String bs_overlap = "";
    /**
     * The eight query fields mirror the eight subject fields below, one for each kind of value, so
     * each block of the output fills one group.
     */
    private String queryName = "";
    private String query_sq_len = "";
    private String query_sq_offset = "";
    private String query_sq_type = "";
    private String query_al_start = "";
    private String query_al_stop = "";
    private String query_al_display_start = "";
    /**
     * Aligned query text with '-' for gaps, as the setter received it. It is not stripped or
     * checked against the subject string.
     */
    private String query_alignment_string = "";
    private String subjectName = "";
    private String subject_sq_len = "";
    private String subject_sq_offset = "";
    private String subject_sq_type = "";
    private String subject_al_start = "";
    private String subject_al_stop = "";
    private String subject_al_display_start = "";
    private String subject_alignment_string = "";
    /**
     * Like the two aligned strings, the consensus line is stored without any check on its length.
     */
    private String al_cons = "";

    public String getFa_frame() {
        return fa_frame;
    }

    public void setFa_frame(String fa_frame) {
        this.fa_frame = fa_frame;
    }

    public void setFa_initn(String fa_initn) {
        this.fa_initn = fa_initn;
    }

    public void setFa_init1(String fa_init1) {
        this.fa_init1 = fa_init1;
    }

    public void setFa_opt(String fa_opt) {
        this.fa_opt = fa_opt;
    }

    public String getFa_z_score() {
        return fa_z_score;
    }

    public void setFa_z_score(String fa_z_score) {
        this.fa_z_score = fa_z_score;
    }

    public String getFa_bits() {
        return fa_bits;
    }

    public void setFa_bits(String fa_bits) {
        this.fa_bits = fa_bits;
    }

    /**
     * Returns the expect value as text. Compare numerically only after parsing, because as strings
     * "9e-5" sorts after "1e-30".
     */
    public String getFa_expect() {
        return fa_expect;
    }

    public void setFa_expect(String fa_expect) {
        this.fa_expect = fa_expect;
    }

    public String getBs_ident() {
        return bs_ident;
    }

    public void setBs_ident(String bs_ident) {
        this.bs_ident = bs_ident;
    }

    public void setBs_sim(String bs_sim) {
        this.bs_sim = bs_sim;
    }

    public String getBs_overlap() {
        return bs_overlap;
    }

    public void setBs_overlap(String bs_overlap) {
        this.bs_overlap = bs_overlap;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public void setQuery_sq_len(String query_sq_len) {
        this.query_sq_len = query_sq_len;
    }

    public void setQuery_sq_offset(String query_sq_offset) {
        this.query_sq_offset = query_sq_offset;
    }

    public void setQuery_sq_type(String query_sq_type) {
        this.query_sq_type = query_sq_type;
    }

    public void setQuery_al_start(String query_al_start) {
        this.query_al_start = query_al_start;
    }

    public void setQuery_al_stop(String query_al_stop) {
        this.query_al_stop = query_al_stop;
    }

    public void setQuery_al_display_start(String query_al_display_start) {
        this.query_al_display_start = query_al_display_start;
    }

    public String getQuery_alignment_string() {
        return query_alignment_string;
    }

    public void setQuery_alignment_string(String query_alignment_string) {
        this.query_alignment_string = query_alignment_string;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubject_sq_len(String subject_sq_len) {
        this.subject_sq_len = subject_sq_len;
    }

    public void setSubject_sq_offset(String subject_sq_offset) {
        this.subject_sq_offset = subject_sq_offset;
    }

    public void setSubject_sq_type(String subject_sq_type) {
        this.subject_sq_type = subject_sq_type;
    }

    /**
     * Returns the subject start as text. Together with getSubject_al_stop it gives the aligned
     * range once both are parsed to numbers.
     */
    public String getSubject_al_start() {
        return subject_al_start;
    }

    public void setSubject_al_start(String subject_al_start) {
        this.subject_al_start = subject_al_start;
    }

    public String getSubject_al_stop() {
        return subject_al_stop;
    }

    public void setSubject_al_stop(String subject_al_stop) {
        this.subject_al_stop = subject_al_stop;
    }

    public String getSubject_al_display_start() {
        return subject_al_display_start;
    }

    public void setSubject_al_display_start(String subject_al_display_start) {
        this.subject_al_display_start = subject_al_display_start;
    }

    /**
     * Returned unchanged, so the '-' gap characters are still in it. An index into it counts
     * alignment columns, gaps included, not subject positions.
     */
    public String getSubject_alignment_string() {
        return subject_alignment_string;
    }

    public void setSubject_alignment_string(String subject_alignment_string) {
        this.subject_alignment_string = subject_alignment_string;
    }

    public String getAl_cons() {
        return al_cons;
    }

    public void setAl_cons(String al_cons) {
        this.al_cons = al_cons;
    }
}
