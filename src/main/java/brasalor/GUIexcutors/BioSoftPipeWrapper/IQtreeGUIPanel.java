package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioIO.BioSoftPipeServer.QuickRunIQtree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * IQ-TREE Wrapper: runs iqtree (which must be on the PATH) on an alignment, its outputs named by
 * the output prefix (see QuickRunIQtree).
 */
public class IQtreeGUIPanel extends JPanel {

    public IQtreeGUIPanel() {
        final JTextField inTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final MLTreeOptions options = new MLTreeOptions();
        final JCheckBox redoCheckBox = new JCheckBox("Redo", false);
        final JButton startButton = ToolPanelKit.layout(this, "IQ-TREE Wrapper",
                GUItools.fileRow(this, "Set the Multiple Alignment", inTextField, false),
                options.row(redoCheckBox),
                GUItools.fileRow(this, "Set the Output Prefix", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(IQtreeGUIPanel.this, inTextField) || !ToolPanelKit.outputsSet(IQtreeGUIPanel.this, outTextField)
                        || !options.check(IQtreeGUIPanel.this)) {
                    return;
                }
                final QuickRunIQtree qri = new QuickRunIQtree();
                qri.setInFile(ToolPanelKit.file(inTextField));
                qri.setOutPrefix(ToolPanelKit.file(outTextField).getAbsoluteFile());
                qri.setModel(options.modelTextField.getText().trim());
                qri.setUltraFastBS(options.ultraFastCheckBox.isSelected());
                qri.setBootStrapNum(ToolPanelKit.whole(options.bootstrapTextField));
                qri.setFreeRate(options.freeRateCheckBox.isSelected());
                qri.setAscertainmentBias(options.ascBiasCheckBox.isSelected());
                qri.setNumberOfThread(ToolPanelKit.whole(options.threadsTextField));
                qri.setRedo(redoCheckBox.isSelected());
                GUItools.runJob(IQtreeGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        qri.build();
                        return "IQ-TREE finished. Its outputs start with:\n" + qri.getOutPrefix().getAbsolutePath();
                    }
                });
            }
        });
    }
}
