package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.TAUCalc;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Tissue Specificity Index (TAU) Calc: for each gene of an expression table (header, gene ids in
 * the first column), the sample where it is highest and its tau, from 0 (even) to 1 (one
 * tissue only), before the input line (see TAUCalc).
 */
public class TAUcalcGUIPanel extends JPanel {

    /**
     * The form is declared first, because the next two initializers add their rows to it.
     */
    private final PanelForm form = new PanelForm(this, "Tissue Specificity Index (TAU) Calc");
    private final JTextField inTextField = form.file("Set the Expression Table", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public TAUcalcGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                TAUCalc tc = new TAUCalc();
                tc.setInExpTab(fileOf(inTextField));
                tc.setOutTAU(fileOf(outTextField));
                // If process throws, call ends there and done is never reached for a partial
                // output.
                tc.process();
                return PanelForm.done("TAU Calculation", fileOf(outTextField));
            }
        });
    }
}
