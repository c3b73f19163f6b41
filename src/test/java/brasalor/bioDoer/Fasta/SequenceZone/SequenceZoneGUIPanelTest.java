package brasalor.bioDoer.Fasta.SequenceZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import NorriTo.FileAndPasteInputPanel;
import NorriTo.FileInputPanel;

import brasalor.GUIexcutors.TBtools;
import brasalor.GUIexcutors.TBtoolsConfig;
import brasalor.bioIO.BlastXml.BlastXmlReaderBigFile;
import brasalor.bioIO.BlastXml.Iteration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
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

    private Object field(String name) throws Exception {
        Field f = SequenceZoneGUIPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(panel);
    }

    private static JOptionPane findOptionPane(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JOptionPane) {
                return (JOptionPane) c;
            } else if (c instanceof Container) {
                JOptionPane found = findOptionPane((Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the message dialog the panel's worker thread opens and answers it. */
    private static String answerDialog(final Object answer) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    final JOptionPane pane = findOptionPane((JDialog) window);
                    if (pane != null) {
                        String message = String.valueOf(pane.getMessage());
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                pane.setValue(answer);
                            }
                        });
                        return message;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog was shown");
    }

    @Test
    public void mainBuildsANucleotideDatabaseAndBlastsAGuessedQuery() throws Exception {
        File home = tmp.newFolder("home");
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
                SequenceZoneGUIPanel.main(new String[0]);
            }
        });
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame instanceof JFrame
                    && ((JFrame) frame).getContentPane().getComponentCount() > 0
                    && ((JFrame) frame).getContentPane().getComponent(0) instanceof SequenceZoneGUIPanel) {
                panel = (SequenceZoneGUIPanel) ((JFrame) frame).getContentPane().getComponent(0);
            }
        }
        assertTrue("main shows the panel in a window", panel != null);

        ((FileInputPanel) field("datbaseInputPanel")).getFileTextField().setText(fasta.getAbsolutePath());
        ((JTextField) field("dbNameTextField")).setText("genes");
        ((JButton) field("buildDBButton")).doClick();
        assertEquals("Database [genes] is built.", answerDialog(JOptionPane.OK_OPTION));

        File zone = new File(home, ".TBtools" + File.separator + ".SequenceZone");
        File dbDir = new File(zone, ".db");
        assertTrue(Arrays.toString(dbDir.list()), new File(dbDir, "genes.nsq").exists());
        assertEquals(Arrays.asList("dbdir\t" + dbDir.getAbsolutePath()),
                Files.readAllLines(new File(zone, "config").toPath(), StandardCharsets.UTF_8));

        final JTree tree = (JTree) field("dataBaseTree");
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        assertEquals(1, root.getChildCount());
        final DefaultMutableTreeNode dbNode = (DefaultMutableTreeNode) root.getChildAt(0);
        final FileAndPasteInputPanel queryPanel = (FileAndPasteInputPanel) field("fileAndPasteInputPanel1");
        final JTextField outField = (JTextField) field("OutXMLDirTextField");
        final JButton startButton = (JButton) field("StartButton");
        final String outPath = outXml.getAbsolutePath();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                tree.setSelectionPath(new TreePath(new Object[]{root, dbNode}));
                // no header line: the panel names the pasted sequence "Query"
                queryPanel.getPasteTextArea().setText("CCCGGGAAATTTCCCGGGTTTAAAGGGCCCTTTAAACGCG\n");
                outField.setText(outPath);
                startButton.doClick();
            }
        });
        assertEquals("Finished! Jump to the resultant directory?", answerDialog(JOptionPane.NO_OPTION));

        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(outXml);
        Iteration ita = bxr.getNext();
        bxr.close();
        assertEquals("Query", ita.getQueryDef());
        assertEquals(1, ita.getHitArr().size());
        assertEquals("g2 second gene", ita.getHitArr().get(0).getHitDef());
        assertEquals("16", ita.getHitArr().get(0).getHitHspArr().get(0).getHspHitFrom());
    }
}
