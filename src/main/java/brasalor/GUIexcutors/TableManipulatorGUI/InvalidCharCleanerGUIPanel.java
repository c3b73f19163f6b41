package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.FileCleaner;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Invalid Char Cleaner: every char of a text file that is neither a tab nor printable ASCII
 * becomes '_', and blank lines are dropped (see FileCleaner).
 */
public class InvalidCharCleanerGUIPanel extends JPanel {

    /**
     * Field initializers run in declaration order, so the form must be declared before the fields
     * that add rows to it.
     */
    private final PanelForm form = new PanelForm(this, "Invalid Char Cleaner");
    private final JTextField inTextField = form.file("Set the Input Text File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output File", PanelForm.OUTPUT);

    public InvalidCharCleanerGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The files are read from the fields when the job runs, so edits made after the
                // panel is built still count.
                FileCleaner.simplifyFile(fileOf(inTextField), fileOf(outTextField));
                return PanelForm.done("Invalid Char Cleaning", fileOf(outTextField));
            }
        });
    }
}
