/*
 * Runs each small-RNA read tool from its main on reads, alignments or bowtie output written to the
 * temporary folder, then compares output files or captured console text. collapsed, stdout and
 * stderr turn outputs into values the assertions can compare. indexer builds the AlignIndexer
 * shared by the two index tests.
 */
package brasalor.sRNA.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.sRNA.Indexer.AlignIndexer;
import brasalor.sRNA.Tools.sRNABINCount.sRNABINCounter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The read tools of brasalor.sRNA.Tools, each run from its main on reads or alignments written here.
 */
public class SRNAReadToolsTest {

    /**
     * The 20-base and 21-base sequences and the 21-base adapter set the lengths used in the worked
     * examples below.
     */
    static final String MIR156 = "TGACAGAAGAGAGTGAGCAC";
    static final String MIR166 = "TCGGACCAGGCTTCATTCCCC";
    static final String ADAPTER = "TGGAATTCTCGGGTGCCAAGG";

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

    /** sequence -> count of a collapsed fasta (">id-count"), checking that ids are unique. */
    private Map<String, Long> collapsed(File f) throws Exception {
        Map<String, Long> seq2Count = new HashMap<String, Long>();
        HashSet<String> ids = new HashSet<String>();
        List<String> lines = read(f);
        // The loop assumes an even number of lines; an odd count fails on lines.get(i + 1).
        for (int i = 0; i < lines.size(); i += 2) {
            String header = lines.get(i);
            assertTrue(header, header.matches(">\\d+-\\d+"));
            assertTrue(ids.add(header.substring(1, header.indexOf('-'))));
            seq2Count.put(lines.get(i + 1), Long.parseLong(header.substring(header.indexOf('-') + 1)));
        }
        return seq2Count;
    }

    /**
     * Swaps System.out for a buffer while r runs, then restores it in finally, so a failing tool
     * doesn't leave output redirected.
     */
    private String stdout(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private String stderr(Runnable r) {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void collapseRecollapseAndDecollapseKeepTheReadCounts() throws Exception {
        File reads = write("reads.fq",
                "@r1", "AAAACCCCGG", "+", "IIIIIIIIII",
                "@r2", "GGGGTTTTAA", "+", "IIIIIIIIII",
                "@r3", "AAAACCCCGG", "+", "IIIIIIIIII",
                "@r4", "AAAACCCCGG", "+", "IIIIIIIIII",
                "@r5", "GGGGTTTTAA", "+", "IIIIIIIIII",
                "@r6", "CCAAAA", "+", "IIIIII");
        File mc = new File(tmp.getRoot(), "reads.mc.fa");
        // The reads hold AAAACCCCGG three times, GGGGTTTTAA twice and CCAAAA once. The run uses
        // its own temporary directory and a maximum of one stored sequence.
        sRNAseqCollasper.main(new String[]{"--inFx", reads.getPath(), "--outCollaspedFa", mc.getPath(),
            "--tmpDir", tmp.newFolder("t1").getPath(), "--maxSeqStore", "1"});
        Map<String, Long> counts = collapsed(mc);
        Map<String, Long> expected = new HashMap<String, Long>();
        expected.put("AAAACCCCGG", 3L);
        expected.put("GGGGTTTTAA", 2L);
        expected.put("CCAAAA", 1L);
        assertEquals(expected, counts);

        // two collapsed libraries pooled and collapsed again
        List<String> pooled = new ArrayList<String>(read(mc));
        // Pooling the same library twice should double every count, for example 3 to 6.
        pooled.addAll(read(mc));
        File pool = write("pool.mc.fa", pooled.toArray(new String[0]));
        File re = new File(tmp.getRoot(), "pool.re.mc.fa");
        sRNAseqReCollasper.main(new String[]{"--inFx", pool.getPath(), "--outCollaspedFa", re.getPath(),
            "--tmpDir", tmp.newFolder("t2").getPath()});
        expected.put("AAAACCCCGG", 6L);
        expected.put("GGGGTTTTAA", 4L);
        expected.put("CCAAAA", 2L);
        assertEquals(expected, collapsed(re));

        // target size 0: every read back as often as it was counted
        File de = new File(tmp.getRoot(), "pool.fa");
        sRNAseqDeCollasper.main(new String[]{"--mcFa", re.getPath(), "--outFa", de.getPath(), "--targetSize", "0"});
        List<String> lines = read(de);
        // 6 + 4 + 2 = 12 reads, written as 24 lines, with headers r1 to r12 in order.
        assertEquals(24, lines.size());
        Map<String, Integer> seqCount = new HashMap<String, Integer>();
        for (int i = 0; i < lines.size(); i += 2) {
            assertEquals(">r" + (i / 2 + 1), lines.get(i));
            String seq = lines.get(i + 1);
            seqCount.put(seq, seqCount.containsKey(seq) ? seqCount.get(seq) + 1 : 1);
        }
        assertEquals(Integer.valueOf(6), seqCount.get("AAAACCCCGG"));
        assertEquals(Integer.valueOf(4), seqCount.get("GGGGTTTTAA"));
        assertEquals(Integer.valueOf(2), seqCount.get("CCAAAA"));
    }

    @Test
    public void trimmerCutsBothEndsOfSequenceAndQualityAndDropsShortReads() throws Exception {
        File in = write("in.fq",
                "@a", "ACGTACGTACGTACGTACGT", "+", "ABCDEFGHIJKLMNOPQRST",
                "@b", "ACGTACGTACGT", "+", "IIIIIIIIIIII");
        File out = new File(tmp.getRoot(), "out.fq");
        sRNAReadTrimmer.main(new String[]{"--inFxFile", in.getPath(), "--outFxFile", out.getPath(),
            "--trim5", "2", "--trim3", "3", "--minLen", "10"});
        // Read a, 20 bases, loses 2 at the front and 3 at the back, leaving 15 bases and 15
        // qualities, C through Q. Read b, 12 bases, would drop to 7, below the minimum of 10, so
        // it is left out.
        assertEquals(Arrays.asList("@a", "GTACGTACGTACGTA", "+", "CDEFGHIJKLMNOPQ"), read(out));
    }

    @Test
    public void adapterRemoverClipsFullPartialAndMismatchedAdapters() throws Exception {
        File in = write("in.fa",
                ">a", MIR156 + ADAPTER,
                ">b", MIR166 + "TGGAATT",
                ">c", MIR166 + "TGGTATTCTCGG",
                ">d", "ACACACACACACACACACACACACACACAC",
                ">e", "ACGTACGT" + ADAPTER);
        File out = new File(tmp.getRoot(), "clean.fa");
        File nonClipped = new File(tmp.getRoot(), "nonClipped.fa");
        sRNAseqAdaperRemover.main(new String[]{"--inFxFile", in.getPath(), "--outFaFile", out.getPath(),
            "--nonClippedFile", nonClipped.getPath(), "--adapter", ADAPTER});
        // a has the full adapter, b only its first seven bases, c a mismatched copy (T for A at
        // the fourth base); all three are cut back to the miRNA. d has no adapter and goes to the
        // non-clipped file. e, whose insert is only 8 bases, is in neither file.
        assertEquals(Arrays.asList(">1", MIR156, ">2", MIR166, ">3", MIR166), read(out));
        assertEquals(Arrays.asList(">4", "ACACACACACACACACACACACACACACAC"), read(nonClipped));
    }

    @Test
    public void adapterRemoverKeepsReadsShorterThanTheAdapterStartAsNonClipped() throws Exception {
        File in = write("in.fa", ">a", "ACGTAC", ">b", MIR156 + ADAPTER);
        File out = new File(tmp.getRoot(), "clean.fa");
        File nonClipped = new File(tmp.getRoot(), "nonClipped.fa");
        sRNAseqAdaperRemover.main(new String[]{"--inFxFile", in.getPath(), "--outFaFile", out.getPath(),
            "--nonClippedFile", nonClipped.getPath(), "--adapter", ADAPTER});
        assertEquals(Arrays.asList(">1", MIR156), read(out));
        // The 6-base read is written to the non-clipped file, and each file numbers its records
        // from 1 here.
        assertEquals(Arrays.asList(">1", "ACGTAC"), read(nonClipped));
    }

    @Test
    public void adapterPredictionFindsTheSharedThreePrimeSequence() throws Exception {
        String[] inserts = {MIR156, MIR166, "TTTGGATTGAAGGGAGCTCTA", "TCGCTTGGTGCAGATCGGGAC",
            "TGAAGCTGCCAGCATGATCTA", "TTCCACAGCTTTCTTGAACTG", "TGCCTGGCTCCCTGTATGCCA", "AGAATCTTGATGATGCTGCAT"};
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < inserts.length; i++) {
            // Every read has a different insert followed by the same adapter and a common tail, so
            // only the adapter part is shared at the three-prime side.
            String seq = inserts[i] + ADAPTER + "ATCTCGTATG";
            lines.addAll(Arrays.asList("@r" + i, seq, "+", seq.replaceAll(".", "I")));
        }
        final File in = write("lib.fq", lines.toArray(new String[0]));
        String out = stdout(new Runnable() {
            public void run() {
                try {
                    sRNAseqAdapterPrediction.main(new String[]{"--inFq", in.getPath(), "--maxNum", "10"});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The single output line is tab-separated: the file name, then the prediction, which must
        // hold the first 12 adapter bases.
        String[] cols = out.trim().split("\t");
        assertEquals("lib.fq", cols[0]);
        assertTrue(cols[1], cols[1].contains("TGGAATTCTCGG"));
    }

    @Test
    public void readLengthStatisticsCountEachLengthAndBothOverflowBins() throws Exception {
        final File in = write("in.fa", ">a", MIR156, ">b", MIR166, ">c", MIR166, ">d", "ACGT", ">e", MIR166 + ADAPTER);
        String err = stderr(new Runnable() {
            public void run() {
                try {
                    sRNAseqReadLenStat.main(new String[]{"--inFx", in.getPath(), "--minLen", "18", "--maxLen", "24"});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        List<String> report = Arrays.asList(err.split("\r?\n"));
        // Lengths are 20, 21, 21, 4 and 42. With bounds 18 and 24, the 4-base read falls in "<18"
        // and the 42-base read in ">24", and a length with no reads, such as 22, is still listed
        // as 0.
        assertTrue(err, report.containsAll(Arrays.asList("<18: 1", "20: 1", "21: 2", "22: 0", ">24: 1")));
    }

    @Test
    public void conservedMiRNAMinerCountsReadsPerMatchedPrefix() throws Exception {
        String variant = MIR156.substring(0, 19) + "G";
        File in = write("in.fa",
                ">1", MIR156, ">2", MIR156, ">3", MIR156 + "TGGA", ">4", variant,
                ">5", MIR166 + ADAPTER, ">6", MIR166,
                ">7", "ACACACACACACACACACACAC", ">8", "TGACAG");
        File out = new File(tmp.getRoot(), "mir.tab");
        sRNAConservedMIRminer.main(new String[]{"--inFxFile", in.getPath(), "--outMIRTab", out.getPath()});
        // Reads 1 to 3 start with MIR156 exactly, with or without a trailing extension, and count
        // 3. The one-base variant (last base G) is its own row with 1. The MIR166 reads count 2,
        // while the repeat read and the 6-base prefix appear nowhere.
        assertEquals(Arrays.asList("miR156\t" + MIR156 + "\t3", "miR166\t" + MIR166 + "\t2", "miR156\t" + variant + "\t1"), read(out));
    }

    @Test
    public void adapterPredictionBasedOnConservedMiRNAsReadsTheBasesAfterTheMiRNA() throws Exception {
        File in = write("lib.fa",
                ">1", MIR156 + ADAPTER, ">2", MIR156 + ADAPTER, ">3", MIR166 + ADAPTER,
                ">4", MIR166 + "TGGAATTC", ">5", MIR156, ">6", "ACACACACACACACACACACACACAC");
        File out = new File(tmp.getRoot(), "adapter.tab");
        sRNAseqAdapterPredictionBaseOnConservedMIR.main(new String[]{"--inFxFile", in.getPath(), "--outAdapterTab", out.getPath()});
        // The bases after a full miRNA are cut to 10, giving TGGAATTCTC for reads 1 to 3. Read 4
        // has only 8, TGGAATTC, and counts 1. Reads with nothing after the miRNA, or with no
        // miRNA, are not listed.
        assertEquals(Arrays.asList("lib.fa\tTGGAATTCTC\t3", "lib.fa\tTGGAATTC\t1"), read(out));
    }

    @Test
    public void bowtieHitsAreFormattedIndexedAndCountedPerBin() throws Exception {
        // bowtie's default output, sorted by read name: name, strand, chr, 0-based offset, seq,
        // qualities, other alignments, mismatches
        String q20 = "IIIIIIIIIIIIIIIIIIII";
        File bowtie = write("lib.bowtie",
                "1-5\t+\tChr2\t150\t" + MIR156 + "\t" + q20 + "\t0\t",
                "2-3\t-\tChr1\t90\t" + MIR156 + "\t" + q20 + "\t1\t",
                "2-3\t+\tChr1\t300\t" + MIR156 + "\t" + q20 + "\t1\t",
                "3-2\t+\tChr1\t95\t" + MIR166 + "\t" + q20 + "I\t0\t10:A>G");
        File aln = new File(tmp.getRoot(), "lib.aln");
        sRNAseqAlignmentFormater.main(new String[]{"--inFile", bowtie.getPath(), "--outFile", aln.getPath()});
        // Each line is id, sequence, chromosome, start, end, count, strand and number of hits. For
        // example, 150 + 20 - 1 = 169, the count 5 comes from the name "1-5", and read 2 has two
        // hits, so each of its lines shows 2.
        assertEquals(Arrays.asList(
                "1\t" + MIR156 + "\tChr2\t150\t169\t5\t+\t1",
                "2\t" + MIR156 + "\tChr1\t90\t109\t3\t-\t2",
                "2\t" + MIR156 + "\tChr1\t300\t319\t3\t+\t2",
                "3\t" + MIR166 + "\tChr1\t95\t115\t2\t+\t1"), read(aln));

        sRnaAlnIndexBuilder.main(new String[]{"--inAln", aln.getPath()});
        File sorted = new File(aln.getPath() + ".sorted");
        // Sorted by chromosome, then start: Chr1 90, 95, 300, then Chr2 150.
        assertEquals(Arrays.asList(
                "2\t" + MIR156 + "\tChr1\t90\t109\t3\t-\t2",
                "3\t" + MIR166 + "\tChr1\t95\t115\t2\t+\t1",
                "2\t" + MIR156 + "\tChr1\t300\t319\t3\t+\t2",
                "1\t" + MIR156 + "\tChr2\t150\t169\t5\t+\t1"), read(sorted));
        assertTrue(new File(sorted.getPath() + ".ain").exists());
        AlignIndexer ai = indexer(sorted);
        assertEquals(Arrays.asList(
                "2\t" + MIR156 + "\tChr1\t90\t109\t3\t-\t2",
                "3\t" + MIR166 + "\tChr1\t95\t115\t2\t+\t1"), ai.fetchRegionRecord("Chr1", 100, 200));
        ai.close();

        File bins = new File(tmp.getRoot(), "lib.bin");
        sRNABINCounter.main(new String[]{"--inBowtieAln", bowtie.getPath(), "--outBINcount", bins.getPath(), "--BINsize", "100"});
        List<String> binLines = read(bins);
        Collections.sort(binLines);
        // With 100-base bins, reads 2 (count 3) and 3 (count 2) both start in Chr1 bin 0 and run
        // into bin 1, so each of the two bins gets 5. The second hit of read 2 puts its full count
        // of 3 in bin 3, and read 1 puts 5 in Chr2 bin 1.
        assertEquals(Arrays.asList("Chr1_0\t5", "Chr1_1\t5", "Chr1_3\t3", "Chr2_1\t5"), binLines);
    }

    /** An AlignIndexer over a sorted alignment with 10 kb bins, as the sRNA tools index it. */
    private static AlignIndexer indexer(File sorted) throws Exception {
        // Columns 2, 3 and 4 of the aln format are chromosome, start and end.
        AlignIndexer ai = new AlignIndexer();
        ai.setBinSize(10000);
        ai.setChrColIndex(2);
        ai.setStartPosIndex(3);
        ai.setEndPosIndex(4);
        ai.init(sorted);
        return ai;
    }

    @Test
    public void aRecordSpanningTheWholeFetchedRegionIsFound() throws Exception {
        File sorted = write("long.aln.sorted",
                "1\t" + MIR156 + "\tChr1\t50\t25000\t1\t+\t1",
                "2\t" + MIR166 + "\tChr1\t12000\t12020\t1\t+\t1");
        AlignIndexer ai = indexer(sorted);
        // The long record starts in bin 0 but reaches through bin 2, so fetching 15000-16000 in
        // bin 1 still returns it. The 12000-12020 record shares that bin but doesn't overlap the
        // region.
        assertEquals(Arrays.asList("1\t" + MIR156 + "\tChr1\t50\t25000\t1\t+\t1"), ai.fetchRegionRecord("Chr1", 15000, 16000));
        ai.close();
    }

    @Test
    public void potentialTargetPositionsKeepReadsWithinTheMismatchLimit() throws Exception {
        File in = write("in.fa", ">r1", MIR156, ">r2", "TGACAGAAGTGAGTGAGCTC", ">r3", "TGACTTTTGAGAGTGAGCAC", ">r4", MIR166);
        File out = new File(tmp.getRoot(), "out.fa");
        sRNAPotentialTargetPos.main(new String[]{"--inRefMiR", MIR156, "--inFa", in.getPath(), "--outFa", out.getPath(), "--maxMisM", "2"});
        // r2 differs from the reference at two bases (A to T at positions 10 and 19) and is kept
        // under the limit of 2. r3 differs at positions 5 to 8, four mismatches, and r4 is a
        // different miRNA, so both are dropped.
        assertEquals(Arrays.asList(">r1", MIR156, ">r2", "TGACAGAAGTGAGTGAGCTC"), read(out));
    }
}
