package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.Table.TableUniq;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Table Column Uniq: the distinct values of one column of a table, with how often each occurs
 * (see TableUniq). The column is counted from 0.
 */
public class TableUniqGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField colTextField = new JTextField("0", 4);
    private final JTextField sepTextField = new JTextField("\\t", 4);
    private final JTextField outTextField = new JTextField();
    private final JCheckBox headerCheckBox = new JCheckBox("First line is a header");
    private final JCheckBox countsCheckBox = new JCheckBox("Show counts", true);
    private final JCheckBox sortCheckBox = new JCheckBox("Sort by count");

    public TableUniqGUIPanel() {
        SimpleToolPanels.layOut(this, "Table Column Uniq", new SimpleToolPanels.Job(outTextField, inTextField) {
            private int colIndex;

            @Override
            public String check() {
                try {
                    colIndex = Integer.parseInt(colTextField.getText().trim());
                } catch (NumberFormatException ex) {
                    return "The column is a number counted from 0.";
                }
                return super.check();
            }

            @Override
            public String call() throws Exception {
                TableUniq tu = new TableUniq();
                tu.setInFile(file(inTextField));
                tu.setSelectionColumnIndex(colIndex);
                tu.setSeperator(sepTextField.getText());
                tu.setContainHeader(headerCheckBox.isSelected());
                tu.setShowCounts(countsCheckBox.isSelected());
                tu.setSortByFreq(sortCheckBox.isSelected());
                tu.setOutFile(file(outTextField));
                tu.process();
                return SimpleToolPanels.finished("Table Column Uniq", file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Input Table", inTextField, false, new JLabel("Column:"), colTextField, new JLabel("Column Separator:"), sepTextField),
                SimpleToolPanels.optionRow("Options", headerCheckBox, countsCheckBox, sortCheckBox),
                GUItools.fileRow(this, "Set the Output File", outTextField, true));
    }
}
