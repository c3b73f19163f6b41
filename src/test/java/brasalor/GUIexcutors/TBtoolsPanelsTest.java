/*
 * GUI tests that open each tool from the main window's menus, fill its fields, press its buttons
 * and answer the dialogs that follow, then check the files or windows it produces. Each test goes
 * through GuiTestSupport helpers: values are set by component field name, clicks are made with
 * clickLater, and option panes and input prompts are answered by the text they show. Components
 * are read or changed inside onEdt, and waitFor polls a Condition until state that appears later
 * is in place. The "window" and its "jtp" come from MenuPanelTest.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.teamdev.jxbrowser.view.swing.BrowserView;

import brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import NorriTo.FileAndPasteInputPanel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tool panels opened from the main window's menus and run on small inputs, under Xvfb.
 */
public class TBtoolsPanelsTest extends MenuPanelTest {

    /**
     * Matches only a Frame whose title equals the given text exactly, so a Dialog with the same
     * title is never accepted.
     */
    private static Filter<Window> frameTitled(final String title) {
        return new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                return w instanceof Frame && title.equals(((Frame) w).getTitle());
            }
        };
    }

    @Test
    public void tablePrettySplitsColumnsOnWhitespace() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("Table Pretty");
        // The panel opens on its paste-in input.
        set(panel, "SeqInputTextArea", "a  b   c\nd e f\n");
        // clickLater is used because the confirmation dialog that follows has to be answered by
        // the next line.
        clickLater(button((java.awt.Container) panel, "Start"));
        // With no output file the result goes to the panel's output area.
        answerOptionPane("placed in Output TextArea", "OK");
        JTextArea outArea = field(panel, "SeqOutputTextArea");
        // Line endings are normalized first. Each run of spaces becomes one tab, so "a  b   c"
        // becomes "a\tb\tc".
        assertEquals("a\tb\tc\nd\te\tf\n", outArea.getText().replace("\r\n", "\n"));
    }

    @Test
    public void tableRowManipulatorExtractsRowsByTheColumnPickedInTheTableViewer() throws Exception {
        // The "#note" line is a comment, so the table has a header plus three data rows, and the
        // waitFor below expects exactly three rows.
        File in = writeFile("expr.tab", "#note\nvalue\tgene\n1\tG1\n3\tG2\n5\tG3\n");
        File out = new File(tmp.getRoot(), "rows.tab");
        Component panel = TBtoolsTest.openFromMenu("Table Row Extract or Filter");
        JTextField inField = field(panel, "inTableTextField");
        dropFiles(inField, in);
        // The table viewer opens on the dropped file; the user picks the "gene" column.
        Dialog viewer = waitForDialogTitled("Big Table Viewer");
        // Passing null as the last argument takes the first JTable in the viewer, whatever its
        // name.
        final JTable table = find(viewer, JTable.class, null);
        waitFor("table loaded", new Condition() {
            @Override
            public boolean holds() {
                return table.getRowCount() == 3;
            }
        });
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Column index 1 is "gene", so selecting it before OK should put "gene" into
                // selectedColumnTextField.
                table.setColumnSelectionInterval(1, 1);
            }
        });
        clickLater(button(viewer, "OK"));
        final JTextField colField = field(panel, "selectedColumnTextField");
        waitFor("column chosen", new Condition() {
            @Override
            public boolean holds() {
                return colField.getText().equals("gene");
            }
        });
        set(panel, "IdTextArea1", "G3\nG2\n");
        set(panel, "OutTableFilePathTextField", out.getAbsolutePath());
        clickLater(button((java.awt.Container) panel, "Start"));
        // "Yes" confirms the chosen column. "No" on the next prompt closes the finish dialog
        // without any further action.
        answerOptionPane("the selected column is gene", "Yes");
        answerOptionPane("Table ID Extract Finished", "No");
        // Header kept, rows in the order of the ID list.
        assertEquals("value\tgene\n5\tG3\n3\tG2\n", read(out));
    }

    @Test
    public void tableCasterTurnsALongTableIntoAWideOne() throws Exception {
        // G1/leaf appears twice, with 3 and 4, and G2 has no root value. These two cases produce
        // "3;4" and "NA" in the expected output.
        File in = writeFile("long.tab", "G1\tleaf\t3\nG1\troot\t5\nG2\tleaf\t1\nG1\tleaf\t4\n");
        File out = new File(tmp.getRoot(), "wide.tab");
        Component panel = TBtoolsTest.openFromMenu("Table Caster");
        // File input and file output are chosen by tab, so the path fields typed into below are
        // the ones that get used.
        selectTab(panel, "InputTabbedPane1", "FileInputPanel");
        selectTab(panel, "OutputFileTabbedPane", "FileOutputPanel");
        set(panel, "inTableTextField", in.getAbsolutePath());
        set(panel, "OutTableFilePathTextField", out.getAbsolutePath());
        clickLater((javax.swing.AbstractButton) field(panel, "StartButton"));
        answerOptionPane("Collasping Finished", "OK");
        // Repeated row/column pairs are joined with ";", missing cells are NA.
        assertEquals("\tleaf\troot\nG1\t3;4\t5\nG2\t1\tNA\n", read(out));
    }

    @Test
    public void deAnalysisPrepareGroupsTheMatrixSamplesAndExportsTheComparison() throws Exception {
        // The sample columns of the header fill the sample list of the comparison window.
        Window prepare = openComparisonWindow("gene\tCK_1\tCK_2\tT_1\tT_2\nG1\t1\t2\t3\t4\n");
        // The three JLists are taken in the order findAll returns them: samples, groups, then
        // comparisons.
        List<JList> lists = findAll(prepare, JList.class, null);
        final JList samples = lists.get(0);
        final JList groups = lists.get(1);
        final JList comparisons = lists.get(2);
        // The first header cell "gene" is not a sample, which leaves four samples, with T_2 at
        // index 3.
        assertEquals(4, samples.getModel().getSize());
        assertEquals("T_2", samples.getModel().getElementAt(3));
        groupSamples(prepare, samples, "CK", 0, 1);
        groupSamples(prepare, samples, "T", 2, 3);
        // The user clicks CK then T; the comparison puts the group clicked first first.
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Press events are sent to rows 0 and 1 so the panel records the order in which
                // the groups were clicked. The selection set afterwards makes both groups selected
                // at the same time.
                for (int i = 0; i < 2; i++) {
                    Rectangle cell = groups.getCellBounds(i, i);
                    groups.dispatchEvent(new MouseEvent(groups, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                            cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
                }
                groups.setSelectionInterval(0, 1);
            }
        });
        onEdt(new Runnable() {
            @Override
            public void run() {
                button(prepare, "Compare Groups").doClick();
            }
        });
        // CK was pressed first, so it is listed first in "CK vs T".
        assertEquals("CK vs T", comparisons.getModel().getElementAt(0));
        File outDir = tmp.newFolder("deOut");
        clickLater(button(prepare, "Export Files"));
        chooseFile(outDir);
        answerOptionPane("Exporting Finished.", "OK");
        // sample.info has one line per sample in the form sample, "flag", group. comp.info has one
        // line per comparison, with the two groups in order.
        assertEquals("CK_1\tflag\tCK\nCK_2\tflag\tCK\nT_1\tflag\tT\nT_2\tflag\tT\n", read(new File(outDir, "sample.info")));
        assertEquals("CK\tT\n", read(new File(outDir, "comp.info")));
    }

    @Test
    public void deAnalysisPrepareComparesTwoGroupsSelectedWithoutTheMouse() throws Exception {
        // Uses one sample per group, so groupSamples receives a from and to index that are equal.
        final Window prepare = openComparisonWindow("gene\tCK_1\tT_1\nG1\t1\t2\n");
        List<JList> lists = findAll(prepare, JList.class, null);
        groupSamples(prepare, lists.get(0), "CK", 0, 0);
        groupSamples(prepare, lists.get(0), "T", 1, 1);
        final JList groups = lists.get(1);
        // Both groups are selected as with the keyboard, no row is clicked.
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Only the selection is set, and no press events are sent. The test checks that
                // exactly one comparison is still created.
                groups.setSelectionInterval(0, 1);
                button(prepare, "Compare Groups").doClick();
            }
        });
        assertEquals(1, lists.get(2).getModel().getSize());
    }

    /** Opens Differential Expression Analysis Prepare, pastes the matrix and starts it: the comparison window. */
    private Window openComparisonWindow(final String matrix) throws Exception {
        Component panel = TBtoolsTest.openFromMenu("Differential Expression Analysis Prepare");
        // Index 1 is taken to be the paste tab. The matrix is typed there instead of being read
        // from a file.
        final FileAndPasteInputPanel input = field(panel, "expressionMatrixInputPanel");
        onEdt(new Runnable() {
            @Override
            public void run() {
                input.setSelectedIndex(1);
                input.getPasteTextArea().setText(matrix);
            }
        });
        clickLater((javax.swing.AbstractButton) field(panel, "StartButton"));
        // Returns once a Frame titled "Sample Group Comparison Prepare" appears. This is the
        // window that the callers search for lists and buttons.
        return waitForWindow("comparison window", frameTitled("Sample Group Comparison Prepare"));
    }

    /**
     * from and to are inclusive list indices. The chosen samples are grouped, and the name prompt
     * is answered with groupName.
     */
    private static void groupSamples(Container prepare, final JList samples, String groupName, final int from, final int to) throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                samples.setSelectionInterval(from, to);
            }
        });
        clickLater(button(prepare, "Group Samples"));
        answerInput("sample group name", groupName);
    }

    @Test
    public void expressionShowerPlotsTheListedRowsAndComparesTheJoinedOnes() throws Exception {
        // There are three genes across three samples. G9 is left out of the table so that an
        // unknown ID is part of the input.
        File table = writeFile("expr.tab", "gene\tS1\tS2\tS3\nG1\t1\t2\t3\nG2\t4\t5\t6\nG3\t7\t8\t9\n");
        Component panel = TBtoolsTest.openFromMenu("Expression Shower");
        set(panel, "InTableFilePathTextField", table.getAbsolutePath());
        // G9 is not in the table; "G2; G3" asks for a comparison of the two.
        set(panel, "IdTextArea1", "G1\nG9\nG2; G3\n");
        clickLater((javax.swing.AbstractButton) field(panel, "StartButton1"));
        // G1 gets its own plot window. G9 gets none, and the test only checks that the two
        // expected titles appear.
        waitForWindow("expression plot", frameTitled("Expression of [G1]"));
        // IDs joined with ";" on one line produce one comparison plot, titled with the list [G2,
        // G3].
        waitForWindow("comparison plot", frameTitled("Expression compare of [G2, G3]"));
    }

    @Test
    public void bigTextViewerOpensADroppedFile() throws Exception {
        File text = writeFile("notes.txt", "first line\nsecond line\n");
        Component panel = TBtoolsTest.openFromMenu("Big Text Viewer");
        // The menu item opens the viewer panel itself, so the file is dropped onto the panel
        // directly.
        assertTrue(panel instanceof brasalor.GUIexcutors.BioFileViewer.BigTextViewer);
        dropFiles((javax.swing.JComponent) panel, text);
        Dialog viewer = waitForDialogTitled("Big Text Viewer");
        final JTextArea area = find(viewer, JTextArea.class, null);
        waitFor("text shown", new Condition() {
            @Override
            public boolean holds() {
                // The text is compared after normalizing line endings and polled until the viewer
                // has loaded the whole file.
                return area.getText().replace("\r\n", "\n").equals("first line\nsecond line\n");
            }
        });
    }

    @Test
    public void amazingFastaExtractorIndexesTheFastaAndExtractsRecordsAndRegions() throws Exception {
        // Only the first word of a header line counts as the ID, so "g1 first gene" is found under
        // g1.
        File fasta = writeFile("genome.fa", ">g1 first gene\nACGTACGTAA\n>g2\nTTGGCCAA\n");
        File out = new File(tmp.getRoot(), "picked.fa");
        Component panel = TBtoolsTest.openFromMenu("Fasta Extract (Amazing)");
        set(panel, "InFastaFilePathTextField", fasta.getAbsolutePath());
        // Initialize must finish before extraction. The test waits for its dialog before setting
        // the IDs.
        clickLater((javax.swing.AbstractButton) field(panel, "InitializeButton"));
        answerOptionPane("Initialize Finished", "OK");
        set(panel, "IdTextArea", "g2\ng1 3 6\ng9\n");
        set(panel, "OutFastaFilePathTextField", out.getAbsolutePath());
        clickLater((javax.swing.AbstractButton) field(panel, "StartButton"));
        // The ids not in the fasta are listed once the others are written.
        Dialog missed = waitForDialogTitled("Miss Ids...");
        // g9 is not in the fasta, so it shows up in the missed-ID dialog rather than in the
        // output.
        assertTrue(find(missed, JTextArea.class, null).getText().contains("\ng9\n"));
        // "g1 3 6" takes positions 3 to 6, counted from 1 and inclusive. From ACGTAC that gives
        // G,T,A,C = "GTAC", written under the header ">g1:3-6". g2 is copied whole.
        assertEquals(">g2\nTTGGCCAA\n>g1:3-6\nGTAC\n", read(out));
    }

    @Test
    public void fiveInARowOpensTheGamePageInABrowserTab() throws Exception {
        Component tab = TBtoolsTest.openFromMenu("Five in a Row");
        // This menu item opens a WebGuiJPanel tab, and the test reads the address its BrowserView
        // loaded.
        assertTrue(tab instanceof WebGuiJPanel);
        BrowserView view = find((Container) tab, BrowserView.class, null);
        assertEquals("https://blog.example/games/wuziqi2/", view.getBrowser().url());
    }

    @Test
    public void simpleWebBrowserOpensTheAddressTypedIn() throws Exception {
        // The menu item is looked up on the EDT and clicked later, so the "Set URI" prompt can be
        // answered on the next line.
        clickLater(onEdt(new java.util.concurrent.Callable<javax.swing.JMenuItem>() {
            @Override
            public javax.swing.JMenuItem call() {
                return menuItem(window.getJMenuBar(), "Simple WebBrowser");
            }
        }));
        answerInput("Set URI", "http://127.0.0.1:9/start.html");
        waitFor("browser tab", new Condition() {
            @Override
            public boolean holds() {
                // Passes only after the selected tab of the main window's tabbed pane is titled
                // "Mini WebBrowser".
                int i = window.jtp.getSelectedIndex();
                return i >= 0 && window.jtp.getTitleAt(i).equals("Mini WebBrowser");
            }
        });
        // The selected tab is read on the EDT so the returned component is the one the wait above
        // saw.
        Component tab = onEdt(new java.util.concurrent.Callable<Component>() {
            @Override
            public Component call() {
                return window.jtp.getSelectedComponent();
            }
        });
        BrowserView view = find((Container) tab, BrowserView.class, null);
        // The browser's address must equal exactly the text typed into the prompt.
        assertEquals("http://127.0.0.1:9/start.html", view.getBrowser().url());
    }
}
