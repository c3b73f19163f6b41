package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GXFfixer.GXFFix;

import javax.swing.JTextField;

/**
 * GXF Fix: repairs a GFF3/GTF annotation (missing mRNA, UTR, exon and gene lines, duplicated
 * IDs) and writes it sorted as GFF3 (see GXFFix).
 */
public class GXFFixedJPanel extends GxfToolPanel {

    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output GFF3 File");

    public GXFFixedJPanel() {
        super("GXF Fix");
    }

    @Override
    protected String run() throws Exception {
        GXFFix gf = new GXFFix();
        gf.setInGXF(file(inTextField));
        gf.setOutGXF(file(outTextField));
        gf.process();
        return done(outTextField);
    }
}
