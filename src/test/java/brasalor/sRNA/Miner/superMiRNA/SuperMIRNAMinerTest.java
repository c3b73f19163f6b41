/*
 * Checks two tools on hand-written data. The miner keeps, from a sorted alignment, only the
 * dominant read of each region that has enough reads and is not outweighed by the other strand.
 * DuplexFinder pairs reads whose flanking arms fold into a miRNA duplex, on either strand.
 * DuplexFinder runs through ChildJvm with ViennaStandIn's RNAfold and RNAduplex scripts in a fresh
 * bin folder, and the pairs are picked out of its output by their Chr1 prefix.
 */
package brasalor.sRNA.Miner.superMiRNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.sRNA.ChildJvm;
import brasalor.sRNA.Miner.miRNA.MiRNAMinerTest;
import brasalor.sRNA.ViennaStandIn;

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

    /**
     * MIR156 is 20 nt and MIR166 is 21 nt; the row for B appends an A to give 21 nt.
     */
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
        // A2 is A less its first base, lying inside A with only 2, so only A is expected from that
        // region. B keeps its last column of 2 in the output.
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
        // Output rows are id, chromosome, start, sequence, abundance, strand and last column; the
        // end column is not written.
        assertEquals(Arrays.asList(
                "A\tChr1\t500\t" + MIR166 + "\t50\t+\t1",
                "B\tChr1\t560\t" + MIR156 + "A\t30\t+\t2"), read(out));
    }

    @Test
    public void duplexFinderPairsReadsWhoseArmsFoldIntoAMiRNADuplex() throws Exception {
        // the hairpin of MiRNAMinerTest: mature at 200..220, star at 257..277 (0-based)
        String chr1 = MiRNAMinerTest.hairpinGenome();
        File genome = write("genome.fa", ">Chr1", chr1);
        String mature = chr1.substring(200, 221);
        String star = chr1.substring(257, 278);
        // A read with no partner arm in the hairpin; the read at 300 is another unpaired read,
        // with a last column of 3.
        String other = chr1.substring(450, 471);
        File regions = write("lib.region",
                "1\tChr1\t200\t" + mature + "\t100\t+\t1",
                "3\tChr1\t257\t" + star + "\t20\t+\t1",
                "5\tChr1\t450\t" + other + "\t50\t+\t1",
                "6\tChr1\t300\t" + chr1.substring(300, 321) + "\t50\t+\t3");
        // Provides RNAfold and RNAduplex scripts for the child run.
        File bin = ViennaStandIn.writeTo(tmp.newFolder("bin"));
        ChildJvm run = ChildJvm.run(bin, DuplexFinder.class.getName(), "--inRegionInfo", regions.getPath(),
            "--inGenomeFa", genome.getPath(), "--minMatureAbundance", "10");
        assertEquals(run.output, 0, run.exitCode);
        List<String> found = new java.util.ArrayList<String>();
        // Only pair lines start with the chromosome, so other output is filtered out.
        for (String line : run.output.split("\n")) {
            if (line.startsWith("Chr1\t")) {
                found.add(line);
            }
        }
        // each read of the pair finds the other; the arms are the reads with 50 nt on each side
        assertEquals(run.output, 2, found.size());
        String[] a = found.get(0).split("\t");
        // The arms reach 50 nt past each read: 200 - 50 = 150 to 220 + 50 = 270 gives 150 and 271,
        // and 257 - 50 = 207 to 277 + 50 = 327 gives 207 and 328.
        assertEquals(Arrays.asList("Chr1", "150", "271", "Chr1", "207", "328", mature, star, chr1.substring(150, 271),
            chr1.substring(207, 328)), Arrays.asList(a).subList(0, 10));
        assertEquals(Arrays.asList(mature, star, "21"), Arrays.asList(a).subList(11, 14));
        // The second line is the same pair seen from the star, with both halves swapped.
        assertTrue(found.get(1).startsWith("Chr1\t207\t328\tChr1\t150\t271\t" + star + "\t" + mature + "\t"));
    }

    @Test
    public void duplexFinderTakesTheSameArmsAroundMinusStrandReads() throws Exception {
        // the hairpin above on the minus strand: each read is stored as its plus-strand bases
        String chr1 = MiRNAMinerTest.hairpinGenome();
        // The reverse complement puts the hairpin on the minus strand: plus 200..220 becomes len -
        // 221..len - 201.
        String minus = MiRNAMinerTest.rc(chr1);
        int len = chr1.length();
        File genome = write("genome.fa", ">Chr1", minus);
        File regions = write("lib.region",
                "1\tChr1\t" + (len - 221) + "\t" + minus.substring(len - 221, len - 200) + "\t100\t-\t1",
                "3\tChr1\t" + (len - 278) + "\t" + minus.substring(len - 278, len - 257) + "\t20\t-\t1");
        File bin = ViennaStandIn.writeTo(tmp.newFolder("bin"));
        ChildJvm run = ChildJvm.run(bin, DuplexFinder.class.getName(), "--inRegionInfo", regions.getPath(),
            "--inGenomeFa", genome.getPath(), "--minMatureAbundance", "10");
        assertEquals(run.output, 0, run.exitCode);
        // the arms are the reads with 50 nt on each side, read on the minus strand
        String armOfMature = chr1.substring(150, 271).replace('T', 'U');
        String armOfStar = chr1.substring(207, 328).replace('T', 'U');
        assertTrue(run.output, run.output.contains("\t" + armOfMature + "\t" + armOfStar + "\t"));
    }
}
