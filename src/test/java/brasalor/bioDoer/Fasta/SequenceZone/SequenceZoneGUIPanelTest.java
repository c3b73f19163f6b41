/*
 * Starts the Sequence Zone window through its main on the event thread, finds the panel among the
 * shown frames and repeats the build-then-search flow. A nucleotide FASTA is turned into a
 * database under the redirected home, which also gains a config file naming the database folder. A
 * header-less pasted sequence is then searched against that database. Each action ends in a
 * message dialog from a worker thread that answerExactly waits for and answers. The XML result is
 * read back with BlastXmlReaderBigFile, and the @After method disposes all windows and restores
 * user.home and TBtools.config.
 */
package brasalor.bioDoer.Fasta.SequenceZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import NorriTo.FileAndPasteInputPanel;
import NorriTo.FileInputPanel;

import brasalor.GUIexcutors.GuiTestSupport;
import brasalor.GUIexcutors.TBtools;
import brasalor.GUIexcutors.TBtoolsConfig;
import brasalor.bioIO.BlastXml.BlastXmlReaderBigFile;
import brasalor.bioIO.BlastXml.Iteration;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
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
 * The Sequence Zone window opened by its main (under Xvfb): a nucleotide database is built under
 * the .SequenceZone folder of the TBtools home, and a pasted query is searched against it with the
 * program guessed from both molecule types.
 */
public class SequenceZoneGUIPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SequenceZoneGUIPanel panel;
    private final String userHome = System.getProperty("user.home");
    private final TBtoolsConfig config = TBtools.config;

    @After
    public void disposeWindowsAndRestoreHome() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        System.setProperty("user.home", userHome);
        TBtools.config = config;
    }

    @Test
    public void mainBuildsANucleotideDatabaseAndBlastsAGuessedQuery() throws Exception {
        File home = tmp.newFolder("home");
        // Home goes to a temporary folder and the shared config is cleared, so the .TBtools tree
        // checked below is created there.
        System.setProperty("user.home", home.getAbsolutePath());
        TBtools.config = null;
        File fasta = tmp.newFile("genes.fa");
        Files.write(fasta.toPath(), Arrays.asList(
                ">g1 first gene", "ATGGCTAGCTAGGATCCGATCGATCGGATTACGATCGATGCTAGCTAGCTGATCGATCGTAGCTAGCTAGCATCGAT",
                ">g2 second gene", "ATGCCCGGGTTTAAACCCGGGAAATTTCCCGGGTTTAAAGGGCCCTTTAAACGCGTACGTTGCAACGTTGCATGCATG"),
                StandardCharsets.UTF_8);
        File outXml = new File(tmp.getRoot(), "out.xml");

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // main shows the window but returns no handle, so the panel is looked up
                // afterwards among the frames.
                SequenceZoneGUIPanel.main(new String[0]);
            }
        });
        // Takes a showing JFrame whose first content component is the panel; if several match, the
        // last one wins.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame instanceof JFrame
                    && ((JFrame) frame).getContentPane().getComponentCount() > 0
                    && ((JFrame) frame).getContentPane().getComponent(0) instanceof SequenceZoneGUIPanel) {
                panel = (SequenceZoneGUIPanel) ((JFrame) frame).getContentPane().getComponent(0);
            }
        }
        assertTrue("main shows the panel in a window", panel != null);

        ((FileInputPanel) GuiTestSupport.field(panel, "datbaseInputPanel")).getFileTextField().setText(fasta.getAbsolutePath());
        ((JTextField) GuiTestSupport.field(panel, "dbNameTextField")).setText("genes");
        ((JButton) GuiTestSupport.field(panel, "buildDBButton")).doClick();
        // Blocks until the build confirms, so the database files and config exist for the checks
        // below.
        answerExactly("Database [genes] is built.", "OK");

        File zone = new File(home, ".TBtools" + File.separator + ".SequenceZone");
        File dbDir = new File(zone, ".db");
        // The .nsq file marks a nucleotide sequence database, named after the text typed.
        assertTrue(Arrays.toString(dbDir.list()), new File(dbDir, "genes.nsq").exists());
        // The config holds exactly one line: the dbdir key, a tab and the absolute database
        // folder.
        assertEquals(Arrays.asList("dbdir\t" + dbDir.getAbsolutePath()),
                Files.readAllLines(new File(zone, "config").toPath(), StandardCharsets.UTF_8));

        final JTree tree = (JTree) GuiTestSupport.field(panel, "dataBaseTree");
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        assertEquals(1, root.getChildCount());
        final DefaultMutableTreeNode dbNode = (DefaultMutableTreeNode) root.getChildAt(0);
        final FileAndPasteInputPanel queryPanel = (FileAndPasteInputPanel) GuiTestSupport.field(panel, "queryInputPanel");
        final JTextField outField = (JTextField) GuiTestSupport.field(panel, "OutXMLDirTextField");
        final JButton startButton = (JButton) GuiTestSupport.field(panel, "StartButton");
        // outXml is not final, so its path is copied into a final local for the anonymous
        // Runnable.
        final String outPath = outXml.getAbsolutePath();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Selection, paste, output path and start click run in one event-thread task in
                // this order, so the search sees the chosen database.
                tree.setSelectionPath(new TreePath(new Object[]{root, dbNode}));
                // no header line: the panel names the pasted sequence "Query"
                queryPanel.getPasteTextArea().setText("CCCGGGAAATTTCCCGGGTTTAAAGGGCCCTTTAAACGCG\n");
                outField.setText(outPath);
                startButton.doClick();
            }
        });
        answerExactly("Finished! Jump to the resultant directory?", "No");

        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(outXml);
        Iteration ita = bxr.getNext();
        bxr.close();
        assertEquals("Query", ita.getQueryDef());
        assertEquals(1, ita.getHitArr().size());
        assertEquals("g2 second gene", ita.getHitArr().get(0).getHitDef());
        // g2 starts with ATGCCCGGGTTTAAA, 15 bases, and the query's CCCGGGAAATTT follows from base
        // 16 on, so the hit begins at 16; g1 has no match.
        assertEquals("16", ita.getHitArr().get(0).getHitHspArr().get(0).getHspHitFrom());
    }

    /** Waits for the message dialog the panel's worker thread opens, checks its text, answers it. */
    private static void answerExactly(String message, String button) throws Exception {
        JOptionPane pane = GuiTestSupport.waitForOptionPane(message);
        // getMessage returns an Object, hence String.valueOf for the exact text comparison.
        assertEquals(message, String.valueOf(pane.getMessage()));
        GuiTestSupport.answer(pane, button);
    }
}
