package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.RecallmRNAFeature;

import javax.swing.JTextField;

/**
 * GXF Recall mRNA Feature: copies a GFF3/GTF file to GFF3 and adds an mRNA line, spanning its
 * exons/CDS/UTRs, for each Parent that has no line of its own (see RecallmRNAFeature).
 */
public class GXFRecallGUIPanel extends GxfToolPanel {

    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output GFF3 File");

    public GXFRecallGUIPanel() {
        super("GXF Recall mRNA Feature");
    }

    @Override
    protected String run() throws Exception {
        RecallmRNAFeature.recall(file(inTextField), file(outTextField));
        return done(outTextField);
    }
}
