package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GXFRenamer;

import javax.swing.JTextField;

/**
 * GXF Rename: renames the ID, Parent, gene_id, transcript_id and name values of a GFF3/GTF file
 * through a two-column (old name, new name) tab-separated map (see GXFRenamer).
 */
public class GXFRenameJPanel extends GxfToolPanel {

    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField mapTextField = inputRow("Set the Rename Map (old name<TAB>new name)");
    private final JTextField outTextField = outputRow("Set the Output File");

    public GXFRenameJPanel() {
        super("GXF Rename");
    }

    @Override
    protected String run() throws Exception {
        GXFRenamer.process(file(inTextField), file(outTextField), file(mapTextField));
        return done(outTextField);
    }
}
