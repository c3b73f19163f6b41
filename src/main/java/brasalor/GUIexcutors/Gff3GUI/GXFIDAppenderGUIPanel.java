package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GxfIDAppender;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GXF ID Appender: puts a prefix before the chromosome names and the ID/Parent (GFF3) or
 * gene_id/transcript_id (GTF) values, so that annotations can be merged (see GxfIDAppender).
 */
public class GXFIDAppenderGUIPanel extends GxfToolPanel {

    private final JTextField prefixTextField = new JTextField(10);
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output File");

    public GXFIDAppenderGUIPanel() {
        super("GXF ID Appender");
        optionRow("Options", new JLabel("Prefix:"), prefixTextField);
    }

    @Override
    protected String run() throws Exception {
        GxfIDAppender.process(file(inTextField), file(outTextField), prefixTextField.getText().trim());
        return done(outTextField);
    }
}
