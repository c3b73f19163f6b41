package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.RecallmRNAFeature;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Recall mRNA Feature: copies a GFF3/GTF file to GFF3 and adds an mRNA line, spanning its
 * exons/CDS/UTRs, for each Parent that has no line of its own (see RecallmRNAFeature).
 */
public class GXFRecallGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Recall mRNA Feature");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output GFF3 File", PanelForm.OUTPUT);

    public GXFRecallGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The output is GFF3 even for GTF input; a Parent that already has its own line
                // gets no new mRNA line.
                RecallmRNAFeature.recall(PanelForm.fileOf(inTextField), PanelForm.fileOf(outTextField));
                return PanelForm.done("GXF Recall mRNA Feature", PanelForm.fileOf(outTextField));
            }
        });
    }
}
