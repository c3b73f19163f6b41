package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.RegionBedToGFF3;

import javax.swing.JTextField;

/**
 * GFF3 Reconstructor from Regions: one mRNA with its merged exons for each ID of a BED file
 * (chr, start, end, "ID:strand:C"); with a genome, also the CDS of the longest ORF (see
 * RegionBedToGFF3).
 */
public class GffReconstructorGUIPanel extends GxfToolPanel {

    private final JTextField bedTextField = inputRow("Set the Region BED File (chr<TAB>start<TAB>end<TAB>ID:strand:C)");
    private final JTextField genomeTextField = optionalInputRow("Set the Genome FASTA File (optional, for the CDS)");
    private final JTextField outTextField = outputRow("Set the Output GFF3 File");

    public GffReconstructorGUIPanel() {
        super("GFF3 Reconstructor from Regions");
    }

    @Override
    protected String run() throws Exception {
        RegionBedToGFF3 rbtg = new RegionBedToGFF3();
        rbtg.setInBedFile(file(bedTextField));
        rbtg.setInGenomeFile(file(genomeTextField));
        rbtg.setOutGff3(file(outTextField));
        rbtg.process();
        return done(outTextField);
    }
}
