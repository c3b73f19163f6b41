/*
 * Drives the Graphics > Comparative Genomics panels by writing tiny synthetic inputs to the
 * temporary folder. The inputs are random coding sequences placed in one-chromosome genomes with
 * GFF3, pair and collinearity tables, PAF lines and hand-built ABIF trace files. Each test fills
 * the panel's fields, drops files on its file lists, and presses Start. The test then either reads
 * back the files written or waits for the plot window and counts its elements by type, read on the
 * event thread. Shell messages of the MCScanX wrappers are captured by teeing System.err into a
 * buffer. The @After method always puts the saved stream back.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

import NorriTo.FileListInputPanel;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;

/**
 * The panels of the main window's Graphics > Comparative Genomics menu, opened from their menu
 * items and run on small inputs under Xvfb. BLAST+ runs for real; MCScanX is not served here, so
 * its two wrappers are checked up to its call. The plots are checked through the elements of the
 * window they open.
 */
public class TBtoolsSyntenyPanelsTest extends MenuPanelTest {

    /**
     * Non-null only between recordErr and restoreErr, and it marks that System.err has been
     * replaced.
     */
    private PrintStream savedErr;
    /**
     * Holds every byte written to standard error since recordErr, and it is not reset between
     * polls.
     */
    private ByteArrayOutputStream errText;

    @After
    public void restoreErr() {
        // Tests that never called recordErr leave savedErr null, and the check keeps System.err
        // from being set to null for them.
        if (savedErr != null) {
            System.setErr(savedErr);
            savedErr = null;
        }
    }

    private static String lines(String... lines) {
        // Every line, the last included, ends with a newline, so lines("a", "b") is "a\nb\n".
        return String.join("\n", lines) + "\n";
    }

    /**
     * Drops the files on the panel's file list of that field name.
     */
    private static void drop(Component panel, String list, File... files) throws Exception {
        FileListInputPanel fileList = field(panel, list);
        dropFiles(fileList.getFileTextArea(), files);
    }

    /**
     * The plot's elements of that type, read on the event thread, where the plot is painted.
     */
    private static List<JIGElement> drawn(final JIGBasePanel plot, final ElementType type) throws Exception {
        return onEdt(new Callable<List<JIGElement>>() {
            @Override
            public List<JIGElement> call() {
                return elements(plot, type);
            }
        });
    }

    private static List<String> texts(JIGBasePanel plot, ElementType type) throws Exception {
        // Keeps the plot's element order, which the assertions compare as ordered lists.
        List<String> found = new ArrayList<String>();
        for (JIGElement e : drawn(plot, type)) {
            found.add(e.getText());
        }
        return found;
    }

    /**
     * Copies what is written to standard error (the shell's messages) from now on.
     */
    private void recordErr() {
        savedErr = System.err;
        errText = new ByteArrayOutputStream();
        // The tee still prints to the console while copying into errText. Autoflush pushes printed
        // lines through as they are written, so waitForErr can see them.
        System.setErr(new PrintStream(new TBtoolsTest.TeeStream(savedErr, errText), true));
    }

    private void waitForErr(final String part) throws Exception {
        waitFor("standard error " + part, new Condition() {
            @Override
            public boolean holds() {
                // Decodes the whole buffer on each poll and matches anywhere in it, so text split
                // across writes is still found.
                return new String(errText.toByteArray(), StandardCharsets.UTF_8).contains(part);
            }
        });
    }

    /**
     * A random protein-coding sequence of 100 codons, start and stop included.
     */
    private static String cds(Random random) {
        // None of these 20 codons is a stop, so the only stop is the closing TAA: 1 + 98 + 1 = 100
        // codons, 300 bp.
        String[] codons = {"GCT", "TGT", "GAT", "GAA", "TTT", "GGT", "CAT", "ATT", "AAA", "TTA", "ATG", "AAT",
            "CCA", "CAA", "CGT", "TCT", "ACT", "GTT", "TGG", "TAT"};
        StringBuilder sb = new StringBuilder("ATG");
        for (int c = 0; c < 98; c++) {
            sb.append(codons[random.nextInt(codons.length)]);
        }
        return sb.append("TAA").toString();
    }

    /**
     * Writes a one-chromosome genome of the given genes (one CDS each, 100 bp apart) and its GFF3.
     */
    private File[] genome(String name, String chr, String[] genes, String[] cds) throws IOException {
        StringBuilder seq = new StringBuilder();
        List<String> gff = new ArrayList<String>(Arrays.asList("##gff-version 3"));
        for (int i = 0; i < genes.length; i++) {
            // Each gene is preceded by 100 Cs, since the 100 zeros of the formatted number are
            // turned into Cs.
            seq.append(String.format("%0100d", 0).replace('0', 'C'));
            // Computed after the spacer and before the CDS is appended. With 300 bp CDSs, the
            // genes land at 101-400, 501-800 and 901-1200.
            String range = "\t" + (seq.length() + 1) + "\t" + (seq.length() + cds[i].length()) + "\t.\t+\t";
            seq.append(cds[i]);
            gff.add(chr + "\tt\tgene" + range + ".\tID=" + genes[i]);
            gff.add(chr + "\tt\tmRNA" + range + ".\tID=" + genes[i] + ".t1;Parent=" + genes[i]);
            // Only the CDS line gets phase 0; the gene and mRNA lines use "." there, and the
            // transcript ID is the gene ID plus .t1.
            gff.add(chr + "\tt\tCDS" + range + "0\tID=" + genes[i] + ".cds;Parent=" + genes[i] + ".t1");
        }
        // Returns the FASTA first and the GFF3 second, the order the callers index into.
        return new File[]{writeFile(name + ".fa", lines(">" + chr, seq.toString())), writeFile(name + ".gff3", lines(gff.toArray(new String[0])))};
    }

    @Test
    public void ppiPredictCarriesTheDatabaseInteractionsOverToTheMappedQueryProteins() throws Exception {
        // A fixed seed makes the random proteins, and so the BLAST hits, the same on every run.
        Random random = new Random(3);
        String[] prot = new String[3];
        for (int i = 0; i < 3; i++) {
            // The translated stop is removed so that the proteins hold residues only.
            prot[i] = new brasalor.bioIO.ORF.Translater().translate(cds(random)).replace("*", "");
        }
        // q1 is s1 with one residue, at index 50, replaced by W, so it maps to s1 without being
        // identical; q2 is s2 exactly.
        File query = writeFile("query.fa", lines(">q1", prot[0].substring(0, 50) + "W" + prot[0].substring(51), ">q2", prot[1]));
        File subject = writeFile("db.fa", lines(">s1", prot[0], ">s2", prot[1], ">s3", prot[2]));
        // A header row, then space-separated pairs with a combined score.
        File links = writeFile("links.txt", lines("protein1 protein2 combined_score", "s1 s2 950", "s1 s3 990", "s2 s3 400", "s1 s9 999"));
        File outDir = out("ppi");
        startAndConfirm(open("PPI Predict", "queryTextField", query.getPath(), "subjectTextField", subject.getPath(),
                "linksTextField", links.getPath(), "outDirTextField", outDir.getPath()), "PPI Predict finished");
        // s1-s3 has no query on the s3 side, s2-s3 scores below 900 and s9 is not in the database.
        assertEquals("q1:Excellent\tq2:Excellent\t950\n", read(new File(outDir, "query.fa.vs.db.fa.PPI.prediction.tab")));
    }

    @Test
    public void genomeLengthFilterKeepsTheSequencesAtLeastTheMinimumLong() throws Exception {
        // The minimum is 6, so chr1 (10 bp) and chr2 (12 bp over two lines) are kept and the 5 bp
        // scaffold9 is dropped.
        File in = writeFile("genome.fa", lines(">chr1 first", "ACGTACGTAC", ">scaffold9", "ACGTA", ">chr2", "ACGTAC", "GTACGT"));
        File out = out("long.fa");
        startAndConfirm(open("Genome Length Filter", "inTextField", in.getPath(), "minLenTextField", "6",
                "outTextField", out.getPath()), "Kept 2 of 3 sequences");
        // The kept sequences keep their line breaks; a header is cut to its first word.
        assertEquals(">chr1\nACGTACGTAC\n>chr2\nACGTAC\nGTACGT\n", read(out));
    }

    @Test
    public void startWithAnInputMissingTellsTheUserAndRunsNothing() throws Exception {
        Component panel = open("Genome Length Filter", "inTextField", out("absent.fa").getPath(),
                "outTextField", out("long.fa").getPath());
        startAndConfirm(panel, "Please set an existing file or folder: Input FASTA");
        assertTrue(button((Container) panel, "Start").isEnabled());
        // The temporary root is still empty, so the failed check wrote no output file or folder.
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void genomeAnalysisInitWritesThePrefixedProteinsOfTheRepresentativeTranscripts() throws Exception {
        // g1 translates as ATG GCT GCA AAA CCC GGG TAA to MAAKPG*, and g2 as ATG TTT GAA TGA to
        // MFE*. The prefix At then goes before each transcript ID g1.t1 and g2.t1.
        File[] genome = genome("ath", "chr1", new String[]{"g1", "g2"}, new String[]{"ATGGCTGCAAAACCCGGGTAA", "ATGTTTGAATGA"});
        File outDir = out("init");
        startAndConfirm(open("Genome Analysis Init", "genomeTextField", genome[0].getPath(), "gxfTextField", genome[1].getPath(),
                "outDirTextField", outDir.getPath(), "prefixTextField", "At"), "Genome Analysis Init finished");
        // one record a gene, in no set order
        assertEquals(new HashSet<String>(Arrays.asList(">Atg1.t1", "MAAKPG*", ">Atg2.t1", "MFE*")),
                new HashSet<String>(Files.readAllLines(new File(outDir, "ath.fa.pep").toPath(), StandardCharsets.UTF_8)));
    }

    @Test
    public void quickMCScanXCallsMCScanXOnCopiesInTheOutputFolderAndListsTheTandemPair() throws Exception {
        // One tabular BLAST row pairing a1 with a2.
        File blast = writeFile("at.blast", lines("a1\ta2\t90.0\t100\t10\t0\t1\t100\t1\t100\t1e-50\t200"));
        // Four genes in a row on chr1, so the BLAST pair a1-a2 are neighbours and are listed as
        // the one tandem pair in the .TDF table.
        File gff = writeFile("at.gff", lines("chr1\ta1\t1\t100", "chr1\ta2\t200\t300", "chr1\ta3\t400\t500", "chr1\ta4\t600\t700"));
        File outDir = out("mcscanx");
        Component panel = open("Quick MCScanX Wrapper", "blastTextField", blast.getPath(), "gffTextField", gff.getPath(),
                "outDirTextField", outDir.getPath());
        // Recording starts before Start so that the shell's first messages are not lost.
        recordErr();
        startAndConfirm(panel, "Quick MCScanX Wrapper finished");
        // Both programs are called through the shell in the output folder (neither is served here).
        waitForErr("MCScanX: not found");
        waitForErr("duplicate_gene_classifier: not found");
        assertEquals(read(blast), read(new File(outDir, "at.blast")));
        assertEquals(read(gff), read(new File(outDir, "at.gff")));
        assertEquals("#size:2\nchr1\ta1\t1\t100\nchr1\ta2\t200\t300\n", read(new File(outDir, "at.TBtools.TDF.tab.xls")));
    }

    @Test
    public void oneStepMCScanXBlastsTheProteinsOfTwoGenomesAndCallsMCScanX() throws Exception {
        Random random = new Random(5);
        // The same CDS is placed first in genome A and last in genome B, and all other genes come
        // from fresh random draws.
        String shared = cds(random);
        File[] a = genome("A", "chrA", new String[]{"g1a", "x1", "x2"}, new String[]{shared, cds(random), cds(random)});
        File[] b = genome("B", "chrB", new String[]{"y1", "y2", "g2a"}, new String[]{cds(random), cds(random), shared});
        File outDir = out("onestep");
        Component panel = open("One Step MCScanX", "genome1TextField", a[0].getPath(), "gxf1TextField", a[1].getPath(),
                "genome2TextField", b[0].getPath(), "gxf2TextField", b[1].getPath(), "outDirTextField", outDir.getPath());
        recordErr();
        // This panel is started without a confirmation to wait for, since the run stops once
        // MCScanX's output is missing.
        start(panel);
        waitForErr("MCScanX: not found");
        // Without MCScanX its .collinearity file is missing and the run stops there.
        final AbstractButton startButton = button((Container) panel, "Start");
        // A re-enabled Start button is taken as the end of the run before the files are read.
        waitFor("the run's end", new Condition() {
            @Override
            public boolean holds() {
                return startButton.isEnabled();
            }
        });
        List<String> blastRows = Files.readAllLines(new File(outDir, "A.fa.vs.B.fa.blast").toPath(), StandardCharsets.UTF_8);
        // Only the shared gene pair hits, at 100 % identity over 100 residues, so one BLAST row is
        // expected.
        assertEquals(1, blastRows.size());
        assertTrue(blastRows.get(0), blastRows.get(0).startsWith("g1a.t1\tg2a.t1\t100.000\t100\t0\t0\t1\t100\t1\t100\t"));
        List<String> genePos = new ArrayList<String>();
        // Only the first four columns (chromosome, transcript, start, end) are compared, and they
        // are sorted because the row order is not fixed.
        for (String line : Files.readAllLines(new File(outDir, "A.fa.vs.B.fa.gff").toPath(), StandardCharsets.UTF_8)) {
            genePos.add(String.join("\t", Arrays.asList(line.split("\t")).subList(0, 4)));
        }
        Collections.sort(genePos);
        assertEquals(Arrays.asList("chrA\tg1a.t1\t101\t400", "chrA\tx1.t1\t501\t800", "chrA\tx2.t1\t901\t1200",
                "chrB\tg2a.t1\t901\t1200", "chrB\ty1.t1\t101\t400", "chrB\ty2.t1\t501\t800"), genePos);
        assertEquals(Arrays.asList("2500", "600", "chrA", "chrB"),
                Files.readAllLines(new File(outDir, "A.fa.vs.B.fa.dualSynteny.ctl").toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void dualSyntenyPlotLinksTheGenePairsOfTheTwoGenomesOfTheControlFile() throws Exception {
        // The minus before d1 asks for that chromosome drawn reversed, which the last assertion
        // checks.
        File ctl = writeFile("ab.ctl", lines("900", "300", "c1,c2", "-d1"));
        File gff = writeFile("ab.gff", lines("c1\tg1\t100\t200", "c1\tg2\t300\t400", "c2\tg3\t100\t300",
                "d1\th1\t100\t200", "d1\th2\t500\t600", "e1\tk1\t1\t50"));
        // k1 lies on a chromosome that the plot does not show, g9 is in no chromosome.
        File pairs = writeFile("ab.pairs", lines("g1\th2", "g2\th1", "g3\th1", "g1\tk1", "g9\th1"));
        // g1 is given 255,0,0, which equals Color.RED, so the link from g1 is the one told apart
        // below.
        File highlight = writeFile("ab.highlight", lines("g1 255,0,0"));
        start(open("Dual Synteny Plot", "ctlTextField", ctl.getPath(), "pairsTextField", pairs.getPath(),
                "gffTextField", gff.getPath(), "highlightTextField", highlight.getPath()));
        JIGBasePanel plot = waitForPlot("Dual Synteny Plot");
        assertEquals(Arrays.asList("Genome 1", "c1", "c2", "Genome 2", "d1"), texts(plot, ElementType.Text));
        List<JIGElement> links = drawn(plot, ElementType.Brezier);
        // Of the five pairs, g1-h2, g2-h1 and g3-h1 are drawn.
        assertEquals(3, links.size());
        assertEquals(1, drawn(plot, ElementType.DonwTriangle).size());
        JIGElement red = null;
        // Starts at MAX_VALUE so that the first non-red link always sets it. It ends as the
        // leftmost genome-2 end among the other links, both at h1.
        double otherEnd = Double.MAX_VALUE;
        for (JIGElement link : links) {
            if (Color.RED.equals(link.getDrawColor())) {
                red = link;
            } else {
                // Point 1 of a link is taken as its end on the second genome.
                otherEnd = Math.min(otherEnd, link.getPoints()[1].getX());
            }
        }
        // d1 is drawn reversed, so h2 (at 500) stands left of h1 (at 100).
        assertTrue(red.getPoints()[1].getX() < otherEnd);
    }

    @Test
    public void fileMergerKeepsTheGenePairsOfTheLargeCollinearBlocks() throws Exception {
        // With a minimum block size of 2, Alignment 1 with N=1 is dropped from the first file and
        // both N=2 blocks are kept.
        File coll = writeFile("x.collinearity", lines("## Alignment 0: score=150.0 e_value=1e-10 N=2 sp1&sp2 plus",
                "  0-  0:\tA1\tB1\t  1e-50", "  0-  1:\tA2\tB2\t  1e-40",
                "## Alignment 1: score=50.0 e_value=1e-5 N=1 sp1&sp2 plus", "  1-  0:\tA3\tB3\t  1e-20"));
        File coll2 = writeFile("y.collinearity", lines("## Alignment 0: score=150.0 e_value=1e-10 N=2 sp1&sp3 plus",
                "  0-  0:\tA1\tC1\t  1e-50", "  0-  1:\tA2\tC2\t  1e-40"));
        File out = out("merged.pairs");
        Component panel = open("File Merger for MCScanX", "minBlockTextField", "2", "outTextField", out.getPath());
        drop(panel, "inList", coll, coll2);
        final JComboBox<?> mode = field(panel, "modeComboBox");
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Set by index rather than by item on the event thread; the check pins the output
                // for the mode at index 2.
                mode.setSelectedIndex(2);
            }
        });
        startAndConfirm(panel, "File Merger for MCScanX finished");
        // Pairs are written file by file, in the order the files were dropped.
        assertEquals("A1\tB1\nA2\tB2\nA1\tC1\nA2\tC2\n", read(out));
    }

    @Test
    public void multipleSyntenyPlotDrawsEachGenomeOfTheLayoutWithItsHighlightedRegion() throws Exception {
        // The first layout line gives sp1 a colour between name and chromosome, and the other two
        // lines give none.
        File layout = writeFile("layout.txt", lines("sp1:255,0,0:c1", "sp2: d1", "sp3: e1"));
        File gff = writeFile("all.gff", lines("c1\tg1\t100\t200", "c1\tg2\t300\t400", "d1\th1\t100\t200", "e1\tk1\t10\t90", "f1\tz1\t1\t10"));
        File pairs = writeFile("all.pairs", lines("g1\th1", "h1\tk1", "g2\tz1"));
        // The region's colour 0,0,255 equals Color.BLUE, which the one rectangle is checked for.
        File regions = writeFile("regions.txt", lines("d1\t100\t150\t0,0,255"));
        start(open("Multiple Synteny Plot", "layoutTextField", layout.getPath(), "pairsTextField", pairs.getPath(),
                "gffTextField", gff.getPath(), "regionsTextField", regions.getPath()));
        JIGBasePanel plot = waitForPlot("Multiple Synteny Plot");
        assertEquals(Arrays.asList("sp1", "c1", "sp2", "d1", "sp3", "e1"), texts(plot, ElementType.Text));
        // z1 lies on a chromosome that the layout leaves out.
        assertEquals(2, drawn(plot, ElementType.Brezier).size());
        List<JIGElement> boxes = drawn(plot, ElementType.Rectangle);
        assertEquals(1, boxes.size());
        assertEquals(Color.BLUE, boxes.get(0).getDrawColor());
    }

    @Test
    public void multipleSyntenyPlotLeavesOutALayoutChromosomeMissingFromTheGff() throws Exception {
        // x9 is listed for sp2 but has no GFF line, so only d1 is drawn for it and the plot still
        // runs.
        File layout = writeFile("layout.txt", lines("sp1: c1", "sp2: x9 d1"));
        File gff = writeFile("all.gff", lines("c1\tg1\t100\t200", "d1\th1\t100\t200"));
        start(open("Multiple Synteny Plot", "layoutTextField", layout.getPath(), "pairsTextField",
                writeFile("all.pairs", lines("g1\th1")).getPath(), "gffTextField", gff.getPath()));
        JIGBasePanel plot = waitForPlot("Multiple Synteny Plot");
        assertEquals(Arrays.asList("sp1", "c1", "sp2", "d1"), texts(plot, ElementType.Text));
        assertEquals(1, drawn(plot, ElementType.Brezier).size());
    }

    @Test
    public void formatTransformerWritesTheRegionsOfEachCollinearBlock() throws Exception {
        // B1 lies after B2 on sp2, as the minus block expects.
        File gff = writeFile("sim.gff", lines("sp1\tA1\t100\t200", "sp1\tA2\t300\t400", "sp2\tB1\t1000\t1100", "sp2\tB2\t800\t900"));
        File coll = writeFile("x.collinearity", lines("# MATCH_SCORE: 50", "## Alignment 0: score=100.0 e_value=1e-10 N=2 sp1&sp2 minus",
                "  0-  0:\tA1\tB1\t  1e-50", "  0-  1:\tA2\tB2\t  1e-40"));
        File out = out("regions.tab");
        startAndConfirm(open("Format Transformer for Micro Synteny", "gffTextField", gff.getPath(),
                "collinearityTextField", coll.getPath(), "outTextField", out.getPath()), "Format Transformer for Micro Synteny finished");
        // sp1 spans A1's start 100 to A2's end 400. On the minus strand, sp2 is written from B1's
        // end 1100 down to B2's start 800, and the gene pairs are joined with & and ;.
        assertEquals("sp1\t100\t400\tsp2\t1100\t800\tA1&B1;A2&B2\n", read(out));
    }

    @Test
    public void multipleMicroSyntenyPlotDrawsTheGeneModelsOfEachFilesRegion() throws Exception {
        File a = writeFile("a.gff3", lines("##gff-version 3", "chr1\tt\tgene\t100\t400\t.\t+\t.\tID=ga",
                "chr1\tt\tmRNA\t100\t400\t.\t+\t.\tID=m1;Parent=ga", "chr1\tt\tCDS\t100\t200\t.\t+\t0\tID=m1.c1;Parent=m1",
                "chr1\tt\tCDS\t300\t400\t.\t+\t0\tID=m1.c2;Parent=m1", "chr1\tt\tgene\t600\t900\t.\t-\t.\tID=gb",
                "chr1\tt\tmRNA\t600\t900\t.\t-\t.\tID=m2;Parent=gb", "chr1\tt\tCDS\t600\t900\t.\t-\t0\tID=m2.c1;Parent=m2",
                "chr1\tt\tgene\t5000\t5400\t.\t+\t.\tID=gc", "chr1\tt\tmRNA\t5000\t5400\t.\t+\t.\tID=m3;Parent=gc"));
        File b = writeFile("b.gff3", lines("##gff-version 3", "chr9\tt\tgene\t1000\t1300\t.\t+\t.\tID=gd",
                "chr9\tt\tmRNA\t1000\t1300\t.\t+\t.\tID=n1;Parent=gd", "chr9\tt\tCDS\t1000\t1300\t.\t+\t0\tID=n1.c1;Parent=n1"));
        // The second region is given end before start, 1500 to 900, and it still takes gene gd at
        // 1000-1300.
        Component panel = open("Multiple Micro Synteny Plot", "regionsTextArea", "chr1 1 1000\nchr9 1500 900");
        drop(panel, "gffList", a, b);
        start(panel);
        JIGBasePanel plot = waitForPlot("Multiple Micro Synteny Plot");
        // m3 lies outside the first region.
        assertEquals(Arrays.asList("m1", "m2", "a.gff3", "n1", "b.gff3"), texts(plot, ElementType.Text));
        // Four rectangles, as many as the CDS lines inside the two regions: two of m1, one of m2
        // and one of n1.
        assertEquals(4, drawn(plot, ElementType.Rectangle).size());
    }

    @Test
    public void unlimitedSyntenyPlotDrawsThePairsOfSeveralFilesAtOnce() throws Exception {
        File layout = writeFile("layout.txt", lines("A: a1", "B: b1", "C: c1"));
        Component panel = open("Unlimited Synteny Plot", "layoutTextField", layout.getPath());
        // The "# B to C" line is a comment in the second pairs file, and the pairs split across
        // files still give the chain x1-y1-z1.
        drop(panel, "pairsList", writeFile("ab.pairs", lines("x1\ty1")), writeFile("bc.pairs", lines("# B to C", "y1\tz1")));
        // The GFF is split over files too, with one file holding two chromosomes.
        drop(panel, "gffList", writeFile("a.gff", lines("a1\tx1\t1\t100")), writeFile("bc.gff", lines("b1\ty1\t1\t100", "c1\tz1\t1\t100")));
        start(panel);
        JIGBasePanel plot = waitForPlot("Unlimited Synteny Plot");
        assertEquals(Arrays.asList("A", "a1", "B", "b1", "C", "c1"), texts(plot, ElementType.Text));
        assertEquals(2, drawn(plot, ElementType.Brezier).size());
    }

    @Test
    public void findPathFollowsTheGenePairsIntoTheNextGenomeAndHighlightsAGenesPath() throws Exception {
        String[] genesA = new String[6];
        String[] genesB = new String[7];
        String[] pairs = new String[6];
        // Runs 7 times so that B gets a seventh gene B7 with no pair, while A and the pairs stop
        // at 6.
        for (int i = 0; i < 7; i++) {
            // Gene i spans i*1000+1 to i*1000+500, for example 2001-2500 for the third gene.
            String range = "\t" + (i * 1000 + 1) + "\t" + (i * 1000 + 500) + "\t+";
            if (i < 6) {
                genesA[i] = "chrA\tA" + (i + 1) + range;
                pairs[i] = "A" + (i + 1) + "\tB" + (i + 1);
            }
            genesB[i] = "chrB\tB" + (i + 1) + range;
        }
        Component panel = open("Find Path by Gene Pairs", "pairsTextField", writeFile("ab.pairs", lines(pairs)).getPath(),
                "regionTextField", "A3", "highlightTextField", "A1");
        drop(panel, "gffList", writeFile("a.gff", lines(genesA)), writeFile("b.gff", lines(genesB)));
        start(panel);
        JIGBasePanel plot = waitForPlot("Find Path by Gene Pairs");
        // One sub-panel for each genome the path reaches, A and B.
        assertEquals(2, plot.getSubPanelMap().size());
        List<String> links = texts(plot, ElementType.BrezierRegion);
        Collections.sort(links);
        // Link texts are the B gene, #, then the A gene; they are sorted because the drawing order
        // is not fixed.
        assertEquals(Arrays.asList("B1#A1", "B2#A2", "B3#A3", "B4#A4", "B5#A5", "B6#A6"), links);
        List<String> red = new ArrayList<String>();
        for (JIGElement gene : drawn(plot, ElementType.Rectangle)) {
            if (Color.RED.equals(gene.getDrawColor())) {
                red.add(gene.getText());
            }
        }
        // Only A1 is named to highlight, and the path carries the highlight to its partner B1.
        assertEquals(Arrays.asList("A1", "B1"), red);
    }

    @Test
    public void findPathSkipsAGenomeWithoutPairsAndHighlightsOnlyWholeGeneNames() throws Exception {
        String[] genesA = new String[6];
        String[] genesC = new String[7];
        String[] pairs = new String[6];
        for (int i = 0; i < 6; i++) {
            String range = "\t" + (i * 1000 + 1) + "\t" + (i * 1000 + 500) + "\t+";
            genesA[i] = "chrA\tA" + (i + 1) + range;
            genesC[i] = "chrC\tC" + (i + 1) + range;
            pairs[i] = "A" + (i + 1) + "\tC" + (i + 1);
        }
        // A10 lies among C's paired genes, so it is drawn, and holds the highlighted name A1.
        genesC[6] = "chrC\tA10\t2601\t2900\t+";
        Component panel = open("Find Path by Gene Pairs", "pairsTextField", writeFile("ac.pairs", lines(pairs)).getPath(),
                "regionTextField", "A3", "highlightTextField", "A1");
        // b.gff has one gene and no pairs, and the two sub-panels checked below exclude it.
        drop(panel, "gffList", writeFile("a.gff", lines(genesA)), writeFile("b.gff", lines("chrB\tB1\t1\t500\t+")),
                writeFile("c.gff", lines(genesC)));
        start(panel);
        JIGBasePanel plot = waitForPlot("Find Path by Gene Pairs");
        assertEquals(2, plot.getSubPanelMap().size());
        List<String> red = new ArrayList<String>();
        for (JIGElement gene : drawn(plot, ElementType.Rectangle)) {
            if (Color.RED.equals(gene.getDrawColor())) {
                red.add(gene.getText());
            }
        }
        // A10 starts with A1 but is not red, so the highlight matches whole gene names only.
        assertEquals(Arrays.asList("A1", "C1"), red);
    }

    @Test
    public void genomeDotPlotDrawsOneDotAGenePair() throws Exception {
        File gff = writeFile("s.gff", lines("c1\tg1\t1\t100", "c1\tg2\t200\t300", "c1\tg3\t400\t500", "c2\th1\t1\t100", "c2\th2\t200\t300"));
        File layout = writeFile("layout", lines("gA: c1", "gB: c2"));
        // the second line repeats the first pair the other way round and adds no dot
        File pairs = writeFile("pairs", lines("g1\th1", "h1\tg1", "g2\th2", "g3\th1"));
        start(open("Genome Dot Plot", "gffTextField", gff.getPath(), "pairsTextField", pairs.getPath(), "layoutTextField", layout.getPath()));
        JIGBasePanel plot = waitForPlot("Genome Dot Plot");
        assertEquals(Arrays.asList("c1", "c2"), texts(plot, ElementType.Text));
        // Three dots for the three distinct pairs g1-h1, g2-h2 and g3-h1.
        assertEquals(3, drawn(plot, ElementType.Circle).size());
    }

    @Test
    public void pafVizLinksTheTwoSidesOfEachLongAlignment() throws Exception {
        // The first alignment has 500 matching bases in a block of 500, above the minimum of 100;
        // the second has a 50-base block and is dropped.
        File paf = writeFile("aln.paf", lines("q1\t1000\t0\t500\t+\tt1\t2000\t100\t600\t450\t500\t60\ttp:A:P",
                "q2\t800\t0\t50\t+\tt2\t2000\t0\t50\t50\t50\t60\ttp:A:P"));
        start(open("PAF Viz", "pafTextField", paf.getPath(), "minLenTextField", "100"));
        JIGBasePanel plot = waitForPlot("PAF Viz");
        // the 50 bp alignment is left out with its sequences
        assertEquals(Arrays.asList("q1", "t1"), texts(plot, ElementType.Text));
        assertEquals(1, drawn(plot, ElementType.BrezierRegion).size());
    }

    @Test
    public void pafVizColoursLinksByTargetInAPafWithoutOptionalTags() throws Exception {
        // Twelve columns, with no tp: or other optional tags after the mapping quality.
        File paf = writeFile("plain.paf", lines("q1\t1000\t0\t500\t+\tt1\t2000\t100\t600\t450\t500\t60"));
        start(open("PAF Viz", "pafTextField", paf.getPath(), "minLenTextField", "100"));
        JIGBasePanel plot = waitForPlot("PAF Viz");
        // colour by target (the default): the link takes t1's colour, not the gray of no colour
        assertTrue(!Color.lightGray.equals(drawn(plot, ElementType.BrezierRegion).get(0).getFillColor()));
    }

    /**
     * Writes a minimal ABIF file: a trace a base (DATA9-12 in the FWO_ order GATC) peaking at
     * scan 10k+5 under the k-th called base (PBAS2, PLOC2). The calls are more than four bases,
     * so that they stand apart from their directory entry.
     */
    private File writeAb1(String name, String bases) throws IOException {
        // Ten scans per called base, so the k-th base's window is scans 10k to 10k+9.
        int scans = 10 * bases.length();
        String order = "GATC";
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream dir = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(data);
        DataOutputStream dirOut = new DataOutputStream(dir);
        for (int t = 0; t < 4; t++) {
            // The offset is taken before the trace is written, so it points where this trace's
            // data begins. Data starts at byte 128, after the fixed header.
            dirEntry(dirOut, "DATA", 9 + t, 4, 2, scans, 128 + data.size());
            for (int scan = 0; scan < scans; scan++) {
                // Within its window, the trace of the called base rises from 0 at the window's
                // first scan to 100 at scan 10k+5, then falls by 20 a scan. Every other trace
                // stays at 0 there.
                dataOut.writeShort(bases.charAt(scan / 10) == order.charAt(t) ? 100 - 20 * Math.abs(scan % 10 - 5) : 0);
            }
        }
        // The base calls are written one byte each as ASCII, hence an element size of 1.
        dirEntry(dirOut, "PBAS", 2, 2, 1, bases.length(), 128 + data.size());
        dataOut.writeBytes(bases);
        dirEntry(dirOut, "PLOC", 2, 4, 2, bases.length(), 128 + data.size());
        for (int k = 0; k < bases.length(); k++) {
            dataOut.writeShort(10 * k + 5);
        }
        // four bytes of data stand in the entry itself, in place of the offset
        dirEntry(dirOut, "FWO_", 1, 2, 1, 4, ByteBuffer.wrap(order.getBytes(StandardCharsets.US_ASCII)).getInt());
        File f = out(name);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
        out.writeBytes("ABIF");
        out.writeShort(101);
        // Seven entries, four DATA, PBAS, PLOC and FWO_, of 28 bytes each. They sit after the
        // data, as written at the end.
        dirEntry(out, "tdir", 1, 1023, 28, 7, 128 + data.size());
        // ABIF (4 bytes), the 2-byte short and the 28-byte entry make 34 bytes; 94 zero bytes pad
        // the header to the 128 the offsets assume.
        out.write(new byte[94]);
        data.writeTo(out);
        dir.writeTo(out);
        out.close();
        return f;
    }

    /**
     * Writes 4 + 4 + 2 + 2 + 4 + 4 + 4 + 4 = 28 bytes, the element size given for the directory.
     */
    private static void dirEntry(DataOutputStream out, String tag, int number, int type, int elementSize, int count, int offset) throws IOException {
        out.writeBytes(tag);
        out.writeInt(number);
        out.writeShort(type);
        out.writeShort(elementSize);
        out.writeInt(count);
        // The data size is always count times element size, for example 50 scans × 2 bytes = 100
        // for a DATA entry of five bases.
        out.writeInt(count * elementSize);
        out.writeInt(offset);
        out.writeInt(0);
    }

    @Test
    public void multipleAb1ViewerShowsTheTracesAndBaseCallsOfEachFile() throws Exception {
        Component panel = open("Multiple Ab1 Viewer");
        drop(panel, "ab1List", writeAb1("a.ab1", "ACGTT"), writeAb1("b.ab1", "GGCAT"));
        start(panel);
        JIGBasePanel plot = waitForPlot("Multiple Ab1 Viewer");
        // Each file's name is followed by its called bases in order.
        assertEquals(Arrays.asList("a.ab1", "A", "C", "G", "T", "T", "b.ab1", "G", "G", "C", "A", "T"), texts(plot, ElementType.Text));
        List<JIGElement> traces = drawn(plot, ElementType.PolyLine);
        // Four traces for each of the two files.
        assertEquals(8, traces.size());
        // The first file's A, C, G and T traces (read in the file's G, A, T, C order) peak at
        // the scans of its called A, C, G and T, the peaks drawn upwards.
        List<Integer> peaks = new ArrayList<Integer>();
        for (JIGElement trace : traces.subList(0, 4)) {
            Point2D[] points = trace.getPoints();
            int top = 0;
            for (int scan = 0; scan < points.length; scan++) {
                // The lowest Y is the highest peak. Strict < keeps the first scan on ties, so the
                // T trace of ACGTT, which peaks at both 35 and 45, yields 35.
                top = points[scan].getY() < points[top].getY() ? scan : top;
            }
            peaks.add(top);
        }
        assertEquals(Arrays.asList(5, 15, 25, 35), peaks);
    }
}
