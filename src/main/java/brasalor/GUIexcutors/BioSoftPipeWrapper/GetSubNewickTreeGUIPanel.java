/*
 * Wraps GetSubNewickTree's command-line entry point. When the job starts, it turns the form's
 * fields into the flag-and-value argument array that main expects and calls main in the same
 * process. It then reports the output tree file.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeUtils.GetSubNewickTree;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Newick SubTree: keeps the leaves of a Newick tree that a list names (one a line) and writes the
 * tree they span (see GetSubNewickTree).
 */
public class GetSubNewickTreeGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Newick SubTree");
    private final JTextField treeField = form.file("Set the Tree (Newick)", PanelForm.INPUT);
    /**
     * Passed into the ID list's row as an extra component, since it changes how those IDs are
     * matched against leaf names.
     */
    private final JCheckBox containBox = new JCheckBox("Keep Leaves whose Name Contains a Listed ID", false);
    private final JTextField idsField = form.file("Set the Leaf IDs to Keep (one a line)", PanelForm.INPUT, containBox);
    private final JTextField outField = form.file("Set the Output Tree (Newick)", PanelForm.OUTPUT);

    public GetSubNewickTreeGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Each option is a flag followed by its value; containMode is sent as the text
                // "true" or "false".
                GetSubNewickTree.main(new String[]{"--inNwk", PanelForm.fileOf(treeField).getPath(), "--idList", PanelForm.fileOf(idsField).getPath(),
                    "--outNwk", PanelForm.fileOf(outField).getPath(), "--containMode", Boolean.toString(containBox.isSelected())});
                return PanelForm.done("Newick SubTree", PanelForm.fileOf(outField));
            }
        });
    }
}
