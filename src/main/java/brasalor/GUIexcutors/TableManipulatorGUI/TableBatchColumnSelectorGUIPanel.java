package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.TableColSelector;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Table Batch Column Selector: keeps the columns of a table whose header names match the
 * patterns of a list file, one pattern a line (see TableColSelector). Also the body of Table
 * Column Manipulator, where the columns are named in the panel.
 */
public class TableBatchColumnSelectorGUIPanel extends JPanel {

    /**
     * The field holds the two characters backslash and t, and setColSep gets them unchanged.
     */
    private final JTextField sepTextField = new JTextField("\\t", 4);
    private final JComboBox<TableColSelector.selectMode> modeComboBox = new JComboBox<TableColSelector.selectMode>(TableColSelector.selectMode.values());
    private final JCheckBox caseCheckBox = new JCheckBox("Case sensitive");
    private final JCheckBox sortCheckBox = new JCheckBox("Columns in list order", true);
    /**
     * These are assigned in the constructor, because which rows exist depends on named.
     */
    private final JTextField inTextField;
    private final JTextField listTextField;
    private final JTextArea namesArea;
    private final JTextField outTextField;

    public TableBatchColumnSelectorGUIPanel() {
        this("Table Batch Column Selector", false);
    }

    /**
     * With named set the columns are named in the panel, one a line, and taken by their very
     * names; else by the patterns of a list file.
     */
    TableBatchColumnSelectorGUIPanel(final String title, boolean named) {
        PanelForm form = new PanelForm(this, title);
        inTextField = form.file("Set the Input Table", PanelForm.INPUT, new JLabel("Column Separator:"), sepTextField);
        // In named mode this field is null and the mode and case controls get no row. Their
        // defaults (first mode, case-insensitive) are still passed to the selector.
        listTextField = named ? null : form.file("Set the Column Pattern List (one a line)", PanelForm.INPUT, new JLabel("Mode:"), modeComboBox, caseCheckBox);
        namesArea = named ? form.area("Column Names to Keep (one a line)") : null;
        outTextField = form.file("Set the Output Table", PanelForm.OUTPUT, sortCheckBox);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Only named mode is checked here; an empty names area would give an empty list.
                return namesArea != null && namesArea.getText().trim().isEmpty() ? "Please name the columns to keep." : null;
            }

            @Override
            public String call() throws Exception {
                File listFile;
                if (namesArea == null) {
                    listFile = fileOf(listTextField);
                } else {
                    StringBuilder patterns = new StringBuilder();
                    // A trailing "\r" left by the split is removed by trim, and blank lines are
                    // skipped.
                    for (String name : namesArea.getText().split("\n")) {
                        if (!name.trim().isEmpty()) {
                            // Quoting makes each name match literally: "a.b" matches only "a.b",
                            // not "axb".
                            patterns.append(Pattern.quote(name.trim())).append("\n");
                        }
                    }
                    listFile = PanelForm.textFile(patterns.toString());
                }
                TableColSelector tcs = new TableColSelector();
                tcs.setInTable(fileOf(inTextField));
                tcs.setIdListFile(listFile);
                tcs.setOutTable(fileOf(outTextField));
                tcs.setColSep(sepTextField.getText());
                tcs.setSelectionMode((TableColSelector.selectMode) modeComboBox.getSelectedItem());
                tcs.setCaseSensitive(caseCheckBox.isSelected());
                // Checked keeps the columns in list order; unchecked keeps them in table order.
                tcs.setSortByInputList(sortCheckBox.isSelected());
                tcs.process();
                return PanelForm.done(title, fileOf(outTextField));
            }
        });
    }
}
