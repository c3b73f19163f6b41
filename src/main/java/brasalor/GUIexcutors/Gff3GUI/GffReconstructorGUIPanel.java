package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.RegionBedToGFF3;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GFF3 Reconstructor from Regions: one mRNA with its merged exons for each ID of a BED file
 * (chr, start, end, "ID:strand:C"); with a genome, also the CDS of the longest ORF (see
 * RegionBedToGFF3).
 */
public class GffReconstructorGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GFF3 Reconstructor from Regions");
    private final JTextField bedTextField = form.file("Set the Region BED File (chr<TAB>start<TAB>end<TAB>ID:strand:C)", PanelForm.INPUT);
    private final JTextField genomeTextField = form.file("Set the Genome FASTA File (optional, for the CDS)", PanelForm.OPTIONAL);
    private final JTextField outTextField = form.file("Set the Output GFF3 File", PanelForm.OUTPUT);

    public GffReconstructorGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                RegionBedToGFF3 rbtg = new RegionBedToGFF3();
                // BED rows that share an ID become one mRNA; their exons are merged, so
                // overlapping rows give one exon.
                rbtg.setInBedFile(PanelForm.fileOf(bedTextField));
                // The genome is optional; without it the output has mRNA and exon lines only, with
                // it also the CDS of the longest ORF.
                rbtg.setInGenomeFile(PanelForm.fileOf(genomeTextField));
                rbtg.setOutGff3(PanelForm.fileOf(outTextField));
                rbtg.process();
                return PanelForm.done("GFF3 Reconstructor from Regions", PanelForm.fileOf(outTextField));
            }
        });
    }
}
