package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GXFToRepresentativeIDs;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Representative Gene IDs: for each gene, the transcript with the longest total length of
 * the given feature, written as transcript, gene and length (see GXFToRepresentativeIDs).
 */
public class GXFRepresentativeIDGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Representative Gene IDs");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output ID List", PanelForm.OUTPUT);
    /**
     * Only the longest total of this feature counts, so measuring exon instead of CDS can pick
     * another transcript.
     */
    private final JTextField featureTextField = new JTextField("CDS", 8);

    public GXFRepresentativeIDGUIPanel() {
        form.row("Options", "Feature measured:", featureTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // One row per gene: transcript, gene and length.
                GXFToRepresentativeIDs.parse(PanelForm.fileOf(inTextField), PanelForm.fileOf(outTextField), featureTextField.getText().trim());
                return PanelForm.done("GXF Representative Gene IDs", PanelForm.fileOf(outTextField));
            }
        });
    }
}
