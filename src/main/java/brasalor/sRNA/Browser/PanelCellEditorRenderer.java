package brasalor.sRNA.Browser;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows and edits a table cell whose value is a component (a track panel) by returning the
 * component itself.
 */
public class PanelCellEditorRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	private Object editingValue;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The value must be a Component; anything else throws ClassCastException. The same panel
		// is both shown and edited.
		return (Component) value;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Kept so that getCellEditorValue returns the same panel when editing stops, which leaves
		// the cell's value as it was.
		editingValue = value;
		return (Component) value;
	}

	@Override
	public Object getCellEditorValue() {
		return editingValue;
	}
}
