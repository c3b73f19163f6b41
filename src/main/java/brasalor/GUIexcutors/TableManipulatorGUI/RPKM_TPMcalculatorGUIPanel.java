package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.checkFiles;
import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.ExpressionLevelCalculator.FPKMtoTPM;
import brasalor.bioDoer.ExpressionLevelCalculator.RPKMcalculator;
import brasalor.bioDoer.ExpressionLevelCalculator.TPMcalculator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * RPKM/TPM Calculator: from a read count table (header "GeneID\tSample...") and gene lengths
 * ("GeneID\tLength"), RPKM/FPKM (RPKMcalculator) or TPM (TPMcalculator); or TPM from an FPKM
 * table, which needs no lengths (FPKMtoTPM).
 */
public class RPKM_TPMcalculatorGUIPanel extends JPanel {

    static final String RPKM = "RPKM/FPKM from counts";
    static final String TPM = "TPM from counts";
    static final String FPKM_TO_TPM = "TPM from FPKM";

    private final JTextField inTextField = new JTextField();
    private final JTextField lenTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JComboBox<String> methodComboBox = new JComboBox<String>(new String[]{RPKM, TPM, FPKM_TO_TPM});

    public RPKM_TPMcalculatorGUIPanel() {
        SimpleToolPanels.layOut(this, "RPKM/TPM Calculator", new SimpleToolPanels.Job(outTextField, inTextField, lenTextField) {
            @Override
            public String check() {
                if (FPKM_TO_TPM.equals(methodComboBox.getSelectedItem())) {
                    return checkFiles(outTextField, inTextField);
                }
                return super.check();
            }

            @Override
            public String call() throws Exception {
                Object method = methodComboBox.getSelectedItem();
                if (RPKM.equals(method)) {
                    RPKMcalculator rc = new RPKMcalculator();
                    rc.setCountFile(file(inTextField));
                    rc.setLenFile(file(lenTextField));
                    rc.setOutFile(file(outTextField));
                    rc.getRPKM();
                } else if (TPM.equals(method)) {
                    TPMcalculator tc = new TPMcalculator();
                    tc.setCountFile(file(inTextField));
                    tc.setLenFile(file(lenTextField));
                    tc.setOutFile(file(outTextField));
                    tc.getTPM();
                } else {
                    FPKMtoTPM ft = new FPKMtoTPM();
                    ft.setFPKMFile(file(inTextField));
                    ft.setOutFile(file(outTextField));
                    ft.getTPM();
                }
                return SimpleToolPanels.finished(method.toString(), file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Read Count (or FPKM) Table", inTextField, false, new JLabel("Calculate:"), methodComboBox),
                GUItools.fileRow(this, "Set the Gene Length File (GeneID<tab>Length; not for TPM from FPKM)", lenTextField, false),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true));
    }
}
