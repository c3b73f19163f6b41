package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GXFToRepresentativeIDs;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GXF Representative Gene IDs: for each gene, the transcript with the longest total length of
 * the given feature, written as transcript, gene and length (see GXFToRepresentativeIDs).
 */
public class GXFRepresentativeIDGUIPanel extends GxfToolPanel {

    private final JTextField featureTextField = new JTextField("CDS", 8);
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output ID List");

    public GXFRepresentativeIDGUIPanel() {
        super("GXF Representative Gene IDs");
        optionRow("Options", new JLabel("Feature measured:"), featureTextField);
    }

    @Override
    protected String run() throws Exception {
        GXFToRepresentativeIDs.parse(file(inTextField), file(outTextField), featureTextField.getText().trim());
        return done(outTextField);
    }
}
