package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeUtils.GetSubNewickTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Newick SubTree: keeps the leaves of a Newick tree that a list names (one a line) and writes the
 * tree they span (see GetSubNewickTree).
 */
public class GetSubNewickTreeGUIPanel extends JPanel {

    public GetSubNewickTreeGUIPanel() {
        final JTextField treeTextField = new JTextField();
        final JTextField idsTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JCheckBox containCheckBox = new JCheckBox("Keep Leaves whose Name Contains a Listed ID", false);
        final JButton startButton = ToolPanelKit.layout(this, "Newick SubTree",
                GUItools.fileRow(this, "Set the Tree (Newick)", treeTextField, false),
                GUItools.fileRow(this, "Set the Leaf IDs to Keep (one a line)", idsTextField, false, containCheckBox),
                GUItools.fileRow(this, "Set the Output Tree (Newick)", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(GetSubNewickTreeGUIPanel.this, treeTextField, idsTextField)
                        || !ToolPanelKit.outputsSet(GetSubNewickTreeGUIPanel.this, outTextField)) {
                    return;
                }
                final String[] args = {"--inNwk", ToolPanelKit.file(treeTextField).getPath(), "--idList", ToolPanelKit.file(idsTextField).getPath(),
                    "--outNwk", ToolPanelKit.file(outTextField).getPath(), "--containMode", Boolean.toString(containCheckBox.isSelected())};
                GUItools.runJob(GetSubNewickTreeGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        GetSubNewickTree.main(args);
                        return ToolPanelKit.finished(new File(args[5]));
                    }
                });
            }
        });
    }
}
