package brasalor.GUIexcutors.BioSoftPipeWrapper;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.ZipTools;

/**
 * Zip Utils: packs a file or a folder into a zip file, or unpacks a zip file into a folder
 * (ZipTools).
 */
public class ZipUtils extends JPanel {

    /**
     * The mode is chosen by comparing the selected combo item with these strings, so the labels
     * and the check must stay the same text.
     */
    static final String ZIP = "Zip";
    static final String UNZIP = "Unzip";
    private static final String IN = "Set the File or Folder to Zip, or the Zip File to Unzip";

    private final PanelForm form = new PanelForm(this, "Zip Utils");
    private final JComboBox<String> modeComboBox = new JComboBox<String>(new String[]{ZIP, UNZIP});
    // An output row, so that a dropped folder lands in it too; the job checks that it exists.
    private final JTextField inTextField = form.file(IN, PanelForm.OUTPUT, new JLabel("Mode:"), modeComboBox);
    private final JTextField outTextField = form.file("Set the Zip File to Write, or the Folder to Unzip into", PanelForm.OUTPUT);

    public ZipUtils() {
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Returning null lets the job start; any other string is the reason it does not.
                // An input path that does not exist stops the job here.
                return fileOf(inTextField).exists() ? null : "Please set an existing file or folder: " + IN;
            }

            @Override
            public String call() throws Exception {
                // Made absolute so that getParent is never null: the relative name "data" has no
                // parent, but /home/u/data has the parent /home/u.
                File in = fileOf(inTextField).getAbsoluteFile();
                File out = fileOf(outTextField);
                if (UNZIP.equals(modeComboBox.getSelectedItem())) {
                    ZipTools.upzipFile(in.getPath(), out.getPath());
                } else {
                    // zipFile takes the folder that holds the input and the input's own name as
                    // two separate arguments.
                    ZipTools.zipFile(in.getParent(), in.getName(), out.getPath());
                }
                // The mode label, "Zip" or "Unzip", is used as the title of the finished message.
                return PanelForm.done(modeComboBox.getSelectedItem().toString(), out);
            }
        });
    }
}
