/*
 * Counts the distinct values of one column: the panel gathers the column index, separator, header,
 * count and sort options and the files, and call passes them all to TableUniq and runs its
 * process.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.TableUniq;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Table Column Uniq: the distinct values of one column of a table, with how often each occurs
 * (see TableUniq). The column is counted from 0.
 */
public class TableUniqGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Table Column Uniq");
    /**
     * The column and separator fields are built before inTextField, because that initializer
     * passes them to form.file to sit beside the input file.
     */
    private final JTextField colTextField = form.number("The column (counted from 0)", 0);
    private final JTextField sepTextField = new JTextField("\\t", 4);
    private final JTextField inTextField = form.file("Set the Input Table", PanelForm.INPUT, new JLabel("Column:"), colTextField, new JLabel("Column Separator:"), sepTextField);
    private final JCheckBox headerCheckBox = new JCheckBox("First line is a header");
    private final JCheckBox countsCheckBox = new JCheckBox("Show counts", true);
    private final JCheckBox sortCheckBox = new JCheckBox("Sort by count");
    /**
     * Assigned in the constructor only after form.row has added the options row, so the form
     * receives the options before the output file.
     */
    private final JTextField outTextField;

    public TableUniqGUIPanel() {
        form.row("Options", headerCheckBox, countsCheckBox, sortCheckBox);
        outTextField = form.file("Set the Output File", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                TableUniq tu = new TableUniq();
                tu.setInFile(fileOf(inTextField));
                // intOf reads the column index from its text field; the default 0 takes the first
                // column.
                tu.setSelectionColumnIndex(PanelForm.intOf(colTextField));
                // The separator is passed as typed, so the default is the two chars backslash and
                // t.
                tu.setSeperator(sepTextField.getText());
                tu.setContainHeader(headerCheckBox.isSelected());
                tu.setShowCounts(countsCheckBox.isSelected());
                tu.setSortByFreq(sortCheckBox.isSelected());
                tu.setOutFile(fileOf(outTextField));
                tu.process();
                return PanelForm.done("Table Column Uniq", fileOf(outTextField));
            }
        });
    }
}
