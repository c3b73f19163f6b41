package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.Test;

import NorriTo.FileListInputPanel;
import webstub.LocalWebStandIn;

/**
 * The tool panels of the Sequence menu, opened from their menu items and run on small inputs,
 * under Xvfb.
 */
public class TBtoolsSequencePanelsTest extends MenuPanelTest {

    /** Presses Start and returns the text of the window it opens. */
    private static String runAndShow(Component panel, String title) throws Exception {
        // The result window is found by its exact title, and the text returned is that of the
        // first text area inside it.
        start(panel);
        return find(waitForDialogTitled(title), JTextArea.class, null).getText();
    }

    /**
     * doClick fires the box's action listeners as a user click would, and it toggles the box, so
     * calling this twice on one box leaves it as it was.
     */
    private static void click(Component panel, String checkBox) throws Exception {
        final AbstractButton box = field(panel, checkBox);
        onEdt(new Runnable() {
            @Override
            public void run() {
                box.doClick();
            }
        });
    }

    /**
     * Runs on the event thread like the other Swing changes here; an item not equal to any entry
     * of a non-editable combo box leaves the selection unchanged.
     */
    private static void choose(Component panel, String comboBox, final Object item) throws Exception {
        final JComboBox<?> box = field(panel, comboBox);
        onEdt(new Runnable() {
            @Override
            public void run() {
                box.setSelectedItem(item);
            }
        });
    }

    /**
     * Three records, the second with a description after its ID, shared by the filter, extract and
     * appender tests.
     */
    private File fasta() throws IOException {
        return writeFile("in.fa", ">s1\nACGT\n>s2 desc\nGGCC\n>s3\nTTTT\n");
    }

    private String outPath() {
        // Every call gives the same out.txt path, so the panel's output field and written() always
        // name one file.
        return out("out.txt").getAbsolutePath();
    }

    private String written() throws IOException {
        return read(new File(outPath()));
    }

    @Test
    public void startWithoutTheInputFileTellsTheUserAndRunsNothing() throws Exception {
        // No input path is filled, so Start must stop at the check and leave the Start button
        // enabled for another try.
        Component panel = open("Fasta Stats");
        startAndConfirm(panel, "Please set an existing file or folder: Input FASTA File");
        assertTrue(button((Container) panel, "Start").isEnabled());
    }

    @Test
    public void quickFilterWritesTheRecordsNotListedAndTheIdsNotFound() throws Exception {
        // Of the two listed IDs, s2 is in the FASTA and sX is not; the filter keeps s1 and s3, and
        // sX goes to the unused-ID file.
        File ids = writeFile("ids.txt", "s2\nsX\n");
        File unused = out("unused.txt");
        Component panel = open("Fasta/Fastq Quick Extract or Filter", "inField", fasta().getPath(), "idField", ids.getPath(),
                "outField", outPath(), "unusedField", unused.getPath());
        choose(panel, "modeBox", brasalor.bioDoer.Fasta.ExtractFasta.ProcessMode.Filter);
        startAndConfirm(panel, "Fasta Filter finished");
        assertEquals(">s1\nACGT\n>s3\nTTTT\n", written());
        assertEquals("sX\n", read(unused));
    }

    @Test
    public void extractByPastedIdsIgnoringCase() throws Exception {
        // The pasted IDs differ in case from s3, so only the clicked caseBox lets S3 match; the
        // output keeps FASTA order, s1 before s3, not the pasted order.
        Component panel = open("Fasta Extract (by ID List)", "inField", fasta().getPath(), "idArea", "S3\ns1\n", "outField", outPath());
        click(panel, "caseBox");
        startAndConfirm(panel, "Fasta Extract finished");
        assertEquals(">s1\nACGT\n>s3\nTTTT\n", written());
    }

    @Test
    public void subSequencesOfTheRegionListReverseComplementedWhenStartIsAfterEnd() throws Exception {
        File fa = writeFile("genome.fa", ">chr1\nACGTACGTAA\n>chr2 second\nTTGGCCAA\n");
        // Positions are 1-based and inclusive: chr1 2-5 of ACGTACGTAA gives CGTA; chr2 4-1 takes
        // TTGG and reverse-complements it to CCAA; chrX is absent and is only reported.
        File regions = writeFile("regions.txt", "chr1\t2\t5\nchr2\t4\t1\nchrX\t1\t2\n");
        Component panel = open("Fasta Extract (Sub-sequences by Region)", "inField", fa.getPath(), "regionField", regions.getPath(),
                "outField", outPath());
        startAndConfirm(panel, "IDs not in the FASTA file: [chrX]");
        assertEquals(">chr1:2-5\nCGTA\n>chr2:4-1\nCCAA\n", written());
    }

    @Test
    public void statsShowTheSummaryAndWriteTheTable() throws Exception {
        // Lengths 6, 4 and 2 sum to 12, and a holds the two Ns. GC counts are 2, 4 and 0. N50 is
        // 6, because the longest record alone reaches half of 12.
        File fa = writeFile("stat.fa", ">a\nACGTNN\n>b\nGGCC\n>c\nAT\n");
        Component panel = open("Fasta Stats", "inField", fa.getPath(), "outField", outPath());
        String shown = runAndShow(panel, "Fasta Stats of stat.fa");
        // Only the leading lines and selected lines of the summary are pinned, so other lines the
        // window shows may change without breaking the test.
        assertTrue(shown, shown.startsWith("Total_Len:\t12\nTotal_Seq_Num :\t3\nTotal_N_Counts:\t2\n"));
        assertTrue(shown, shown.contains("Minimum Len:\t2\nMaximum Len:\t6\n") && shown.contains("N50:\t6\n"));
        assertEquals("Original_ID\tSimplified_ID\tDescription\tLength\tN_counts\tLowCase_counts\tGC_counts\n"
                + "a\ta\t-\t6\t2\t0\t2\nb\tb\t-\t4\t0\t0\t4\nc\tc\t-\t2\t0\t0\t0\n", written());
    }

    @Test
    public void idRenamerRenamesTheListedIds() throws Exception {
        File fa = writeFile("in.fa", ">s1 first\nACGT\n>s2\nGG\n");
        // Only s1 is in the map; its description "first" is dropped with the rename, and s2 is
        // written unchanged.
        File map = writeFile("map.txt", "s1\tgeneA\n");
        Component panel = open("Fasta ID Renamer", "inField", fa.getPath(), "mapField", map.getPath(), "outField", outPath());
        startAndConfirm(panel, "Fasta ID Rename finished");
        assertEquals(">geneA\nACGT\n>s2\nGG\n", written());
    }

    @Test
    public void idAppenderPutsThePrefixBeforeEachId() throws Exception {
        Component panel = open("Fasta ID Appender", "inField", fasta().getPath(), "outField", outPath(), "prefixField", "Ath_");
        startAndConfirm(panel, "Fasta ID Append finished");
        assertEquals(">Ath_s1\nACGT\n>Ath_s2\nGGCC\n>Ath_s3\nTTTT\n", written());
    }

    @Test
    public void mergeJoinsTheDroppedFilesNamingAHeaderlessOneAfterItsFile() throws Exception {
        File f1 = writeFile("a.fa", ">a\nAC\n");
        File f2 = writeFile("b.seq", "GGTT\n");
        Component panel = open("Fasta Merge and Split", "outField", outPath());
        FileListInputPanel list = field(panel, "inPanel");
        final JTextArea area = list.getFileTextArea();
        // The files are dropped on the file list's text area rather than typed, so the listed
        // order follows the drop order.
        dropFiles(area, f1, f2);
        // The drop is handled asynchronously, so Start is pressed only once the last file is
        // listed; starting earlier could merge fewer files.
        waitFor("files listed", new Condition() {
            @Override
            public boolean holds() {
                return area.getText().endsWith("b.seq\n");
            }
        });
        startAndConfirm(panel, "Fasta Merge finished");
        // b.seq has no header line, so its record is named after its file name.
        assertEquals(">a\nAC\n>b.seq\nGGTT\n", written());
    }

    @Test
    public void longestRepresentativeKeepsTheLongestOfEachGroup() throws Exception {
        // Per the expected output, g1.1 and g1.2 fall in one group, where the 6 bp g1.2 beats the
        // 3 bp g1.1, and g2.1 stands alone.
        File fa = writeFile("tr.fa", ">g1.1\nACG\n>g1.2\nACGTAC\n>g2.1\nAA\n");
        Component panel = open("Fasta Longest Representative", "inField", fa.getPath(), "outField", outPath());
        startAndConfirm(panel, "Fasta Longest Representative finished");
        assertEquals(">g1.2\nACGTAC\n>g2.1\nAA\n", written());
    }

    @Test
    public void patternLocatorListsOverlappingHits() throws Exception {
        // The two sequence lines join into AAAACGAA, with coordinates 0-based and end-exclusive.
        // AAAA yields the three overlapping hits at 0, 1 and 2, and the second line's AA gives
        // 6-8.
        File fa = writeFile("p.fa", ">s1\nAAAACG\nAA\n");
        Component panel = open("Fasta Sequence Pattern Locator", "inField", fa.getPath(), "outField", outPath(), "patternField", "AA");
        startAndConfirm(panel, "Pattern Locate finished");
        assertEquals("s1\t0\t2\tAA\ns1\t1\t3\tAA\ns1\t2\t4\tAA\ns1\t6\t8\tAA\n", written());
    }

    @Test
    public void ssrMinerFindsADinucleotideRepeat() throws Exception {
        // GC, six AT units and GC: the 12 bp repeat spans 0-based 2 to 14 with a unit length of 2;
        // columns after the unit length are not checked.
        File fa = writeFile("ssr.fa", ">s1\nGCATATATATATATGC\n");
        Component panel = open("SSRminer", "inField", fa.getPath(), "outField", outPath());
        startAndConfirm(panel, "SSRminer finished");
        String[] lines = written().split("\n");
        assertEquals(1, lines.length);
        assertTrue(lines[0], lines[0].startsWith("s1\t2\t14\tATATATATATAT\t2\t"));
    }

    @Test
    public void windowStatWritesGcSkewGcAndNRatioPerWindow() throws Exception {
        File fa = writeFile("w.fa", ">c1\nGGGGCCCCAN\n");
        // With a window of 4 and no overlap, the 10 bp sequence gives 0-4 and then 4-10; the 2 bp
        // left over after 4-8 is folded into the last window rather than written alone.
        Component panel = open("Fasta Window Stat", "inField", fa.getPath(), "outField", outPath(), "sizeField", "4", "overlapField", "0");
        startAndConfirm(panel, "Fasta Window Stat finished");
        // The skew is 1.0 for GGGG and -1.0 for CCCCAN. The GC ratio is 4/4 = 1.0, then 4/6 =
        // 0.6666667. The N ratio is 0, then 1/6 = 0.16666667, printed in float precision.
        assertEquals("c1\t0\t4\t1.0\nc1\t4\t10\t-1.0\n", read(new File(outPath() + ".GCskew")));
        assertEquals("c1\t0\t4\t1.0\nc1\t4\t10\t0.6666667\n", read(new File(outPath() + ".GCratio")));
        assertEquals("c1\t0\t4\t0.0\nc1\t4\t10\t0.16666667\n", read(new File(outPath() + ".Nratio")));
    }

    /** Runs the panel's Start with the local web stand-in serving one nucleotide record. */
    private void runWeb(Component panel, String property, String path, String message) throws Exception {
        writeFile("web/nuccore/rec.fa", ">AB000001.1 test seq\nACGTACGT\n");
        LocalWebStandIn web = new LocalWebStandIn(0, out("web"));
        web.start();
        // Setting the property after start() lets the tool use the address actually served.
        System.setProperty(property, web.baseUrl() + path);
        try {
            startAndConfirm(panel, message);
        } finally {
            System.clearProperty(property);
            web.stop();
        }
    }

    @Test
    public void simpleDownloadFetchesRecordsAndRegionsAndNamesTheFailedIds() throws Exception {
        // The three lines ask for the whole record, the region 2-5 of the same record and an
        // unknown ID. The region gives CGTA from ACGTACGT and keeps the description, and XX999 is
        // named as not fetched.
        Component panel = open("Simple NCBI Sequence Download", "idArea", "AB000001.1\nAB000001.1 2 5\nXX999\n", "outField", outPath());
        runWeb(panel, "ncbi.web.url", "", "IDs not fetched: [XX999]");
        assertEquals(">AB000001.1 test seq\nACGTACGT\n>AB000001.1:2-5 test seq\nCGTA\n\n", written());
    }

    @Test
    public void bulkDownloadFetchesTheListedRecordsThroughEntrez() throws Exception {
        File ids = writeFile("ids.txt", "AB000001.1\n");
        Component panel = open("Bulk NCBI Sequence Download", "idField", ids.getPath(), "outField", outPath());
        choose(panel, "dbBox", brasalor.bioWeb.EntrezUtils.DownloadSeqEntrezUtils.eDatabase.Nucleotide);
        choose(panel, "formatBox", brasalor.bioWeb.EntrezUtils.DownloadSeqEntrezUtils.eRetType.Fasta);
        runWeb(panel, "ncbi.eutils.url", "entrez/eutils/", "Sequence Download finished");
        // trim() discards trailing line breaks, whose count the check does not fix.
        assertEquals(">AB000001.1 test seq\nACGTACGT", written().trim());
    }

    @Test
    public void genBankToFastaNamesEachRecordByAccessionLocusOrganismAndDefinition() throws Exception {
        // The header is built from the accession, the LOCUS name, the organism in brackets and the
        // definition. The ORIGIN lines lose their position numbers and spaces and keep lower case.
        File gb = writeFile("in.gb", "LOCUS       AB000001                  12 bp    DNA     linear   PLN 01-JAN-2000\n"
                + "DEFINITION  Test sequence.\nACCESSION   AB000001\nVERSION     AB000001.1\nSOURCE      thale cress\n"
                + "  ORGANISM  Arabidopsis thaliana\n            Eukaryota.\nORIGIN\n        1 acgtacgtac gt\n//\n");
        Component panel = open("GenBank to Fasta", "inField", gb.getPath(), "outField", outPath());
        startAndConfirm(panel, "GenBank to Fasta finished");
        assertEquals(">AB000001 AB000001 [Arabidopsis thaliana] Test sequence.\nacgtacgtacgt\n", written());
    }

    @Test
    public void orfFinderShowsTheCompleteOrf() throws Exception {
        // ATG AAA TAG translates to MK* in frame +1, bases 1-9. CCC is left after the stop, and
        // the result is shown in a window titled after the query, not written to a file.
        Component panel = open("ORF Finder", "seqArea", ">q\nATGAAATAGCCC\n", "minField", "3");
        click(panel, "startBox");
        click(panel, "stopBox");
        assertEquals(">ORF1 frame=+1 1-9\nMK*\n", runAndShow(panel, "ORFs of q"));
    }

    @Test
    public void batchLongestOrfWritesTheCdsOfEachSequenceThatHasOne() throws Exception {
        // seq1 holds ATG AAA TGG TAG from base 3, 12 bp and so at least the minimum of 9, and only
        // that CDS is written. seq2 has no ORF and is counted in the message.
        File fa = writeFile("tr.fa", ">seq1\nCCATGAAATGGTAGCC\n>seq2\nCCCC\n");
        Component panel = open("Batch Predict Longest Complete ORF", "inField", fa.getPath(), "outField", outPath(), "minField", "9");
        startAndConfirm(panel, "Sequences without such an ORF: 1");
        assertEquals(">seq1\nATGAAATGGTAG\n", written());
    }

    @Test
    public void cdsToProteinTranslatesEachRecord() throws Exception {
        // The CDS spans two lines, ATGGCC and TGA, giving MA*; the description stays in the
        // header.
        File fa = writeFile("cds.fa", ">c1 desc\nATGGCC\nTGA\n");
        Component panel = open("CDS to Protein", "inField", fa.getPath(), "outField", outPath());
        startAndConfirm(panel, "CDS to Protein finished");
        assertEquals(">c1 desc\nMA*\n", written());
    }

    @Test
    public void sixFrameTranslateWritesAllSixFrames() throws Exception {
        // Frames +1 to +3 read ATG GCC, TGG and GGC. The reverse complement GGCCAT reads GGC CAT,
        // GCC and CCA. The incomplete codons are dropped, so for example frame 2 is just W.
        File fa = writeFile("s.fa", ">s\nATGGCC\n");
        Component panel = open("Six Frame Translate", "inField", fa.getPath(), "outField", outPath());
        startAndConfirm(panel, "Six Frame Translate finished");
        assertEquals(">s_frame1\nMA\n>s_frame2\nW\n>s_frame3\nG\n>s_frame-1\nGH\n>s_frame-2\nA\n>s_frame-3\nP\n", written());
    }

    @Test
    public void checkPrimerFindsThePrimerAndItsReverseComplement() throws Exception {
        // With no mismatches allowed, CCCGG matches forward at 0-based 3. Its reverse complement
        // CCGGG matches at 0-based 4, and endsWith skips whatever heading the window shows first.
        File fa = writeFile("t.fa", ">t1\nAAACCCGGGTTTAC\n");
        Component panel = open("Check Primer", "primerArea", "P1 CCCGG\n", "targetField", fa.getPath(), "mismatchField", "0");
        String shown = runAndShow(panel, "Primer Hits in t.fa");
        assertTrue(shown, shown.endsWith("\nP1\tCCCGG\tt1\tForward\t3\tCCCGG\t0\nP1\tCCCGG\tt1\tReverse\t4\tCCGGG\t0\n"));
    }
}
