/*
 * Shows a delimited text file in a modal dialog one page of rows at a time and lets the user pick
 * columns, whose names and parsing options the caller reads back after the dialog closes. open()
 * remembers the file, replaces the table model, takes the header from the first non-comment line
 * and loads the first page through readPage(), which pulls lines from a single reader kept open
 * between pages by nextDataLine(). Changing the separator, header box or comment flag calls
 * reload(), which reopens the file from its start; the reader is closed at end of file, before a
 * new open, and when the window closes.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * Viewer of big delimited tables: the file is read a page of rows at a time, so only what is
 * shown is in memory. The column separator, whether the first line is a header, and the prefix
 * of comment lines can be changed, and the file is read again with them. A click on a column
 * header selects that column (Ctrl-click adds more); the caller reads the choices after the
 * dialog closes. Without a header, columns are named "Column 0", "Column 1"...
 */
public class BigTableViewer extends JDialog {

    private static final int PAGE_ROWS = 1000;
    /**
     * SEP_NAMES and SEPS are parallel arrays indexed by the combo box's selected index, so they
     * must keep the same order and length; SEPS entries are regular expressions for String.split,
     * and "\\s+" treats a run of spaces or tabs as one separator.
     */
    private static final String[] SEP_NAMES = {"Tab", "Comma", "Space(s)", "Semicolon"};
    private static final String[] SEPS = {"\t", ",", "\\s+", ";"};

    /**
     * Kept so a changed option can reread the same file and the file chooser can start in its
     * folder.
     */
    private File inFile;
    /**
     * Stays open between pages so the next page continues where the last stopped; null before any
     * file and once it has been closed.
     */
    private BioFileReader_charSet reader;
    /**
     * Set once the reader has run out; it stops readPage and disables the "Next" button.
     */
    private boolean reachEnd;

    private final JTextField filePathTextField = new JTextField("Drag a table file here");
    private final JComboBox<String> sepComboBox = new JComboBox<String>(SEP_NAMES);
    private final JCheckBox headerCheckBox = new JCheckBox("is Contain Header", true);
    private final JTextField annoFlagTextField = new JTextField("#", 3);
    private final JLabel statusLabel = new JLabel(" ");
    private final JButton moreButton = new JButton("Next " + PAGE_ROWS + " Rows");
    private final JTable table = new JTable();
    /**
     * Not final because every open() builds a fresh model, which must then be set on the table.
     */
    private DefaultTableModel model = new DefaultTableModel();

    public BigTableViewer() {
        setModal(true);
        setTitle("Big Table Viewer");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());

        JPanel northPanel = new JPanel(new BorderLayout());
        JPanel filePanel = new JPanel(new BorderLayout());
        JButton openButton = new JButton("....");
        filePathTextField.setEditable(false);
        filePanel.add(filePathTextField, BorderLayout.CENTER);
        filePanel.add(openButton, BorderLayout.EAST);
        northPanel.add(filePanel, BorderLayout.NORTH);
        JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionPanel.add(new JLabel("ColSep:"));
        optionPanel.add(sepComboBox);
        optionPanel.add(headerCheckBox);
        optionPanel.add(new JLabel("AnnoFlag:"));
        optionPanel.add(annoFlagTextField);
        northPanel.add(optionPanel, BorderLayout.SOUTH);
        add(northPanel, BorderLayout.NORTH);

        table.setModel(model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Only whole columns can be selected, matching what getSelectedColumnName reports.
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(true);
        table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        JScrollPane jsp = new JScrollPane(table);
        jsp.setPreferredSize(new Dimension(800, 500));
        add(jsp, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(statusLabel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        buttonPanel.add(moreButton);
        buttonPanel.add(okButton);
        southPanel.add(buttonPanel, BorderLayout.EAST);
        add(southPanel, BorderLayout.SOUTH);

        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // columnAtPoint gives -1 when the click is past the last column, which is ignored.
                int viewCol = table.columnAtPoint(e.getPoint());
                if (viewCol < 0) {
                    return;
                }
                if (e.isControlDown()) {
                    table.addColumnSelectionInterval(viewCol, viewCol);
                } else {
                    table.setColumnSelectionInterval(viewCol, viewCol);
                }
                // Selecting all rows makes the chosen columns show as highlighted over their full
                // height.
                table.setRowSelectionInterval(0, Math.max(0, table.getRowCount() - 1));
            }
        });
        ActionListener reloadListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reload();
            }
        };
        // Each option change reopens the file from its first line, so only the first page is shown
        // again; the comment-flag field fires on Enter.
        sepComboBox.addActionListener(reloadListener);
        headerCheckBox.addActionListener(reloadListener);
        annoFlagTextField.addActionListener(reloadListener);
        moreButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // A read failure is only logged; the rows already shown stay.
                    readPage();
                } catch (IOException ex) {
                    Logger.getLogger(BigTableViewer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // dispose() fires windowClosed, which releases the file reader.
                dispose();
            }
        });
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (inFile != null) {
                    // The chooser starts in the folder of the file opened last.
                    jfc.setCurrentDirectory(inFile.getParentFile());
                }
                if (jfc.showOpenDialog(BigTableViewer.this) == JFileChooser.APPROVE_OPTION) {
                    openQuietly(jfc.getSelectedFile());
                }
            }
        });
        filePathTextField.setDropTarget(new DropTarget(filePathTextField, DnDConstants.ACTION_LINK, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent dtde) {
                // The drop is accepted before its file list is read.
                dtde.acceptDrop(DnDConstants.ACTION_LINK);
                if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    try {
                        Transferable tf = dtde.getTransferable();
                        List<File> list = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor);
                        // Only the first regular file in the dropped list is opened; folders are
                        // skipped.
                        for (File f : list) {
                            if (f.isFile()) {
                                openQuietly(f);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(BigTableViewer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                dtde.dropComplete(true);
            }
        }, true));
        // Closing the dialog by the OK button or the window frame releases the reader.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                closeReader();
            }
        });
    }

    /**
     * Opens the viewer without a file; one is dropped on it or chosen with its button.
     */
    public void start() throws IOException {
        pack();
        setLocationRelativeTo(null);
        // The dialog is modal, so this call blocks until it is disposed.
        setVisible(true);
    }

    /**
     * Opens the viewer on a file. When the viewer is modal (the default) this returns after the
     * user has picked the column(s) and closed it.
     */
    public void start(File inFile) throws IOException {
        // The file is loaded before the dialog is shown because start() blocks.
        open(inFile);
        start();
    }

    public ArrayList<String> getSelectedColumnName() {
        ArrayList<String> names = new ArrayList<String>();
        // getSelectedColumns returns view indices, which are converted to model indices before the
        // names are looked up.
        for (int viewCol : table.getSelectedColumns()) {
            names.add(model.getColumnName(table.convertColumnIndexToModel(viewCol)));
        }
        return names;
    }

    public boolean isIsContainHeader() {
        return headerCheckBox.isSelected();
    }

    public String getColSep() {
        return SEPS[sepComboBox.getSelectedIndex()];
    }

    public String getAnnoFlag() {
        return annoFlagTextField.getText();
    }

    private void open(File inFile) throws IOException {
        this.inFile = inFile;
        filePathTextField.setText(inFile.getAbsolutePath());
        setTitle("Big Table Viewer: " + inFile.getName());
        // Any earlier reader is closed before the new one is opened.
        closeReader();
        reader = new BioFileReader_charSet(inFile);
        reachEnd = false;
        // A new model drops the old file's rows and columns; its cells cannot be edited.
        model = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        String colSep = getColSep();
        String annoFlag = getAnnoFlag();
        // With the header box ticked, the first non-comment line gives the column names; split
        // with -1 keeps trailing empty fields, so "a\tb\t" gives three columns "a", "b" and "".
        if (isIsContainHeader()) {
            String header = nextDataLine(annoFlag);
            if (header != null) {
                for (String colName : header.split(colSep, -1)) {
                    model.addColumn(colName);
                }
            } else {
                // A file with no data line ends here, and readPage then adds nothing.
                reachEnd = true;
            }
        }
        table.setModel(model);
        readPage();
        // The first column is selected until the user picks another.
        if (table.getColumnCount() > 0) {
            table.setColumnSelectionInterval(0, 0);
            if (table.getRowCount() > 0) {
                table.setRowSelectionInterval(0, table.getRowCount() - 1);
            }
        }
    }

    private void openQuietly(File f) {
        try {
            open(f);
        } catch (IOException ex) {
            Logger.getLogger(BigTableViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void reload() {
        if (inFile != null) {
            openQuietly(inFile);
        }
    }

    /**
     * Appends the next page of rows. Rows longer than the header get extra "Column N" columns.
     */
    private void readPage() throws IOException {
        String colSep = getColSep();
        String annoFlag = getAnnoFlag();
        int readRows = 0;
        // Stops after PAGE_ROWS rows or at end of file, whichever comes first.
        while (!reachEnd && readRows < PAGE_ROWS) {
            String inLine = nextDataLine(annoFlag);
            if (inLine == null) {
                reachEnd = true;
                break;
            }
            String[] cols = inLine.split(colSep, -1);
            // Columns are added to fit the widest row; with two header columns, a row "x\ty\tz"
            // adds "Column 2", and the rows already loaded get an empty cell in it.
            while (model.getColumnCount() < cols.length) {
                model.addColumn("Column " + model.getColumnCount());
            }
            // DefaultTableModel pads rows shorter than the column count with empty cells.
            model.addRow(cols);
            readRows++;
        }
        // Once the end is reached the "Next" button is disabled, so no further read is attempted.
        moreButton.setEnabled(!reachEnd);
        statusLabel.setText(" " + model.getRowCount() + " rows shown" + (reachEnd ? " (end of file)" : ""));
    }

    /**
     * Next line that is not a comment (blank lines are skipped by the reader), or null at the end.
     */
    private String nextDataLine(String annoFlag) throws IOException {
        // The reader is null before a file is opened and after end of file, so a later call also
        // returns null.
        if (reader == null) {
            return null;
        }
        String inLine;
        while ((inLine = reader.readLine()) != null) {
            // An empty flag turns comment filtering off, so every line is returned.
            if (annoFlag.isEmpty() || !inLine.startsWith(annoFlag)) {
                return inLine;
            }
        }
        // Closing at end of file releases the file while the dialog is still open.
        closeReader();
        return null;
    }

    private void closeReader() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ex) {
                Logger.getLogger(BigTableViewer.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Setting it to null makes a second closeReader, at end of file and again on window
            // close, do nothing.
            reader = null;
        }
    }
}
