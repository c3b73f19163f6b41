package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The panels of the Other menu's table/text and gene expression items, opened from their menu
 * items and run on small files, under Xvfb.
 */
public class TBtoolsTextPanelsTest extends MenuPanelTest {

    private String write(String name, String text) throws IOException {
        return writeFile(name, text).getAbsolutePath();
    }

    /**
     * Opens the item, sets the fields and the output field, presses Start; the output's text.
     */
    private String run(String item, String message, String... namesAndTexts) throws Exception {
        startAndConfirm(open(item, namesAndTexts), message);
        return read(out("out.txt"));
    }

    private String runOn(String item, String message, String in) throws Exception {
        return run(item, message, "inTextField", in, "outTextField", out("out.txt").getPath());
    }

    private static void choose(Component panel, String comboName, final Object item) throws Exception {
        final JComboBox<?> box = field(panel, comboName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                box.setSelectedItem(item);
            }
        });
    }

    private static void tick(Component panel, String checkBoxName, final boolean selected) throws Exception {
        final AbstractButton box = field(panel, checkBoxName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                box.setSelected(selected);
            }
        });
    }

    private static void type(final JTextComponent c, final String text) throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                c.setText(text);
            }
        });
    }

    @Test
    public void columnManipulatorKeepsTheNamedColumnsInTheirOrderTakingNamesAsTheyAre() throws Exception {
        String in = write("t.tab", "id\tlenbp\tlen(bp)\tx\ng1\t1\t10\t5\n");
        Component panel = open("Table Column Manipulator", "inTextField", in, "outTextField", out("c.tab").getPath());
        // "len(bp)" as a pattern would take the "lenbp" column.
        type(find((Container) panel, JTextArea.class, null), "len(bp)\nid\n");
        startAndConfirm(panel, "Table Column Manipulator finished");
        assertEquals("len(bp)\tid\n10\tg1\n", read(out("c.tab")));
    }

    @Test
    public void batchColumnSelectorKeepsTheColumnsThatContainAListedPattern() throws Exception {
        String in = write("t.tab", "gene\tS1\tT1\tS2\nG1\t1\t2\t3\n");
        String list = write("list.txt", "s\ngene\n");
        Component panel = open("Table Batch Column Selector", "inTextField", in, "listTextField", list, "outTextField", out("c.tab").getPath());
        choose(panel, "modeComboBox", brasalor.bioDoer.Table.TableColSelector.selectMode.Contain);
        startAndConfirm(panel, "Table Batch Column Selector finished");
        // Not case sensitive by default; columns in the list's order.
        assertEquals("S1\tS2\tgene\n1\t3\tG1\n", read(out("c.tab")));
    }

    @Test
    public void columnUniqCountsTheValuesOfAColumnMostFrequentFirst() throws Exception {
        String in = write("t.tab", "name\tx\nc\t1\nb\t1\na\t1\nb\t2\na\t2\na\t3\n");
        Component panel = open("Table Column Uniq", "inTextField", in, "outTextField", out("u.tab").getPath());
        tick(panel, "headerCheckBox", true);
        tick(panel, "sortCheckBox", true);
        startAndConfirm(panel, "Table Column Uniq finished");
        assertEquals("name\tCount\na\t3\nb\t2\nc\t1\n", read(out("u.tab")));
    }

    private String collapse(String item, Object type) throws Exception {
        String in = write("v.tab", "\tA1\tA2\tB1\nG1\t1\t3\t5\nG2\t2\t6\t4\n");
        String groups = write("g.txt", "A1\tA\nA2\tA\nB1\tB\n");
        Component panel = open(item, "inTextField", in, "groupTextField", groups, "outTextField", out("c.tab").getPath());
        choose(panel, "typeComboBox", type);
        startAndConfirm(panel, item + " finished");
        return read(out("c.tab"));
    }

    @Test
    public void columnCollaspeTakesTheMeanOfEachGroup() throws Exception {
        assertEquals("\tA\tB\nG1\t2.0\t5.0\nG2\t4.0\t4.0\n", collapse("Table Column Collaspe", brasalor.bioDoer.Table.TableColCollaspe.COLLASPETYPE.Mean));
    }

    @Test
    public void collapserTakesTheMaximumOfEachGroup() throws Exception {
        assertEquals("\tA\tB\nG1\t3.0\t5.0\nG2\t6.0\t4.0\n", collapse("Table Collapser", brasalor.bioDoer.Table.TableColCollaspe.COLLASPETYPE.Max));
    }

    @Test
    public void transpositionTurnsRowsIntoTabSeparatedColumns() throws Exception {
        String in = write("t.tab", "a\tb\tc\nd\te\tf\n");
        assertEquals("a\td\nb\te\nc\tf\n", runOn("Table Transposition", "Table Transposition finished", in));
    }

    @Test
    public void invalidCharCleanerReplacesControlCharsAndDropsBlankLines() throws Exception {
        String in = write("t.txt", "ab\u0001c\n\n  \nx\ty\n");
        assertEquals("ab_c\nx\ty\n", runOn("Invalid Char Cleaner", "Invalid Char Cleaning finished", in));
    }

    @Test
    public void batchStringReplaceReplacesWholeWordsOnly() throws Exception {
        String in = write("t.txt", "gene1 gene10\n");
        String map = write("map.txt", "gene1\tG1\n");
        assertEquals("G1 gene10\n", run("Batch String Replace", "Batch String Replace finished", "inTextField", in, "mapTextField", map, "outTextField", out("out.txt").getPath()));
    }

    @Test
    public void tableAppendAddsTheSecondTablesColumnsByKey() throws Exception {
        String t1 = write("t1.tab", "G1\ta\nG2\tb\nG3\tc\n");
        String t2 = write("t2.tab", "x\tG2\nz\tG1\n");
        Component panel = TBtoolsTest.openFromMenu("Table Append");
        java.util.List<JTextField> fields = findAll((Container) panel, JTextField.class, null);
        // The first table and its key, the second table and its key, the output.
        type(fields.get(0), t1);
        type(fields.get(2), t2);
        type(fields.get(3), "1");
        type(fields.get(4), out("a.tab").getPath());
        startAndConfirm(panel, "Table Merge finished");
        assertEquals("G1\ta\tz\nG2\tb\tx\nG3\tc\t\n", read(out("a.tab")));
    }

    @Test
    public void transValueSumAddsUpEachGenesTranscripts() throws Exception {
        String in = write("tpm.tab", "id\tS1\tS2\nT1\t1\t2\nT2\t3\t4\nT3\t5\t6\n");
        String map = write("map.txt", "T1\tG1\nT2\tG1\nT3\tG2\n");
        assertEquals("id\tS1\tS2\nG1\t4.0\t6.0\nG2\t5.0\t6.0\n",
                run("Trans Value Sum", "Trans Value Sum finished", "inTextField", in, "mapTextField", map, "outTextField", out("out.txt").getPath()));
    }

    @Test
    public void fileLineCountLeavesOutBlankAndPrefixedLines() throws Exception {
        String in = write("t.txt", "a\n\n#c\nb\n");
        Component panel = open("File Line Count", "inTextField", in, "prefixTextField", "#");
        tick(panel, "emptyCheckBox", true);
        startAndConfirm(panel, "2 lines in " + in);
    }

    @Test
    public void md5SumShowsTheChecksumOfTheFile() throws Exception {
        String in = write("t.txt", "abc");
        start(open("File MD5Sum", "inTextField", in));
        JTextArea shown = find(waitForDialogTitled("MD5Sum"), JTextArea.class, null);
        assertEquals("900150983cd24fb0d6963f7d28e17f72  " + in, shown.getText());
    }

    @Test
    public void zipUtilsZipsAFolderAndUnzipsItAgain() throws Exception {
        File folder = writeFile("d/a.txt", "hi").getParentFile();
        startAndConfirm(open("Zip Utils", "inTextField", folder.getPath(), "outTextField", out("d.zip").getPath()), "Zip finished");
        Component panel = open("Zip Utils", "inTextField", out("d.zip").getPath(), "outTextField", out("x").getPath());
        choose(panel, "modeComboBox", "Unzip");
        startAndConfirm(panel, "Unzip finished");
        assertEquals("hi", read(new File(out("x"), "d/a.txt")));
    }

    @Test
    public void textBlockFilterDropsTheBlocksThatContainAString() throws Exception {
        String in = write("t.txt", "#hdr\n>a x\nAAA\n>b y\nCCC\n>c x\nGGG\n");
        Component panel = open("Text Block Extract and Filter", "inTextField", in, "startTextField", "^>", "idTextArea", "y\n", "outTextField", out("b.txt").getPath());
        choose(panel, "selectComboBox", brasalor.bioDoer.Table.TextBlockManipulator.SelectedMode.filter);
        startAndConfirm(panel, "Text Block Extract and Filter finished");
        assertEquals("#hdr\n>a x\nAAA\n>c x\nGGG\n", read(out("b.txt")));
    }

    @Test
    public void genBankInfoTableHasOneRowPerRecord() throws Exception {
        String in = write("t.gb", "LOCUS       AB000001                 120 bp    DNA     linear   PLN 01-JAN-2000\n"
                + "DEFINITION  Test plant gene for something,\n            complete cds.\n"
                + "ACCESSION   AB000001\nVERSION     AB000001.1\n"
                + "SOURCE      Arabidopsis thaliana (thale cress)\n  ORGANISM  Arabidopsis thaliana\n            Eukaryota; Viridiplantae.\n"
                + "FEATURES             Location/Qualifiers\n     source          1..120\nORIGIN\n        1 acgt\n//\n"
                + "LOCUS       XM_2   8 bp    mRNA    linear   PLN 01-JAN-2000\nDEFINITION  Second one.\n"
                + "ACCESSION   XM_2 REGION: 1..8\nSOURCE      Oryza sativa\n  ORGANISM  Oryza sativa\nORIGIN\n        1 acgtacgt\n//\n");
        assertEquals("Accession\tLength\tDefinition\tOrganism\n"
                + "AB000001\t120\tTest plant gene for something, complete cds.\tArabidopsis thaliana\n"
                + "XM_2\t8\tSecond one.\tOryza sativa\n", runOn("GenBank to Info Table", "GenBank to Info Table finished", in));
    }

    @Test
    public void tpmFromCountsScalesLengthNormalizedCountsToAMillion() throws Exception {
        // Counts per kb: 250000 and 750000, which already sum to a million.
        String counts = write("c.tab", "gene\tS1\nG1\t250000\nG2\t1500000\n");
        String lengths = write("len.txt", "G1\t1000\nG2\t2000\n");
        Component panel = open("RPKM/TPM Calculator", "inTextField", counts, "lenTextField", lengths, "outTextField", out("tpm.tab").getPath());
        choose(panel, "methodComboBox", "TPM from counts");
        startAndConfirm(panel, "TPM from counts finished");
        assertEquals("gene\tS1\nG1\t250000.0\nG2\t750000.0\n", read(out("tpm.tab")));
    }

    @Test
    public void tauIsOneForASingleTissueAndZeroForEvenExpression() throws Exception {
        String in = write("e.tab", "gene\tA\tB\tC\nG1\t0\t10\t0\nG2\t4\t4\t4\n");
        assertEquals("Preferred Sample\tTAU Index\tgene\tA\tB\tC\nB\t1.0\tG1\t0\t10\t0\nA\t0.0\tG2\t4\t4\t4\n",
                runOn("Tissue Specificity Index (TAU) Calc", "TAU Calculation finished", in));
    }

    @Test
    public void startWithAnInputMissingOrAColumnNotANumberOnlyTellsSo() throws Exception {
        Component panel = open("Table Column Uniq", "inTextField", out("none.tab").getPath(), "outTextField", out("u.tab").getPath());
        startAndConfirm(panel, "Please set an existing file or folder: Set the Input Table");
        set(panel, "inTextField", write("t.tab", "a\n"));
        set(panel, "colTextField", "first");
        startAndConfirm(panel, "The column (counted from 0) must be a whole number.");
        assertEquals(false, out("u.tab").exists());
    }
}
