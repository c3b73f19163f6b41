/*
 * Lets the user pick where a result goes: the first tab sends it to a path, and the second sends
 * it to a text area. fetchOutputFile decides the destination and stores it in curFile. A path from
 * the first tab must not be an existing directory, and its parent must be writable; the second tab
 * gets a temp file that is deleted on exit. updateOutput relies on that stored file, so it must
 * come after fetchOutputFile, and after the output has been written. It then either browses the
 * file's location or reads the temp file back into the text area.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.DevTools;
import sybeLia.GUItools.BrowseFileLocation;
import sybeLia.GUItools.DragDropFileDirPathListener;
import sybeLia.GUItools.DragDropFileEnterListener;
import sybeLia.GUItools.MyPopupMenu;

public class FileAndPasteOutputPanel extends JTabbedPane {

    /**
     * Set only by fetchOutputFile and null before the first call; updateOutput reads it.
     */
    private File curFile;

    /**
     * The selected tab is read again here, so it has to be the same tab that was selected when
     * fetchOutputFile ran.
     */
    public void updateOutput() throws FileNotFoundException, IOException, InterruptedException {
        if (getSelectedIndex() == 0) {
            // Browsing is skipped only for an existing, empty directory. A file, a non-empty
            // directory or a path that does not exist goes to BrowseFileLocation.browse.
            if (curFile.exists() && curFile.isDirectory() && curFile.listFiles().length == 0) {
                DevTools.recordLog("Output Directory is Empty. No need to browse it.");
            } else {
                BrowseFileLocation.browse(curFile);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(curFile));
            String inLine;

            // readLine drops line terminators and each line is rejoined with "\n". For example,
            // "a\r\nb" becomes "a\nb\n": CRLF turns into LF and a final newline is always added.
            while ((inLine = br.readLine()) != null) {
                sb.append(inLine);
                sb.append("\n");
            }
            br.close();
            // setText replaces the area's whole content with the file's text.
            pasteTextArea.setText(sb.toString());
        }
    }

    public File fetchOutputFile() throws IOException {

        if (getSelectedIndex() == 0) {
            curFile = new File(fileTextField.getText());
            // An existing folder is refused because the output needs a file name.
            if (curFile.exists() && curFile.isDirectory()) {//若为已有文件夹则继续等待输入
                JOptionPane.showMessageDialog(null, "Please specify the output file name.");
                throw new IOException("A path to a directory was found. Please enter an output file name.");
            }
            // getAbsoluteFile first gives a bare name such as "out.txt" a parent, the working
            // directory. A parent that does not exist cannot be written, so that path is refused
            // as well.
            if (!curFile.getAbsoluteFile().getParentFile().canWrite()) {
                JOptionPane.showMessageDialog(null, "[ " + fileTextField.getText() + " ] can NOT be written.");
                throw new IOException("[ " + fileTextField.getText() + " ] can NOT be written.");
            } else {
                return curFile;
            }
        } else {
            // The temp file starts empty. The caller writes the output into it, and updateOutput
            // later loads it into the text area.
            curFile = File.createTempFile("TBtools", ".tmp");
            curFile.deleteOnExit();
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

    private JTextField fileTextField = new JTextField("Drag and Drop an Output Directory Here.");
    private JTextArea pasteTextArea = new JTextArea("TextOutput Will be Appended Here");
    private String workingDir = ".";
    private String fileString = "File Output";
    private String pasteString = "Text Output";

    public FileAndPasteOutputPanel() {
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
        gbc.weightx = 12;
        gbc.weighty = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        fileInputPanel.add(fileTextField, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        JButton fileButton = new JButton(" ... ");
        fileInputPanel.add(fileButton, gbc);

        add(fileInputPanel, fileString);

        fileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileDirPathListener(fileTextField), true));
        fileTextField.setDragEnabled(true);
        fileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                // With a save dialog the chosen path may name a file that does not exist yet.
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.setCurrentDirectory(new File(workingDir));
                if (jfc.showSaveDialog(FileAndPasteOutputPanel.this) != JFileChooser.APPROVE_OPTION || jfc.getSelectedFile() == null) {
                    return;
                }
                // This is the chosen file's path, not its folder. The chooser opens in that file's
                // parent the next time.
                workingDir = jfc.getSelectedFile().getPath();
                fileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });

        JPanel pasteInputPanel = new JPanel();
        pasteInputPanel.setLayout(new BorderLayout());
        pasteInputPanel.add(new JScrollPane(pasteTextArea));
        add(pasteInputPanel, pasteString);
        // Dropping onto the text area uses a different listener than the path field does.
        pasteTextArea.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFileEnterListener(pasteTextArea), true));
        pasteTextArea.setDragEnabled(true);

        MyPopupMenu.installToTextComponent(fileTextField);
        MyPopupMenu.installToTextComponent(pasteTextArea);
    }
}
