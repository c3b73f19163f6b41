/*
 * Builds a title, a path field with a chooser button and an Update button. The path can be typed,
 * dropped onto the field or picked in the chooser. Update first checks that the path names an
 * existing file, then disables the button and runs UpdateFile.replaceFile on a new thread. It
 * shows a success or failure dialog, and the button is re-enabled however the replacement ends.
 */
package brasalor.GUIexcutors.CommonTools;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.UpdateFiles.UpdateFile;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.DragDropFilePathListener;
import sybeLia.GUItools.MyPopupMenu;

/**
 * Manual update: a new version of a file (a plug-in jar, a data file) is copied over every file
 * of the same name under the program's home directory.
 */
public class UpdateFilePanel extends JPanel {

    public UpdateFilePanel() {
        setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel("Manual Update", JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        add(titleLabel, BorderLayout.NORTH);

        JPanel filePanel = new JPanel(new BorderLayout());
        filePanel.setBorder(BorderFactory.createTitledBorder("Set the New File (it replaces every file of the same name under the home directory)"));
        // The hint text is a real value: pressing Update without replacing it fails the isFile
        // check unless a file of that exact name exists in the working directory.
        final JTextField newFileTextField = new JTextField("Drag the new file here");
        // Installed as the field's drop target, with the listener given the field itself,
        // ACTION_LINK as the allowed drop action and the target active from the start.
        newFileTextField.setDropTarget(new DropTarget(this, DnDConstants.ACTION_LINK, new DragDropFilePathListener(newFileTextField), true));
        MyPopupMenu.installToTextComponent(newFileTextField);
        JButton selectButton = new JButton("....");
        filePanel.add(newFileTextField, BorderLayout.CENTER);
        filePanel.add(selectButton, BorderLayout.EAST);
        add(filePanel, BorderLayout.CENTER);

        final JButton startButton = new JButton("Update");
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);

        selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                // Only files can be picked, which matches the isFile check made when Update is
                // pressed.
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (jfc.showOpenDialog(UpdateFilePanel.this) == JFileChooser.APPROVE_OPTION) {
                    newFileTextField.setText(jfc.getSelectedFile().getAbsolutePath());
                }
            }
        });

        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The path is trimmed, so spaces around a pasted path do not make it fail the
                // check.
                final File newFile = new File(newFileTextField.getText().trim());
                if (!newFile.isFile()) {
                    JOptionPane.showMessageDialog(UpdateFilePanel.this, "Please set an existing file.");
                    return;
                }
                // The button is disabled before the thread starts, so a second click cannot launch
                // another replacement of the same files while the first is still running.
                startButton.setEnabled(false);
                // Searching the home directory may take a while, so it runs off the event thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            UpdateFile.replaceFile(newFile);
                            JOptionPane.showMessageDialog(UpdateFilePanel.this, "Update Finished: " + newFile.getName() + "\nThe replaced files are listed in the Debug Log.");
                        } catch (IOException ex) {
                            // Only IOException gets the failure dialog; any other exception from
                            // replaceFile ends the thread without a message, though the finally
                            // block still runs.
                            Logger.getLogger(UpdateFilePanel.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(UpdateFilePanel.this, "Update Failed: " + ex.getMessage());
                        } finally {
                            // Runs whichever way replaceFile ends, so the button is usable again
                            // after every attempt.
                            startButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });
    }
}
