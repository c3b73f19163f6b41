package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GXFfixer.GXFstat;

import javax.swing.JTextField;

/**
 * GXF Stat: counts of chromosomes, genes and mRNAs, and one row per mRNA with its exon, intron,
 * CDS and UTR ranges, taken from the fixed annotation (see GXFstat).
 */
public class GXFStatJPanel extends GxfToolPanel {

    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output Table");

    public GXFStatJPanel() {
        super("GXF Stat");
    }

    @Override
    protected String run() throws Exception {
        GXFstat gs = new GXFstat();
        gs.setInGXF(file(inTextField));
        gs.setOutTab(file(outTextField));
        gs.process();
        return done(outTextField);
    }
}
