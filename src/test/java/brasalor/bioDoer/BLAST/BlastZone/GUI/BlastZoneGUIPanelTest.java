package brasalor.bioDoer.BLAST.BlastZone.GUI;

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
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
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
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        System.setProperty("user.home", userHome);
        TBtools.config = config;
    }

    private Object field(String name) throws Exception {
        Field f = BlastZoneGUIPanel.class.getDeclaredField(name);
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

    /**
     * Waits for the message dialog the panel's worker thread opens, then answers it with answer.
     */
    private static String answerDialog(Object answer) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    final JOptionPane pane = findOptionPane((JDialog) window);
                    if (pane != null) {
                        String message = String.valueOf(pane.getMessage());
                        final Object value = answer;
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                pane.setValue(value);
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
    public void buildsADatabaseAndBlastsAQueryAgainstIt() throws Exception {
        // the Blast Zone keeps its settings and databases under the TBtools home
        File home = tmp.newFolder("home");
        System.setProperty("user.home", home.getAbsolutePath());
        TBtools.config = null;
        File fasta = tmp.newFile("proteins.fa");
        Files.write(fasta.toPath(), Arrays.asList(">p1 first", "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQAPILSRVGDGTQDNLSGAEKAVQ",
                ">p2 second protein", "MSTNPKPQRKTKRNTNRRPQDVKFPGGGQIVGGVYLLPRRGPRLGVRATRKTSERSQPRGRRQPIPKAR"),
                StandardCharsets.UTF_8);
        final File outXml = new File(tmp.getRoot(), "out.xml");

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel = new BlastZoneGUIPanel();
            }
        });
        ((FileInputPanel) field("datbaseInputPanel")).getFileTextField().setText(fasta.getAbsolutePath());
        ((JTextField) field("dbNameTextField")).setText("my db");
        ((JButton) field("buildDBButton")).doClick();
        assertEquals("Database [my db] is built.", answerDialog(JOptionPane.OK_OPTION));

        File dbDir = new File(home, ".TBtools" + File.separator + ".BlastZone" + File.separator + ".db");
        assertTrue(Arrays.toString(dbDir.list()), new File(dbDir, "my_C32c_db.psq").exists());
        final JTree tree = (JTree) field("dataBaseTree");
        final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        assertEquals(1, root.getChildCount());
        final DefaultMutableTreeNode dbNode = (DefaultMutableTreeNode) root.getChildAt(0);
        assertEquals("(prot): my db", dbNode.getUserObject().toString());

        final FileAndPasteInputPanel queryPanel = (FileAndPasteInputPanel) field("fileAndPasteInputPanel1");
        final JTextField outField = (JTextField) field("OutXMLDirTextField");
        final JButton startButton = (JButton) field("StartButton");
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                tree.setSelectionPath(new TreePath(new Object[]{root, dbNode}));
                queryPanel.getPasteTextArea().setText(">query1\nPQDVKFPGGGQIVGGVYLLPRRGPRLGVRATRKTSERSQPRGRRQPI\n");
                outField.setText(outXml.getAbsolutePath());
                startButton.doClick();
            }
        });
        assertEquals("Finished! Jump to the resultant directory?", answerDialog(JOptionPane.NO_OPTION));

        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(outXml);
        Iteration ita = bxr.getNext();
        bxr.close();
        assertEquals("query1", ita.getQueryDef());
        assertEquals(1, ita.getHitArr().size());
        assertEquals("p2 second protein", ita.getHitArr().get(0).getHitDef());
        assertEquals("19", ita.getHitArr().get(0).getHitHspArr().get(0).getHspHitFrom());
    }
}
