/*
 * Opens files through BigTextEditor.main and checks the "Big Text Viewer" dialog it shows. The
 * text area must hold every line, and the "Line Num.?" check box must install a TextLineNumber
 * gutter as the scroll pane's row header. A UTF-8 file over one megabyte must still be decoded as
 * UTF-8. Every window is disposed on the event thread after each test.
 */
package brasalor.GUIexcutors.BioFileViewer.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BigTextEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void disposeWindows() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Returns the first component of the given type, in depth-first order, whose text equals text;
     * with a null text, any component of the type matches. The text check casts to JCheckBox, so a
     * non-null text may only be passed when type is JCheckBox or a subclass.
     */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((JCheckBox) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the file with BigTextEditor's main and returns the viewer dialog it shows. */
    private static JDialog openViewer(File in) throws Exception {
        // The dialog is looked for as soon as main returns, without waiting, so main must already
        // have shown it.
        BigTextEditor.main(new String[]{"--inFile", in.getPath()});
        JDialog viewer = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && "Big Text Viewer".equals(((JDialog) w).getTitle()) && w.isShowing()) {
                viewer = (JDialog) w;
            }
        }
        assertNotNull("viewer dialog shown", viewer);
        return viewer;
    }

    @Test
    public void mainShowsTheFileAndItsLineNumbers() throws Exception {
        List<String> lines = new ArrayList<String>();
        for (int i = 1; i <= 50; i++) {
            lines.add("line " + i);
        }
        File in = tmp.newFile("big.txt");
        Files.write(in.toPath(), lines, StandardCharsets.UTF_8);

        JDialog viewer = openViewer(in);
        JTextArea textArea = find(viewer.getContentPane(), JTextArea.class, null);
        // Splitting on an optional carriage return accepts either line ending in the text area.
        assertEquals(lines, Arrays.asList(textArea.getText().split("\r?\n")));

        final JCheckBox lineNum = find(viewer.getContentPane(), JCheckBox.class, "Line Num.?");
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                lineNum.doClick();
            }
        });
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, textArea);
        long deadline = System.currentTimeMillis() + 20000;
        // The gutter can appear some time after the click, so the row header is polled every 20 ms
        // for up to 20 seconds.
        while (scrollPane.getRowHeader() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNotNull("line number gutter installed", scrollPane.getRowHeader());
        Component gutter = scrollPane.getRowHeader().getView();
        assertTrue(String.valueOf(gutter), gutter instanceof TextLineNumber);
        assertTrue(gutter.getPreferredSize().width > 0);
    }

    @Test
    public void mainShowsAUtf8FileLargerThanOneMegabyteAsUtf8() throws Exception {
        List<String> lines = new ArrayList<String>();
        // Each line is two characters of three UTF-8 bytes each plus a newline, 7 bytes in all, so
        // 300000 lines make about 2.1 MB.
        for (int i = 0; i < 300000; i++) {
            lines.add("\u57fa\u56e0");
        }
        File in = tmp.newFile("big_utf8.txt");
        Files.write(in.toPath(), lines, StandardCharsets.UTF_8);

        JDialog viewer = openViewer(in);
        JTextArea textArea = find(viewer.getContentPane(), JTextArea.class, null);
        // Only the first line is compared; reading the file with any other charset would put
        // different characters there.
        assertEquals("\u57fa\u56e0", textArea.getText().split("\r?\n")[0]);
    }
}
