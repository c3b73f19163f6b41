package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioDoer.IGVutils.ControlIGV;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * IGV Mate: shows a table of regions (with a header line) in a window beside a running IGV; with
 * its box ticked, clicking a row sends IGV to the row's region through IGV's batch port (60151 on
 * this machine, which IGV must have enabled). See ControlIGV.
 */
public class IGVMateGUIPanel extends JPanel {

    public IGVMateGUIPanel() {
        final JTextField inTextField = new JTextField();
        final JButton startButton = ToolPanelKit.layout(this, "IGV Mate (start IGV with its batch port enabled first)",
                GUItools.fileRow(this, "Set the Region Table (with a header line)", inTextField, false));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(IGVMateGUIPanel.this, inTextField)) {
                    return;
                }
                final ControlIGV ci = new ControlIGV();
                ci.setInTableFile(ToolPanelKit.file(inTextField));
                GUItools.runJob(IGVMateGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        ci.init();
                        return null;
                    }
                });
            }
        });
    }
}
