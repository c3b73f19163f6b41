/*
 * Builds a one-row panel for choosing a directory path: a wide text field that accepts
 * drag-and-drop and a narrow " ... " button that opens a directory chooser. Both routes end by
 * writing a path into the text field, and the chooser also updates workingDir so the next dialog
 * opens where the last one ended. Callers read the result with fetchInputFile, which checks the
 * text against the file system.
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
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 *
 * Panel to select Directory.
 *
 */
public class DirectorySelectPanel extends JPanel {

    public File fetchInputFile() throws IOException {
        return fetchInputFile(false);
    }

    /**
     * With noCheck true the text is turned into a File as is; otherwise it is returned only if it
     * names an existing directory. Any other text, including the initial hint, shows a message
     * dialog and then throws IOException with the same message.
     */
    public File fetchInputFile(boolean noCheck) throws IOException {
        File curFile = new File(fileTextField.getText());
        if (noCheck) {
            return curFile;
        } else if (curFile.exists() && curFile.isDirectory()) {
            return curFile;
        }
        JOptionPane.showMessageDialog(null, "[ " + fileTextField.getText() + " ] is NOT a valid directory.");
        throw new IOException("[ " + fileTextField.getText() + " ] is NOT a valid directory.");
    }

    public JTextField getFileTextField() {
        return fileTextField;
    }

    public void setFileTextField(JTextField fileTextField) {
        this.fileTextField = fileTextField;
    }

    public String getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }
    /**
     * Starts with hint text rather than a path, so fetchInputFile fails on an untouched panel
     * unless noCheck is set.
     */
    private JTextField fileTextField = new JTextField("Drag and Drop a Directory Here.");
    /**
     * Starting folder for the chooser; "." is the process working directory, and each approved
     * choice replaces it.
     */
    private String workingDir = ".";

    public DirectorySelectPanel() {
        initComponents();
    }

    private void initComponents() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // The field gets weight 12 against the button's 1, so of 130 spare pixels about 120 go to
        // the field and 10 to the button.
        gbc.weightx = 12;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        add(fileTextField, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        JButton inputButton = new JButton(" ... ");
        add(inputButton, gbc);

        fileTextField.setDropTarget(new DropTarget(this,
                DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(fileTextField), true));
        fileTextField.setDragEnabled(true);

        inputButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                jfc.setCurrentDirectory(new File(workingDir));
                // Nothing is selected when the dialog is cancelled
                if (jfc.showOpenDialog(DirectorySelectPanel.this) != JFileChooser.APPROVE_OPTION
                        || jfc.getSelectedFile() == null) {
                    return;
                }
                workingDir = jfc.getSelectedFile().getPath();
                fileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        MyPopupMenu.installToTextComponent(fileTextField);
    }
}
