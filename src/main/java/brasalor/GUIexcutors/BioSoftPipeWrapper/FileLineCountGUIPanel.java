package brasalor.GUIexcutors.BioSoftPipeWrapper;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.FileUtils.FileLineCounts;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * File Line Count: the number of lines of a text file (gzipped when its name ends in ".gz"),
 * blank lines and lines that start with a given prefix left out if asked (see FileLineCounts).
 */
public class FileLineCountGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "File Line Count");
    private final JTextField inTextField = form.file("Set the File", PanelForm.INPUT);
    private final JCheckBox emptyCheckBox = new JCheckBox("Leave out blank lines");
    private final JTextField prefixTextField = new JTextField(6);

    public FileLineCountGUIPanel() {
        form.row("Options", emptyCheckBox, "Leave out lines starting with:", prefixTextField);
        // The options are read when the job runs, not when the panel is built.
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                FileLineCounts flc = new FileLineCounts();
                flc.setRmEmpty(emptyCheckBox.isSelected());
                // The prefix goes in as typed, without trimming, so a leading space is part of the
                // prefix.
                flc.setRmAnnoLine(prefixTextField.getText());
                // fileOf is called twice on the same field: once for counting and once for the
                // message.
                return flc.linuNumber(fileOf(inTextField)) + " lines in " + fileOf(inTextField).getAbsolutePath();
            }
        });
    }
}
