package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.FileCleaner;

import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Invalid Char Cleaner: every char of a text file that is neither a tab nor printable ASCII
 * becomes '_', and blank lines are dropped (see FileCleaner).
 */
public class InvalidCharCleanerGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField outTextField = new JTextField();

    public InvalidCharCleanerGUIPanel() {
        SimpleToolPanels.layOut(this, "Invalid Char Cleaner", new SimpleToolPanels.Job(outTextField, inTextField) {
            @Override
            public String call() throws Exception {
                FileCleaner.simplifyFile(file(inTextField), file(outTextField));
                return SimpleToolPanels.finished("Invalid Char Cleaning", file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Input Text File", inTextField, false),
                GUItools.fileRow(this, "Set the Output File", outTextField, true));
    }
}
