package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.Table.TableTransposer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Table Transposition: rows become columns (see TableTransposer). The input separator is a
 * regular expression; in the output separator "\t" stands for a tab.
 */
public class TableTranspositionGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField inSepTextField = new JTextField("\\t", 4);
    private final JTextField outTextField = new JTextField();
    private final JTextField outSepTextField = new JTextField("\\t", 4);

    public TableTranspositionGUIPanel() {
        SimpleToolPanels.layOut(this, "Table Transposition", new SimpleToolPanels.Job(outTextField, inTextField) {
            @Override
            public String call() throws Exception {
                TableTransposer tt = new TableTransposer();
                tt.setInTable(file(inTextField));
                tt.setInColSeperator(inSepTextField.getText());
                tt.setOutTable(file(outTextField));
                tt.setOutColSeperator(outSepTextField.getText().replace("\\t", "\t"));
                tt.rotate();
                return SimpleToolPanels.finished("Table Transposition", file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Input Table", inTextField, false, new JLabel("Column Separator:"), inSepTextField),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true, new JLabel("Column Separator:"), outSepTextField));
    }
}
