/*
 * Collects several input files as lines of paths in a text area, filled by dropping files or by a
 * multi-select chooser. fetchInputFile removes the starting text if it is still there and splits
 * the rest into lines. Every line must name an existing readable regular file, or the whole fetch
 * fails with a dialog and an IOException. The browse button writes the chosen paths one per line
 * and moves workingDir to the first one.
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
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sybeLia.GUItools.DragDropMultiFilePathListener;
import sybeLia.GUItools.MyPopupMenu;

public class FileListInputPanel extends JPanel {

    public ArrayList<File> fetchInputFile() throws IOException {
        // Removing the starting prefix also writes the shortened text back into the area, so
        // calling this method changes what the user sees.
        if (fileTextArea.getText().startsWith("Drag and Drop Several Input Files Here.")) {
            fileTextArea.setText(fileTextArea.getText().substring("Drag and Drop Several Input Files Here.".length()));
        }
        ArrayList<File> inputFileList = new ArrayList<>();
        // Runs of CR/LF count as one separator, so blank lines between paths are skipped and
        // trailing ones are dropped: "a\r\n\r\nb\r\n" gives ["a", "b"]. An empty text gives [""],
        // and that line fails the check below.
        for (String curFilePath : fileTextArea.getText().split("[\r\n]+")) {
            File curFile = new File(curFilePath);
            if (!curFile.exists() || !curFile.isFile() || !curFile.canRead()) {
                // The dialog and exception quote the area's whole text rather than only the
                // failing line.
                JOptionPane.showMessageDialog(null, "[ " + fileTextArea.getText() + " ] is NOT a valid file.");
                throw new IOException("[ " + fileTextArea.getText() + " ] is NOT a valid file.");
            } else {
                inputFileList.add(curFile);
            }
        }
        // Reached with an empty list when the text holds only line breaks: "\r\n" splits into zero
        // elements, so the loop never runs.
        if (inputFileList.isEmpty()) {
            throw new IOException("No valid file is given.");
        }
        return inputFileList;
    }

    public JTextArea getFileTextArea() {
        return fileTextArea;
    }

    public void setFileTextArea(JTextArea fileTextArea) {
        this.fileTextArea = fileTextArea;
    }

    public String getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    private JTextArea fileTextArea = new JTextArea("Drag and Drop Several Input Files Here.");
    private String workingDir = ".";

    public FileListInputPanel() {
        initComponents();
    }

    private void initComponents() {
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
        add(new JScrollPane(fileTextArea), gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        JButton inputButton = new JButton(" ... ");
        add(inputButton, gbc);

        fileTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropMultiFilePathListener(fileTextArea), true));
        fileTextArea.setDragEnabled(true);
        inputButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setMultiSelectionEnabled(true);
                jfc.setCurrentDirectory(new File(workingDir));
                if (jfc.showOpenDialog(FileListInputPanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                // Returns an empty array when nothing is chosen.
                File[] curFileArr = jfc.getSelectedFiles();
                if (curFileArr.length <= 0) {
                    System.err.println("No File Selected...");
                    return;
                }
                StringBuilder pathList = new StringBuilder();
                for (File curFile : curFileArr) {
                    pathList.append(curFile.getAbsolutePath());
                    // CRLF separators here match the split pattern that fetchInputFile uses.
                    pathList.append("\r\n");
                }
                // The chooser next opens in the first selected file's parent folder.
                workingDir = curFileArr[0].getPath();
                fileTextArea.setText(pathList.toString());
            }
        });
        MyPopupMenu.installToTextComponent(fileTextArea);
    }
}
