package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GXFSelector;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * GXF Select: the lines of the listed IDs (genes, mRNAs...) with their children and their
 * parents, as they stand in the GFF3/GTF file (see GXFSelector).
 */
public class GXFFilterJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Select");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output File", PanelForm.OUTPUT);
    private final JTextArea idTextArea = form.area("Set the IDs (one per line)");

    public GXFFilterJPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Trimmed first so leading blanks give no empty first ID. Any whitespace separates
                // IDs, so spaces and tabs work like line breaks, and the set drops repeats. An
                // empty area gives a set holding just the empty string.
                GXFSelector.process(PanelForm.fileOf(inTextField), PanelForm.fileOf(outTextField),
                        new HashSet<String>(Arrays.asList(idTextArea.getText().trim().split("\\s+"))));
                return PanelForm.done("GXF Select", PanelForm.fileOf(outTextField));
            }
        });
    }
}
