package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.IGVutils.ControlIGV;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * IGV Mate: shows a table of regions (with a header line) in a window beside a running IGV; with
 * its box ticked, clicking a row sends IGV to the row's region through IGV's batch port (60151 on
 * this machine, which IGV must have enabled). See ControlIGV.
 */
public class IGVMateGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "IGV Mate (start IGV with its batch port enabled first)");
    private final JTextField inField = form.file("Set the Region Table (with a header line)", PanelForm.INPUT);

    public IGVMateGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ControlIGV ci = new ControlIGV();
                // ControlIGV reads the region table and must be given the file before init().
                ci.setInTableFile(PanelForm.fileOf(inField));
                ci.init();
                // Nothing is written to a file, so null is returned instead of
                // PanelForm.done(...).
                return null;
            }
        });
    }
}
