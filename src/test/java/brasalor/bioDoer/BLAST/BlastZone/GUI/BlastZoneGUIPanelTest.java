/*
 * Drives the Blast Zone panel end to end under a redirected home folder. The panel is built on the
 * Swing event thread, a FASTA file and a database name are typed in and the build button is
 * clicked. The new database is then selected in the tree, a query is pasted and the search is
 * started. Each action ends in a message dialog opened from a worker thread, which answerExactly
 * waits for and dismisses before the test goes on. The XML result is read back with
 * BlastXmlReaderBigFile, and the @After method disposes all windows and puts back user.home and
 * TBtools.config.
 */
package brasalor.bioDoer.BLAST.BlastZone.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import NorriTo.FileAndPasteInputPanel;
import NorriTo.FileInputPanel;

import brasalor.GUIexcutors.GuiTestSupport;
import brasalor.GUIexcutors.TBtools;
import brasalor.GUIexcutors.TBtoolsConfig;
import brasalor.bioIO.BlastXml.BlastXmlReaderBigFile;
import brasalor.bioIO.BlastXml.Iteration;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Blast Zone panel (run under Xvfb): build a database from a FASTA file, select it and BLAST a
 * pasted query against it to XML.
 */
public class BlastZoneGUIPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BlastZoneGUIPanel panel;
    private final String userHome = System.getProperty("user.home");
    private final TBtoolsConfig config = TBtools.config;

    @After
    public void disposeWindowsAndRestoreHome() {
        // Disposes every window, including any dialog still open, so none carries over into the
        // next test.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        System.setProperty("user.home", userHome);
        TBtools.config = config;
    }

    @Test
    public void buildsADatabaseAndBlastsAQueryAgainstIt() throws Exception {
        // the Blast Zone keeps its settings and databases under the TBtools home
        File home = tmp.newFolder("home");
        // user.home points at a temporary folder and the shared config is cleared, so the
        // databases are written under tmp, where they are checked below, and not under the real
        // home.
        System.setProperty("user.home", home.getAbsolutePath());
        TBtools.config = null;
        File fasta = tmp.newFile("proteins.fa");
        Files.write(fasta.toPath(), Arrays.asList(">p1 first", "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQAPILSRVGDGTQDNLSGAEKAVQ",
                ">p2 second protein", "MSTNPKPQRKTKRNTNRRPQDVKFPGGGQIVGGVYLLPRRGPRLGVRATRKTSERSQPRGRRQPIPKAR"),
                StandardCharsets.UTF_8);
        final File outXml = new File(tmp.getRoot(), "out.xml");

        // invokeAndWait creates the panel on the event dispatch thread and returns only once it
        // exists, so its fields can be read right after.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel = new BlastZoneGUIPanel();
            }
        });
        ((FileInputPanel) GuiTestSupport.field(panel, "datbaseInputPanel")).getFileTextField().setText(fasta.getAbsolutePath());
        ((JTextField) GuiTestSupport.field(panel, "dbNameTextField")).setText("my db");
        ((JButton) GuiTestSupport.field(panel, "buildDBButton")).doClick();
        // The click starts the build. This call blocks until the worker's confirmation dialog
        // appears, so the database files exist before they are checked.
        answerExactly("Database [my db] is built.", "OK");

        File dbDir = new File(home, ".TBtools" + File.separator + ".BlastZone" + File.separator + ".db");
        // The space in "my db" appears as _C32c_ in the file name, while the tree below shows the
        // name as typed, prefixed with the molecule type.
        assertTrue(Arrays.toString(dbDir.list()), new File(dbDir, "my_C32c_db.psq").exists());
        final JTree tree = (JTree) GuiTestSupport.field(panel, "dataBaseTree");
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        assertEquals(1, root.getChildCount());
        final DefaultMutableTreeNode dbNode = (DefaultMutableTreeNode) root.getChildAt(0);
        assertEquals("(prot): my db", dbNode.getUserObject().toString());

        final FileAndPasteInputPanel queryPanel = (FileAndPasteInputPanel) GuiTestSupport.field(panel, "queryInputPanel");
        final JTextField outField = (JTextField) GuiTestSupport.field(panel, "OutXMLDirTextField");
        final JButton startButton = (JButton) GuiTestSupport.field(panel, "StartButton");
        // Selection, paste, output path and start click run in one event-thread task in this
        // order, so the search sees the database already selected.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                tree.setSelectionPath(new TreePath(new Object[]{root, dbNode}));
                queryPanel.getPasteTextArea().setText(">query1\nPQDVKFPGGGQIVGGVYLLPRRGPRLGVRATRKTSERSQPRGRRQPI\n");
                outField.setText(outXml.getAbsolutePath());
                startButton.doClick();
            }
        });
        answerExactly("Finished! Jump to the resultant directory?", "No");

        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(outXml);
        Iteration ita = bxr.getNext();
        bxr.close();
        assertEquals("query1", ita.getQueryDef());
        assertEquals(1, ita.getHitArr().size());
        assertEquals("p2 second protein", ita.getHitArr().get(0).getHitDef());
        // p2 begins MSTNPKPQRKTKRNTNRR, 18 residues, so the query's leading PQDV aligns from
        // position 19 of the hit; p1 shares nothing with the query, hence a single hit.
        assertEquals("19", ita.getHitArr().get(0).getHitHspArr().get(0).getHspHitFrom());
    }

    /** Waits for the message dialog the panel's worker thread opens, checks its text, answers it. */
    private static void answerExactly(String message, String button) throws Exception {
        JOptionPane pane = GuiTestSupport.waitForOptionPane(message);
        // getMessage returns an Object, hence String.valueOf for the exact text comparison.
        assertEquals(message, String.valueOf(pane.getMessage()));
        GuiTestSupport.answer(pane, button);
    }
}
