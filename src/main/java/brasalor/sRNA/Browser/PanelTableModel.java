package brasalor.sRNA.Browser;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * One-column table model of the sRNA browser: each row holds the panel of one track. The first
 * two rows are the coordinate and sequence tracks; alignment tracks are inserted after them.
 */
public class PanelTableModel extends AbstractTableModel {

	private ArrayList<JScrollPane> panels = new ArrayList<JScrollPane>();

	public void add(JScrollPane panel) {
		panels.add(panel);
		// The event tells the JTable about the new last row; without it the view does not show the
		// row.
		fireTableRowsInserted(panels.size() - 1, panels.size() - 1);
	}

	/**
	 * Inserts below the coordinate and sequence rows, above earlier inserted tracks.
	 */
	public void insertPanel(JScrollPane panel) {
		// min keeps the index valid with fewer than two rows: with one row the panel goes at index
		// 1. Each insert at index 2 pushes earlier tracks down, so the newest is on top.
		int row = Math.min(2, panels.size());
		panels.add(row, panel);
		fireTableRowsInserted(row, row);
	}

	@Override
	public int getRowCount() {
		return panels.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// columnIndex is ignored because there is only column 0.
		return panels.get(rowIndex);
	}

	/**
	 * Cells are editable so that the panel editor passes mouse drags to the track panels.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}
}
