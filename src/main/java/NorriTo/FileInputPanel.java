/*
 * Offers a single row with a path field and a browse button for picking one input file.
 * fetchInputFile turns the field's text into a File and, unless told not to, requires it to be an
 * existing, readable regular file; failure shows a dialog and throws. A constructor flag decides
 * which drag-and-drop listener the field gets. The browse button shares workingDir as its starting
 * folder.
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

import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.DragDropFilePathListener;
import sybeLia.GUItools.MyPopupMenu;

public class FileInputPanel extends JPanel {

    public File fetchInputFile() throws IOException {
        // The no-argument form always runs the validity check.
        return fetchInputFile(false);
    }

    public File fetchInputFile(boolean noCheck) throws IOException {
        // With noCheck the raw text is returned unvalidated, the same as fetchInputFileDirectly.
        if (noCheck) {
            return new File(fileTextField.getText());
        }
        File curFile = new File(fileTextField.getText());
        // A missing, non-regular or unreadable path shows a dialog naming the text and throws
        // IOException.
        if (!curFile.exists() || !curFile.isFile() || !curFile.canRead()) {
            JOptionPane.showMessageDialog(null, "[ " + fileTextField.getText() + " ] is NOT a valid file.");
            throw new IOException("[ " + fileTextField.getText() + " ] is NOT a valid file.");
        } else {
            return curFile;
        }
    }

    public File fetchInputFileDirectly() throws IOException {
        return new File(fileTextField.getText());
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

    private JTextField fileTextField = new JTextField("Drag and Drop an Input File Here.");
    private String workingDir = ".";

    public FileInputPanel() {
        // The default constructor uses the text-preview drop listener.
        initComponents(true);
    }

    public FileInputPanel(boolean textPreview) {
        initComponents(textPreview);
    }

    private void initComponents(boolean textPreview) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 12;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        add(fileTextField, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        JButton inputButton = new JButton(" ... ");
        add(inputButton, gbc);
        // textPreview only chooses between two drop listeners. In both cases setDropTarget rebinds
        // the target from this panel to the field.
        if (textPreview) {
            fileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(fileTextField), true));
            fileTextField.setDragEnabled(true);
        } else {
            fileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathListener(fileTextField), true));
            fileTextField.setDragEnabled(true);
        }
        inputButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(workingDir));
                if (jfc.showOpenDialog(FileInputPanel.this) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // Stores the chosen file's path, and the chooser next opens in that file's parent
                // folder.
                workingDir = jfc.getSelectedFile().getPath();
                fileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        MyPopupMenu.installToTextComponent(fileTextField);
    }
}
