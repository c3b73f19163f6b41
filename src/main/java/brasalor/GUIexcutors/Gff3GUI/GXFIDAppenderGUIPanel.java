package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GxfIDAppender;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF ID Appender: puts a prefix before the chromosome names and the ID/Parent (GFF3) or
 * gene_id/transcript_id (GTF) values, so that annotations can be merged (see GxfIDAppender).
 */
public class GXFIDAppenderGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF ID Appender");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output File", PanelForm.OUTPUT);
    /**
     * Empty at first; the text is trimmed on Start, so spaces around it never enter the prefix.
     */
    private final JTextField prefixTextField = new JTextField(10);

    public GXFIDAppenderGUIPanel() {
        form.row("Options", "Prefix:", prefixTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Chromosome names get the prefix too, so the output matches only a genome whose
                // sequence names carry the same prefix.
                GxfIDAppender.process(PanelForm.fileOf(inTextField), PanelForm.fileOf(outTextField), prefixTextField.getText().trim());
                return PanelForm.done("GXF ID Appender", PanelForm.fileOf(outTextField));
            }
        });
    }
}
