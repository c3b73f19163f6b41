/*
 * Swing panel for choosing an output file: a text field that takes dropped paths and offers a
 * popup menu, beside a button that opens a save dialog. fetchOutputFile turns the field's current
 * text into a File and stores it. updateOutput later browses that stored File, so fetchOutputFile
 * has to run before it.
 */
package NorriTo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.BrowseFileLocation;
import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.MyPopupMenu;

public class FileOutputPanel extends JPanel {

    /**
     * An existing directory shows a dialog and then throws, so the caller gets no File. An
     * unwritable parent directory only shows a warning, and the File is still stored and returned.
     */
    public File fetchOutputFile() throws IOException {
        curFile = new File(fileTextField.getText());
        if (curFile.exists()) {
            if (curFile.isDirectory()) {
                JOptionPane.showMessageDialog(null, "Please specify the output file name.");
                throw new IOException("A path to a directory was found. Please enter an output file name.");
            } else {
                // getAbsoluteFile is needed because a bare name such as out.txt has no parent of
                // its own, while its absolute form does.
                if (!curFile.getAbsoluteFile().getParentFile().canWrite()) {
                    JOptionPane.showMessageDialog(null, "[ " + fileTextField.getText() + " ] can NOT be written.");
                }
            }
        } else {
            // A file that does not exist yet can only be created if its parent directory is
            // writable; as above, the warning does not stop the return.
            if (!curFile.getAbsoluteFile().getParentFile().canWrite()) {
                JOptionPane.showMessageDialog(null, "[ " + fileTextField.getText() + " ] can NOT be written.");
            }
        }
        return curFile;
    }

    /**
     * @return the fileTextField
     */
    public JTextField getFileTextField() {
        return fileTextField;
    }

    /**
     * @param fileTextField the fileTextField to set
     */
    public void setFileTextField(JTextField fileTextField) {
        this.fileTextField = fileTextField;
    }

    /**
     * Assigned only by fetchOutputFile and null until it first runs; updateOutput reads it.
     */
    private File curFile;

    public FileOutputPanel() {
        initComponents();

    }

    /**
     * Starts with an instruction rather than a path, so fetchOutputFile treats that text as a
     * relative file name if the user has not replaced it.
     */
    private JTextField fileTextField = new JTextField("Drag and Drop an Output Directory Here.");
    /**
     * Start folder for the save dialog; each approved choice replaces it with the chosen file's
     * path.
     */
    private String workingDir = ".";

    private void initComponents() {

        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // A weight of 12 against the button's 1 gives the text field nearly all the extra width.
        gbc.weightx = 12;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        this.add(fileTextField, gbc);
        // The same constraints object is reused, so the button keeps the insets and fill and
        // changes only its column and weights.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        JButton fileButton = new JButton(" ... ");

        this.add(fileButton, gbc);
        // Drops are accepted as links and handled by DragDropFileDirPathListener, which is given
        // the field to fill.
        fileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(fileTextField), true));
          fileTextField.setDragEnabled(true);
        fileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(workingDir));
                // Cancel, close or an empty selection returns early and leaves both the field and
                // workingDir unchanged.
                if (jfc.showSaveDialog(FileOutputPanel.this) != JFileChooser.APPROVE_OPTION
                        || jfc.getSelectedFile() == null) {
                    return;
                }
                workingDir = jfc.getSelectedFile().getPath();
                fileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        MyPopupMenu.installToTextComponent(fileTextField);
    }

    /**
     * @return the workingDir
     */
    public String getWorkingDir() {
        return workingDir;
    }

    /**
     * @param workingDir the workingDir to set
     */
    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    public void updateOutput() throws FileNotFoundException, IOException, InterruptedException {
        BrowseFileLocation.browse(curFile);
    }
}
