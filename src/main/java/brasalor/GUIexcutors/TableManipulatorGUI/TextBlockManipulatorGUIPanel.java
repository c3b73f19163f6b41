/*
 * Lays out a form for splitting a text file into blocks and running TextBlockManipulator on it.
 * Field initializers run before the constructor, so the input row (with the pattern field beside
 * it) and the strings area are made first, then the options row, then the output field. On start,
 * check() must return null before call() reads the widgets, configures the manipulator and runs
 * it.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.TextBlockManipulator;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Text Block Extract and Filter: cuts a text file into blocks, each starting at a line where the
 * block start pattern is found, and keeps (extract) or drops (filter) the blocks that contain or
 * equal one of the given strings (see TextBlockManipulator).
 */
public class TextBlockManipulatorGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Text Block Extract and Filter");
    private final JTextField startTextField = new JTextField(12);
    /**
     * The block start pattern field is passed as an extra component of the input file row.
     */
    private final JTextField inTextField = form.file("Set the Input Text File", PanelForm.INPUT, new JLabel("Block Start Pattern:"), startTextField);
    private final JTextArea idTextArea = form.area("Strings to Look for (one a line)");
    private final JComboBox<TextBlockManipulator.ContionMode> conditionComboBox = new JComboBox<TextBlockManipulator.ContionMode>(TextBlockManipulator.ContionMode.values());
    private final JComboBox<TextBlockManipulator.SelectedMode> selectComboBox = new JComboBox<TextBlockManipulator.SelectedMode>(TextBlockManipulator.SelectedMode.values());
    private final JCheckBox caseCheckBox = new JCheckBox("Case sensitive", true);
    private final JCheckBox headerCheckBox = new JCheckBox("Keep the lines before the first block", true);
    private final JTextField outTextField;

    /**
     * outTextField is assigned here, not at its declaration, so that it is created after the
     * options row.
     */
    public TextBlockManipulatorGUIPanel() {
        conditionComboBox.setSelectedItem(TextBlockManipulator.ContionMode.contain);
        form.row("Options", selectComboBox, "blocks that", conditionComboBox, "a string", caseCheckBox, headerCheckBox);
        outTextField = form.file("Set the Output File", PanelForm.OUTPUT);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // The pattern is tested as typed, so a lone space passes. The strings area must
                // hold something other than whitespace.
                if (startTextField.getText().isEmpty() || idTextArea.getText().trim().isEmpty()) {
                    return "Please set the block start pattern and the strings to look for.";
                }
                return null;
            }

            @Override
            public String call() throws Exception {
                ArrayList<String> idList = new ArrayList<String>();
                // Lines are trimmed and blank ones skipped, so "  A1 \n\nB2\r" gives [A1, B2].
                // Duplicates are kept.
                for (String id : idTextArea.getText().split("\n")) {
                    if (!id.trim().isEmpty()) {
                        idList.add(id.trim());
                    }
                }
                TextBlockManipulator tbm = new TextBlockManipulator();
                tbm.setInFile(fileOf(inTextField));
                tbm.setOutFile(fileOf(outTextField));
                // The pattern goes in untrimmed, unlike the strings.
                tbm.setBlockStartString(startTextField.getText());
                tbm.setIdList(idList);
                // These casts cannot fail, since each combo box holds only its enum's values.
                tbm.setCoditionMode((TextBlockManipulator.ContionMode) conditionComboBox.getSelectedItem());
                tbm.setSelectedMode((TextBlockManipulator.SelectedMode) selectComboBox.getSelectedItem());
                tbm.setCaseSensitive(caseCheckBox.isSelected());
                tbm.setKeepHeaderBlock(headerCheckBox.isSelected());
                // Runs the filtering into the output file before the result message is built.
                tbm.selectedBlocks();
                return PanelForm.done("Text Block Extract and Filter", fileOf(outTextField));
            }
        });
    }
}
