/*
 * Drives the real Swing dialog. main runs on the event dispatch thread, and the dialog is then
 * found by its title among all windows. Its text fields, combo boxes and buttons are collected in
 * component-tree order so that each can be addressed by index. All edits and the Start click
 * happen inside one invokeAndWait task, and the output file is then polled because it may still be
 * written after that task returns.
 */
package brasalor.bioIO.SeqFormatConvert.seqFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The converter window opened by its own main (under Xvfb): choosing the output format names the
 * output after the input file, in the input's folder even when that folder name has a dot, and
 * Start writes it (here as Nexus).
 */
public class SequenceFormatConvertorDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Disposes every window, including the dialog opened by main, so none is left open for later
     * tests.
     */
    @After
    public void disposeWindows() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    public void outputFormatNamesTheOutputBesideTheInputAndStartConverts() throws Exception {
        // The dot in "run.1" checks that the new extension replaces only the file's own extension,
        // which gives run.1/aln.nex.
        final File dir = tmp.newFolder("run.1");
        final File in = new File(dir, "aln.fa");
        Files.write(in.toPath(), Arrays.asList(">s1", "ACGT-ACGTA", ">s2", "ACGTTACG-A"), StandardCharsets.UTF_8);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                SequenceFormatConvertorDialog.main(new String[0]);
            }
        });
        Dialog dialog = null;
        // When more than one showing dialog has this title, the last one found is used.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof Dialog && "Sequence Format Convertor".equals(((Dialog) w).getTitle())) {
                dialog = (Dialog) w;
            }
        }
        assertNotNull(dialog);
        // Index 0 is the input and index 1 the output, which holds as long as the layout adds them
        // in that order.
        final List<JTextField> fields = find(dialog, JTextField.class);
        final List<JComboBox> combos = find(dialog, JComboBox.class);
        final List<JButton> buttons = find(dialog, JButton.class);
        final String[] outPath = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                fields.get(0).setText(in.getAbsolutePath());
                combos.get(0).setSelectedItem(seqDefinition.SeqFormatType.Fasta);
                // Writing "x" first shows that choosing Nexus overwrites whatever the output field
                // holds with a name derived from the input.
                fields.get(1).setText("x");
                combos.get(1).setSelectedItem(seqDefinition.SeqFormatType.Nexus);
                // The field is read in the same task, right after the selection, so any update
                // made by a listener on the combo box has already run.
                outPath[0] = fields.get(1).getText();
                for (JButton b : buttons) {
                    if (b.getText().equals("Start")) {
                        b.doClick();
                    }
                }
            }
        });
        File out = new File(dir, "aln.nex");
        assertEquals(out.getAbsolutePath(), outPath[0]);
        // The loop waits up to 20 seconds and checks for the closing "End;" line, so a file that
        // is only partly written is not taken as finished.
        long deadline = System.currentTimeMillis() + 20000;
        while (!(out.exists() && Files.readAllLines(out.toPath(), StandardCharsets.UTF_8).contains("End;"))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("#NEXUS", "", "Begin data;", "\tDimensions ntax=2 nchar=10;",
                "\tFormat datatype=DNA gap=- missing=?;", "\tMatrix", "s1     ACGT-ACGTA", "s2     ACGTTACG-A", "\t;", "End;"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    /**
     * Walks the tree depth first and adds each match before its children, so the order of the
     * result follows getComponents at every level.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
