/*
 * Builds a form with three file fields and a full-word check box, and runs a batch text
 * replacement when the form is started. The Callable given to onStart reads the fields and check
 * box at that moment, hands them to a BatchStringReplace, runs its process() and returns the
 * finish message from PanelForm.done.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.BatchStringReplace;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Batch String Replace: replaces, in every line of a text file, each pattern of a two-column
 * mapping file ("pattern\treplacement") by its replacement, in the file's order (see
 * BatchStringReplace).
 */
public class BatchStringReplaceGUIPanel extends JPanel {

    /**
     * Java initializes fields in textual order, so the form must be declared before the fields
     * that are built through it.
     */
    private final PanelForm form = new PanelForm(this, "Batch String Replace");
    private final JCheckBox wordCheckBox = new JCheckBox("Full word match", true);
    private final JTextField inTextField = form.file("Set the Input Text File", PanelForm.INPUT);
    private final JTextField mapTextField = form.file("Set the Pattern Mapping File (pattern<tab>replacement)", PanelForm.INPUT, wordCheckBox);
    private final JTextField outTextField = form.file("Set the Output File", PanelForm.OUTPUT);

    public BatchStringReplaceGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                BatchStringReplace bsr = new BatchStringReplace();
                bsr.setInFile(fileOf(inTextField));
                bsr.setPatternMapFile(fileOf(mapTextField));
                bsr.setOutFile(fileOf(outTextField));
                // The check box is read when the job runs, not when the panel is built, so the
                // user's last choice is used; it starts ticked.
                bsr.setFullWordMatch(wordCheckBox.isSelected());
                bsr.process();
                return PanelForm.done("Batch String Replace", fileOf(outTextField));
            }
        });
    }
}
