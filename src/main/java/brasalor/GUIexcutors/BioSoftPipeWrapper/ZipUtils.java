package brasalor.GUIexcutors.BioSoftPipeWrapper;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;
import sybeLia.ZipTools;

/**
 * Zip Utils: packs a file or a folder into a zip file, or unpacks a zip file into a folder
 * (ZipTools).
 */
public class ZipUtils extends JPanel {

    static final String ZIP = "Zip";
    static final String UNZIP = "Unzip";

    private final JComboBox<String> modeComboBox = new JComboBox<String>(new String[]{ZIP, UNZIP});
    private final JTextField inTextField = new JTextField();
    private final JTextField outTextField = new JTextField();

    public ZipUtils() {
        SimpleToolPanels.layOut(this, "Zip Utils", new SimpleToolPanels.Job(outTextField, inTextField) {
            @Override
            public String check() {
                if (!file(inTextField).exists() || outTextField.getText().trim().isEmpty()) {
                    return "Please set an existing file or folder and the output.";
                }
                return null;
            }

            @Override
            public String call() throws Exception {
                File in = file(inTextField).getAbsoluteFile();
                File out = file(outTextField);
                if (UNZIP.equals(modeComboBox.getSelectedItem())) {
                    ZipTools.upzipFile(in.getPath(), out.getPath());
                } else {
                    ZipTools.zipFile(in.getParent(), in.getName(), out.getPath());
                }
                return SimpleToolPanels.finished(modeComboBox.getSelectedItem().toString(), out);
            }
        }, GUItools.fileRow(this, "Set the File or Folder to Zip, or the Zip File to Unzip", inTextField, true, new JLabel("Mode:"), modeComboBox),
                GUItools.fileRow(this, "Set the Zip File to Write, or the Folder to Unzip into", outTextField, true));
    }
}
