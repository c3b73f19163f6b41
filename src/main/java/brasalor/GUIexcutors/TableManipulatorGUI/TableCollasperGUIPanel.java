package brasalor.GUIexcutors.TableManipulatorGUI;

/**
 * Table Collapser: the columns of each sample group collapsed into one (TableColCollaspe).
 */
public class TableCollasperGUIPanel extends TableColCollaspeJPanel {

    public TableCollasperGUIPanel() {
        // Same form and job as TableColCollaspeJPanel; only the title differs.
        super("Table Collapser");
    }
}
