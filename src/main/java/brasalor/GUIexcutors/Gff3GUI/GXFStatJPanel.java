package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GXFfixer.GXFstat;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Stat: counts of chromosomes, genes and mRNAs, and one row per mRNA with its exon, intron,
 * CDS and UTR ranges, taken from the fixed annotation (see GXFstat).
 */
public class GXFStatJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Stat");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public GXFStatJPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GXFstat gs = new GXFstat();
                gs.setInGXF(PanelForm.fileOf(inTextField));
                gs.setOutTab(PanelForm.fileOf(outTextField));
                // The numbers come from the annotation as fixed, so they can differ from the raw
                // lines, for example where gene or mRNA lines were missing.
                gs.process();
                return PanelForm.done("GXF Stat", PanelForm.fileOf(outTextField));
            }
        });
    }
}
