package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioIO.BioSoftPipeServer.OneStepMLTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * One Step Build a ML Tree: aligns proteins with MUSCLE, trims the alignment with trimAl and
 * searches the tree with IQ-TREE (all three must be on the PATH); every output is named by the
 * output prefix, or put in the output folder as TBtools.* (see OneStepMLTree).
 */
public class OneStepBuildATreeGUIPanel extends JPanel {

    public OneStepBuildATreeGUIPanel() {
        final JTextField inTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final MLTreeOptions options = new MLTreeOptions();
        final JButton startButton = ToolPanelKit.layout(this, "One Step Build a ML Tree",
                GUItools.fileRow(this, "Set the Protein Sequences (FASTA)", inTextField, false),
                options.row(),
                GUItools.fileRow(this, "Set the Output Prefix (or Folder)", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(OneStepBuildATreeGUIPanel.this, inTextField)
                        || !ToolPanelKit.outputsSet(OneStepBuildATreeGUIPanel.this, outTextField) || !options.check(OneStepBuildATreeGUIPanel.this)) {
                    return;
                }
                final OneStepMLTree osmt = new OneStepMLTree();
                osmt.setInPepFile(ToolPanelKit.file(inTextField));
                osmt.setOutFilePrefix(ToolPanelKit.file(outTextField).getAbsoluteFile());
                osmt.setModel(options.modelTextField.getText().trim());
                osmt.setUltraFastBS(options.ultraFastCheckBox.isSelected());
                osmt.setBbTime(ToolPanelKit.whole(options.bootstrapTextField));
                osmt.setFreeRate(options.freeRateCheckBox.isSelected());
                osmt.setAscertainmentBias(options.ascBiasCheckBox.isSelected());
                osmt.setThreads(ToolPanelKit.whole(options.threadsTextField));
                GUItools.runJob(OneStepBuildATreeGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        osmt.process();
                        return "Tree building finished. The outputs start with:\n" + osmt.getOutFilePrefix().getAbsolutePath();
                    }
                });
            }
        });
    }
}
