package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * Panel with a table that shows the first rows of a tab-delimited file, one cell per column.
 * Columns are named "Column 0", "Column 1"... as the file may have no header.
 */
public class TablePreviewPanel extends JPanel
{
    /**
     * Rows read from the file.
     */
    private static final int PREVIEW_ROWS = 100;
    private final JTable tablePreview = new JTable();

    public TablePreviewPanel()
    {
        setLayout(new BorderLayout());
        add(new JScrollPane(tablePreview), BorderLayout.CENTER);
    }

    public JTable getTablePreview()
    {
        return tablePreview;
    }

    public void previewFile(String path) throws IOException
    {
        BioFileReader_charSet br = new BioFileReader_charSet(new File(path));
        ArrayList<String[]> rows = new ArrayList<String[]>();
        int colCount = 0;
        String inLine;
        while (rows.size() < PREVIEW_ROWS && (inLine = br.readLine()) != null)
        {
            String[] cols = inLine.split("\t", -1);
            colCount = Math.max(colCount, cols.length);
            rows.add(cols);
        }
        br.close();
        String[] colNames = new String[colCount];
        for (int i = 0; i < colCount; i++)
        {
            colNames[i] = "Column " + i;
        }
        DefaultTableModel model = new DefaultTableModel(colNames, 0)
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        for (String[] cols : rows)
        {
            model.addRow(cols);
        }
        tablePreview.setModel(model);
    }
}
