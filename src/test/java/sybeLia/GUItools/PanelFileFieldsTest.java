/*
 * Checks that dropping files and pasting text fill the file fields of three tool panels. show
 * builds each panel on the event thread in its own frame and waits until the frame is showing. The
 * drops and reads then go through GuiTestSupport (field by component name, dropFiles, onEdt,
 * waitFor), so every Swing access happens on the event thread.
 */
package sybeLia.GUItools;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.GUIexcutors.GuiTestSupport;
import brasalor.GUIexcutors.MEMEGUI.MASTGUIPanel;
import brasalor.GUIexcutors.TableManipulatorGUI.TablePrettyGUIPanel;

import NorriTo.FileListInputPanel;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file fields of the tool panels: a file (or folder) dropped on a field fills in its path,
 * and the right-click menu of a field pastes. Run under Xvfb.
 */
public class PanelFileFieldsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set inside the event-thread callable in show and read by its wait condition, so it holds the
     * frame of the current test.
     */
    private JFrame frame;

    @After
    public void closeWindows() throws Exception {
        // Disposes all windows, including preview dialogs that a drop opened, so none of them
        // carry over to the next test.
        disposeWindowsExcept(null);
    }

    /**
     * Waits until the frame is showing before returning, so that drops are aimed at components
     * that are already on screen.
     */
    private <P extends JPanel> P show(final Callable<P> panelMaker) throws Exception {
        P shown = onEdt(new Callable<P>() {
            @Override
            public P call() throws Exception {
                P panel = panelMaker.call();
                frame = new JFrame("test");
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                return panel;
            }
        });
        waitFor("window shown", new GuiTestSupport.Condition() {
            @Override
            public boolean holds() {
                return frame.isShowing();
            }
        });
        return shown;
    }

    /**
     * Creates the file under the temporary folder, which the rule deletes after each test.
     */
    private File writeFile(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void droppedTableFillsInputFieldAndOpensItsPreviewWhileAFolderFillsOutputField() throws Exception {
        TablePrettyGUIPanel panel = show(new Callable<TablePrettyGUIPanel>() {
            @Override
            public TablePrettyGUIPanel call() {
                return new TablePrettyGUIPanel();
            }
        });
        final JTextField inField = field(panel, "inTableTextField");
        final JTextField outField = field(panel, "OutTableFilePathTextField");
        File table = writeFile("genes.tab", "gene\tvalue\nAT1G01010\t3.5\n");
        File outDir = tmp.newFolder("out");

        // A dropped table opens a preview dialog; waiting for its title shows that the drop has
        // been handled before the field is read.
        dropFiles(inField, table);
        Dialog preview = waitForDialogTitled("Text Preview");
        assertEquals(table.getAbsolutePath(), onEdt(new Callable<String>() {
            @Override
            public String call() {
                return inField.getText();
            }
        }));
        assertTrue(textOf(preview).contains("AT1G01010\t3.5"));

        dropFiles(outField, outDir);
        // A folder drop opens no dialog, so the test polls the field until it shows the folder's
        // absolute path.
        waitFor("folder path in output field", new GuiTestSupport.Condition() {
            @Override
            public boolean holds() {
                return outField.getText().equals(outDir.getAbsolutePath());
            }
        });
    }

    @Test
    public void fileFieldTakesOnlyRegularFiles() throws Exception {
        MASTGUIPanel panel = show(new Callable<MASTGUIPanel>() {
            @Override
            public MASTGUIPanel call() {
                return new MASTGUIPanel();
            }
        });
        final JTextField seqField = field(panel, "InputSequenceFileTextField");
        final File fasta = writeFile("q.fa", ">s1\nACGT\n");
        // A folder is not an input file: the field keeps the file dropped before it.
        dropFiles(seqField, fasta);
        // Both drops are handled in order, so if the folder were accepted it would replace the
        // FASTA path.
        dropFiles(seqField, tmp.newFolder("notAFile"));
        // The drops are queued on the event thread; this read runs after both.
        assertEquals(fasta.getAbsolutePath(), onEdt(new Callable<String>() {
            @Override
            public String call() {
                return seqField.getText();
            }
        }));
    }

    @Test
    public void droppedFileListFillsOnePathPerLine() throws Exception {
        FileListInputPanel panel = show(new Callable<FileListInputPanel>() {
            @Override
            public FileListInputPanel call() {
                return new FileListInputPanel();
            }
        });
        File a = writeFile("a.txt", "a\n");
        File b = writeFile("b.txt", "b\n");
        dropFiles(panel.getFileTextArea(), a, b);
        final JTextArea area = panel.getFileTextArea();
        // The condition only waits for some text to appear; the exact content is checked once the
        // wait is over.
        waitFor("two paths", new GuiTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !area.getText().isEmpty();
            }
        });
        // Paths follow the area's placeholder, which the panel strips when it reads the list.
        assertEquals("Drag and Drop Several Input Files Here." + a.getAbsolutePath() + "\n" + b.getAbsolutePath() + "\n", area.getText());
        // fetchInputFile gives exactly the two files, with the placeholder removed.
        assertEquals(2, panel.fetchInputFile().size());
    }

    @Test
    public void popupMenuPastesClipboardText() throws Exception {
        TablePrettyGUIPanel panel = show(new Callable<TablePrettyGUIPanel>() {
            @Override
            public TablePrettyGUIPanel call() {
                return new TablePrettyGUIPanel();
            }
        });
        final JTextField inField = field(panel, "inTableTextField");
        final String path = tmp.getRoot().getAbsolutePath() + File.separator + "pasted.tab";
        // The clipboard, the selection and the click all run on the event thread; selectAll makes
        // the paste replace the whole field rather than insert into it.
        onEdt(new Runnable() {
            @Override
            public void run() {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(path), null);
                inField.selectAll();
                JPopupMenu menu = inField.getComponentPopupMenu();
                // Looks up the popup menu item by its text "Paste".
                JMenuItem paste = (JMenuItem) button(menu, "Paste");
                paste.doClick();
            }
        });
        assertEquals(path, onEdt(new Callable<String>() {
            @Override
            public String call() {
                return inField.getText();
            }
        }));
    }
}
