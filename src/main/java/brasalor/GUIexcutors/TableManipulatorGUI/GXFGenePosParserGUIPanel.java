package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.Gff3GUI.GxfToolPanel;
import brasalor.bioDoer.GXFUtils.GXFToGenePosFile;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GXF Gene Position Info Extract: one row per mRNA/transcript (chr, ID, start, end, strand, then
 * its attributes as key/value columns), and the length of each chromosome as far as the records
 * reach (see GXFToGenePosFile). Parents of the feature that have no transcript line get a row of
 * the feature's span.
 */
public class GXFGenePosParserGUIPanel extends GxfToolPanel {

    private final JTextField featureTextField = new JTextField("cds", 8);
    private final JTextField inTextField = inputRow("Set the Input GFF3/GTF File");
    private final JTextField posTextField = outputRow("Set the Output Gene Position Table");
    private final JTextField chrLenTextField = outputRow("Set the Output Chromosome Length Table");

    public GXFGenePosParserGUIPanel() {
        super("GXF Gene Position Info Extract");
        optionRow("Options", new JLabel("Feature (pattern):"), featureTextField);
    }

    @Override
    protected String run() throws Exception {
        GXFToGenePosFile.parse(file(inTextField), file(chrLenTextField), file(posTextField), featureTextField.getText().trim());
        return done(posTextField, chrLenTextField);
    }
}
