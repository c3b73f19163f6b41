/*
 * Runs the PHAS command-line tools end to end on a random 2000-nt Chr1 that is written again
 * before each test. Alignment files use tab-separated rows of id, sequence, chromosome, 0-based
 * start, inclusive end, abundance, strand and a last column of 1. The sequences are cut from that
 * genome, passed to each tool's main method, and the resulting files or standard error are read
 * back column by column. The mining test chains miner, merger and GFF writer so that each stage
 * reads the previous stage's file; the other tests feed one tool a hand-written table. Expected
 * numbers follow from the 21-nt spacing anchored at 1000.
 */
package brasalor.sRNA.Miner.phasiRNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PHAS tools on a 21-nt phased locus written here: Chr1 carries plus-strand reads every 21 nt
 * from 1000 (0-based, as bowtie reports) and their Dicer partners on the minus strand 2 nt to the
 * left.
 */
public class PhasiRNAToolsTest {

    /**
     * JUnit gives each test a fresh directory under this rule and deletes it afterwards, so files
     * written by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by the helpers: alnLine cuts every read from it, so read sequences always match the
     * genome file.
     */
    private String chr1;
    private File genome;

    /**
     * Runs before every test, so each test starts from the same genome file.
     */
    @Before
    public void writeGenome() throws Exception {
        // A fixed seed writes the same 2000 bases on every run.
        Random r = new Random(7);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            sb.append("ACGT".charAt(r.nextInt(4)));
        }
        chr1 = sb.toString();
        List<String> lines = new ArrayList<String>();
        lines.add(">Chr1");
        // Wraps the sequence at 70 bases a line: 2000 bases give 28 full lines and a last line of
        // 40, and Math.min keeps that last slice inside the string.
        for (int i = 0; i < chr1.length(); i += 70) {
            lines.add(chr1.substring(i, Math.min(chr1.length(), i + 70)));
        }
        genome = write("genome.fa", lines);
    }

    private File write(String name, List<String> lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
        return f;
    }

    private List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * The end column is inclusive: a 21-nt read at 1000 ends at 1020. Minus-strand reads still
     * carry the plus-strand bases at their position.
     */
    private String alnLine(String id, int start, int len, long abundance, String strand) {
        return id + "\t" + chr1.substring(start, start + len) + "\tChr1\t" + start + "\t" + (start + len - 1) + "\t"
                + abundance + "\t" + strand + "\t1";
    }

    /** a position-sorted alignment of `cycles` phased cycles, each read pair in phase with 1000 */
    private File phasedLibrary(String name, int cycles, long abundance) throws Exception {
        // Each cycle k adds a plus read at 1000 + 21k and its minus partner at 998 + 21k, with
        // half the abundance by integer division (20 gives 10, 3 gives 1).
        List<String> lines = new ArrayList<String>();
        for (int k = 0; k < cycles; k++) {
            lines.add(alnLine("w" + k, 1000 + 21 * k, 21, abundance, "+"));
            lines.add(alnLine("c" + k, 998 + 21 * k, 21, abundance / 2, "-"));
        }
        // a little off-phase noise
        lines.add(alnLine("n1", 1010, 24, 3, "+"));
        // 107 nt past 1000 leaves a remainder of 2 modulo 21, so this 21-nt read is off phase.
        lines.add(alnLine("n2", 1107, 21, 2, "+"));
        // The noise lines are appended last, so a numeric sort on the start column is needed to
        // give a position-sorted file.
        Collections.sort(lines, new Comparator<String>() {
            public int compare(String a, String b) {
                return Long.compare(Long.parseLong(a.split("\t")[3]), Long.parseLong(b.split("\t")[3]));
            }
        });
        return write(name, lines);
    }

    private static String[] cols(String line) {
        return line.split("\t");
    }

    /**
     * Swaps System.err for an auto-flushing buffer while the runnable runs. The finally block
     * restores the old stream even if the call throws, so later output is not lost.
     */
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
    public void minedLociAreMergedAndWrittenAsGff() throws Exception {
        // The two libraries share one locus: lib1 has 12 cycles of 20, lib2 has 8 cycles of 40.
        File lib1 = phasedLibrary("lib1.aln", 12, 20);
        File lib2 = phasedLibrary("lib2.aln", 8, 40);
        File phas1 = new File(tmp.getRoot(), "lib1.phas");
        File phas2 = new File(tmp.getRoot(), "lib2.phas");
        PHASMinerCLI.main(new String[]{"--inAln", lib1.getPath(), "--output", phas1.getPath()});
        PHASMinerCLI.main(new String[]{"--inAln", lib2.getPath(), "--output", phas2.getPath()});

        List<String> found = read(phas1);
        // A header and exactly one locus; the off-phase noise gives no second one.
        assertEquals(2, found.size());
        assertTrue(found.get(0).startsWith("PHAS_ID\tChr_ID"));
        String[] locus = cols(found.get(1));
        assertEquals("Chr1", locus[1]);
        // 998 is the start of the leftmost read, the first minus-strand partner.
        assertEquals("998", locus[2]);
        // 1000 % 21 + 1: the phase of every read of the locus, on either strand
        assertEquals("14", locus[8]);
        // 24 equals lib1's 12 cycles times two phased reads.
        assertEquals("24", locus[7]);
        assertTrue(Double.parseDouble(locus[6]) <= 1e-3);
        assertTrue(Double.parseDouble(locus[14]) > 0);

        // A comment line and a blank line sit between the two paths; the single merged locus with
        // Lib_Num 2 expected below shows that both are passed over.
        File list = write("list.txt", Arrays.asList("# PHAS results", phas1.getPath(), "", phas2.getPath()));
        File merged = new File(tmp.getRoot(), "merged.phas");
        PHASMerger.main(new String[]{"--inFileList", list.getPath(), "--outFile", merged.getPath()});
        List<String> mergedLines = read(merged);
        assertEquals(2, mergedLines.size());
        String[] m = cols(mergedLines.get(1));
        assertEquals("PHAS1", m[0]);
        assertEquals("998", m[2]);
        assertEquals(locus[3], m[3]);
        assertEquals("2", m[5]);
        assertEquals("14", m[8]);
        assertEquals("1", m[9]);
        // The merged span keeps lib1's end, since lib1's 12 cycles reach further than lib2's 8.
        assertEquals("Chr1:998-" + locus[3], m[14]);

        File gff = new File(tmp.getRoot(), "phas.gff3");
        PHASMergedListToGFF.main(new String[]{"--inPhasList", merged.getPath(), "--outGff3", gff.getPath(),
            "--phasLen", "21", "--inGenome", genome.getPath()});
        List<String> gffLines = read(gff);
        assertEquals("##gff-version 3", gffLines.get(0));
        String[] g = cols(gffLines.get(1));
        assertEquals(Arrays.asList("Chr1", "sRNAminer", "PHAS21", "998", locus[3]), Arrays.asList(g).subList(0, 5));
        assertTrue(g[8], g[8].startsWith("ID=PHAS21-1;Locus_Len=" + m[4] + ";Lib_Num=2;"));
        assertTrue(g[8], g[8].contains(";Phase=14;Average_HitPos=1.0;"));
        // from the first base of phase 14 at or after 1-based (998/21)*21, to the cycle end
        int seqStart = 987 + 14;
        // For example, an end of 1251 gives (1251 / 21 + 1) * 21 + 13 = 60 * 21 + 13 = 1273.
        int seqEnd = (Integer.parseInt(locus[3]) / 21 + 1) * 21 + 14 - 1;
        // seqStart is 987 + 14 = 1001 (1-based), so subtracting one turns the 1-based inclusive
        // range into Java's 0-based half-open substring.
        assertTrue(g[8], g[8].endsWith(";Seq=" + chr1.substring(seqStart - 1, seqEnd)));
    }

    @Test
    public void regionStatisticsQuantityAndSequencesFollowThePhase() throws Exception {
        File lib = phasedLibrary("lib.aln", 12, 20);
        File region = write("region.txt", Arrays.asList("Chr1\t1000\t1250\tmyPHAS"));
        File stat = new File(tmp.getRoot(), "stat.tab");
        // --normLibSize 0 is passed so the abundance column below can be checked as the raw sum of
        // 362.
        QuickStatPHASRegion.main(new String[]{"--inAln", lib.getPath(), "--inRegion", region.getPath(),
            "--outTab", stat.getPath(), "--phasLen", "21", "--normLibSize", "0"});
        List<String> statLines = read(stat);
        assertEquals(2, statLines.size());
        String[] s = cols(statLines.get(1));
        assertEquals("Chr1", s[0]);
        // The reported start moves from the region's 1000 to 998, the leftmost phased minus read.
        assertEquals("998", s[1]);
        assertEquals("14", s[5]);
        // the off-phase 21-nt read counts as a hit and in the abundance, the 24-nt one not at all
        assertEquals("24", s[7]);
        assertEquals("25", s[8]);
        // 12 plus reads of 20 plus 12 minus reads of 10 give 360 in phase; the off-phase 21-nt
        // read adds 2, giving 362. The 24-nt read of 3 is left out.
        assertEquals(360.0 / 362, Double.parseDouble(s[4]), 1e-9);
        assertEquals(362, Double.parseDouble(s[10]), 1e-9);
        assertEquals("myPHAS", s[s.length - 1]);

        // quantity of the reads around each PHAS region, per ten million
        File phasRegions = write("phas.txt", Arrays.asList("PHASID\tChr_ID\tStart_Pos\tEnd_Pos",
            "PHAS1\tChr1\t1000\t1250", "PHAS2\tChr1\t1700\t1800"));
        File exp = new File(tmp.getRoot(), "exp.tab");
        // With --normSize 1000, a region holding the whole 362 of the library scales to 1000.0.
        brasalor.sRNA.Miner.phasiRNAsQuantify.main(new String[]{"--inAln", lib.getPath(), "--inPHASregion", phasRegions.getPath(),
            "--outPhasiRNAExp", exp.getPath(), "--normSize", "1000"});
        List<String> expLines = read(exp);
        // Three input lines give two output lines: the header row of the region file is not
        // echoed.
        assertEquals(2, expLines.size());
        // every read of the library lies in PHAS1: all of the library, 1000 per thousand
        assertEquals("PHAS1\tChr1\t1000\t1250\t1000.0", expLines.get(0));
        // 1700..1800 lies beyond every read of the library.
        assertEquals("PHAS2\tChr1\t1700\t1800\t0.0", expLines.get(1));

        // the phasiRNAs a PHAS locus of phase 14 would give, in PHASMerger's list with its header;
        // the end is the 5' end of the last phased read
        File phas = write("phas.tab", Arrays.asList("PHASID\tChr_ID\tStart_Pos\tEnd_Pos\tLocus_Len\tLib_Num\tPvalue\tPhas_Hit\tPhase",
            "PHAS1\tChr1\t1000\t1064\tx\t65\t0\t6\t14"));
        File out = new File(tmp.getRoot(), "phasiRNA.fa");
        PhasiRNASequenceGenerater.main(new String[]{"--inGenome", genome.getPath(), "--inPhasResult", phas.getPath(),
            "--outFile", out.getPath(), "--phasLen", "21"});
        List<String> fa = records(out);
        // Start 1000 shows as 1-based 1001, and the precursor runs to 1084 = 1064 + 20, the 3' end
        // of the read whose 5' end is the given end. Each minus record below takes the partner 2
        // nt to the left, is headed end-to-start (1019-999) and carries the reverse complement.
        assertEquals(">Chr1:1001-1084_pre", fa.get(0));
        assertEquals(chr1.substring(1000, 1084), fa.get(1));
        // 1-based 1001, 1022, 1043 and 1064 are the phase-14 starts in 1000..1064
        assertEquals(Arrays.asList(">Chr1:1001-1021_plus_0", chr1.substring(1000, 1021),
                ">Chr1:1019-999_minus_0", rc(chr1.substring(998, 1019)),
                ">Chr1:1022-1042_plus_0", chr1.substring(1021, 1042),
                ">Chr1:1040-1020_minus_0", rc(chr1.substring(1019, 1040)),
                ">Chr1:1043-1063_plus_0", chr1.substring(1042, 1063),
                ">Chr1:1061-1041_minus_0", rc(chr1.substring(1040, 1061)),
                ">Chr1:1064-1084_plus_0", chr1.substring(1063, 1084),
                ">Chr1:1082-1062_minus_0", rc(chr1.substring(1061, 1082))), fa.subList(2, fa.size()));
    }

    /** header, sequence, header, sequence... with wrapped sequences joined */
    private List<String> records(File f) throws Exception {
        // Each header opens an empty sequence slot that the following lines are appended to, so
        // the file must begin with a header.
        List<String> out = new ArrayList<String>();
        for (String line : read(f)) {
            if (line.startsWith(">")) {
                out.add(line);
                out.add("");
            } else {
                out.set(out.size() - 1, out.get(out.size() - 1) + line);
            }
        }
        return out;
    }

    private static String rc(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            // Maps A, C, G and T to T, G, C and A by index while walking backwards; only these
            // four letters occur in the genome.
            sb.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return sb.toString();
    }

    @Test
    public void phasingScoreIsWrittenForInPhasePositions() throws Exception {
        // Six cycles of 3 give minus partners of 1 (3 / 2 by integer division).
        File lib = phasedLibrary("lib.aln", 6, 3);
        File out = new File(tmp.getRoot(), "score.bg");
        PhasScoreCalcCLI.main(new String[]{"--inSortedAln", lib.getPath(), "--outRegionInfo", out.getPath()});
        HashSet<String> scored = new HashSet<String>();
        // Holds the previous interval's end, so each start can be checked against it.
        long lastEnd = 0;
        for (String line : read(out)) {
            String[] c = cols(line);
            assertEquals("Chr1", c[0]);
            // a bedGraph: the intervals follow each other without overlapping
            assertTrue(line, Long.parseLong(c[1]) >= lastEnd);
            lastEnd = Long.parseLong(c[2]);
            // Only intervals with a nonzero score are kept, as "start:score".
            if (!c[3].equals("0")) {
                scored.add(c[1] + ":" + c[3]);
            }
        }
        // plus reads (3 / 2 each) and minus reads moved 2 to the right (1 / 2 each) share the
        // positions 1000 + 21k; the window of 1000 (895..1104) holds five in-phase positions of 2
        // and no off-phase read: ln((1 + 10 * 10 / 1) ^ 3)
        String expected = new java.text.DecimalFormat("#.#####").format(Math.log(Math.pow(1 + 10 * 10.0 / 1, 3)));
        // Scores are compared as text, so the expected value is formatted the same way: at most
        // five decimals, with trailing zeros dropped.
        assertTrue(scored.toString(), scored.contains("1000:" + expected));
        for (String s : scored) {
            // Every scored start must be a multiple of 21 away from 1000, that is, in phase.
            assertEquals(s, 0, (Long.parseLong(s.split(":")[0]) - 1000) % 21);
        }
    }

    @Test
    public void repeatQcGivesTheMeanGenomeCountOfTheLocusKmers() throws Exception {
        // Chr2 repeats the 105 nt of Chr1 that the k-mers of a 1000..1100 locus are taken from
        File repeated = write("repeated.fa", Arrays.asList(">Chr1", chr1, ">Chr2", chr1.substring(1000, 1105)));
        // The repeated genome is indexed first; PhasQC below reads k-mer counts for it.
        brasalor.sRNA.Miner.invokeJellyfish.initGenome.main(new String[]{"--inGenome", repeated.getPath(),
            "--threads", "1", "--memory", "1M"});
        File phas = write("phas.tab", Arrays.asList("PHASID\tChr_ID\tStart_Pos\tEnd_Pos",
            "PHAS1\tChr1\t1000\t1100", "PHAS2\tChr1\t1500\t1600"));
        File out = new File(tmp.getRoot(), "qc.tab");
        // Runs PhasQC through ChildJvm; the exit code is checked with the captured output as the
        // failure message.
        brasalor.sRNA.ChildJvm run = brasalor.sRNA.ChildJvm.run(null, PhasQC.class.getName(), "--inGenomeFa", repeated.getPath(),
            "--inPhasResult", phas.getPath(), "--outRepeatAnalysis", out.getPath());
        assertEquals(run.output, 0, run.exitCode);
        // PHAS1's k-mers occur once on Chr1 and once in Chr2's copy, averaging 2.0; PHAS2's region
        // is not repeated, giving 1.0.
        assertEquals(Arrays.asList("PHASID\tChr_ID\tStart_Pos\tEnd_Pos\tAverageKmer", "PHAS1\tChr1\t1000\t1100\t2.0",
            "PHAS2\tChr1\t1500\t1600\t1.0"), read(out));
    }

    @Test
    public void quickTriggerSearchFindsTheMiRNAThatCutsInPhase() throws Exception {
        // the target site of miR-t (its reverse complement) at 1-based 951..971, 49 nt before the
        // locus; fasta36 does the search
        String mir = "TCCAAAGGGATCGCATTGATC";
        StringBuilder g = new StringBuilder(chr1);
        // The 0-based range 950..970 is the 1-based 951..971 of the comment above.
        g.replace(950, 971, rc(mir));
        File withSite = write("site.fa", Arrays.asList(">Chr1", g.toString()));
        // miR-u has no site in the genome, so it must appear in no list.
        File mirFa = write("mir.fa", Arrays.asList(">miR-t", mir, ">miR-u", "ACGTTGCAACGTTGCAACGTT"));
        // Both loci cover the same region and differ only in phase: 17 matches the cut, 14 does
        // not.
        File phas = write("phas.tab", Arrays.asList("PHAS_ID\tChr_ID\tStart_Pos\tEnd_Pos\tx\tx\tx\tx\tMax_Phase",
            "PHAS1\tChr1\t1000\t1232\tx\t233\t0\t24\t17", "PHAS2\tChr1\t1000\t1232\tx\t233\t0\t24\t14"));
        File out = new File(tmp.getRoot(), "trigger.tab");
        PHAStriggerQuick.main(new String[]{"--inPhasInfo", phas.getPath(), "--inGenomeSeq", withSite.getPath(),
            "--miRNAseq", mirFa.getPath(), "--outFile", out.getPath(), "--threads", "1"});
        // the hit at 952..972 of the flanked region (its start 800 added to the 1-based offsets)
        // cuts at 972 - 10 = 962, phase 962 % 21 = 17
        String hit = "miR-t (962 + " + rc(mir).replace('T', 'U') + ")";
        // The same hit goes to TriggerList for the phase-17 locus and to PotentialList for the
        // phase-14 one. The site is shown as RNA, with T turned into U.
        assertEquals(Arrays.asList("PHAS_ID\tChr_ID\tStart_Pos\tEnd_Pos\tx\tx\tx\tx\tMax_Phase\tTriggerList\tPotentialList",
            "PHAS1\tChr1\t1000\t1232\tx\t233\t0\t24\t17\t" + hit + "\t",
            "PHAS2\tChr1\t1000\t1232\tx\t233\t0\t24\t14\t\t" + hit), read(out));
    }

    @Test
    public void targetsCuttingInThePhaseOfALocusAreTriggers() throws Exception {
        // PHASMerger's list, with its header
        final File phas = write("phas.tab", Arrays.asList("PHASID\tChr_ID\tStart_Pos\tEnd_Pos\tx\tx\tx\tx\tPhase",
                "PHAS1\tChr1\t1000\t1232\tx\t233\t0\t24\t17", "PHAS2\tChr1\t1000\t1232\tx\t233\t0\t24\t11"));
        // TargetSoPipe's rows (id, target, strand, start, end...) for a site at 951..971 and the
        // miRNA itself at 1301..1321 (a site on the minus strand); PHAStriggerQuick cuts them at
        // 962 (phase 17) and 1313 (phase 11)
        final File targets = write("targets.tab", Arrays.asList(
                "miR-t\tChr1\t1\t951\t971\t0.0\tUCCAAAGGGAUCGCAUUGAUC\tGAUCAAUGCGAUCCCUUUGGA\t4.9e-06\t33.0",
                "miR-m\tChr1\t-1\t1301\t1321\t0.0\tUCCAAAGGGAUCGCAUUGAUC\tGAUCAAUGCGAUCCCUUUGGA\t1.7e-06\t34.6",
                "miR-c\tChr2\t1\t951\t971\t0.0\tx\tx\t1\t1"));
        // The expected table is looked for in what the tool writes to System.err during the call.
        String err = stderr(new Runnable() {
            public void run() {
                // Runnable.run cannot throw checked exceptions, so they are rethrown unchecked and
                // still fail the test.
                try {
                    PHAStriggerBasedOnTargetSo.main(new String[]{"--inPhasInfo", phas.getPath(), "--inTargetInfo", targets.getPath()});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // 962 % 21 = 17 and 1313 % 21 = 11, so each miRNA is the trigger of the locus whose phase
        // it cuts in and only a potential one for the other. miR-c, on Chr2, is in neither row.
        assertTrue(err, err.contains("PHASID\tChr_ID\tStart_Pos\tEnd_Pos\tx\tx\tx\tx\tPhase\tTriggerList\tPotentialList\n"
                + "PHAS1\tChr1\t1000\t1232\tx\t233\t0\t24\t17\tmiR-t\tmiR-m\n"
                + "PHAS2\tChr1\t1000\t1232\tx\t233\t0\t24\t11\tmiR-m\tmiR-t\n"));
    }
}
