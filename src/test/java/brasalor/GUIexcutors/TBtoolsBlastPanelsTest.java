package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import QuataRel.Element.ElementRect;
import QuataRel.Element.GeomElement;

import brasalor.bioIO.BlastXml.BlastXmlReaderBigFile;
import brasalor.bioIO.BlastXml.BlastXmlTestData;
import brasalor.bioIO.BlastXml.Hit;
import brasalor.bioIO.BlastXml.Iteration;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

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
import javax.swing.text.JTextComponent;

import jjplot2.JJplot2GUI;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

/**
 * The BLAST menu's panels, opened from their menu items under Xvfb and run with the installed
 * blast+ on small sequence sets; the BLASTXML viewers on {@link BlastXmlTestData}; Remote BLAST
 * through the local web stand-in.
 */
public class TBtoolsBlastPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static TBtools window;

    private final Random random = new Random(5);

    @BeforeClass
    public static void start() throws Exception {
        window = TBtoolsTest.startWindow();
    }

    @AfterClass
    public static void stop() throws Exception {
        TBtoolsTest.stop();
    }

    @After
    public void closeOtherWindows() throws Exception {
        disposeWindowsExcept(window);
    }

    private File writeFile(String name, String... lines) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f;
    }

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

    private static void choose(Object owner, String comboName, final Object item) throws Exception {
        final JComboBox combo = field(owner, comboName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                combo.setSelectedItem(item);
            }
        });
    }

    private static void tick(Object owner, String checkBoxName) throws Exception {
        final JCheckBox box = field(owner, checkBoxName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                box.setSelected(true);
            }
        });
    }

    private static void pressStart(Component panel) {
        clickLater(button((Container) panel, "Start"));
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
                return w instanceof Frame && w != window && title.equals(((Frame) w).getTitle());
            }
        });
    }

    @Test
    public void startWithAnInputMissingOrAWrongNumberTellsTheUserAndRunsNothing() throws Exception {
        File seed = writeFile("seed.fa", ">s1", dna(60));
        Component panel = TBtoolsTest.openFromMenu("eRACE");
        set(panel, "seedTextField", seed.getAbsolutePath());
        set(panel, "outTextField", new File(tmp.getRoot(), "out.fa").getAbsolutePath());
        pressStart(panel);
        answerOptionPane("Please set an existing reads file.", "OK");
        set(panel, "readsTextField", seed.getAbsolutePath());
        set(panel, "minOverlapTextField", "thirty");
        pressStart(panel);
        answerOptionPane("The minimum overlap must be a whole number.", "OK");
        // Nothing ran: no output.
        assertEquals(Arrays.asList("seed.fa"), sortedNames(tmp.getRoot()));
    }

    @Test
    public void compareTwoSequenceSetsWritesTheBestHitOfEachQueryAndCleansTheDatabase() throws Exception {
        String s1 = dna(300);
        File query = writeFile("query.fa", ">q1 part of s1", s1.substring(50, 170), ">q2", dna(100));
        File subject = writeFile("subject.fa", ">s1", s1, ">s2", dna(300));
        File out = new File(tmp.getRoot(), "out.tab");
        Component panel = TBtoolsTest.openFromMenu("BLAST Compare Two Sequence Sets");
        set(panel, "queryTextField", query.getAbsolutePath());
        set(panel, "subjectTextField", subject.getAbsolutePath());
        set(panel, "outTextField", out.getAbsolutePath());
        Object options = field(panel, "options");
        choose(options, "outFmtComboBox", "6");
        tick(options, "cleanDbCheckBox");
        pressStart(panel);
        answerOptionPane("BLAST Finished:", "OK");
        // blastn, as both sets are nucleotides; q2 has no hit.
        assertEquals(Arrays.asList("q1 s1 100.000 120 0 0 1 120 51 170"), firstTenColumns(lines(out)));
        assertEquals(Arrays.asList("out.tab", "query.fa", "subject.fa"), sortedNames(tmp.getRoot()));
    }

    @Test
    public void severalPastedSequencesAreSearchedAgainstTheBigFileToXml() throws Exception {
        String t2 = protein(200);
        File target = writeFile("target.pep", ">t1 first", protein(200), ">t2 second protein", t2, ">t3", protein(150));
        File out = new File(tmp.getRoot(), "out.xml");
        Component panel = TBtoolsTest.openFromMenu("BLAST Several Sequences to a Big File");
        set(panel, "queryTextArea", ">p1\n" + t2.substring(40, 140) + "\n");
        set(panel, "targetTextField", target.getAbsolutePath());
        set(panel, "outTextField", out.getAbsolutePath());
        pressStart(panel);
        answerOptionPane("BLAST Finished:", "OK");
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
        String chr = dna(600);
        File query = writeFile("a.fa", ">chrA", chr);
        File subject = writeFile("b.fa", ">chrB", chr);
        File out = new File(tmp.getRoot(), "out.tab");
        Component panel = TBtoolsTest.openFromMenu("BLAST Compare Two Big Sequence Files");
        set(panel, "queryTextField", query.getAbsolutePath());
        set(panel, "subjectTextField", subject.getAbsolutePath());
        set(panel, "outTextField", out.getAbsolutePath());
        pressStart(panel);
        answerOptionPane("BLAST Finished:", "OK");
        // Fragments of 120 bases, the last one holding the rest; each hits its copy, the last
        // query fragment's hit included.
        assertEquals(Arrays.asList("chrA chrB 100.000 120 0 0 1 120 1 120", "chrA chrB 100.000 120 0 0 121 240 121 240",
                "chrA chrB 100.000 120 0 0 241 360 241 360", "chrA chrB 100.000 240 0 0 361 600 361 600"), firstTenColumns(lines(out)));
    }

    @Test
    public void twoRegionsAreComparedAndTheHitsGivenInWholeSequencePositions() throws Exception {
        String shared = dna(120);
        // The flanks of A and B share no letter, so the hit stops at the shared segment's ends.
        File genomeA = writeFile("a.fa", ">chrA", randomSeq("AC", 200) + shared + randomSeq("AC", 280));
        File genomeB = writeFile("b.fa", ">chrB", randomSeq("GT", 150) + shared + randomSeq("GT", 230));
        File regions = writeFile("regions.txt", "#chrA start end chrB start end", "chrA\t100\t400\tchrB\t50\t350");
        File out = new File(tmp.getRoot(), "out.tab");
        Component panel = TBtoolsTest.openFromMenu("BLAST Compare Two Regions");
        set(panel, "genomeATextField", genomeA.getAbsolutePath());
        set(panel, "genomeBTextField", genomeB.getAbsolutePath());
        set(panel, "regionTextField", regions.getAbsolutePath());
        set(panel, "outTextField", out.getAbsolutePath());
        choose(panel, "programComboBox", "blastn");
        pressStart(panel);
        answerOptionPane("BLAST Finished:", "OK");
        assertEquals(Arrays.asList("chrA chrB 100.000 120 0 0 201 320 151 270"), firstTenColumns(lines(out)));
    }

    @Test
    public void fastqBlastBuildsADatabaseOfTheReads() throws Exception {
        String r1 = dna(40);
        String r2 = dna(30);
        File reads = writeFile("reads.fq", "@r1 first", r1, "+", randomSeq("I", 40), "@r2", r2, "+", randomSeq("I", 30));
        File dbDir = new File(tmp.getRoot(), "db");
        Component panel = TBtoolsTest.openFromMenu("Fastq BLAST");
        set(panel, "readsTextField", reads.getAbsolutePath());
        set(panel, "outDirTextField", dbDir.getAbsolutePath());
        pressStart(panel);
        answerOptionPane("BLAST database built in:", "OK");
        Process p = new ProcessBuilder("blastdbcmd", "-db", new File(dbDir, "reads.fq").getPath(), "-entry", "all", "-outfmt", "%a %s").start();
        String dump = new String(readAll(p), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        assertEquals("r1 " + r1 + "\nr2 " + r2 + "\n", dump);
    }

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
        File query = writeFile("query.pep", ">q1", s1, ">q2", protein(150));
        File subject = writeFile("subject.pep", ">s1", s1, ">s2", s2, ">s3 part of s1", s1.substring(30, 130));
        File prefix = new File(tmp.getRoot(), "rbh");
        Component panel = TBtoolsTest.openFromMenu("Reciprocal BLAST");
        set(panel, "queryTextField", query.getAbsolutePath());
        set(panel, "subjectTextField", subject.getAbsolutePath());
        set(panel, "outPrefixTextField", prefix.getAbsolutePath());
        pressStart(panel);
        answerOptionPane("Reciprocal BLAST Finished:", "OK");
        // q1 hits s1 then its part s3; back, s1 and s3 both hit q1 first.
        List<String> pairs = new ArrayList<String>();
        for (String line : lines(new File(prefix + "_query.pep_and_subject.pep.ID.Mapping.Result.xls"))) {
            String[] cols = line.split("\t");
            pairs.add(cols[0] + " " + cols[1] + " " + cols[2] + " " + cols[3] + " " + cols[5]);
        }
        assertEquals(Arrays.asList("q1 1 s1 1 Hit", "q1 2 s3 1 Hit"), pairs);
    }

    @Test
    public void bestIdConverterMapsEachQueryToItsBestReciprocalHit() throws Exception {
        String s1 = protein(150);
        String s2 = protein(150);
        // q3 is a part of s1: s1 is its best hit, but q1 is s1's.
        File query = writeFile("query.pep", ">q1", s1, ">q2", s2, ">q3", s1.substring(20, 100), ">q4", protein(150));
        File subject = writeFile("subject.pep", ">s1", s1, ">s2", s2);
        File prefix = new File(tmp.getRoot(), "ids");
        Component panel = TBtoolsTest.openFromMenu("The Best ID Converter");
        set(panel, "queryTextField", query.getAbsolutePath());
        set(panel, "subjectTextField", subject.getAbsolutePath());
        set(panel, "outPrefixTextField", prefix.getAbsolutePath());
        pressStart(panel);
        answerOptionPane("ID Conversion Finished:", "OK");
        assertEquals(Arrays.asList("q1\ts1\tExcellent", "q2\ts2\tExcellent", "q3\ts1\tGood"),
                lines(new File(prefix + ".IDconverted.Result.xls")));
    }

    @Test
    public void eRaceExtendsTheSeedAtBothEndsFromTheOverlappingReads() throws Exception {
        String transcript = dna(400);
        // Reads of 100 bases every 60, every other one from the minus strand, in FASTQ.
        List<String> fastq = new ArrayList<String>();
        for (int start = 0; start + 100 <= transcript.length(); start += 60) {
            String read = transcript.substring(start, start + 100);
            if (start % 120 == 60) {
                read = brasalor.bioIO.SeqTools.CommonNuc.RC(read, false);
            }
            fastq.addAll(Arrays.asList("@read" + start, read, "+", randomSeq("I", 100)));
        }
        File reads = writeFile("reads.fq", fastq.toArray(new String[0]));
        File seed = writeFile("seed.fa", ">seed1 middle", transcript.substring(150, 250).toLowerCase());
        File out = new File(tmp.getRoot(), "extended.fa");
        Component panel = TBtoolsTest.openFromMenu("eRACE");
        set(panel, "seedTextField", seed.getAbsolutePath());
        set(panel, "readsTextField", reads.getAbsolutePath());
        set(panel, "outTextField", out.getAbsolutePath());
        pressStart(panel);
        answerOptionPane("eRACE Finished:", "OK");
        // Three rounds reach both ends of the transcript (overlaps of 70, then 40 bases).
        assertEquals(Arrays.asList(">seed1 middle", transcript), lines(out));
    }

    @Test
    public void remoteBlastSearchesEachSequenceThroughTheWebService() throws Exception {
        String a = protein(80);
        String b = protein(80);
        File web = tmp.newFolder("web");
        new File(web, "blastdb").mkdirs();
        Files.write(new File(web, "blastdb/nr.fa").toPath(), Arrays.asList(">hitA first", a, ">hitB second", b), StandardCharsets.UTF_8);
        LocalWebStandIn standIn = new LocalWebStandIn(0, web);
        standIn.start();
        System.setProperty("ncbi.web.url", standIn.baseUrl());
        try {
            File query = writeFile("query.pep", ">q1 first query", a.substring(0, 60), ">q2", b.substring(10));
            File outDir = new File(tmp.getRoot(), "reports");
            Component panel = TBtoolsTest.openFromMenu("Remote BLAST (Parallel)");
            set(panel, "queryTextField", query.getAbsolutePath());
            set(panel, "outDirTextField", outDir.getAbsolutePath());
            choose(panel, "outFmtComboBox", brasalor.bioWeb.ConductWebBlast.OutAlignmentFmt.Tabular);
            pressStart(panel);
            answerOptionPane("Remote BLAST Finished:", "OK");
            assertEquals(Arrays.asList("q1.Tabular", "q2.Tabular"), sortedNames(outDir));
            assertEquals(Arrays.asList("q1 hitA 100.000 60 0 0 1 60 1 60"), firstTenColumns(hitLines(new File(outDir, "q1.Tabular"))));
            assertEquals(Arrays.asList("q2 hitB 100.000 70 0 0 1 70 11 80"), firstTenColumns(hitLines(new File(outDir, "q2.Tabular"))));
        } finally {
            standIn.stop();
            System.clearProperty("ncbi.web.url");
        }
    }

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
        File out = new File(tmp.getRoot(), "hsps.xls");
        Component panel = openWithTestXml("BLASTXML  to Table");
        set(panel, "outTextField", out.getAbsolutePath());
        choose(panel, "tableTypeComboBox", "One row per HSP");
        pressStart(panel);
        answerOptionPane("Table Written:", "OK");
        // Identity in percent of the alignment, mismatches = length - identities, bit score less 1.
        assertEquals(Arrays.asList("QueryID\tSubjectID\tIdentity\tAlignmentLen\tMismatch\tGapOpen\tQueryStart\tQueryEnd"
                + "\tSubjectStart\tSubjectEnd\tE-value\tBitScore\tSubjectDefID\tSubjectDef",
                "Q1\tgnl|BL_ORD_ID|0\t90\t100\t10\t0\t1\t300\t1\t100\t1e-50\t200\ts1\tkinase & phosphatase",
                "Q1\tgnl|BL_ORD_ID|0\t50\t100\t50\t2\t900\t601\t151\t250\t1e-20\t79\ts1\tkinase & phosphatase",
                "Q1\tgnl|BL_ORD_ID|0\t70\t50\t15\t0\t250\t399\t120\t169\t1e-05\t39\ts1\tkinase & phosphatase",
                "Q1\tgnl|BL_ORD_ID|1\t50\t30\t15\t1\t10\t99\t5\t34\t0.001\t30\ts2\tother"), lines(out));
    }

    /**
     * Opens the panel of the menu item with BlastXmlTestData's file as its BLAST XML input.
     */
    private Component openWithTestXml(String item) throws Exception {
        File xml = tmp.newFile("blastx.xml");
        BlastXmlTestData.write(xml);
        Component panel = TBtoolsTest.openFromMenu(item);
        set(panel, "xmlTextField", xml.getAbsolutePath());
        return panel;
    }

    private static List<JIGElement> elements(JIGBasePanel plot, JIGConstants.ElementType type) {
        List<JIGElement> found = new ArrayList<JIGElement>();
        for (JIGSubPanel sub : plot.getSubPanelMap().values()) {
            for (JIGElement e : sub.getElementList()) {
                if (e.getElementType() == type) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    @Test
    public void ncbiStyleViewerDrawsThePickedQueryWithItsHsps() throws Exception {
        Component panel = openWithTestXml("BLASTXML NCBI-style Viewer");
        pressStart(panel);
        Window viewer = waitForDialogTitled("Visualize Blast Result");
        final JList queries = find((Container) viewer, JList.class, null);
        assertEquals(2, queries.getModel().getSize());
        onEdt(new Runnable() {
            @Override
            public void run() {
                queries.setSelectedIndex(0);
            }
        });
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
        for (JIGElement e : elements(plot, JIGConstants.ElementType.Rectangle)) {
            bars.add(Math.round(e.getPoints()[0].getX()) + "-" + Math.round(e.getPoints()[1].getX()) + "@" + Math.round(e.getPoints()[0].getY()));
        }
        assertEquals(Arrays.asList("100-500@80", "100-220@110", "460-340@110", "200-259@110", "104-139@118"), bars);
    }

    @Test
    public void alignmentViewerDrawsEachQueryWithItsFirstHits() throws Exception {
        Component panel = openWithTestXml("BLASTXML Alignment Viewer");
        set(panel, "hitNumTextField", "2");
        pressStart(panel);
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
        pressStart(panel);
        answerOptionPane("Sorry, current query Query_2_Q2 contain no hits", "OK");
        waitForFrame("Dot plot of [Query_1_Q1 vs gnl|BL_ORD_ID|0_s1]");
    }

    @Test
    public void pileupPlotPilesTheHspsOfEachHitUnderTheQuery() throws Exception {
        Component panel = openWithTestXml("BLASTXML Pile-up Plot");
        tick(panel, "filterQueryOverlapCheckBox");
        pressStart(panel);
        answerOptionPane("Sorry, current query Query_2_Q2 contain no hits", "OK");
        Frame plot = waitForFrame("Query_1_Q1");
        JPanel canvas = find(plot, JPanel.class, new Filter<JPanel>() {
            @Override
            public boolean accept(JPanel p) {
                return p.getClass().getName().startsWith("jjplot2.JJplot2GUI$");
            }
        });
        JJplot2GUI graph = field(canvas, "this$0");
        int bars = 0;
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
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
