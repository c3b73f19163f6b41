/*
 * Collects one query block of -m 10 output: the query description, fourteen pg_ and mp_ header
 * values kept as Strings, and the list of hits. Each String starts empty and each setter stores
 * its argument as given, so a header key that is absent leaves an empty value, never null.
 */
package brasalor.bioIO.FastaAligner;

import java.util.ArrayList;

/**
 * One query block of FASTA36/SSEARCH36 -m 10 output: the query line (description, whose first
 * word is the query id), the "; pg_*" and "; mp_*" header values, and the hits.
 */
public class Iteration {

    private String description = "";
    private String pg_name = "";
    private String pg_ver = "";
    private String pg_argv = "";
    private String pg_ver_rel = "";
    private String pg_matrix = "";
    private String pg_open_ext = "";
    private String pg_ktup = "";
    private String pg_join_E = "";
    private String pg_optcut_E = "";
    private String mp_extrap = "";
    private String mp_stats = "";
    private String mp_KS = "";
    private String mp_Algorithm = "";
    private String mp_Parameters = "";
    private ArrayList<Hit> hitArr = new ArrayList<Hit>();

    /**
     * Returns the whole query line. For a line such as "seq1 some text",
     * getDescription().split("\\s+")[0] gives the id "seq1".
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPg_name(String pg_name) {
        this.pg_name = pg_name;
    }

    public void setPg_ver(String pg_ver) {
        this.pg_ver = pg_ver;
    }

    public void setPg_argv(String pg_argv) {
        this.pg_argv = pg_argv;
    }

    public void setPg_ver_rel(String pg_ver_rel) {
        this.pg_ver_rel = pg_ver_rel;
    }

    public void setPg_matrix(String pg_matrix) {
        this.pg_matrix = pg_matrix;
    }

    public void setPg_open_ext(String pg_open_ext) {
        this.pg_open_ext = pg_open_ext;
    }

    public void setPg_ktup(String pg_ktup) {
        this.pg_ktup = pg_ktup;
    }

    public void setPg_join_E(String pg_join_E) {
        this.pg_join_E = pg_join_E;
    }

    public void setPg_optcut_E(String pg_optcut_E) {
        this.pg_optcut_E = pg_optcut_E;
    }

    public void setMp_extrap(String mp_extrap) {
        this.mp_extrap = mp_extrap;
    }

    public void setMp_stats(String mp_stats) {
        this.mp_stats = mp_stats;
    }

    public void setMp_KS(String mp_KS) {
        this.mp_KS = mp_KS;
    }

    public void setMp_Algorithm(String mp_Algorithm) {
        this.mp_Algorithm = mp_Algorithm;
    }

    public void setMp_Parameters(String mp_Parameters) {
        this.mp_Parameters = mp_Parameters;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this Iteration's hits.
     */
    public ArrayList<Hit> getHitArr() {
        return hitArr;
    }

    /**
     * Replaces the whole list, so a list obtained earlier from getHitArr no longer belongs to this
     * Iteration.
     */
    public void setHitArr(ArrayList<Hit> hitArr) {
        this.hitArr = hitArr;
    }
}
