/*
 * Runs assorted tool panels end to end on tiny inputs and checks their output files, plots or the
 * commands they log. Tools that cannot run here are replaced by small shell scripts in a bin
 * folder, or judged by the command lines they print to standard error, which recordErr tees into
 * errText. Web services come from a LocalWebStandIn whose base URL is put in a system property,
 * and IGV's batch port is a ServerSocket the test answers itself. savedErr and web are set by
 * recordErr and startWeb and undone by the @After method.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import brasalor.bioDoer.MEME.MemeSuiteXmlSamples;
import brasalor.sRNA.ViennaStandIn;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;

import webstub.LocalWebStandIn;

/**
 * The tool panels of the Other menu (phylogenetics, HTS data, MEME suite, RNAfold, Ka/Ks, qPCR,
 * gel image, HMM search) and About > Games > Funny Codon, opened from their menu items under Xvfb
 * and run on small inputs. RNAfold, IQ-TREE, trimAl and HMMER are not served here and muscle may
 * not run: for those the tests check the commands the panels run; web services are the local
 * stand-in's, IGV's batch port is a socket the test listens on.
 */
public class TBtoolsOtherPanelsTest extends MenuPanelTest {

    private PrintStream savedErr;
    private ByteArrayOutputStream errText;
    private LocalWebStandIn web;

    /**
     * Runs after every test, whether it failed or not, so a replaced System.err or a running
     * server does not carry over into the next test.
     */
    @After
    public void restoreErrAndStopWeb() throws Exception {
        if (savedErr != null) {
            System.setErr(savedErr);
            savedErr = null;
        }
        if (web != null) {
            web.stop();
            web = null;
        }
    }

    /**
     * Types each text into the field of the name before it, in the panel's part (its shared set of
     * rows) of that name.
     */
    private static void setIn(Component panel, String part, String... namesAndTexts) throws Exception {
        // The named part is a field of the panel that holds its rows; the text fields are looked
        // up on that object rather than on the panel.
        Object rows = field(panel, part);
        // Names and texts alternate, so an odd count makes the lookup of the last name's text run
        // past the array.
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            final JTextComponent f = field(rows, namesAndTexts[i]);
            final String text = namesAndTexts[i + 1];
            // setText runs on the event dispatch thread, where Swing expects component changes to
            // be made.
            onEdt(new Runnable() {
                @Override
                public void run() {
                    f.setText(text);
                }
            });
        }
    }

    private static void tick(Component panel, final String text, final boolean on) throws Exception {
        // The button is found by its visible text, so a change to that label in the panel breaks
        // the lookup.
        final AbstractButton box = button((Container) panel, text);
        onEdt(new Runnable() {
            @Override
            public void run() {
                box.setSelected(on);
            }
        });
    }

    /**
     * Opens the panel, fills it, presses Start and waits for the message that names the output.
     */
    private static File run(String item, File out, String... namesAndTexts) throws Exception {
        // The output is read only after the run has reported it by name.
        startAndConfirm(open(item, namesAndTexts), out.getAbsolutePath());
        return out;
    }

    private static List<String> lines(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Copies what the panels write to standard error (the commands they run) from now on.
     */
    private void recordErr() {
        // The original stream is kept so the @After method can restore it.
        savedErr = System.err;
        errText = new ByteArrayOutputStream();
        // Auto-flush is on, so each println reaches errText at once for waitForErr to see.
        System.setErr(new PrintStream(new TBtoolsTest.TeeStream(savedErr, errText), true));
    }

    private void waitForErr(final String regex) throws Exception {
        waitFor("stderr " + regex, new Condition() {
            @Override
            public boolean holds() {
                // Each poll searches all the text captured so far with find, so a match may lie
                // anywhere in it, even among lines from earlier steps.
                return Pattern.compile(regex).matcher(new String(errText.toByteArray(), StandardCharsets.UTF_8)).find();
            }
        });
    }

    /**
     * Starts the web stand-in on the folder "web" and points the property at it.
     */
    private void startWeb(String property, String path) throws Exception {
        web = new LocalWebStandIn(0, tmp.newFolder("web"));
        web.start();
        // A panel that reads this property reaches the files under the web folder; the tests that
        // use it clear the property in finally.
        System.setProperty(property, web.baseUrl() + path);
    }

    /**
     * the texts of the elements
     */
    private static List<Object> texts(List<JIGElement> elements) {
        List<Object> found = new ArrayList<Object>();
        for (JIGElement e : elements) {
            found.add(e.getText());
        }
        return found;
    }

    /**
     * One experiment package for index n: experiment SRX00n with sample SRS00n, title leaf n, and
     * two runs SRR00n1 and SRR00n2, all under the study SRP001.
     */
    private static String sraPackage(String n) {
        return "<EXPERIMENT_PACKAGE><EXPERIMENT accession=\"SRX00" + n + "\"><IDENTIFIERS><PRIMARY_ID>SRX00" + n + "</PRIMARY_ID>"
                + "</IDENTIFIERS><TITLE>leaf " + n + "</TITLE><STUDY_REF><IDENTIFIERS><PRIMARY_ID>SRP001</PRIMARY_ID></IDENTIFIERS></STUDY_REF><DESIGN><SAMPLE_DESCRIPTOR><IDENTIFIERS>"
                + "<PRIMARY_ID>SRS00" + n + "</PRIMARY_ID></IDENTIFIERS></SAMPLE_DESCRIPTOR><LIBRARY_DESCRIPTOR><LIBRARY_NAME>lib" + n + "</LIBRARY_NAME><LIBRARY_STRATEGY>RNA-Seq</LIBRARY_STRATEGY>"
                + "<LIBRARY_SOURCE>TRANSCRIPTOMIC</LIBRARY_SOURCE><LIBRARY_SELECTION>cDNA</LIBRARY_SELECTION></LIBRARY_DESCRIPTOR>"
                + "</DESIGN><PLATFORM><ILLUMINA><INSTRUMENT_MODEL>HiSeq 2500</INSTRUMENT_MODEL></ILLUMINA></PLATFORM></EXPERIMENT>"
                + "<STUDY accession=\"SRP001\"><DESCRIPTOR><STUDY_TITLE>Litchi leaves</STUDY_TITLE><STUDY_ABSTRACT>Leaves</STUDY_ABSTRACT>"
                + "</DESCRIPTOR></STUDY><SAMPLE accession=\"SRS00" + n + "\"><SAMPLE_NAME><SCIENTIFIC_NAME>Litchi chinensis</SCIENTIFIC_NAME>"
                + "</SAMPLE_NAME></SAMPLE><RUN_SET><RUN accession=\"SRR00" + n + "1\" published=\"2020-01-01 10:00:00\"/><RUN accession=\"SRR00"
                + n + "2\"/></RUN_SET></EXPERIMENT_PACKAGE>";
    }

    /**
     * Two packages, so two experiment rows and four runs in all.
     */
    private static final String SRA_XML = "<EXPERIMENT_PACKAGE_SET>" + sraPackage("1") + sraPackage("2") + "</EXPERIMENT_PACKAGE_SET>";

    @Test
    public void startWithAnInputMissingSaysSoAndRunsNothing() throws Exception {
        File out = out("out.fa");
        // none.fa is never written, so the first Start fails on the missing alignment.
        Component panel = open("Gblocks (Java)", "inField", out("none.fa").getPath(), "outField", out.getPath());
        start(panel);
        answerOptionPane("Please set an existing file or folder: Set the Multiple Alignment (FASTA)", "OK");
        set(panel, "inField", writeFile("aln.fa", ">a\nMK\n").getPath());
        set(panel, "bl1Field", "ten");
        // BL1 is now the word ten, which is refused as not a whole number; neither attempt creates
        // the output file.
        start(panel);
        answerOptionPane("Min. Block (BL1) must be a whole number.", "OK");
        assertTrue(!out.exists());
    }

    @Test
    public void rnafoldWrapperFoldsWithRNAfoldAndDrawsRNAplotsLayout() throws Exception {
        // RNAfold: notes its options and folds with the Vienna stand-in
        File bin = tmp.newFolder("bin");
        // The RNAfold script writes its arguments to bin/args and then runs the Vienna program of
        // the same name with them.
        File rnafold = writeFile("bin/RNAfold", "#!/bin/sh\necho \"$@\" > '" + bin + "/args'\nexec '" + ViennaStandIn.writeTo(tmp.newFolder("vienna"))
                + "/RNAfold' \"$@\"\n");
        rnafold.setExecutable(true);
        // RNAplot: records what it is given and writes the layout of the 9-base hairpin
        StringBuilder ps = new StringBuilder("/sequence (\\\nGGGAAACCC\\\n) def\n/coor [\n");
        // Coordinates of the hairpin: bases 1-3 go up the left at x 10, y 10, 20, 30; bases 4-6 go
        // across the top at y 45, x 18, 26, 34; bases 7-9 go down the right at x 42, y 30, 20, 10.
        for (int i = 0; i < 9; i++) {
            ps.append('[').append(i < 3 ? 10 : i < 6 ? 10 + 8 * (i - 2) : 42).append(' ')
                    .append(i < 3 ? 10 + 10 * i : i < 6 ? 45 : 30 - 10 * (i - 6)).append("]\n");
        }
        // The base pairs 1-9, 2-8 and 3-7 close the stem of GGGAAACCC.
        File layout = writeFile("hairpin.ps", ps.append("] def\n/pairs [\n[1 9]\n[2 8]\n[3 7]\n] def\n").toString());
        File given = out("rnaplot.in");
        // The RNAplot script saves its standard input to rnaplot.in, takes the first line without
        // its first character as the name, and copies the layout to name_ss.ps.
        File rnaplot = writeFile("bin/RNAplot", "#!/bin/sh\ncat > '" + given + "'\nname=$(head -1 '" + given + "' | cut -c2-)\ncp '" + layout
                + "' \"${name}_ss.ps\"\n");
        rnaplot.setExecutable(true);
        // The sequence lines are joined and T is turned into U, giving GGGAAAUCC, folded as three
        // pairs around the AAA loop.
        startAndConfirm(open("RNAfold Wrapper", "seqArea", "GGGAAA\nTCC", "binField", bin.getPath()), "GGGAAAUCC\n(((...))) ( -4.50)");
        // RNAfold gets --noPS and nothing else on its command line.
        assertEquals("--noPS\n", read(new File(bin, "args")));
        // What RNAplot reads ends with the sequence and the structure, with the energy rewritten
        // in the mfe= form.
        assertTrue(read(given), read(given).endsWith("\nGGGAAAUCC\n(((...))) (mfe=-4.5)"));
        List<Object> bases = texts(elements(waitForPlot("RNAfold Wrapper"), JIGConstants.ElementType.Text));
        // The texts come in drawing order, so they are sorted before the nine bases are compared.
        Collections.sort((List) bases);
        assertEquals(Arrays.asList("A", "A", "A", "C", "C", "C", "G", "G", "G"), bases);
    }

    @Test
    public void needlemanWunschAlignsEachPairWithBlosum62() throws Exception {
        File out = run("Needleman Wunsch (Global Alignment)", out("nw.txt"), "queryField", writeFile("x.fa", ">a\nMKVLA\nAGIVG\n").getPath(),
                "subjectField", writeFile("y.fa", ">b\nMKVLSAGIVG\n").getPath(), "outField", tmp.getRoot() + "/nw.txt");
        // 5+5+4+4+1 (A/S, similar)+4+6+4+4+6
        assertEquals(Arrays.asList("#      Score: 43.0", "#  Align Len: 10", "#   Identity: 9/10 (90.00%)", "# Similarity: 10/10 (100.00%)",
                "#  Gap Count: 0/10 (0.00%)"), lines(out).subList(0, 5));
        // A against S is the one mismatch, marked with a colon as similar rather than with a bar.
        assertTrue(read(out).contains(" a     1 MKVLAAGIVG 10   \n         ||||:|||||\n b     1 MKVLSAGIVG 10"));
    }

    @Test
    public void similarityMatrixGivesThePercentOfSimilarPositions() throws Exception {
        File out = run("Protein Pairwise Similarity Matrix", out("sim.tab"), "inField", writeFile("p.fa", ">a\nMKVLAAGIVG\n>c\nMKVLWAGIVG\n").getPath(),
                "outField", tmp.getRoot() + "/sim.tab");
        // A/W scores -3 in BLOSUM62: 9 of 10 positions similar
        assertEquals(Arrays.asList("\ta\tc", "a\t100.00\t90.00", "c\t90.00\t100.00"), lines(out));
    }

    @Test
    public void protParamGetsEachProteinsParametersFromTheService() throws Exception {
        // An empty path makes the property the base URL itself; it is cleared in finally even when
        // the assertion fails.
        startWeb("expasy.web.url", "");
        try {
            File out = run("Protein Paramter Calc", out("pp.tab"), "inField",
                    writeFile("p.fa", ">pep1 x\nMAKEIVKELLPLIRVYKDGSVERLLSSENVAASPED\nPQTGVSSKDIVIADNPYVSARIFLPK\n").getPath(),
                    "outField", tmp.getRoot() + "/pp.tab");
            // the values of Biopython's ProtParam for the same sequence
            assertEquals("pep1\t62\t6798.77\t5.21\t38.95\t110.00\t-0.069", lines(out).get(1));
        } finally {
            System.clearProperty("expasy.web.url");
        }
    }

    @Test
    public void oneStepTreeRunsMuscleTrimalAndIqtreeInTurn() throws Exception {
        File pep = writeFile("pep.fa", ">a\nMKVLAAGIL\n>b\nMKVLGIL\n>c\nMKALAAGIV\n");
        File dir = tmp.newFolder("tree");
        String prefix = new File(dir, "TBtools").getPath();
        // what muscle and trimal would have written
        writeFile("tree/TBtools.aln", ">a\nMKVLAAGIL\n>b\nMKVL--GIL\n>c\nMKALAAGIV\n");
        writeFile("tree/TBtools.trimAl.fa", ">a\nMKVLAAGIL\n>b\nMKVL--GIL\n>c\nMKALAAGIV\n");
        Component panel = open("One Step Build a ML Tree", "inField", pep.getPath(), "outField", dir.getPath());
        // A bootstrap of 200 becomes -bb 200, and ticking FreeRate adds +R to the model MFP, as
        // the logged iqtree command shows.
        setIn(panel, "options", "bootstrapField", "200");
        tick(panel, "FreeRate (+R)", true);
        recordErr();
        startAndConfirm(panel, "Tree building finished. The outputs start with:\n" + prefix);
        // The paths are quoted, since a file path may hold regex signs such as dots.
        waitForErr(Pattern.quote("cmdList:[sh, -c, muscle -in " + pep + " -out " + prefix + ".aln -maxiters 100"));
        // trimal and iqtree read a numbered .tmpIn copy, so its digits are matched by pattern
        // rather than spelled out.
        waitForErr("commandArr:\\[trimal -in TBtools\\d+\\.tmpIn -out " + Pattern.quote(prefix) + "\\.trimAl\\.fa -fasta -automated1 -keepheader\\]");
        waitForErr("commandArr:\\[iqtree -s TBtools\\d+\\.tmpIn -pre TBtools\\.IQtree -bb 200 -bnni -m MFP\\+R -redo -nt AUTO \\]");
    }

    @Test
    public void msaViewerDrawsTheAlignmentUnderItsSequenceIds() throws Exception {
        start(open("Simple MSA Viewer", "inField", writeFile("aln.fa", ">s1\nMKAL\n>s2\nMKGL\n").getPath()));
        List<Object> texts = texts(elements(waitForPlot("Simple MSA Viewer"), JIGConstants.ElementType.Text));
        // Only the last ten texts are checked: each sequence id followed by its residues, row
        // after row.
        assertEquals(Arrays.asList("s1", "M", "K", "A", "L", "s2", "M", "K", "G", "L"), texts.subList(texts.size() - 10, texts.size()));
    }

    @Test
    public void gblocksKeepsOnlyTheLongConservedBlock() throws Exception {
        // columns 11, 12 and 14 have a gap; the lone conserved column 13 between them is shorter
        // than the minimum block (10) and goes too
        File out = run("Gblocks (Java)", out("kept.fa"), "inField",
                writeFile("aln.fa", ">s1\nMKVLAAGIVG-KLP\n>s2\nMKVLAAGIVGS-LP\n>s3\nMKVLSAGIVGSKLP\n>s4\nMKVLAAGIVGSKL-\n").getPath(),
                "outField", tmp.getRoot() + "/kept.fa");
        // Columns 1 to 10 survive, including column 5, where s3 has S instead of A.
        assertEquals(">s1\nMKVLAAGIVG\n>s2\nMKVLAAGIVG\n>s3\nMKVLSAGIVG\n>s4\nMKVLAAGIVG\n", read(out));
    }

    @Test
    public void iqtreeWrapperRunsIqtreeWithTheChosenOptions() throws Exception {
        // The output prefix holds a space and reaches iqtree as -pre my tree.
        Component panel = open("IQ-TREE Wrapper", "inField", writeFile("aln.fa", ">a\nMKV\n>b\nMKL\n").getPath(), "outField", tmp.getRoot() + "/my tree");
        setIn(panel, "options", "modelField", "LG", "threadsField", "2");
        // With Ultrafast off the bootstrap is -b 1000 rather than -bb; Redo adds -redo, the model
        // field gives -m LG and the threads field gives -nt 2.
        tick(panel, "Ultrafast", false);
        tick(panel, "Redo", true);
        recordErr();
        startAndConfirm(panel, "IQ-TREE finished");
        waitForErr("commandArr:\\[iqtree -s TBtools\\d+\\.tmpIn -pre my tree -b 1000 -m LG -redo -nt 2 \\]");
        // the copy of the input made for the run is removed
        assertEquals(Arrays.asList("aln.fa"), Arrays.asList(tmp.getRoot().list()));
    }

    @Test
    public void findBestHomologyListsTheOtherSpeciesGenesBesideTheTarget() throws Exception {
        // X1 and X2 form the sister clade of AT1 and neither is in the background list, so they
        // are reported; Y1 and Y2 sit beside AT2 instead.
        startAndConfirm(open("Quick Find Best Homology", "treeField", writeFile("t.nwk", "((AT1:1,(X1:1,X2:1):1):1,\n(AT2:1,(Y1:1,Y2:1):1):1);\n").getPath(),
                "backgroundField", writeFile("bg.txt", "AT1\nAT2 other\n").getPath(), "targetField", "AT1"), "Best homologs:\nAT1 ==> X1,X2");
        // the tree is drawn with the homologs in red
        List<String> red = new ArrayList<String>();
        for (JIGElement leaf : elements(waitForPlot(""), JIGConstants.ElementType.Text)) {
            if (java.awt.Color.RED.equals(leaf.getDrawColor())) {
                red.add(leaf.getText().trim());
            }
        }
        // The red labels are sorted, since their drawing order is not what is checked.
        assertEquals(Arrays.asList("X1", "X2"), sorted(red.toArray(new String[0])));
    }

    @Test
    public void plantTreeRebuildPlacesSpeciesUnderGenusFamilyAndOrder() throws Exception {
        File db = out("db.gz");
        // Each gzipped line is level, name and parent: genera at Level2, families at Level1,
        // orders and larger groups at Level0, and angiosperms with a parent of null.
        PrintWriter pw = new PrintWriter(new GZIPOutputStream(Files.newOutputStream(db.toPath())));
        pw.print("Level0\tPoales\tmonocots\nLevel0\tmonocots\tangiosperms\nLevel0\tBrassicales\tangiosperms\nLevel0\tangiosperms\tnull\n"
                + "Level1\tPoaceae\tPoales\nLevel1\tBrassicaceae\tBrassicales\nLevel2\tOryza\tPoaceae\nLevel2\tZea\tPoaceae\n"
                + "Level2\tArabidopsis\tBrassicaceae\n");
        pw.close();
        File out = run("Plant Phylogenetic Tree Rebuild", out("sp.nwk"), "namesField",
                writeFile("sp.txt", "Oryza sativa\nZea mays\nArabidopsis thaliana\nFoo bar\n").getPath(), "dbField", db.getPath(),
                "outField", out("sp.nwk").getPath());
        // Oryza and Zea share the family Poaceae, so they pair first; Arabidopsis meets them only
        // at angiosperms, reached through Brassicaceae and Brassicales on one side and Poaceae,
        // Poales and monocots on the other.
        assertEquals("(Arabidopsis thaliana,(Zea mays,Oryza sativa));", read(out));
        // Foo has no genus in the table, so Foo bar is listed as unplaced under the lower-cased
        // key foo.
        assertTrue(read(new File(out + ".unplaced.txt")).startsWith("Unplaced Species:foo=>[Foo bar]\n"));
    }

    @Test
    public void newickSubTreeKeepsTheListedLeavesAndJoinsTheirBranches() throws Exception {
        // The blank line is skipped and E with a trailing space still matches; C, B and their
        // branches are left out.
        File out = run("Newick SubTree", out("sub.nwk"), "treeField", writeFile("t.nwk", "((A:1,B:2):0.5,\n(C:1,(D:1,E:2):1):0.3);\n").getPath(),
                "idsField", writeFile("ids.txt", "A\n\nD\nE \n").getPath(), "outField", tmp.getRoot() + "/sub.nwk");
        // A's and (D,E)'s lone-child parents are joined into their branches: 1+0.5, 1+0.3
        assertEquals("((D:1.0,E:2.0):1.3,A:1.5);\n", read(out));
    }

    @Test
    public void kaKsCalculatorCountsSynonymousAndNonSynonymousDifferences() throws Exception {
        File out = run("Simple Ka/Ks Calculator", out("kaks.tab"),
                "cdsField", writeFile("cds.fa", ">a\nATGAAACCCGGGTTTTAA\n>c\nATGAAACCCGGGTTATAA\n>d\nATGAAGCCCGGGTTTTAA\n").getPath(),
                "pairField", writeFile("pairs.txt", "a\tc\na\td\n").getPath(), "outField", out("kaks.tab").getPath(), "threadsField", "1");
        // TTT (F) -> TTA (L) changes the protein, AAA -> AAG (K) does not
        List<String> rows = lines(out);
        assertEquals(3, rows.size());
        // Columns 8 and 9 hold the nonsynonymous and synonymous values: a and c differ at one
        // codon that changes the protein, while a and d differ at one that does not.
        assertEquals(Arrays.asList("a", "c", "1.0", "0.0"), columns(rows.get(1), 0, 1, 8, 9));
        assertEquals(Arrays.asList("a", "d", "0.0", "1.0"), columns(rows.get(2), 0, 1, 8, 9));
    }

    /**
     * Splits the row again for each index; an index past the last column throws.
     */
    private static List<String> columns(String row, int... indexes) {
        List<String> picked = new ArrayList<String>();
        for (int i : indexes) {
            picked.add(row.split("\t")[i]);
        }
        return picked;
    }

    @Test
    public void qpcrSummaryGivesTheFoldChangeAgainstTheFirstSampleAndPlotsIt() throws Exception {
        File out = run("qPCR Result Summary", out("q.out"), "inField",
                writeFile("q.tab", "Sample\tActin\tGene\nCtrl\t20\t25\nCtrl\t20\t25\nTreat\t20\t23\nTreat\t20\t24\n").getPath(),
                "outField", tmp.getRoot() + "/q.out");
        // Treat: ddCt -2 and -1, so 2^2 and 2^1: mean 3, sample sd sqrt(2)
        assertEquals(Arrays.asList("Sample\tMean\tStdev", "Ctrl\t1.0\t0.0", "Treat\t3.0\t" + Math.sqrt(2)), lines(out));
        // Ctrl's own ddCt is 0, giving a fold of 1.0 with no spread; the plot draws one bar for
        // each of the two samples.
        assertEquals(2, elements(waitForPlot(""), JIGConstants.ElementType.Rectangle).size());
    }

    @Test
    public void eGelImageDrawsABandForEveryLengthInItsLane() throws Exception {
        // Marker lengths may be separated with or without a space; lanes are split by semicolons
        // and their lengths by commas, with one label for the marker and one for each lane.
        start(open("e-GelImage", "markerField", "1000, 500,100", "lanesField", "800;300,200", "labelsField", "M,A,B"));
        JIGBasePanel plot = waitForPlot("");
        List<Object> texts = texts(elements(plot, JIGConstants.ElementType.Text));
        Collections.sort((List) texts);
        // The texts are sorted as strings, so 1000 comes before 200.
        assertEquals(Arrays.asList("100", "1000", "200", "300", "500", "800", "A", "B", "M"), texts);
        // One band for every length: three marker bands, one in lane A and two in lane B, six in
        // all.
        assertEquals(6, elements(plot, JIGConstants.ElementType.CuteShape).size());
    }

    @Test
    public void hmmSearchPressesTheChosenProfilesAndSearchesTheProteins() throws Exception {
        File out = out("hits.xls");
        // Only WRKY of the two profiles in the library is listed, and the protein file's name
        // holds a space.
        Component panel = open("Simple HMM Search", "hmmField", writeFile("lib.hmm", "HMMER3/f\nNAME  MYB\n//\nHMMER3/f\nNAME  WRKY\n//\n").getPath(),
                "idsField", writeFile("ids.txt", "WRKY\n").getPath(), "pepField", writeFile("my pep.fa", ">p\nMKV\n").getPath(), "outField", out.getPath());
        recordErr();
        startAndConfirm(panel, out.getAbsolutePath());
        // hmmpress is not found here; its error on standard error is the expected trace of the
        // press step.
        waitForErr("hmmpress: .*not found");
        // hmmsearch runs on the extracted numbered .hmm file and on my_pep.fa, the protein file
        // under a name whose space became an underscore.
        waitForErr("\\[sh, -c, hmmsearch --pfamtblout hits\\.xls TBtools\\d+\\.hmm my_pep\\.fa\\]");
        // the extracted library and the linked protein file are removed afterwards
        assertEquals(Arrays.asList("ids.txt", "lib.hmm", "my pep.fa"), sorted(tmp.getRoot().list()));
    }

    /**
     * File.list returns names in no set order, so they are sorted before being compared.
     */
    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<String>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    @Test
    public void memeXmlBecomesOneRowPerSite() throws Exception {
        File out = run("MEME/MAST Xml to Tab", out("mast.tab"), "inField", MemeSuiteXmlSamples.writeMastXml(tmp.newFile("mast.xml")).getPath(),
                "outField", tmp.getRoot() + "/mast.tab");
        // One row per motif site: sequence s1, of length 12, has motif 0 at 3 and at 9, each four
        // long.
        assertEquals(Arrays.asList("SeqID\tSeqLength\tMotifId\tStart\tLength", "s1\t12\t0\t3\t4", "s1\t12\t0\t9\t4"), lines(out));
    }

    @Test
    public void igvMateSendsIgvToTheRegionOfTheClickedRow() throws Exception {
        // Bound to the loopback address on the port the panel sends IGV commands to, with a
        // backlog of one connection.
        final ServerSocket igv = new ServerSocket(60151, 1, InetAddress.getByName("127.0.0.1"));
        final AtomicReference<String> command = new AtomicReference<String>();
        // Accepts one connection, records the first line it gets and replies OK; an exception's
        // text is recorded instead, so the assertion shows it.
        Thread batchPort = new Thread() {
            @Override
            public void run() {
                try {
                    Socket s = igv.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    command.set(in.readLine());
                    s.getOutputStream().write("OK\n".getBytes(StandardCharsets.UTF_8));
                    s.getOutputStream().flush();
                } catch (Exception e) {
                    command.set(e.toString());
                }
            }
        };
        batchPort.start();
        try {
            start(open("IGV Mate", "inField", writeFile("regions.tab", "id\tchr\tstrand\tstart\tend\ng1\tchr2\t+\t100\t250\n").getPath()));
            Window mate = waitForWindow("IGV mate", new Filter<Window>() {
                @Override
                public boolean accept(Window w) {
                    return w instanceof Frame && ((Frame) w).getTitle().contains("IGV mate");
                }
            });
            final JTable table = find(mate, JTable.class, null);
            final JCheckBox follow = find(mate, JCheckBox.class, null);
            // The selection change is queued on the event dispatch thread.
            later(new Runnable() {
                @Override
                public void run() {
                    follow.setSelected(true);
                    // a mouse press: the selection is still adjusting
                    table.getSelectionModel().setValueIsAdjusting(true);
                    table.setRowSelectionInterval(0, 0);
                    // Clearing the adjusting flag makes the selection model fire a final event
                    // whose adjusting flag is false.
                    table.getSelectionModel().setValueIsAdjusting(false);
                }
            });
            // The wait is bounded; if no command arrives, command stays null and the assertion
            // below fails.
            batchPort.join(TIMEOUT_MS);
            // The command comes from the clicked row: chromosome chr2, start 100, end 250.
            assertEquals("goto chr2 100 250", command.get());
        } finally {
            // Closing frees the port for later runs and ends an accept that is still waiting.
            igv.close();
        }
    }

    @Test
    public void sraXmlBecomesOneRowPerExperiment() throws Exception {
        File out = run("SRA XML to Table", out("sra.xls"), "inField", writeFile("sra.xml", SRA_XML).getPath(), "outField", tmp.getRoot() + "/sra.xls");
        List<String> rows = lines(out);
        assertEquals(3, rows.size());
        // The first column joins the experiment's run accessions with a comma, and the experiment
        // accession follows it.
        assertTrue(rows.get(1), rows.get(1).startsWith("SRR0011,SRR0012\tSRX001\t"));
        assertTrue(rows.get(2), rows.get(2).contains("\tleaf 2\tSRP001\t"));
        // Study details go to a separate file named after the output, with one row for the shared
        // study SRP001.
        assertEquals(Arrays.asList("SRP001\tLitchi leaves\tLeaves"), lines(new File(out + ".StudyInfo.tab.xls")));
    }

    @Test
    public void sraRunToInfoFetchesTheExperimentsOfTheRuns() throws Exception {
        startWeb("ncbi.eutils.url", "entrez/eutils/");
        try {
            // The served file holds both experiments, yet asking for run SRR0022 yields only a
            // header and the row of experiment 2, with both of its runs.
            writeFile("web/sra/sra.xml", SRA_XML);
            File out = run("SRA Run to Info. Tab", out("info.xls"), "inField", writeFile("runs.txt", "SRR0022\n").getPath(),
                    "outField", tmp.getRoot() + "/info.xls");
            List<String> rows = lines(out);
            assertEquals(2, rows.size());
            assertTrue(rows.get(1), rows.get(1).startsWith("SRR0021,SRR0022\tSRX002\t"));
        } finally {
            System.clearProperty("ncbi.eutils.url");
        }
    }

    @Test
    public void srrToEnaLinksGivesEachRunsFileReport() throws Exception {
        startWeb("ena.portal.url", "ena/portal/api/");
        try {
            writeFile("web/ena/runs.tsv", "run_accession\tfastq_ftp\tstudy_accession\tscientific_name\ttax_id\n"
                    + "SRR001\tftp.example/SRR001_1.fastq.gz;ftp.example/SRR001_2.fastq.gz\tPRJNA1\tLitchi chinensis\t151069\n"
                    + "SRR002\tftp.example/SRR002.fastq.gz\tPRJNA1\tLitchi chinensis\t151069\n");
            // Only SRR001 is asked for, so the second run in the served table gives no row.
            File out = run("SRR to ENA Download Links", out("ena.xls"), "inField", writeFile("runs.txt", "SRR001\n").getPath(),
                    "outField", tmp.getRoot() + "/ena.xls");
            List<String> rows = lines(out);
            assertEquals(2, rows.size());
            // The report's fields land in the panel's own column order, with empty columns between
            // them.
            assertEquals("PRJNA1\t\t\t\tSRR001\t151069\tLitchi chinensis\t\t\tftp.example/SRR001_1.fastq.gz;ftp.example/SRR001_2.fastq.gz\t\t\t\t\t\t\t",
                    rows.get(1));
        } finally {
            System.clearProperty("ena.portal.url");
        }
    }

    @Test
    public void bamBinCoverageCountsEachReadInEveryBinItOverlaps() throws Exception {
        // r1 covers 10-19 and r3 covers chr2's 50-59; r4 has flag 4, unmapped, and no position.
        File sam = writeFile("r.sam", "@SQ\tSN:chr1\tLN:1000\n@SQ\tSN:chr2\tLN:500\n"
                + "r1\t0\tchr1\t10\t60\t10M\t*\t0\t0\tACGTACGTAC\t*\n"
                + "r2\t0\tchr1\t95\t60\t10M\t*\t0\t0\tACGTACGTAC\t*\n"
                + "r3\t0\tchr2\t50\t60\t10M\t*\t0\t0\tACGTACGTAC\t*\n"
                + "r4\t4\t*\t0\t0\t*\t*\t0\t0\tACGTACGTAC\t*\n");
        File bam = out("r.bam");
        // samtools must be on the path; a zero exit is asserted, so a failed conversion stops the
        // test here.
        assertEquals(0, new ProcessBuilder("samtools", "view", "-b", "-o", bam.getPath(), sam.getPath()).inheritIO().start().waitFor());
        File out = out("bins.tab");
        Component panel = open("SAM/BAM/CRAM BIN Cov");
        setIn(panel, "rows", "inField", bam.getPath(), "binField", "100", "outField", out.getPath());
        // Only bins that got a read are listed, so chr1 from 200 on and chr2 from 100 on give no
        // rows.
        startAndConfirm(panel, out.getAbsolutePath());
        // r2 (95-104) lies in bins 0 and 1; the unmapped r4 counts nowhere
        assertEquals(Arrays.asList("chr1\t0\t100\t2", "chr1\t100\t200\t1", "chr2\t0\t100\t1"), lines(out));
    }

    @Test
    public void vcfBinCountCountsVariantsByTheBinOfTheirStart() throws Exception {
        // The variants start at chr1 50 (bin 0), at 150 and 199 (both bin 1) and at chr2 20 (bin
        // 0); the deletion at 199 spans four reference bases.
        File vcf = writeFile("v.vcf", "##fileformat=VCFv4.2\n##contig=<ID=chr1,length=1000>\n##contig=<ID=chr2,length=500>\n"
                + "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\nchr1\t50\t.\tA\tG\t.\t.\t.\nchr1\t150\t.\tA\tT\t.\t.\t.\n"
                + "chr1\t199\t.\tACGT\tA\t.\t.\t.\nchr2\t20\t.\tC\tT\t.\t.\t.\n");
        File out = out("bins.tab");
        Component panel = open("VCF BIN Cov");
        setIn(panel, "rows", "inField", vcf.getPath(), "binField", "100", "outField", out.getPath());
        startAndConfirm(panel, out.getAbsolutePath());
        // the deletion at 199 ends in bin 2 but counts in bin 1 only
        assertEquals(Arrays.asList("chr1\t0\t100\t1", "chr1\t100\t200\t2", "chr2\t0\t100\t1"), lines(out));
    }

    @Test
    public void expressionCorrelationGivesTheSampleBySampleMatrix() throws Exception {
        // S1 is 1, 2, 3 and S2 is 2, 4, 6, twice S1, so r = 1.0; S3 is 3, 2, 1, which is 4 minus
        // S1, so r = -1.0.
        File out = run("Expression Correlation Calc", out("corr.tab"), "inField",
                writeFile("fpkm.tab", "gene\tS1\tS2\tS3\nG1\t1\t2\t3\nG2\t2\t4\t2\nG3\t3\t6\t1\n").getPath(), "outField", tmp.getRoot() + "/corr.tab");
        // S2 is twice S1, S3 falls where S1 rises
        assertEquals(Arrays.asList("\tS1\tS2\tS3", "S1\t1.0\t1.0\t-1.0", "S2\t1.0\t1.0\t-1.0", "S3\t-1.0\t-1.0\t1.0"), lines(out));
    }

    @Test
    public void admixtureVizStacksEachSamplesSharesSortedByMainAncestry() throws Exception {
        // Each row gives one sample's shares: A 0.9/0.1, B 0.2/0.8, C 0.6/0.4; A and C lean on the
        // first ancestry, B on the second.
        start(open("Admixture Qmatrix Viz", "qField", writeFile("d.2.Q", "0.9 0.1\n0.2 0.8\n0.6 0.4\n").getPath(),
                "idsField", writeFile("ids.txt", "A\nB\nC\n").getPath()));
        JIGBasePanel plot = waitForPlot("Admixture Qmatrix Viz");
        // A and C mostly of the first ancestry (A more), then B
        assertEquals(Arrays.asList("K=2", "A", "C", "B"), texts(elements(plot, JIGConstants.ElementType.Text)));
        // Three samples with two shares each make six rectangles.
        assertEquals(6, elements(plot, JIGConstants.ElementType.Rectangle).size());
    }

    @Test
    public void funnyCodonWritesALetterAsOneOfItsCodons() throws Exception {
        // Lower-case letters are read as amino acids, while the spaces and the ! add no codon.
        Component panel = open("Funny Codon", "inArea", "m a w!");
        start(panel);
        final JTextComponent out = field(panel, "outArea");
        // The result appears in outArea, so the test waits until that area is no longer empty.
        waitFor("codons", new Condition() {
            @Override
            public boolean holds() {
                return !out.getText().isEmpty();
            }
        });
        // M and W have one codon each, A four
        assertTrue(out.getText(), out.getText().matches("Note: [^\n]*\nAUG GC[ACGU] UGG "));
    }
}
