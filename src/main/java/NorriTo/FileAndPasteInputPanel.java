/*
 * Gives a two-tab input: the first tab has a path field with a drop target and a browse button,
 * and the second has a text area for pasted text. fetchInputFile turns whichever tab is selected
 * into a File. A path from the first tab must name an existing readable regular file. Text from
 * the second tab is written to a temp file that is deleted on JVM exit. The browse button reads
 * and updates workingDir as the chooser's starting point.
 */
package NorriTo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.DragDropFilePathAndTextPreviewDialogListener;
import sybeLia.GUItools.MyPopupMenu;

public class FileAndPasteInputPanel extends JTabbedPane {

    public File fetchInputFile() throws IOException {
        File curFile;
        // Index 0 is the file tab because initComponents adds it first.
        if (getSelectedIndex() == 0) {
            curFile = new File(fileTextField.getText());
            // A missing, non-regular or unreadable path shows a dialog and then throws, so the
            // caller stops instead of getting an unusable File.
            if (!curFile.exists() || !curFile.isFile() || !curFile.canRead()) {
                JOptionPane.showMessageDialog(null, "[ " + fileTextField.getText() + " ] is NOT a valid file.");
                throw new IOException("[ " + fileTextField.getText() + " ] is NOT a valid file.");
            } else {
                return curFile;
            }

        } else {
            // The text is written exactly as it is typed, using FileWriter's platform default
            // encoding, and the file is removed when the JVM exits.
            curFile = File.createTempFile("TBtools", ".tmp");
            curFile.deleteOnExit();
            BufferedWriter bw = new BufferedWriter(new FileWriter(curFile));
            bw.write(pasteTextArea.getText());
            bw.close();
        }
        return curFile;
    }

    public JTextField getFileTextField() {
        return fileTextField;
    }

    public void setFileTextField(JTextField fileTextField) {
        this.fileTextField = fileTextField;
    }

    public JTextArea getPasteTextArea() {
        return pasteTextArea;
    }

    public void setPasteTextArea(JTextArea pasteTextArea) {
        this.pasteTextArea = pasteTextArea;
    }

    public String getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    /**
     * This is the field's starting text. If it is left untouched, fetchInputFile treats it as a
     * path and rejects it.
     */
    private JTextField fileTextField = new JTextField("Drag and Drop an Input File Here.");
    private JTextArea pasteTextArea = new JTextArea("Paste Input Text Here");
    private String workingDir = ".";
    private String fileString = "File Input";
    private String pasteString = "Paste Input";

    public FileAndPasteInputPanel() {
        initComponents();
    }

    private void initComponents() {
        JPanel fileInputPanel = new JPanel();
        fileInputPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Weights of 12 against 1 give the field about twelve-thirteenths of any spare width and
        // the button the rest.
        gbc.weightx = 12;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        fileInputPanel.add(fileTextField, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        JButton inputButton = new JButton(" ... ");
        fileInputPanel.add(inputButton, gbc);

        add(fileInputPanel, fileString);

        // The DropTarget is built for this pane, but setDropTarget rebinds it to the field.
        // ACTION_LINK limits drops to link actions.
        fileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathAndTextPreviewDialogListener(fileTextField), true));
        fileTextField.setDragEnabled(true);
        inputButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(workingDir));
                // On cancel the field and workingDir stay as they are.
                if (jfc.showOpenDialog(FileAndPasteInputPanel.this) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // This stores the chosen file's own path. JFileChooser.setCurrentDirectory falls
                // back to the parent when given a non-directory, so the next dialog opens in that
                // file's folder.
                workingDir = jfc.getSelectedFile().getPath();
                fileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        JPanel pasteInputPanel = new JPanel();
        pasteInputPanel.setLayout(new BorderLayout());
        pasteInputPanel.add(new JScrollPane(pasteTextArea));
        add(pasteInputPanel, pasteString);
        // Long pasted lines wrap instead of scrolling sideways.
        pasteTextArea.setLineWrap(true);
        pasteTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(pasteTextArea), true));
        pasteTextArea.setDragEnabled(true);

        MyPopupMenu.installToTextComponent(fileTextField);
        MyPopupMenu.installToTextComponent(pasteTextArea);
    }
}
