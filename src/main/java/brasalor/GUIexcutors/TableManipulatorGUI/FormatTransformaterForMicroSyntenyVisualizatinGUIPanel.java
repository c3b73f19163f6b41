package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.ComparativeGenomics.MCScanX.CollinearityToRegion;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Format Transformer for Micro Synteny: turns each collinear block of an MCScanX .collinearity
 * file into one line of the regions it spans on both sides, with its gene pairs (see
 * CollinearityToRegion); the regions are those that the Multiple Micro Synteny Plot draws.
 */
public class FormatTransformaterForMicroSyntenyVisualizatinGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Format Transformer for Micro Synteny");
    /**
     * The simplified GFF columns are chr, gene, start, end, in that order.
     */
    private final JTextField gffTextField = form.file("Simplified GFF (chr gene start end)", PanelForm.INPUT);
    private final JTextField collinearityTextField = form.file("MCScanX Collinearity File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Output Region Table", PanelForm.OUTPUT);

    public FormatTransformaterForMicroSyntenyVisualizatinGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A fresh converter is built per run. All three paths are read from the fields
                // when the task runs.
                CollinearityToRegion ctr = new CollinearityToRegion();
                ctr.setInSimGff(PanelForm.fileOf(gffTextField));
                ctr.setInCollinearity(PanelForm.fileOf(collinearityTextField));
                ctr.setOutTab(PanelForm.fileOf(outTextField));
                ctr.process();
                return PanelForm.done("Format Transformer for Micro Synteny", PanelForm.fileOf(outTextField));
            }
        });
    }
}
