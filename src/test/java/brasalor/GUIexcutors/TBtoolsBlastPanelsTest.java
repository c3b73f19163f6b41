package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import QuataRel.Element.ElementRect;
import QuataRel.Element.GeomElement;
import QuataRel.Object.GeomPoint;

import brasalor.bioIO.BlastXml.BlastXmlReaderBigFile;
import brasalor.bioIO.BlastXml.BlastXmlTestData;
import brasalor.bioIO.BlastXml.Hit;
import brasalor.bioIO.BlastXml.Iteration;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import jjplot2.JJplot2GUI;

import org.junit.Test;

import webstub.LocalWebStandIn;

/**
 * The BLAST menu's panels, opened from their menu items under Xvfb and run with the installed
 * blast+ on small sequence sets; the BLASTXML viewers on {@link BlastXmlTestData}; Remote BLAST
 * through the local web stand-in.
 */
public class TBtoolsBlastPanelsTest extends MenuPanelTest {

    /**
     * JUnit builds a new instance for each test, so every test draws the same sequences from seed
     * 5, whatever the test order.
     */
    private final Random random = new Random(5);

    /**
     * Joins the lines with newlines and ends the file with one, so the last record is terminated
     * too.
     */
    private File writeLines(String name, String... lines) throws IOException {
        return writeFile(name, String.join("\n", lines) + "\n");
    }

    /**
     * Draws len letters uniformly from the given alphabet; randomSeq("I", n) gives n copies of I,
     * used as FASTQ quality strings.
     */
    private String randomSeq(String letters, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }

    private String dna(int len) {
        return randomSeq("ACGT", len);
    }

    private String protein(int len) {
        return randomSeq("ACDEFGHIKLMNPQRSTVWY", len);
    }

    /**
     * Looks up the named combo box on owner and selects item on the event thread; item must equal
     * one of the combo's entries, whether a string such as "6" or an enum constant.
     */
    private static void choose(Object owner, String comboName, final Object item) throws Exception {
        final JComboBox combo = field(owner, comboName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                combo.setSelectedItem(item);
            }
        });
    }

    /**
     * Only switches the box on; it never clears it.
     */
    private static void tick(Object owner, String checkBoxName) throws Exception {
        final JCheckBox box = field(owner, checkBoxName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                box.setSelected(true);
            }
        });
    }

    private static List<String> lines(File f) throws IOException {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * The first ten columns of a BLAST table line (ids, identity, lengths and positions).
     */
    private static List<String> firstTenColumns(List<String> tableLines) {
        List<String> cut = new ArrayList<String>();
        for (String line : tableLines) {
            // Each line must have at least ten tab-separated columns, or cols[i] throws; the
            // columns are joined with spaces, for example "q1 s1 100.000 120 0 0 1 120 51 170",
            // and the later columns are dropped.
            String[] cols = line.split("\t");
            StringBuilder sb = new StringBuilder(cols[0]);
            for (int i = 1; i < 10; i++) {
                sb.append(' ').append(cols[i]);
            }
            cut.add(sb.toString());
        }
        return cut;
    }

    private static Frame waitForFrame(final String title) throws Exception {
        return (Frame) waitForWindow("window " + title, new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // Matches frames with exactly this title, leaving out the main window.
                return w instanceof Frame && w != window && title.equals(((Frame) w).getTitle());
            }
        });
    }

    @Test
    public void startWithAnInputMissingOrAWrongNumberTellsTheUserAndRunsNothing() throws Exception {
        File seed = writeLines("seed.fa", ">s1", dna(60));
        Component panel = open("eRACE", "seedTextField", seed.getAbsolutePath(),
                "outTextField", out("out.fa").getAbsolutePath());
        // The reads field is still empty, so the first start only reports the missing input.
        startAndConfirm(panel, "Please set an existing file or folder: Reads File (FASTQ or FASTA)");
        set(panel, "readsTextField", seed.getAbsolutePath());
        set(panel, "minOverlapTextField", "thirty");
        // With the reads set, the non-numeric overlap "thirty" is the next check to fail.
        startAndConfirm(panel, "The minimum overlap must be a whole number.");
        // Nothing ran: no output.
        assertEquals(Arrays.asList("seed.fa"), sortedNames(tmp.getRoot()));
    }

    @Test
    public void compareTwoSequenceSetsWritesTheBestHitOfEachQueryAndCleansTheDatabase() throws Exception {
        String s1 = dna(300);
        // q1 is s1's bases 50 to 169 counting from zero, which is 51 to 170 counting from one, so
        // its hit reads query 1..120 against subject 51..170.
        File query = writeLines("query.fa", ">q1 part of s1", s1.substring(50, 170), ">q2", dna(100));
        File subject = writeLines("subject.fa", ">s1", s1, ">s2", dna(300));
        File out = out("out.tab");
        Component panel = open("BLAST Compare Two Sequence Sets", "queryTextField", query.getAbsolutePath(),
                "subjectTextField", subject.getAbsolutePath(), "outTextField", out.getAbsolutePath());
        // The output format and clean-database options belong to a nested options object, so they
        // are looked up on it and not on the panel.
        Object options = field(panel, "options");
        // Format 6 is BLAST's tab-separated table, which firstTenColumns splits.
        choose(options, "outFmtComboBox", "6");
        tick(options, "cleanDbCheckBox");
        startAndConfirm(panel, "BLAST finished. Output:");
        // blastn, as both sets are nucleotides; q2 has no hit.
        assertEquals(Arrays.asList("q1 s1 100.000 120 0 0 1 120 51 170"), firstTenColumns(lines(out)));
        // With cleaning ticked, no database files built from subject.fa remain beside the inputs
        // and the output.
        assertEquals(Arrays.asList("out.tab", "query.fa", "subject.fa"), sortedNames(tmp.getRoot()));
    }

    @Test
    public void severalPastedSequencesAreSearchedAgainstTheBigFileToXml() throws Exception {
        String t2 = protein(200);
        File target = writeLines("target.pep", ">t1 first", protein(200), ">t2 second protein", t2, ">t3", protein(150));
        File out = out("out.xml");
        // p1 is t2's residues 41 to 140, pasted as FASTA text, so the single HSP spans query
        // 1..100 against hit 41..140; t1 and t3 are unrelated random proteins.
        Component panel = open("BLAST Several Sequences to a Big File",
                "queryTextArea", ">p1\n" + t2.substring(40, 140) + "\n", "targetTextField", target.getAbsolutePath(),
                "outTextField", out.getAbsolutePath());
        startAndConfirm(panel, "BLAST finished. Output:");
        // blastp to XML by default.
        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(out);
        Iteration ita = bxr.getNext();
        bxr.close();
        assertEquals("p1", ita.getQueryDef());
        assertEquals(1, ita.getHitArr().size());
        Hit hit = ita.getHitArr().get(0);
        assertEquals("t2 second protein", hit.getHitDef());
        assertEquals(Arrays.asList("1", "100", "41", "140"), Arrays.asList(hit.getHitHspArr().get(0).getHspQueryFrom(),
                hit.getHitHspArr().get(0).getHspQueryTo(), hit.getHitHspArr().get(0).getHspHitFrom(), hit.getHitHspArr().get(0).getHspHitTo()));
    }

    @Test
    public void twoBigFilesAreComparedInFragmentsAndTheHitsGivenInWholeSequencePositions() throws Exception {
        // chrA and chrB hold the same 600 bases, so each fragment hits its copy at the same
        // offsets; the last expected row spans 361..600, 240 bases.
        String chr = dna(600);
        File query = writeLines("a.fa", ">chrA", chr);
        File subject = writeLines("b.fa", ">chrB", chr);
        File out = out("out.tab");
        Component panel = open("BLAST Compare Two Big Sequence Files", "queryTextField", query.getAbsolutePath(),
                "subjectTextField", subject.getAbsolutePath(), "outTextField", out.getAbsolutePath());
        startAndConfirm(panel, "BLAST finished. Output:");
        // Fragments of 120 bases, the last one holding the rest; each hits its copy, the last
        // query fragment's hit included.
        assertEquals(Arrays.asList("chrA chrB 100.000 120 0 0 1 120 1 120", "chrA chrB 100.000 120 0 0 121 240 121 240",
                "chrA chrB 100.000 120 0 0 241 360 241 360", "chrA chrB 100.000 240 0 0 361 600 361 600"), firstTenColumns(lines(out)));
    }

    @Test
    public void twoRegionsAreComparedAndTheHitsGivenInWholeSequencePositions() throws Exception {
        String shared = dna(120);
        // The flanks of A and B share no letter, so the hit stops at the shared segment's ends.
        File genomeA = writeLines("a.fa", ">chrA", randomSeq("AC", 200) + shared + randomSeq("AC", 280));
        File genomeB = writeLines("b.fa", ">chrB", randomSeq("GT", 150) + shared + randomSeq("GT", 230));
        File regions = writeLines("regions.txt", "#chrA start end chrB start end", "chrA\t100\t400\tchrB\t50\t350");
        File out = out("out.tab");
        Component panel = open("BLAST Compare Two Regions", "genomeATextField", genomeA.getAbsolutePath(),
                "genomeBTextField", genomeB.getAbsolutePath(), "regionTextField", regions.getAbsolutePath(),
                "outTextField", out.getAbsolutePath());
        choose(panel, "programComboBox", "blastn");
        startAndConfirm(panel, "BLAST finished. Output:");
        assertEquals(Arrays.asList("chrA chrB 100.000 120 0 0 201 320 151 270"), firstTenColumns(lines(out)));
    }

    @Test
    public void fastqBlastBuildsADatabaseOfTheReads() throws Exception {
        String r1 = dna(40);
        String r2 = dna(30);
        // Two FASTQ records of four lines each: header, sequence, a plus line, and an all-I
        // quality string of the same length.
        File reads = writeLines("reads.fq", "@r1 first", r1, "+", randomSeq("I", 40), "@r2", r2, "+", randomSeq("I", 30));
        File dbDir = out("db");
        Component panel = open("Fastq BLAST", "readsTextField", reads.getAbsolutePath(),
                "outDirTextField", dbDir.getAbsolutePath());
        startAndConfirm(panel, "Fastq BLAST finished. Output:");
        // blastdbcmd dumps every entry of the database named after the reads file inside dbDir,
        // one line per read giving accession then sequence, so the read descriptions such as
        // "first" do not appear.
        Process p = new ProcessBuilder("blastdbcmd", "-db", new File(dbDir, "reads.fq").getPath(), "-entry", "all", "-outfmt", "%a %s").start();
        // The output is read fully before waitFor.
        String dump = new String(readAll(p), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        assertEquals("r1 " + r1 + "\nr2 " + r2 + "\n", dump);
    }

    /**
     * Reads the process's standard output until the stream ends; standard error is not read.
     */
    private static byte[] readAll(Process p) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = p.getInputStream().read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    @Test
    public void reciprocalBlastRanksTheHitsBothWays() throws Exception {
        String s1 = protein(150);
        String s2 = protein(150);
        File query = writeLines("query.pep", ">q1", s1, ">q2", protein(150));
        // s3 is s1's residues 31 to 130, so q1 hits s1 best and s3 second, while the random q2
        // gives no row.
        File subject = writeLines("subject.pep", ">s1", s1, ">s2", s2, ">s3 part of s1", s1.substring(30, 130));
        File prefix = out("rbh");
        Component panel = open("Reciprocal BLAST", "queryTextField", query.getAbsolutePath(),
                "subjectTextField", subject.getAbsolutePath(), "outPrefixTextField", prefix.getAbsolutePath());
        startAndConfirm(panel, "Reciprocal BLAST finished. Output:");
        // q1 hits s1 then its part s3; back, s1 and s3 both hit q1 first.
        List<String> pairs = new ArrayList<String>();
        for (String line : lines(new File(prefix + "_query.pep_and_subject.pep.ID.Mapping.Result.xls"))) {
            String[] cols = line.split("\t");
            // Keeps columns 0, 1, 2, 3 and 5 of each row; q1's two rows carry the ranks 1 and 2
            // for its two hits.
            pairs.add(cols[0] + " " + cols[1] + " " + cols[2] + " " + cols[3] + " " + cols[5]);
        }
        assertEquals(Arrays.asList("q1 1 s1 1 Hit", "q1 2 s3 1 Hit"), pairs);
    }

    @Test
    public void bestIdConverterMapsEachQueryToItsBestReciprocalHit() throws Exception {
        String s1 = protein(150);
        String s2 = protein(150);
        // q3 is a part of s1: s1 is its best hit, but q1 is s1's.
        File query = writeLines("query.pep", ">q1", s1, ">q2", s2, ">q3", s1.substring(20, 100), ">q4", protein(150));
        File subject = writeLines("subject.pep", ">s1", s1, ">s2", s2);
        File prefix = out("ids");
        Component panel = open("The Best ID Converter", "queryTextField", query.getAbsolutePath(),
                "subjectTextField", subject.getAbsolutePath(), "outPrefixTextField", prefix.getAbsolutePath());
        startAndConfirm(panel, "ID Conversion finished. Output:");
        assertEquals(Arrays.asList("q1\ts1\tExcellent", "q2\ts2\tExcellent", "q3\ts1\tGood"),
                lines(new File(prefix + ".IDconverted.Result.xls")));
    }

    @Test
    public void eRaceExtendsTheSeedAtBothEndsFromTheOverlappingReads() throws Exception {
        String transcript = dna(400);
        // Reads of 100 bases every 60, every other one from the minus strand, in FASTQ.
        List<String> fastq = new ArrayList<String>();
        // Reads start at 0, 60, 120, 180, 240 and 300, because 360 would run past base 400. The
        // starts 60, 180 and 300 leave 60 modulo 120, so those three reads are reverse
        // complemented.
        for (int start = 0; start + 100 <= transcript.length(); start += 60) {
            String read = transcript.substring(start, start + 100);
            if (start % 120 == 60) {
                read = brasalor.bioIO.SeqTools.CommonNuc.RC(read, false);
            }
            fastq.addAll(Arrays.asList("@read" + start, read, "+", randomSeq("I", 100)));
        }
        File reads = writeLines("reads.fq", fastq.toArray(new String[0]));
        // The seed is bases 150..249 in lower case; the expected output is the whole 400-base
        // transcript in upper case under the seed's header.
        File seed = writeLines("seed.fa", ">seed1 middle", transcript.substring(150, 250).toLowerCase());
        File out = out("extended.fa");
        Component panel = open("eRACE", "seedTextField", seed.getAbsolutePath(), "readsTextField", reads.getAbsolutePath(),
                "outTextField", out.getAbsolutePath());
        startAndConfirm(panel, "eRACE finished. Output:");
        // Three rounds reach both ends of the transcript (overlaps of 70, then 40 bases).
        assertEquals(Arrays.asList(">seed1 middle", transcript), lines(out));
    }

    @Test
    public void remoteBlastSearchesEachSequenceThroughTheWebService() throws Exception {
        String a = protein(80);
        String b = protein(80);
        writeLines("web/blastdb/nr.fa", ">hitA first", a, ">hitB second", b);
        LocalWebStandIn standIn = new LocalWebStandIn(0, out("web"));
        standIn.start();
        System.setProperty("ncbi.web.url", standIn.baseUrl());
        try {
            // q1 is a's first 60 residues, giving 1..60 against 1..60; q2 is b from residue 11 on,
            // 70 residues, giving 1..70 against 11..80.
            File query = writeLines("query.pep", ">q1 first query", a.substring(0, 60), ">q2", b.substring(10));
            File outDir = out("reports");
            Component panel = open("Remote BLAST (Parallel)", "queryTextField", query.getAbsolutePath(),
                    "outDirTextField", outDir.getAbsolutePath());
            choose(panel, "outFmtComboBox", brasalor.bioWeb.ConductWebBlast.OutAlignmentFmt.Tabular);
            startAndConfirm(panel, "Remote BLAST finished. Output:");
            // One report per query, named after its id with the format as extension.
            assertEquals(Arrays.asList("q1.Tabular", "q2.Tabular"), sortedNames(outDir));
            assertEquals(Arrays.asList("q1 hitA 100.000 60 0 0 1 60 1 60"), firstTenColumns(hitLines(new File(outDir, "q1.Tabular"))));
            assertEquals(Arrays.asList("q2 hitB 100.000 70 0 0 1 70 11 80"), firstTenColumns(hitLines(new File(outDir, "q2.Tabular"))));
        } finally {
            standIn.stop();
            System.clearProperty("ncbi.web.url");
        }
    }

    /**
     * Drops the # comment lines and blank lines of a tabular report, leaving the hit rows for
     * firstTenColumns.
     */
    private static List<String> hitLines(File table) throws IOException {
        List<String> hits = new ArrayList<String>();
        for (String line : lines(table)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                hits.add(line);
            }
        }
        return hits;
    }

    @Test
    public void blastXmlToTableWritesOneRowPerHsp() throws Exception {
        File out = out("hsps.xls");
        Component panel = openWithTestXml("BLASTXML  to Table");
        set(panel, "outTextField", out.getAbsolutePath());
        choose(panel, "tableTypeComboBox", "One row per HSP");
        startAndConfirm(panel, "BLASTXML to Table finished. Output:");
        // Identity in percent of the alignment, mismatches = length - identities, bit score rounded.
        assertEquals(Arrays.asList("QueryID\tSubjectID\tIdentity\tAlignmentLen\tMismatch\tGapOpen\tQueryStart\tQueryEnd"
                + "\tSubjectStart\tSubjectEnd\tE-value\tBitScore\tSubjectDefID\tSubjectDef",
                "Q1\tgnl|BL_ORD_ID|0\t90\t100\t10\t0\t1\t300\t1\t100\t1e-50\t200\ts1\tkinase & phosphatase",
                "Q1\tgnl|BL_ORD_ID|0\t50\t100\t50\t2\t900\t601\t151\t250\t1e-20\t80\ts1\tkinase & phosphatase",
                "Q1\tgnl|BL_ORD_ID|0\t70\t50\t15\t0\t250\t399\t120\t169\t1e-05\t40\ts1\tkinase & phosphatase",
                "Q1\tgnl|BL_ORD_ID|1\t50\t30\t15\t1\t10\t99\t5\t34\t0.001\t30\ts2\tother"), lines(out));
    }

    /**
     * Opens the panel of the menu item with BlastXmlTestData's file as its BLAST XML input.
     */
    private Component openWithTestXml(String item) throws Exception {
        // TemporaryFolder.newFile throws if blastx.xml already exists, so a test may call this
        // only once.
        File xml = tmp.newFile("blastx.xml");
        BlastXmlTestData.write(xml);
        return open(item, "xmlTextField", xml.getAbsolutePath());
    }

    @Test
    public void ncbiStyleViewerDrawsThePickedQueryWithItsHsps() throws Exception {
        Component panel = openWithTestXml("BLASTXML NCBI-style Viewer");
        start(panel);
        Window viewer = waitForDialogTitled("Visualize Blast Result");
        // The list holds one entry per query, two in the test file.
        final JList queries = find((Container) viewer, JList.class, null);
        assertEquals(2, queries.getModel().getSize());
        onEdt(new Runnable() {
            @Override
            public void run() {
                queries.setSelectedIndex(0);
            }
        });
        // The click goes on the event queue, and the drawing is awaited by polling until the plot
        // has a sub panel.
        clickLater(button((Container) viewer, "......Show......"));
        final JIGBasePanel plot = find((Container) viewer, JIGBasePanel.class, null);
        waitFor("query drawn", new Condition() {
            @Override
            public boolean holds() {
                return !plot.getSubPanelMap().isEmpty();
            }
        });
        // The query bar (1..1000 over x 100..500), then one bar per HSP, s1's three on one row.
        List<String> bars = new ArrayList<String>();
        // With the query's 1..1000 drawn over x 100..500, each base takes 0.4, so x = 100 + (pos -
        // 1) * 0.4, rounded. The HSP 900..601 gives 459.6 and 340, which is 460-340, and 10..99
        // gives 103.6 and 139.2, which is 104-139. Each entry reads start x, end x and the first
        // point's y.
        for (JIGElement e : elements(plot, JIGConstants.ElementType.Rectangle)) {
            bars.add(Math.round(e.getPoints()[0].getX()) + "-" + Math.round(e.getPoints()[1].getX()) + "@" + Math.round(e.getPoints()[0].getY()));
        }
        assertEquals(Arrays.asList("100-500@80", "100-220@110", "460-340@110", "200-259@110", "104-139@118"), bars);
    }

    @Test
    public void alignmentViewerDrawsEachQueryWithItsFirstHits() throws Exception {
        Component panel = openWithTestXml("BLASTXML Alignment Viewer");
        set(panel, "hitNumTextField", "2");
        start(panel);
        // Q1 against s1 and s2; Q2 has no hit to draw.
        waitFor("two drawings", new Condition() {
            @Override
            public boolean holds() {
                return drawings().size() == 2;
            }
        });
        List<String> names = new ArrayList<String>();
        for (Window w : drawings()) {
            for (JIGElement e : elements(find(w, JIGBasePanel.class, null), JIGConstants.ElementType.Text)) {
                // Only the name labels contain " (" before a length, so other text elements are
                // skipped; two drawings with one query label and one hit label each give four.
                if (e.getText().contains(" (")) {
                    names.add(e.getText());
                }
            }
        }
        // Each drawing is labelled with the names and lengths of the query and the hit.
        java.util.Collections.sort(names);
        assertEquals(names.toString(), 4, names.size());
        assertEquals(Arrays.asList("Q1 some query (1000)", "Q1 some query (1000)"), names.subList(0, 2));
        assertTrue(names.get(2), names.get(2).startsWith("s1 kinase "));
        assertEquals("s2 other (60)", names.get(3));
    }

    /**
     * Lists the showing frames titled JIGUtils Quick Show, the windows the alignment viewer opens.
     */
    private static List<Window> drawings() {
        List<Window> found = new ArrayList<Window>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof Frame && "JIGUtils Quick Show".equals(((Frame) w).getTitle())) {
                found.add(w);
            }
        }
        return found;
    }

    @Test
    public void dotPlotDrawsTheFirstHitOfEachQuery() throws Exception {
        Component panel = openWithTestXml("BLASTXML Dot Plot");
        // Q2 has no hits, so the run reports it in a message that startAndConfirm answers; the
        // frame for Q1's first hit must still open.
        startAndConfirm(panel, "Sorry, current query Query_2_Q2 contain no hits");
        waitForFrame("Dot plot of [Query_1_Q1 vs gnl|BL_ORD_ID|0_s1]");
    }

    @Test
    public void dotPlotKeepsTheDotsOnTheDiagonalPastAGap() throws Exception {
        String left = dna(200);
        String right = dna(200);
        // The query is the subject with 6 random bases inserted after base 200, 406 bases against
        // 400.
        File query = writeLines("q.fa", ">q", left + dna(6) + right);
        File subject = writeLines("s.fa", ">s", left + right);
        File xml = out("gap.xml");
        // blastn runs directly with -outfmt 5 to write XML, and the assert requires exit code 0.
        assertEquals(0, new ProcessBuilder("blastn", "-query", query.getPath(), "-subject", subject.getPath(),
                "-outfmt", "5", "-out", xml.getPath()).start().waitFor());
        start(open("BLASTXML Dot Plot", "xmlTextField", xml.getAbsolutePath()));
        Frame plot = waitForFrame("Dot plot of [Query_1_q vs s_s]");
        JPanel canvas = find(plot, JPanel.class, new Filter<JPanel>() {
            @Override
            public boolean accept(JPanel p) {
                // The canvas is an inner class of JJplot2GUI, recognised by its class-name prefix.
                return p.getClass().getName().startsWith("jjplot2.JJplot2GUI$");
            }
        });
        // this$0 reaches the enclosing JJplot2GUI, whose geomPointArr holds the plotted series;
        // the first series holds the dots.
        List<GeomPoint> points = field(field(canvas, "this$0"), "geomPointArr");
        double[] x = points.get(0).getXValues();
        double[] y = points.get(0).getYValues();
        // The subject lacks the 6 query bases after 200, so the dots further on sit 6 lower.
        int past = 0;
        for (int i = 0; i < x.length; i++) {
            // Beyond x 250 the inserted bases at 201..206 lie behind, so x 300, for example, must
            // have y 294; the count check below makes sure the loop did not pass on no dots.
            if (x[i] > 250) {
                assertEquals(x[i] - 6, y[i], 0);
                past++;
            }
        }
        assertTrue(past > 100);
    }

    @Test
    public void pileupPlotPilesTheHspsOfEachHitUnderTheQuery() throws Exception {
        Component panel = openWithTestXml("BLASTXML Pile-up Plot");
        tick(panel, "filterQueryOverlapCheckBox");
        startAndConfirm(panel, "Sorry, current query Query_2_Q2 contain no hits");
        Frame plot = waitForFrame("Query_1_Q1");
        JPanel canvas = find(plot, JPanel.class, new Filter<JPanel>() {
            @Override
            public boolean accept(JPanel p) {
                return p.getClass().getName().startsWith("jjplot2.JJplot2GUI$");
            }
        });
        JJplot2GUI graph = field(canvas, "this$0");
        int bars = 0;
        // Only rectangles are counted; the expected 4 is the query bar, two of s1's three HSPs
        // after the overlap filter, and s2's one.
        for (GeomElement e : graph.getGeomElementArr()) {
            if (e instanceof ElementRect) {
                bars++;
            }
        }
        // The query bar, s1's HSPs less the one overlapping another on the query, and s2's HSP.
        assertEquals(4, bars);
    }

    private static List<String> sortedNames(File dir) {
        String[] names = dir.list();
        // dir must be an existing directory: File.list returns null otherwise, and the sort would
        // throw.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
