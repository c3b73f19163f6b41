package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.TableColCollaspe;

import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Table Column Collaspe: merges the value columns of a table into one column per sample group,
 * by sum, mean, max, min, variance or standard deviation (see TableColCollaspe). The group file
 * holds "sample\tgroup" lines. Also the body of Table Collapser.
 */
public class TableColCollaspeJPanel extends JPanel {

    /**
     * Made as a field so it exists before the constructor puts it in the group row.
     */
    private final JComboBox<TableColCollaspe.COLLASPETYPE> typeComboBox = new JComboBox<TableColCollaspe.COLLASPETYPE>(TableColCollaspe.COLLASPETYPE.values());
    private final JTextField inTextField;
    private final JTextField groupTextField;
    private final JTextField outTextField;

    public TableColCollaspeJPanel() {
        this("Table Column Collaspe");
    }

    /**
     * Shared by Table Collapser, which passes its own title.
     */
    TableColCollaspeJPanel(final String title) {
        // Without this, the combo would start on the first enum constant.
        typeComboBox.setSelectedItem(TableColCollaspe.COLLASPETYPE.Sum);
        PanelForm form = new PanelForm(this, title);
        inTextField = form.file("Set the Value Table (header and row names)", PanelForm.INPUT);
        groupTextField = form.file("Set the Sample to Group File (sample<tab>group, no header)", PanelForm.INPUT, new JLabel("Collapse by:"), typeComboBox);
        outTextField = form.file("Set the Output Table", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                TableColCollaspe tcc = new TableColCollaspe();
                tcc.setInTable(fileOf(inTextField));
                tcc.setInColGroup(fileOf(groupTextField));
                tcc.setOutTable(fileOf(outTextField));
                // The combo holds only COLLASPETYPE values, so this cast holds.
                tcc.setCollaspeType((TableColCollaspe.COLLASPETYPE) typeComboBox.getSelectedItem());
                tcc.process();
                return PanelForm.done(title, fileOf(outTextField));
            }
        });
    }
}
