package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GXFToGenePosFile;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Gene Position Info Extract: one row per mRNA/transcript (chr, ID, start, end, strand, then
 * its attributes as key/value columns), and the length of each chromosome as far as the records
 * reach (see GXFToGenePosFile). Parents of the feature that have no transcript line get a row of
 * the feature's span.
 */
public class GXFGenePosParserGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Gene Position Info Extract");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField posTextField = form.file("Set the Output Gene Position Table", PanelForm.OUTPUT);
    private final JTextField chrLenTextField = form.file("Set the Output Chromosome Length Table", PanelForm.OUTPUT);
    /**
     * This field is not made by form.file. It is placed through form.row in the constructor, with
     * "cds" as the default pattern.
     */
    private final JTextField featureTextField = new JTextField("cds", 8);

    public GXFGenePosParserGUIPanel() {
        form.row("Options", "Feature (pattern):", featureTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // parse takes the chromosome length file before the position file, the reverse of
                // the field order above. The pattern is trimmed of blanks.
                GXFToGenePosFile.parse(PanelForm.fileOf(inTextField), PanelForm.fileOf(chrLenTextField), PanelForm.fileOf(posTextField), featureTextField.getText().trim());
                return PanelForm.done("GXF Gene Position Info Extract", PanelForm.fileOf(posTextField), PanelForm.fileOf(chrLenTextField));
            }
        });
    }
}
