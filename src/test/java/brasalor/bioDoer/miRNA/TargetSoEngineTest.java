/*
 * Feeds a saved ssearch36 -m 10 report to the miRNA target engine with the aligner set to
 * Ssearch36, then checks the single tab-separated target row it writes. The report holds only the
 * first alignment, of miR1 against chr1, and the expected row is traced from that alignment's
 * blocks.
 */
package brasalor.bioDoer.miRNA;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine set to SSEARCH36, on -m 10 output of ssearch36, whose score lines are keyed
 * "; sw_*" where fasta36 writes "; fa_*".
 */
public class TargetSoEngineTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** ssearch36 -w 100 -W 25 -m 10 -i -U (query miR1, library chr1), first alignment only */
    private static final String[] SSEARCH_M10 = {
        "# ssearch36 -w 100 -W 25 -E 10000.0 -m 10 -T 1 -i -U mir.fa genome.fa",
        "SSEARCH performs a Smith-Waterman search",
        " version 36.3.8i Nov, 2022",
        "Please cite:",
        " T. F. Smith and M. S. Waterman, (1981) J. Mol. Biol. 147:195-197; ",
        " W.R. Pearson (1991) Genomics 11:635-650",
        "",
        "Query: mir.fa",
        "  1>>>miR1 test - 20 nt (reverse complement)",
        "Library: genome.fa",
        "      370 residues in     2 sequences",
        "",
        "Statistics: (shuffled [500]) MLE statistics: Lambda= 0.2390;  K=0.3014",
        " statistics sampled from 2 (2) to 500 sequences",
        "Algorithm: Smith-Waterman (SSE2, Michael Farrar 2006) (7.2 Nov 2010/SIMDe Nov 2020)",
        "Parameters: +5/-4 matrix (5:-4), open/ext: -12/-4",
        " Scan time:  0.000",
        "",
        "The best scores are:                                                                              s-w bits E(2)",
        "chr1 first                                                                             ( 200) [r]  100 36.2 9.3e-08",
        "chr2                                                                                   ( 170) [r]   26 10.7     1.9",
        "",
        ">>>miR1-, 20 nt vs genome.fa library",
        "; pg_name: ssearch36",
        "; pg_ver: 36.3.8i Nov, 2022",
        "; pg_argv:  ssearch36 -w 100 -W 25 -E 10000.0 -m 10 -T 1 -i -U mir.fa genome.fa; pg_name_alg: Smith-Waterman (SSE2, Michael Farrar 2006)",
        "; pg_ver_rel: 7.2 Nov 2010/SIMDe Nov 2020",
        "; pg_matrix: +5/-4 (5:-4)",
        "; pg_open-ext: -12 -4",
        "; mp_extrap: 60000 500",
        "; mp_stats: (shuffled [500]) MLE statistics: Lambda= 0.2390;  K=0.3014",
        "; mp_KS: -0.0000 (N=0) at   0",
        "; mp_Algorithm: Smith-Waterman (SSE2, Michael Farrar 2006) (7.2 Nov 2010/SIMDe Nov 2020)",
        "; mp_Parameters: +5/-4 matrix (5:-4), open/ext: -12/-4",
        ">>chr1 first",
        "; sw_frame: r",
        "; sw_s-w opt: 100",
        "; sw_z-score: 176.6",
        "; sw_bits: 36.2",
        "; sw_expect: 9.3e-08",
        "; sw_score: 100",
        "; sw_ident: 1.000",
        "; sw_sim: 1.000",
        "; sw_overlap: 20",
        ">miR1 ..",
        "; sq_len: 20",
        "; sq_offset: 21",
        "; sq_type: D",
        "; al_start: 20",
        "; al_stop: 1",
        "; al_display_start: 20",
        "-------------------------GUGCUCACUCUCUUCUGUCA",
        ">chr1 ..",
        "; sq_len: 200",
        "; sq_offset: 1",
        "; sq_type: D",
        "; al_start: 101",
        "; al_stop: 120",
        "; al_display_start: 76",
        "CUGGUGAUCCUAUGCUUGUGAGUACGUGCUCACUCUCUUCUGUCACCAGA",
        "AAAUAGCGACGGACCGCGGU",
        "; al_cons:",
        "                         ::::::::::::::::::::",
        "",
        ">>><<<",
        ">>>///"
    };

    @Test
    public void ssearchOutputKeepsItsEvalueAndBitScore() throws Exception {
        File m10 = tmp.newFile("ssearch.m10");
        // Only a path; the engine creates the output file.
        File out = new File(tmp.getRoot(), "out.txt");
        Files.write(m10.toPath(), Arrays.asList(SSEARCH_M10), StandardCharsets.UTF_8);
        TargetSoEngine engine = new TargetSoEngine();
        engine.setInFasta36m10File(m10);
        engine.setOutTable(out);
        // The alignment is a perfect 20-base match (sw_ident 1.000), so it passes both the score
        // cutoff and the mismatch limit.
        engine.setScoreCutOff(5);
        engine.setTotalMaxMisM(6);
        // The engine must be told the aligner, because the score keys in the report start with
        // "sw_".
        engine.setCurAligner(TargetSoEngine.aligner.Ssearch36);
        engine.process();
        // Strand 1 with positions 101 to 120 come from the chr1 block; the target
        // GUGCUCACUCUCUUCUGUCA starts 101 − 76 = 25 characters into the chr1 line shown from
        // position 76; the displayed query runs from al_start 20 to al_stop 1, so the row holds
        // its reverse complement UGACAGAAGAGAGUGAGCAC; the last two fields are sw_expect and
        // sw_bits.
        assertEquals(Arrays.asList("miR1\tchr1\t1\t101\t120\t0.0\tUGACAGAAGAGAGUGAGCAC\tGUGCUCACUCUCUUCUGUCA\t9.3e-08\t36.2"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
