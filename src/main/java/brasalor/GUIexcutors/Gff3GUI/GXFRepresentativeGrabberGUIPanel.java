package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GXFToRepresentativeGXF;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Representative Gene Models: keeps, for each gene, only the transcript with the longest
 * total length of the given feature, with its gene line, its feature lines and the lines of the
 * attached features (see GXFToRepresentativeGXF).
 */
public class GXFRepresentativeGrabberGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Representative Gene Models");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output GFF3/GTF File", PanelForm.OUTPUT);
    /**
     * Transcripts are compared by the summed length of this feature: CDS blocks of 100 and 250
     * bases give 350, which beats a transcript whose CDS totals 300.
     */
    private final JTextField featureTextField = new JTextField("CDS", 8);
    /**
     * With .* on both sides, the default takes any feature type containing UTR, such as
     * five_prime_UTR.
     */
    private final JTextField attachTextField = new JTextField(".*UTR.*", 8);

    public GXFRepresentativeGrabberGUIPanel() {
        form.row("Options", "Feature measured:", featureTextField, "Also keep features (pattern):", attachTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GXFToRepresentativeGXF.filter(PanelForm.fileOf(inTextField), PanelForm.fileOf(outTextField), featureTextField.getText().trim(), attachTextField.getText().trim());
                return PanelForm.done("GXF Representative Gene Models", PanelForm.fileOf(outTextField));
            }
        });
    }
}
