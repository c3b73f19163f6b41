package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GXFfixer.GXFFix;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Fix: repairs a GFF3/GTF annotation (missing mRNA, UTR, exon and gene lines, duplicated
 * IDs) and writes it sorted as GFF3 (see GXFFix).
 */
public class GXFFixedJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Fix");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output GFF3 File", PanelForm.OUTPUT);

    public GXFFixedJPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A new GXFFix for each run, so no state is left from an earlier run; both files
                // are set before process().
                GXFFix gf = new GXFFix();
                gf.setInGXF(PanelForm.fileOf(inTextField));
                gf.setOutGXF(PanelForm.fileOf(outTextField));
                gf.process();
                return PanelForm.done("GXF Fix", PanelForm.fileOf(outTextField));
            }
        });
    }
}
