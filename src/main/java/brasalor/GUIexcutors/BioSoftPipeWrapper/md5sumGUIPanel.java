package brasalor.GUIexcutors.BioSoftPipeWrapper;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.FileUtils.FileMD5Sum;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * File MD5Sum: the MD5 checksum of a file (FileMD5Sum), shown in a window it can be copied from.
 */
public class md5sumGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "File MD5Sum");
    private final JTextField inTextField = form.file("Set the File", PanelForm.INPUT);

    public md5sumGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The line is the checksum, two spaces, then the path, the same layout that md5sum
                // -c reads.
                return PanelForm.show("MD5Sum", FileMD5Sum.digest(fileOf(inTextField)) + "  " + fileOf(inTextField).getAbsolutePath());
            }
        });
    }
}
