package brasalor.GUIexcutors.Blast;

import brasalor.bioIO.BlastXml.Iteration;
import brasalor.bioIO.BlastXml.ShowAlignment.BlastAlignmentShowerGUI;

import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * BLASTXML Alignment Viewer: draws each query against each of its first hits, the HSPs joining
 * the two sequences (see BlastAlignmentShowerGUI); with a prefix the drawings are saved as TIFF
 * files instead of shown.
 */
public class BlastXmlAlignmentShowerGUIPanel extends BlastXmlViewerPanel {

    private final JTextField tiffPrefixTextField = new JTextField();

    public BlastXmlAlignmentShowerGUIPanel() {
        super("1");
        layOut("BLASTXML Alignment Viewer", xmlRow(), optionRow("Options", "Hits drawn per query:", hitNumTextField),
                GUItools.fileRow(this, "Save the Drawings as TIFF Files with this Path Prefix (optional)", tiffPrefixTextField, true));
    }

    @Override
    void show(Iteration ita, int hitNum) throws Exception {
        BlastAlignmentShowerGUI bas = new BlastAlignmentShowerGUI();
        bas.setIta(ita);
        bas.setShowHitNum(hitNum);
        if (!tiffPrefixTextField.getText().trim().isEmpty()) {
            bas.setOutTiffPrefix(tiffPrefixTextField.getText().trim());
        }
        bas.showOneAlignment();
    }
}
