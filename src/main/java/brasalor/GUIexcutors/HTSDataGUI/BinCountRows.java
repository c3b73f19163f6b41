package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.PanelForm;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The rows that the two BIN count panels share in their forms: an input file, the bin size and
 * count mode, the output table.
 */
class BinCountRows {

    final JTextField inField;
    final JTextField binField;
    /**
     * The element type is Object so that one class serves both panels' CountMode enums. Each
     * caller casts the selection back to its own enum.
     */
    final JComboBox<Object> modeBox;
    final JTextField outField;

    /**
     * Rows are added in call order: input, then the Bins row (default size 100000), then output.
     * modes fills the box and mode is its starting selection.
     */
    BinCountRows(PanelForm form, String inTitle, String countBy, Object[] modes, Object mode) {
        inField = form.file(inTitle, PanelForm.INPUT);
        binField = form.number("BIN Size", 100000);
        modeBox = new JComboBox<Object>(modes);
        modeBox.setSelectedItem(mode);
        // The bin size and the count mode share one row.
        form.row("Bins", "BIN Size:", binField, countBy, modeBox);
        outField = form.file("Set the Output Table", PanelForm.OUTPUT);
    }
}
