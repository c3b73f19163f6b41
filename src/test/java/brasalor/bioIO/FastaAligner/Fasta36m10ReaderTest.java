/*
 * Feeds a recorded fasta36 -m 10 report through Fasta36m10Reader and checks the parsed result
 * field by field. The reader's iterator yields one Iteration per query. Each Iteration holds its
 * Hits in report order, and each Hit holds one Hsp per alignment block. The test drains the
 * iterator before it reads the library-length map from the reader. Alignment and consensus strings
 * wrapped over several lines are expected back as single strings.
 */
package brasalor.bioIO.FastaAligner;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The -m 10 reader on fasta36 output with two queries, several hits and a hit with two
 * alignments (separated by ">--"), alignment strings wrapped over several lines.
 */
public class Fasta36m10ReaderTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so each test can
     * reuse file names.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** fasta36 -n -3 -m 10 -E 0.01 q.fa lib.fa */
    private static final String[] FASTA36_M10 = {
        "# fasta36 -n -3 -m 10 -E 0.01 q.fa lib.fa",
        "FASTA searches a protein or DNA sequence data bank",
        " version 36.3.8i Nov, 2022",
        "Please cite:",
        " W.R. Pearson & D.J. Lipman PNAS (1988) 85:2444-2448",
        "",
        "Query: q.fa",
        "  1>>>q1 first query - 40 nt (forward-only)",
        "Library: lib.fa",
        "      309 residues in     2 sequences",
        "",
        "Statistics: (shuffled [444]) MLE statistics: Lambda= 0.2004;  K=0.09644",
        " statistics sampled from 2 (2) to 444 sequences",
        "Algorithm: FASTA (3.8 Nov 2011) [optimized]",
        "Parameters: +5/-4 matrix (5:-4), open/ext: -12/-4",
        " ktup: 2, E-join: 0.25 (1), E-opt: 0.05 (1), width:  16",
        " Scan time:  0.000",
        "",
        "The best scores are:                                      opt bits E(2)",
        "chr1 first                                     ( 219) [f]  110 37.5 6.2e-08",
        "chr2                                           (  90) [f]  100 34.6 4.6e-07",
        "",
        ">>>q1, 40 nt vs lib.fa library",
        "; pg_name: fasta36",
        "; pg_ver: 36.3.8i Nov, 2022",
        "; pg_argv:  fasta36 -n -3 -m 10 -E 0.01 q.fa lib.fa; pg_name_alg: FASTA",
        "; pg_ver_rel: 3.8 Nov 2011",
        "; pg_matrix: +5/-4 (5:-4)",
        "; pg_open-ext: -12 -4",
        "; pg_ktup: 2",
        "; pg_join_E(): 0.25 (1)",
        "; pg_optcut_E(): 0.05 (1)",
        "; mp_extrap: 60000 444",
        "; mp_stats: (shuffled [444]) MLE statistics: Lambda= 0.2004;  K=0.09644",
        "; mp_KS: -0.0000 (N=0) at   0",
        "; mp_Algorithm: FASTA (3.8 Nov 2011) [optimized]",
        "; mp_Parameters: +5/-4 matrix (5:-4), open/ext: -12/-4  ktup: 2, E-join: 0.25 (1), E-opt: 0.05 (1), width:  16",
        ">>chr1 first",
        "; fa_frame: f",
        "; fa_initn: 111",
        "; fa_init1: 110",
        "; fa_opt: 110",
        "; fa_z-score: 177.6",
        "; fa_bits: 37.5",
        "; fa_expect: 6.2e-08",
        "; bs_ident: 1.000",
        "; bs_sim: 1.000",
        "; bs_overlap: 22",
        ">q1 ..",
        "; sq_len: 40",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 19",
        "; al_stop: 40",
        "; al_display_start: 1",
        "------------GGATCACAGTCTACACTGCTCACTCCAACCCCGGCCCC",
        "TG",
        ">chr1 ..",
        "; sq_len: 219",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 149",
        "; al_stop: 170",
        "; al_display_start: 119",
        "TGGGCATGGGTGGGGGTGCTGGCCCGTGATCTCACTCCAACCCCGGCCCC",
        "TGGGACCTCCCATCCACAGCTCATTGTACCGAGTGTAGAGAGGGGCTTGT",
        "C",
        "; al_cons:",
        "                              ::::::::::::::::::::",
        "::",
        ">--",
        "; fa_frame: f",
        "; fa_initn: 113",
        "; fa_init1: 100",
        "; fa_opt: 100",
        "; fa_z-score: 162.0",
        "; fa_bits: 34.6",
        "; fa_expect: 4.6e-07",
        "; bs_ident: 1.000",
        "; bs_sim: 1.000",
        "; bs_overlap: 20",
        ">q1 ..",
        "; sq_len: 40",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 1",
        "; al_stop: 20",
        "; al_display_start: 1",
        "------------------------------GGATCACAGTCTACACTGCT",
        "CACTCCAACCCCGGCCCCTG",
        ">chr1 ..",
        "; sq_len: 219",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 31",
        "; al_stop: 50",
        "; al_display_start: 1",
        "CAGAGTATGTATACCACTGGGTAGGATACGGGATCACAGTCTACACTGCT",
        "GCGGAGGGCACGTCAATACGGTTCAATGCCCTACTGCATGCTCTTGTGGT",
        "TCATCTGCATGGAGAGGGTG",
        "; al_cons:",
        "                              ::::::::::::::::::::",
        ">>chr2",
        "; fa_frame: f",
        "; fa_initn: 100",
        "; fa_init1: 100",
        "; fa_opt: 100",
        "; fa_z-score: 168.9",
        "; fa_bits: 34.6",
        "; fa_expect: 4.6e-07",
        "; bs_ident: 1.000",
        "; bs_sim: 1.000",
        "; bs_overlap: 20",
        ">q1 ..",
        "; sq_len: 40",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 1",
        "; al_stop: 20",
        "; al_display_start: 1",
        "----------GGATCACAGTCTACACTGCTCACTCCAACCCCGGCCCCTG",
        ">chr2 ..",
        "; sq_len: 90",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 11",
        "; al_stop: 30",
        "; al_display_start: 1",
        "CTTCCAGATAGGATCACAGTCTACACTGCTGCGTTTCTGTTTCGGTGTAG",
        "AGTCCGAGGA",
        "; al_cons:",
        "          ::::::::::::::::::::",
        "",
        ">>><<<",
        "  2>>>q2 - 20 nt (forward-only)",
        "Library: lib.fa",
        "      309 residues in     2 sequences",
        "",
        "Statistics: (shuffled [453]) MLE statistics: Lambda= 0.2220;  K=  0.24",
        " statistics sampled from 2 (2) to 453 sequences",
        "Algorithm: FASTA (3.8 Nov 2011) [optimized]",
        "Parameters: +5/-4 matrix (5:-4), open/ext: -12/-4",
        " ktup: 1, E-join: 0.25 (1), E-opt: 0.05 (1), width:  16",
        " Scan time:  0.000",
        "",
        "The best scores are:                                      opt bits E(2)",
        "chr2                                           (  90) [f]  100 36.2 7.9e-08",
        "chr1 first                                     ( 219) [f]   50 20.2  0.0052",
        "",
        ">>>q2, 20 nt vs lib.fa library",
        "; pg_name: fasta36",
        "; pg_ver: 36.3.8i Nov, 2022",
        "; pg_argv:  fasta36 -n -3 -m 10 -E 0.01 q.fa lib.fa; pg_name_alg: FASTA",
        "; pg_ver_rel: 3.8 Nov 2011",
        "; pg_matrix: +5/-4 (5:-4)",
        "; pg_open-ext: -12 -4",
        "; pg_ktup: 1",
        "; pg_join_E(): 0.25 (1)",
        "; pg_optcut_E(): 0.05 (1)",
        "; mp_extrap: 60000 453",
        "; mp_stats: (shuffled [453]) MLE statistics: Lambda= 0.2220;  K=  0.24",
        "; mp_KS: -0.0000 (N=0) at   0",
        "; mp_Algorithm: FASTA (3.8 Nov 2011) [optimized]",
        "; mp_Parameters: +5/-4 matrix (5:-4), open/ext: -12/-4  ktup: 1, E-join: 0.25 (1), E-opt: 0.05 (1), width:  16",
        ">>chr2",
        "; fa_frame: f",
        "; fa_initn: 100",
        "; fa_init1: 100",
        "; fa_opt: 100",
        "; fa_z-score: 182.7",
        "; fa_bits: 36.2",
        "; fa_expect: 7.9e-08",
        "; bs_ident: 1.000",
        "; bs_sim: 1.000",
        "; bs_overlap: 20",
        ">q2 ..",
        "; sq_len: 20",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 1",
        "; al_stop: 20",
        "; al_display_start: 1",
        "------------------------------AGTCCGAGGAGAGGGTGCTT",
        ">chr2 ..",
        "; sq_len: 90",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 51",
        "; al_stop: 70",
        "; al_display_start: 21",
        "CTACACTGCTGCGTTTCTGTTTCGGTGTAGAGTCCGAGGAGAGGGTGCTT",
        "GTGCTAATCGACTATGCTAC",
        "; al_cons:",
        "                              ::::::::::::::::::::",
        ">>chr1 first",
        "; fa_frame: f",
        "; fa_initn:  50",
        "; fa_init1:  50",
        "; fa_opt:  50",
        "; fa_z-score: 89.2",
        "; fa_bits: 20.2",
        "; fa_expect: 0.0052",
        "; bs_ident: 1.000",
        "; bs_sim: 1.000",
        "; bs_overlap: 10",
        ">q2 ..",
        "; sq_len: 20",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 8",
        "; al_stop: 17",
        "; al_display_start: 1",
        "-----------------------AGTCCGAGGAGAGGGTGCTT",
        ">chr1 ..",
        "; sq_len: 219",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 111",
        "; al_stop: 120",
        "; al_display_start: 81",
        "CTACTGCATGCTCTTGTGGTTCATCTGCATGGAGAGGGTGGGCATGGGTG",
        "GGGGTGCTGGCCCGTGATCTCACTCCAACCCCGGCCCCTGGGACCTCCCA",
        "TCCACAGCTCATTGTACCGA",
        "; al_cons:",
        "                              ::::::::::",
        "",
        ">>><<<",
        ">>>///",
        "",
        "60 residues in 2 query   sequences",
        "309 residues in 2 library sequences",
        " Tcomplib [36.3.8i Nov, 2022] (8 proc in memory [0G])",
        " start: Sat Dec 12 13:53:04 2026 done: Sat Dec 12 13:53:04 2026",
        " Total Scan time:  0.000 Total Display time:  0.010",
        "",
        "Function used was FASTA [36.3.8i Nov, 2022]"
    };

    /**
     * One pass over the whole report, checking query count, hit and alignment counts, header
     * values and joined alignment strings.
     */
    @Test
    public void readsEveryQueryHitAndAlignment() throws Exception {
        File m10 = tmp.newFile("q.m10");
        // Files.write puts each array element on its own line, reproducing the report's line
        // layout.
        Files.write(m10.toPath(), Arrays.asList(FASTA36_M10), StandardCharsets.UTF_8);
        Fasta36m10Reader reader = new Fasta36m10Reader(m10);
        ArrayList<Iteration> iterations = new ArrayList<Iteration>();
        // The iterator is raw, so each element is cast to Iteration when it is collected.
        Iterator it = reader.iterator();
        while (it.hasNext()) {
            iterations.add((Iteration) it.next());
        }
        // Two queries, one per "N>>>" block of the report.
        assertEquals(2, iterations.size());
        // The description is the rest of the "  1>>>" line, including the length and strand note.
        assertEquals("q1 first query - 40 nt (forward-only)", iterations.get(0).getDescription());
        assertEquals("q2 - 20 nt (forward-only)", iterations.get(1).getDescription());
        // Lengths come from the sq_len lines of each subject. The map is keyed by the name up to
        // the first space, so "chr1 first" is stored under "chr1".
        assertEquals(Long.valueOf(219), reader.getChrLenMap().get("chr1"));
        assertEquals(Long.valueOf(90), reader.getChrLenMap().get("chr2"));

        // The first query's hits appear in report order: chr1 first, then chr2.
        ArrayList<Hit> hits = iterations.get(0).getHitArr();
        assertEquals(2, hits.size());
        // chr1 has two Hsp objects because the ">--" line starts a second alignment of the same
        // hit.
        assertEquals(2, hits.get(0).getHspArr().size());
        Hsp first = hits.get(0).getHspArr().get(0);
        assertEquals("f", first.getFa_frame());
        // Values such as fa_expect are kept as the printed text, so "6.2e-08" is compared as a
        // string, not as a number.
        assertEquals("6.2e-08", first.getFa_expect());
        assertEquals("22", first.getBs_overlap());
        // Names are the text after '>' on the ">q1 .." and ">chr1 .." lines, with the trailing "
        // .." kept.
        assertEquals("q1 ..", first.getQueryName());
        assertEquals("chr1 ..", first.getSubjectName());
        // Wrapped lines are concatenated without separators: 12 dashes plus 38 bases on the first
        // line (50 characters), plus "TG", gives 52 characters.
        assertEquals("------------GGATCACAGTCTACACTGCTCACTCCAACCCCGGCCCCTG", first.getQuery_alignment_string());
        // Leading spaces of the consensus are kept so its columns line up with the alignment
        // strings. The first line has 30 spaces and 20 colons, and the continuation line adds 2
        // more colons, giving 22.
        assertEquals("                              ::::::::::::::::::::::", first.getAl_cons());
        // This Hsp comes from the block after ">--", which lists its own fa_ and bs_ values.
        Hsp second = hits.get(0).getHspArr().get(1);
        assertEquals("4.6e-07", second.getFa_expect());
        assertEquals("34.6", second.getFa_bits());
        assertEquals("1.000", second.getBs_ident());
        assertEquals("20", second.getBs_overlap());
        // Subject coordinates come from the ">chr1 .." block (31..50), not from the ">q1 .."
        // block, which has al_start 1 and al_stop 20.
        assertEquals("31", second.getSubject_al_start());
        assertEquals("50", second.getSubject_al_stop());
        assertEquals("1", second.getSubject_al_display_start());
        // A 50-character first line (30 dashes and 20 bases) plus a 20-character second line gives
        // 70 characters.
        assertEquals("------------------------------GGATCACAGTCTACACTGCTCACTCCAACCCCGGCCCCTG",
                second.getQuery_alignment_string());
        // Three subject lines of 50, 50 and 20 characters are joined into one 120-character
        // string.
        assertEquals("CAGAGTATGTATACCACTGGGTAGGATACGGGATCACAGTCTACACTGCTGCGGAGGGCACGTCAATACGGTTCAATGCCCTACTGCATGCTCTTGTGGTTCATCTGCATGGAGAGGGTG",
                second.getSubject_alignment_string());
        // This consensus has a single line. Reading it ends at the next ">>chr2" hit header, so
        // nothing from chr2 is appended.
        assertEquals("                              ::::::::::::::::::::", second.getAl_cons());
        // chr2 under the first query has no ">--" line, so it has exactly one alignment.
        assertEquals(1, hits.get(1).getHspArr().size());
        assertEquals("chr2 ..", hits.get(1).getHspArr().get(0).getSubjectName());

        // The second query lists chr2 before chr1, matching its score table.
        ArrayList<Hit> hits2 = iterations.get(1).getHitArr();
        assertEquals(2, hits2.size());
        // The second hit is chr1. Its subject al_start of 111 is read from the ">chr1 .." block of
        // that alignment.
        assertEquals("111", hits2.get(1).getHspArr().get(0).getSubject_al_start());
        // This expect value is printed in plain decimal rather than exponent form, and it is still
        // returned exactly as written.
        assertEquals("0.0052", hits2.get(1).getHspArr().get(0).getFa_expect());
    }
}
