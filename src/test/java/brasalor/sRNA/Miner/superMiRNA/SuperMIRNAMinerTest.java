package brasalor.sRNA.Miner.superMiRNA;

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
 * Dominant read peaks mined from a sorted alignment written here.
 */
public class SuperMIRNAMinerTest {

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
    public void dominantPeaksOnTheirOwnStrandAreReported() throws Exception {
        File aln = write("lib.aln",
                "A\t" + MIR166 + "\tChr1\t500\t520\t50\t+\t1",
                "A2\t" + MIR166.substring(1) + "\tChr1\t501\t520\t2\t+\t1",
                "B\t" + MIR156 + "A\tChr1\t560\t580\t30\t+\t2",
                // too few reads
                "C\t" + MIR166 + "\tChr1\t700\t720\t4\t+\t1",
                // each of these two is too weak against the other strand
                "D\t" + MIR166 + "\tChr1\t900\t920\t20\t-\t1",
                "E\t" + MIR166 + "\tChr1\t905\t925\t5\t+\t1");
        File out = new File(tmp.getRoot(), "lib.region");
        superMIRNAMinerCLI.main(new String[]{"--inSortedAln", aln.getPath(), "--outRegionInfo", out.getPath(), "--minRegionGap", "300"});
        assertEquals(Arrays.asList(
                "A\tChr1\t500\t" + MIR166 + "\t50\t+\t1",
                "B\tChr1\t560\t" + MIR156 + "A\t30\t+\t2"), read(out));
    }
}
