/*
 * Runs sRNAQuantify and sRnaReadFinder through their main methods on files written to a temporary
 * folder, and compares every output line exactly. write stores the given lines as UTF-8, and read
 * returns them.
 */
package brasalor.sRNA.Miner;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * sRNAQuantify and sRnaReadFinder from their main, on alignments and reads written here.
 */
public class SRNAMinerToolsTest {

    static final String MIR156 = "TGACAGAAGAGAGTGAGCAC";
    static final String MIR166 = "TCGGACCAGGCTTCATTCCCC";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String... lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f;
    }

    private List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void sRNAQuantifyCountsReadsWhoseFivePrimeEndMeetsTheRegion() throws Exception {
        // 0-based alignment starts; regions are 1-based
        File aln = write("lib.aln",
                "1\t" + MIR166 + "\tChr1\t100\t120\t10\t+\t1",
                "2\t" + MIR166.substring(1) + "\tChr1\t101\t120\t4\t+\t2",
                "2\t" + MIR166.substring(1) + "\tChr1\t900\t919\t4\t+\t2",
                "3\t" + MIR166 + "\tChr1\t103\t123\t7\t+\t1",
                "4\t" + MIR156 + "\tChr1\t105\t124\t9\t-\t1",
                "5\t" + MIR166 + "\tChr1\t300\t320\t6\t-\t3",
                "6\t" + MIR166 + "\tChr1\t299\t319\t5\t+\t1");
        // The "header\tline" row has no region in the expected output, so it must be skipped.
        File regions = write("regions.txt", "miR1\tChr1\t101\t121\t+", "header\tline", "miR2\tChr1\t301\t321\t-");
        File out = new File(tmp.getRoot(), "exp.tab");
        // miR1 counts only reads 1 and 2, whose 5' ends sit at or next to its 0-based start 100.
        // Read 3 starts 3 nt in, and read 4 is on the minus strand. Read 1 gives 10, and read 2
        // gives 4 split over its 2 hits, so 12 in total, or 14 unsplit. For miR2 only read 5
        // counts: on the minus strand its 5' end is its end, 320. Read 5 gives 6/3 = 2, or 6
        // unsplit. Read 6 is on the plus strand.
        sRNAQuantify.main(new String[]{"--inAln", aln.getPath(), "--insRNAregion", regions.getPath(),
            "--outsRNAExp", out.getPath(), "--normSize", "41"});
        // library: 10 + 4 + 7 + 9 + 6 + 5 = 41 reads, so per-41 values equal the counts
        assertEquals(Arrays.asList(
                "miR1\tChr1\t101\t121\t+\t12.0\t12.0\t14.0\t14.0",
                "miR2\tChr1\t301\t321\t-\t2.0\t2.0\t6.0\t6.0"), read(out));
    }

    @Test
    public void readFinderKeepsReadsWithinTheMismatchLimit() throws Exception {
        // r2 differs from MIR166 in its last two bases, so it is kept at the limit of 2. r3
        // differs at four positions, and r4 is MIR156, one base shorter.
        File in = write("in.fa", ">r1", MIR166, ">r2", "TCGGACCAGGCTTCATTCCGG", ">r3", "TCGGTTTTGGCTTCATTCCCC", ">r4", MIR156);
        File out = new File(tmp.getRoot(), "out.fa");
        sRnaReadFinder.main(new String[]{"--inRefMiR", MIR166, "--inFa", in.getPath(), "--outFa", out.getPath(), "--maxMisM", "2"});
        assertEquals(Arrays.asList(">r1", MIR166, ">r2", "TCGGACCAGGCTTCATTCCGG"), read(out));
    }
}
