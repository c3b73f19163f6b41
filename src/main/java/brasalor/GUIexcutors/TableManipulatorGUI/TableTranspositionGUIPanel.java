/*
 * Transposes a table: call hands TableTransposer the input file and separator and the output file
 * and separator, then runs its rotate.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.TableTransposer;

import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Table Transposition: rows become columns (see TableTransposer). The input separator is a
 * regular expression; in the output separator "\t" stands for a tab.
 */
public class TableTranspositionGUIPanel extends JPanel {

    /**
     * The form is declared first because the later field initializers call it, and initializers
     * run in the order they are written.
     */
    private final PanelForm form = new PanelForm(this, "Table Transposition");
    private final JTextField inSepTextField = new JTextField("\\t", 4);
    private final JTextField outSepTextField = new JTextField("\\t", 4);
    private final JTextField inTextField = form.file("Set the Input Table", PanelForm.INPUT, new JLabel("Column Separator:"), inSepTextField);
    private final JTextField outTextField = form.file("Set the Output Table", PanelForm.OUTPUT, new JLabel("Column Separator:"), outSepTextField);

    public TableTranspositionGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                TableTransposer tt = new TableTransposer();
                tt.setInTable(fileOf(inTextField));
                // The input separator goes over as typed, as a regular expression, so the default
                // backslash-t already matches a tab.
                tt.setInColSeperator(inSepTextField.getText());
                tt.setOutTable(fileOf(outTextField));
                // The output separator is written literally, so each backslash-t becomes a real
                // tab char; for example, \t;\t gives tab, semicolon, tab.
                tt.setOutColSeperator(outSepTextField.getText().replace("\\t", "\t"));
                tt.rotate();
                return PanelForm.done("Table Transposition", fileOf(outTextField));
            }
        });
    }
}
