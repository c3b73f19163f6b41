package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.Table.TextBlockManipulator;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Text Block Extract and Filter: cuts a text file into blocks, each starting at a line where the
 * block start pattern is found, and keeps (extract) or drops (filter) the blocks that contain or
 * equal one of the given strings (see TextBlockManipulator).
 */
public class TextBlockManipulatorGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField startTextField = new JTextField(12);
    private final JTextArea idTextArea = new JTextArea();
    private final JTextField outTextField = new JTextField();
    private final JComboBox<TextBlockManipulator.ContionMode> conditionComboBox = new JComboBox<TextBlockManipulator.ContionMode>(TextBlockManipulator.ContionMode.values());
    private final JComboBox<TextBlockManipulator.SelectedMode> selectComboBox = new JComboBox<TextBlockManipulator.SelectedMode>(TextBlockManipulator.SelectedMode.values());
    private final JCheckBox caseCheckBox = new JCheckBox("Case sensitive", true);
    private final JCheckBox headerCheckBox = new JCheckBox("Keep the lines before the first block", true);

    public TextBlockManipulatorGUIPanel() {
        conditionComboBox.setSelectedItem(TextBlockManipulator.ContionMode.contain);
        JScrollPane idPane = new JScrollPane(idTextArea);
        idPane.setBorder(BorderFactory.createTitledBorder("Strings to Look for (one a line)"));
        SimpleToolPanels.layOut(this, "Text Block Extract and Filter", new SimpleToolPanels.Job(outTextField, inTextField) {
            @Override
            public String check() {
                if (startTextField.getText().isEmpty() || idTextArea.getText().trim().isEmpty()) {
                    return "Please set the block start pattern and the strings to look for.";
                }
                return super.check();
            }

            @Override
            public String call() throws Exception {
                ArrayList<String> idList = new ArrayList<String>();
                for (String id : idTextArea.getText().split("\n")) {
                    if (!id.trim().isEmpty()) {
                        idList.add(id.trim());
                    }
                }
                TextBlockManipulator tbm = new TextBlockManipulator();
                tbm.setInFile(file(inTextField));
                tbm.setOutFile(file(outTextField));
                tbm.setBlockStartString(startTextField.getText());
                tbm.setIdList(idList);
                tbm.setCoditionMode((TextBlockManipulator.ContionMode) conditionComboBox.getSelectedItem());
                tbm.setSelectedMode((TextBlockManipulator.SelectedMode) selectComboBox.getSelectedItem());
                tbm.setCaseSensitive(caseCheckBox.isSelected());
                tbm.setKeepHeaderBlock(headerCheckBox.isSelected());
                tbm.selectedBlocks();
                return SimpleToolPanels.finished("Text Block Extract and Filter", file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Input Text File", inTextField, false, new JLabel("Block Start Pattern:"), startTextField),
                idPane,
                SimpleToolPanels.optionRow("Options", selectComboBox, new JLabel("blocks that"), conditionComboBox, new JLabel("a string"), caseCheckBox, headerCheckBox),
                GUItools.fileRow(this, "Set the Output File", outTextField, true));
    }
}
