package brasalor.GUIexcutors.BioSoftPipeWrapper;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels;
import brasalor.bioDoer.FileUtils.FileLineCounts;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * File Line Count: the number of lines of a text file (gzipped when its name ends in ".gz"),
 * blank lines and lines that start with a given prefix left out if asked (see FileLineCounts).
 */
public class FileLineCountGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JCheckBox emptyCheckBox = new JCheckBox("Leave out blank lines");
    private final JTextField prefixTextField = new JTextField(6);

    public FileLineCountGUIPanel() {
        SimpleToolPanels.layOut(this, "File Line Count", new SimpleToolPanels.Job(null, inTextField) {
            @Override
            public String call() throws Exception {
                FileLineCounts flc = new FileLineCounts();
                flc.setRmEmpty(emptyCheckBox.isSelected());
                flc.setRmAnnoLine(prefixTextField.getText());
                return flc.linuNumber(file(inTextField)) + " lines in " + file(inTextField).getAbsolutePath();
            }
        }, GUItools.fileRow(this, "Set the File", inTextField, false),
                SimpleToolPanels.optionRow("Options", emptyCheckBox, new JLabel("Leave out lines starting with:"), prefixTextField));
    }
}
