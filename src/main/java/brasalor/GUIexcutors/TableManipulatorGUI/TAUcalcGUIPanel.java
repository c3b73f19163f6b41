package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.Table.TAUCalc;

import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Tissue Specificity Index (TAU) Calc: for each gene of an expression table (header, gene ids in
 * the first column), the sample where it is highest and its tau, from 0 (even) to 1 (one
 * tissue only), before the input line (see TAUCalc).
 */
public class TAUcalcGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField outTextField = new JTextField();

    public TAUcalcGUIPanel() {
        SimpleToolPanels.layOut(this, "Tissue Specificity Index (TAU) Calc", new SimpleToolPanels.Job(outTextField, inTextField) {
            @Override
            public String call() throws Exception {
                TAUCalc tc = new TAUCalc();
                tc.setInExpTab(file(inTextField));
                tc.setOutTAU(file(outTextField));
                tc.process();
                return SimpleToolPanels.finished("TAU Calculation", file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Expression Table", inTextField, false),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true));
    }
}
