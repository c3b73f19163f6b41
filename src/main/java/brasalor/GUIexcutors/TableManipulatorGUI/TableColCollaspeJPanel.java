package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.Table.TableColCollaspe;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Table Column Collaspe: merges the value columns of a table into one column per sample group,
 * by sum, mean, max, min, variance or standard deviation (see TableColCollaspe). The group file
 * holds "sample\tgroup" lines. Also the body of Table Collapser.
 */
public class TableColCollaspeJPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField groupTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JComboBox<TableColCollaspe.COLLASPETYPE> typeComboBox = new JComboBox<TableColCollaspe.COLLASPETYPE>(TableColCollaspe.COLLASPETYPE.values());

    public TableColCollaspeJPanel() {
        this("Table Column Collaspe");
    }

    TableColCollaspeJPanel(final String title) {
        typeComboBox.setSelectedItem(TableColCollaspe.COLLASPETYPE.Sum);
        SimpleToolPanels.layOut(this, title, new SimpleToolPanels.Job(outTextField, inTextField, groupTextField) {
            @Override
            public String call() throws Exception {
                TableColCollaspe tcc = new TableColCollaspe();
                tcc.setInTable(file(inTextField));
                tcc.setInColGroup(file(groupTextField));
                tcc.setOutTable(file(outTextField));
                tcc.setCollaspeType((TableColCollaspe.COLLASPETYPE) typeComboBox.getSelectedItem());
                tcc.process();
                return SimpleToolPanels.finished(title, file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Value Table (header and row names)", inTextField, false),
                GUItools.fileRow(this, "Set the Sample to Group File (sample<tab>group, no header)", groupTextField, false, new JLabel("Collapse by:"), typeComboBox),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true));
    }
}
