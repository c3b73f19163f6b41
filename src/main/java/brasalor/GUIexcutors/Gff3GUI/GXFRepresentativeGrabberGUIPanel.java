package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GXFToRepresentativeGXF;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GXF Representative Gene Models: keeps, for each gene, only the transcript with the longest
 * total length of the given feature, with its gene line, its feature lines and the lines of the
 * attached features (see GXFToRepresentativeGXF).
 */
public class GXFRepresentativeGrabberGUIPanel extends GxfToolPanel {

    private final JTextField featureTextField = new JTextField("CDS", 8);
    private final JTextField attachTextField = new JTextField(".*UTR.*", 8);
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output GFF3/GTF File");

    public GXFRepresentativeGrabberGUIPanel() {
        super("GXF Representative Gene Models");
        optionRow("Options", new JLabel("Feature measured:"), featureTextField, new JLabel("Also keep features (pattern):"), attachTextField);
    }

    @Override
    protected String run() throws Exception {
        GXFToRepresentativeGXF.filter(file(inTextField), file(outTextField), featureTextField.getText().trim(), attachTextField.getText().trim());
        return done(outTextField);
    }
}
