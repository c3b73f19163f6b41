package brasalor.sRNA.Miner.miRNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.sRNA.ChildJvm;
import brasalor.sRNA.ViennaStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The miRNA miner, run from its main in a child JVM whose PATH starts with the RNAfold and
 * RNAduplex stand-ins of ViennaStandIn, on a genome with one hairpin and the reads of its mature
 * and star written here.
 */
public class MiRNAMinerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reverse complement of an uppercase ACGT string. Any other character makes indexOf return -1,
     * and charAt throws.
     */
    public static String rc(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return sb.toString();
    }

    /**
     * Chr1 of 600 nt with a hairpin at 0-based 200: a 23-nt stem, a 30-nt loop, and the reverse
     * complement of the stem at 253..275.
     */
    public static String hairpinGenome() {
        // A fixed seed makes the genome, and so its fold, the same on every run.
        Random r = new Random(3);
        StringBuilder g = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            g.append("ACGT".charAt(r.nextInt(4)));
        }
        String stem = g.substring(200, 223);
        // The end is exclusive: positions 253..275 take rc(stem), leaving the loop at 223..252.
        g.replace(253, 276, rc(stem));
        return g.toString();
    }

    private File write(String name, List<String> lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
        return f;
    }

    @Test
    public void hairpinWithMatureAndStarReadsIsFoundByBothEntries() throws Exception {
        String chr1 = hairpinGenome();
        File genome = write("genome.fa", Arrays.asList(">Chr1", chr1));
        // the mature 200..220, a shorter variant, and the star 257..277: the partner of the
        // mature shifted by the 2-nt 3' overhang
        String mature = chr1.substring(200, 221);
        String star = chr1.substring(257, 278);
        // Alignment coordinates are 0-based with inclusive ends, so 200..220 is 21 nt.
        File aln = write("reads.aln", Arrays.asList(
                "1\t" + mature + "\tChr1\t200\t220\t100\t+\t1",
                "2\t" + chr1.substring(201, 221) + "\tChr1\t201\t220\t3\t+\t1",
                "3\t" + star + "\tChr1\t257\t277\t20\t+\t1"));
        File bin = ViennaStandIn.writeTo(tmp.newFolder("bin"));

        String prefix = new File(tmp.getRoot(), "lib").getPath();
        ChildJvm run = ChildJvm.run(bin, miRNAminerCLI.class.getName(), "--inAln", aln.getPath(),
            "--outputPrefix", prefix, "--inGenome", genome.getPath());
        // The child's output is the message, so a failure shows its log.
        assertEquals(run.output, 0, run.exitCode);
        List<String> tab = Files.readAllLines(new File(prefix + ".tab").toPath(), StandardCharsets.UTF_8);
        // A header plus one miRNA: the mature, its variant and the star form one locus.
        assertEquals(run.output, 2, tab.size());
        assertTrue(tab.get(0).startsWith("miRNA_ID\tChrID\tStrand"));
        String[] c = tab.get(1).split("\t");
        // the precursor is folded from 10 nt before the mature to 10 nt after the star
        assertEquals(Arrays.asList("miRP1", "Chr1", "+", "190", "288", "TwoPeak", mature, star),
            Arrays.asList(c).subList(0, 8));
        // Mature plus star over all reads: (100 + 20) / (100 + 3 + 20).
        assertEquals(120.0 / 123, Double.parseDouble(c[8]), 1e-9);
        // The variant's 3 reads count in the second column, not the mature's. Strand bias is 1.0,
        // since every read is on +.
        assertEquals(Arrays.asList(100.0, 3.0, 20.0, 0.0, 1.0), Arrays.asList(Double.parseDouble(c[9]),
            Double.parseDouble(c[10]), Double.parseDouble(c[11]), Double.parseDouble(c[12]), Double.parseDouble(c[13])));
        // 1-based 190..288 is substring(189, 288), 99 nt.
        assertEquals(chr1.substring(189, 288), c[14]);
        // The structure has one character per base.
        assertEquals(c[14].length(), c[15].length());
        assertTrue(Double.parseDouble(c[16]) <= -18);
        assertEquals("Five", c[17]);
        List<String> gff = Files.readAllLines(new File(prefix + ".gff3").toPath(), StandardCharsets.UTF_8);
        // The GFF3 is 1-based: mature 0-based 200..220 becomes 201..221, and star 257..277 becomes
        // 258..278.
        assertEquals("Chr1\tTBtools\tmiRNA\t201\t221\t.\t+\t.\tDerives_from=miRP1;matureSeq=" + mature, gff.get(1));
        assertEquals("Chr1\tTBtools\tmiRNA\t258\t278\t.\t+\t.\tDerives_from=miRP1;starSeq=" + star, gff.get(2));

        // miRNAminer's main is the same tool
        String prefix2 = new File(tmp.getRoot(), "lib2").getPath();
        run = ChildJvm.run(bin, miRNAminer.class.getName(), "--inAln", aln.getPath(),
            "--outputPrefix", prefix2, "--inGenome", genome.getPath());
        assertEquals(run.output, 0, run.exitCode);
        assertEquals(tab, Files.readAllLines(new File(prefix2 + ".tab").toPath(), StandardCharsets.UTF_8));
    }
}
