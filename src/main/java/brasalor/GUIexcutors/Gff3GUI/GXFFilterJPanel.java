package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioDoer.GXFUtils.GXFSelector;

import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * GXF Select: the lines of the listed IDs (genes, mRNAs...) with their children and their
 * parents, as they stand in the GFF3/GTF file (see GXFSelector).
 */
public class GXFFilterJPanel extends GxfToolPanel {

    private final JTextArea idTextArea = new JTextArea(4, 30);
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField outTextField = outputRow("Set the Output File");

    public GXFFilterJPanel() {
        super("GXF Select");
        optionRow("Set the IDs (one per line)", new JScrollPane(idTextArea));
    }

    @Override
    protected String run() throws Exception {
        GXFSelector.process(file(inTextField), file(outTextField),
                new HashSet<String>(Arrays.asList(idTextArea.getText().trim().split("\\s+"))));
        return done(outTextField);
    }
}
