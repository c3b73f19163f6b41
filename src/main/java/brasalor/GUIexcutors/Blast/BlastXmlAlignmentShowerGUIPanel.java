package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BlastXml.Iteration;
import brasalor.bioIO.BlastXml.ShowAlignment.BlastAlignmentShowerGUI;

import javax.swing.JTextField;

/**
 * BLASTXML Alignment Viewer: draws each query against each of its first hits, the HSPs joining
 * the two sequences (see BlastAlignmentShowerGUI); with a prefix the drawings are saved as TIFF
 * files instead of shown.
 */
public class BlastXmlAlignmentShowerGUIPanel extends BlastXmlViewerPanel {

    private final JTextField tiffPrefixTextField;

    public BlastXmlAlignmentShowerGUIPanel() {
        super("BLASTXML Alignment Viewer", 1);
        form.row("Options", "Hits drawn per query:", hitNumTextField);
        // Made after the options row so it is placed below it.
        tiffPrefixTextField = form.file("Save the Drawings as TIFF Files with this Path Prefix (optional)", PanelForm.OPTIONAL_OUTPUT);
    }

    @Override
    void show(Iteration ita, int hitNum) throws Exception {
        BlastAlignmentShowerGUI bas = new BlastAlignmentShowerGUI();
        bas.setIta(ita);
        bas.setShowHitNum(hitNum);
        if (PanelForm.fileOf(tiffPrefixTextField) != null) {
            // The trimmed text is passed, not the File, because it is a prefix for several file
            // names. A blank field leaves the drawings shown.
            bas.setOutTiffPrefix(tiffPrefixTextField.getText().trim());
        }
        bas.showOneAlignment();
    }
}
