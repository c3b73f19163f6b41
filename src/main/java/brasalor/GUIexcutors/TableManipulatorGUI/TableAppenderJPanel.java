package brasalor.GUIexcutors.TableManipulatorGUI;

/**
 * Table Append: appends to each row of the first table the other columns of the second table's
 * rows with the same key (TableAppend), as Table Merger does.
 */
public class TableAppenderJPanel extends TabelMergerGUIPanel {

    public TableAppenderJPanel() {
        // Only the title differs; the fields and the join come from TabelMergerGUIPanel.
        super("Table Append");
    }
}
