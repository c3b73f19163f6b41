package brasalor.GUIexcutors.BioSoftPipeWrapper;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels;
import brasalor.bioDoer.FileUtils.FileMD5Sum;

import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;
import sybeLia.GUItools.ShowMessage;

/**
 * File MD5Sum: the MD5 checksum of a file (FileMD5Sum), shown in a window it can be copied from.
 */
public class md5sumGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();

    public md5sumGUIPanel() {
        SimpleToolPanels.layOut(this, "File MD5Sum", new SimpleToolPanels.Job(null, inTextField) {
            @Override
            public String call() throws Exception {
                String line = FileMD5Sum.digest(file(inTextField)) + "  " + file(inTextField).getAbsolutePath();
                new ShowMessage("MD5Sum", line).setVisible(true);
                return null;
            }
        }, GUItools.fileRow(this, "Set the File", inTextField, false));
    }
}
