/*
 * Builds a jellyfish k-mer database from a generated two-chromosome genome with initGenome, then
 * queries it with JellyfishServer. The server runs in a child JVM started by ChildJvm.run from the
 * class name and arguments, and the test compares the count table it writes. The jellyfish program
 * must be installed. The expected counts treat a k-mer and its reverse complement as one canonical
 * k-mer.
 */
package brasalor.bioIO.RNAfold.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.sRNA.ChildJvm;
import brasalor.sRNA.Miner.invokeJellyfish.initGenome;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * initGenome builds the jellyfish k-mer database of a genome written here (Debian's jellyfish), and
 * JellyfishServer answers k-mer counts from it.
 */
public class JellyfishServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reverse complement over ACGT only; for example "AAC" becomes "GTT". Any other letter makes
     * indexOf return -1, and charAt(-1) then throws.
     */
    private static String rc(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return sb.toString();
    }

    @Test
    public void builtDatabaseGivesCountsOfCanonicalKmers() throws Exception {
        // The fixed seed 11 makes the 300-base Chr1 the same on every run.
        Random r = new Random(11);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            sb.append("ACGT".charAt(r.nextInt(4)));
        }
        String chr1 = sb.toString();
        // Both query k-mers are 15 bases long, matching --kmerSize 15.
        String twice = chr1.substring(40, 55);
        String once = chr1.substring(200, 215);
        // the first k-mer appears again on the reverse strand of Chr2
        File genome = new File(tmp.getRoot(), "genome.fa");
        // Chr2 contains the reverse complement of "twice", so its canonical count is 2.
        Files.write(genome.toPath(), Arrays.asList(">Chr1", chr1, ">Chr2", "AAAAA" + rc(twice) + "AAAAA"), StandardCharsets.UTF_8);

        initGenome.main(new String[]{"--inGenome", genome.getPath(), "--threads", "1", "--memory", "1M", "--kmerSize", "15"});
        // The database is named after the genome path with ".<k>.kmer.jf" appended.
        File db = new File(genome.getPath() + ".15.kmer.jf");
        assertTrue(db.exists());

        File kmers = new File(tmp.getRoot(), "kmers.fa");
        // rc(once) occurs only as its reverse complement in the genome yet is expected to count 1.
        // The poly-C query is expected to be missing from the output.
        Files.write(kmers.toPath(), Arrays.asList(">a", twice, ">b", rc(once), ">c", "CCCCCCCCCCCCCCC"), StandardCharsets.UTF_8);
        File counts = new File(tmp.getRoot(), "counts.tab");
        ChildJvm run = ChildJvm.run(null, JellyfishServer.class.getName(), "--jfDb", db.getPath(), "--inFa", kmers.getPath(),
            "--outCount", counts.getPath());
        // The child's console output becomes the failure message if its exit code is not 0.
        assertEquals(run.output, 0, run.exitCode);
        assertEquals(Arrays.asList(twice + "\t2", rc(once) + "\t1"), Files.readAllLines(counts.toPath(), StandardCharsets.UTF_8));
    }
}
