package brasalor.GUIexcutors.TableManipulatorGUI;

/**
 * Table Column Manipulator: keeps the named columns of a table, in the order they are named (or
 * in the table's order), through TableColSelector.
 */
public class TableSimpleColumnManipulatorGUIPanel extends TableBatchColumnSelectorGUIPanel {

    public TableSimpleColumnManipulatorGUIPanel() {
        // true replaces the list file with a names area whose lines are matched literally.
        super("Table Column Manipulator", true);
    }
}
