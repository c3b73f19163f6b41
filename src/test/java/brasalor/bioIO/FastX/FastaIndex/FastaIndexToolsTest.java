/*
 * Runs each FASTA tool of the package through its main on small files in a temporary folder.
 * Helpers write input text, name output paths there and read results back as lines. Most tests
 * share FA, three records with the first sequence wrapped over two lines and only some headers
 * carrying a description.
 */
package brasalor.bioIO.FastX.FastaIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The FASTA command-line tools of this package, each run through its main on a small file.
 */
public class FastaIndexToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * AT1G01010.1 holds 8 bases over two lines, AT1G01010.2 holds 12 and AT1G01020.1 holds 3; the
     * first two share the name before the final dot.
     */
    private static final String FA = ">AT1G01010.1 first\nACGTAC\nGT\n>AT1G01010.2 second\nACGTACGTACGT\n>AT1G01020.1\nAAA\n";

    private String write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getAbsolutePath();
    }

    /**
     * Returns a path in the temporary folder without creating the file, leaving it for the tool to
     * write.
     */
    private String out(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    private List<String> read(String path) throws Exception {
        return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void makeFastaIndexRewrapsAndWritesFai() throws Exception {
        String in = write("in.fa", ">a x\nACGTA\nCG\n>b\nTTTTTTT\n");
        MakeFastaIndex.main(new String[]{"--inFa", in, "--lineWidth", "3", "--outFa", out("f.fa")});
        // Width 3 splits the 7 bases of a into lines of 3, 3 and 1.
        assertEquals(Arrays.asList(">a x", "ACG", "TAC", "G", ">b", "TTT", "TTT", "T"), read(out("f.fa")));
        // Each .fai row holds the full header, length, byte offset of the first base, bases per
        // line and bytes per line. a starts after ">a x\n", 5 bytes. b starts after that header,
        // the lines of a (4+4+2 bytes) and ">b\n", so 5+10+3 = 18.
        assertEquals(Arrays.asList("a x\t7\t5\t3\t4", "b\t7\t18\t3\t4"), read(out("f.fa.fai")));
    }

    @Test
    public void fastaIDAppenderPrefixesBareIds() throws Exception {
        FastaIDAppender.main(new String[]{"--inFa", write("in.fa", FA), "--outFa", out("o.fa"), "--prefix", "Ath_"});
        // Only the id before the first space is kept and prefixed, and sequence lines stay wrapped
        // as in the input.
        assertEquals(Arrays.asList(">Ath_AT1G01010.1", "ACGTAC", "GT", ">Ath_AT1G01010.2", "ACGTACGTACGT", ">Ath_AT1G01020.1", "AAA"),
                read(out("o.fa")));
    }

    @Test
    public void fastaIDRenamerRenamesMappedIds() throws Exception {
        String map = write("map.txt", "AT1G01020.1\tgeneB\n");
        FastaIDRenamer.main(new String[]{"--inFa", write("in.fa", FA), "--renameMap", map, "--outFa", out("o.fa")});
        // Unmapped records keep their id but lose their description.
        assertEquals(Arrays.asList(">AT1G01010.1", "ACGTAC", "GT", ">AT1G01010.2", "ACGTACGTACGT", ">geneB", "AAA"), read(out("o.fa")));
    }

    @Test
    public void fastaIDSimplifierStripsDatabasePrefixesAndVersions() throws Exception {
        String in = write("in.fa", ">sp|P01013|OVALX_CHICK GENE X\nMK\n>NP_000014.3 a2m\nAA\n");
        FastaIDSimplifier.main(new String[]{"--inFa", in, "--outFa", out("o.fa")});
        // The accession between the pipes is kept, and a trailing .version is cut off.
        assertEquals(Arrays.asList(">P01013", "MK", ">NP_000014", "AA"), read(out("o.fa")));
    }

    @Test
    public void fastaLongestRepresentaterKeepsLongestOfEachGroup() throws Exception {
        FastaLongestRepresentater.main(new String[]{"--inFasta", write("in.fa", FA), "--outFasta", out("o.fa")});
        // Of the two AT1G01010 records only the 12-base .2 is kept, written on one line.
        assertEquals(Arrays.asList(">AT1G01010.2", "ACGTACGTACGT", ">AT1G01020.1", "AAA"), read(out("o.fa")));
    }

    @Test
    public void quickSpiltFastaByCountKeepsRecordsWhole() throws Exception {
        // With byCount, NumPerFile counts records, so three records give file 0 with two records
        // and file 1 with one. Each record keeps its header and its line breaks.
        QuickSpiltFasta.main(new String[]{"--inFa", write("in.fa", FA), "--outPre", out("part"), "--NumPerFile", "2", "--byCount", "true"});
        assertEquals(Arrays.asList(">AT1G01010.1 first", "ACGTAC", "GT", ">AT1G01010.2 second", "ACGTACGTACGT"), read(out("part.0.split.fa")));
        assertEquals(Arrays.asList(">AT1G01020.1", "AAA"), read(out("part.1.split.fa")));
    }

    @Test
    public void quickStatFastaListsLengthsWithoutLineBreaks() throws Exception {
        // The N50 summary goes to System.err, which is captured here and restored in finally, so
        // later tests print normally even if main throws.
        PrintStream err = System.err;
        ByteArrayOutputStream summary = new ByteArrayOutputStream();
        System.setErr(new PrintStream(summary, true));
        try {
            QuickStatFasta.main(new String[]{"--inFasta", write("in.fa", FA + ">x\nAAAAAAAAAAAAAAAAAAAAAA\n"), "--outPutFile", out("stat.txt")});
        } finally {
            System.setErr(err);
        }
        // Length and GC are counted over the joined lines, so AT1G01010.1 has 8 bases and 4 G or
        // C. A header without a description gets "-".
        assertEquals(Arrays.asList("Original_ID\tSimplified_ID\tDescription\tLength\tN_counts\tLowCase_counts\tGC_counts",
                "AT1G01010.1 first\tAT1G01010.1\tfirst\t8\t0\t0\t4",
                "AT1G01010.2 second\tAT1G01010.2\tsecond\t12\t0\t0\t6",
                "AT1G01020.1\tAT1G01020.1\t-\t3\t0\t0\t0", "x\tx\t-\t22\t0\t0\t0"), read(out("stat.txt")));
        // 22 of 45 bases is less than half, so N50 is the next length
        assertTrue(summary.toString().contains("N50:\t12\n"));
    }

    @Test
    public void ssrMinerReportsRepeatsWithUnitAndCount() throws Exception {
        String in = write("in.fa", ">s1\nATATATATATATGGGCAGCAGCAGCAGCAGTTTCAAAAAAAAAAAACAGAGAGAGAGAGCTCTCTCTCTCT\n");
        SSRminer.main(new String[]{"--inFasta", in, "--outTab", out("ssr.tab")});
        List<String> lines = read(out("ssr.tab"));
        // Columns are id, start (from 0), end just past the last base, the repeat, unit length and
        // repeat count.
        assertTrue(lines.contains("s1\t0\t12\tATATATATATAT\t2\t6"));
        // The three-base repeat is reported from position 14 as GCA five times; GGG and TTT are
        // not reported, which leaves five lines in all.
        assertTrue(lines.contains("s1\t14\t29\tGCAGCAGCAGCAGCA\t3\t5"));
        // a run of 12 A is 12 repeats of A
        assertTrue(lines.contains("s1\t34\t46\tAAAAAAAAAAAA\t1\t12"));
        // a repeat starting where the previous one ends is found too
        assertTrue(lines.contains("s1\t47\t59\tAGAGAGAGAGAG\t2\t6"));
        // The CT run starts at 59, exactly where the AG run ends.
        assertTrue(lines.contains("s1\t59\t71\tCTCTCTCTCTCT\t2\t6"));
        assertEquals(5, lines.size());
    }
}
