package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.checkFiles;
import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.Table.TableColSelector;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.FileTools;
import sybeLia.GUItools.GUItools;

/**
 * Table Batch Column Selector: keeps the columns of a table whose header names match the
 * patterns of a list file, one pattern a line (see TableColSelector). Also the body of Table
 * Column Manipulator, where the columns are named in the panel.
 */
public class TableBatchColumnSelectorGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField listTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JTextField sepTextField = new JTextField("\\t", 4);
    private final JComboBox<TableColSelector.selectMode> modeComboBox = new JComboBox<TableColSelector.selectMode>(TableColSelector.selectMode.values());
    private final JCheckBox caseCheckBox = new JCheckBox("Case sensitive");
    private final JCheckBox sortCheckBox = new JCheckBox("Columns in list order", true);

    public TableBatchColumnSelectorGUIPanel() {
        this("Table Batch Column Selector", null);
    }

    /**
     * With a names area the columns are named in the panel, one a line, and taken by their very
     * names; without it, by the patterns of a list file.
     */
    TableBatchColumnSelectorGUIPanel(final String title, final JTextArea namesArea) {
        JComponent listRow;
        if (namesArea == null) {
            listRow = GUItools.fileRow(this, "Set the Column Pattern List (one a line)", listTextField, false, new JLabel("Mode:"), modeComboBox, caseCheckBox);
        } else {
            listRow = new JScrollPane(namesArea);
            listRow.setBorder(BorderFactory.createTitledBorder("Column Names to Keep (one a line)"));
        }
        SimpleToolPanels.layOut(this, title, new SimpleToolPanels.Job(outTextField, inTextField, listTextField) {
            @Override
            public String check() {
                if (namesArea != null && namesArea.getText().trim().isEmpty()) {
                    return "Please name the columns to keep.";
                }
                return namesArea == null ? super.check() : checkFiles(outTextField, inTextField);
            }

            @Override
            public String call() throws Exception {
                File listFile = file(listTextField);
                if (namesArea != null) {
                    StringBuilder patterns = new StringBuilder();
                    for (String name : namesArea.getText().split("\n")) {
                        if (!name.trim().isEmpty()) {
                            patterns.append(Pattern.quote(name.trim())).append("\n");
                        }
                    }
                    listFile = FileTools.string2File(patterns.toString());
                    listFile.deleteOnExit();
                }
                TableColSelector tcs = new TableColSelector();
                tcs.setInTable(file(inTextField));
                tcs.setIdListFile(listFile);
                tcs.setOutTable(file(outTextField));
                tcs.setColSep(sepTextField.getText());
                tcs.setSelectionMode((TableColSelector.selectMode) modeComboBox.getSelectedItem());
                tcs.setCaseSensitive(caseCheckBox.isSelected());
                tcs.setSortByInputList(sortCheckBox.isSelected());
                tcs.process();
                return SimpleToolPanels.finished(title, file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Input Table", inTextField, false, new JLabel("Column Separator:"), sepTextField),
                listRow,
                GUItools.fileRow(this, "Set the Output Table", outTextField, true, sortCheckBox));
    }
}
