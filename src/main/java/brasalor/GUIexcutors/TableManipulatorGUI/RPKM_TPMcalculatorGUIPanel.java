/*
 * Runs one of three expression-level conversions on a table chosen in the panel: RPKM/FPKM or TPM
 * from a read count table and gene lengths, or TPM from an FPKM table. The combo box picks the
 * method, check asks for a length file unless the method is TPM from FPKM, and call sets up the
 * matching calculator with the input, length and output files and runs it.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.ExpressionLevelCalculator.FPKMtoTPM;
import brasalor.bioDoer.ExpressionLevelCalculator.RPKMcalculator;
import brasalor.bioDoer.ExpressionLevelCalculator.TPMcalculator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * RPKM/TPM Calculator: from a read count table (header "GeneID\tSample...") and gene lengths
 * ("GeneID\tLength"), RPKM/FPKM (RPKMcalculator) or TPM (TPMcalculator); or TPM from an FPKM
 * table, which needs no lengths (FPKMtoTPM).
 */
public class RPKM_TPMcalculatorGUIPanel extends JPanel {

    /**
     * These three names are both the combo box items and the keys that check and call compare the
     * selection with, so renaming one changes the shown text and the branch together.
     */
    static final String RPKM = "RPKM/FPKM from counts";
    static final String TPM = "TPM from counts";
    static final String FPKM_TO_TPM = "TPM from FPKM";
    private static final String LENGTHS = "Set the Gene Length File (GeneID<tab>Length; not for TPM from FPKM)";

    private final PanelForm form = new PanelForm(this, "RPKM/TPM Calculator");
    private final JComboBox<String> methodComboBox = new JComboBox<String>(new String[]{RPKM, TPM, FPKM_TO_TPM});
    private final JTextField inTextField = form.file("Set the Read Count (or FPKM) Table", PanelForm.INPUT, new JLabel("Calculate:"), methodComboBox);
    private final JTextField lenTextField = form.file(LENGTHS, PanelForm.OPTIONAL);
    private final JTextField outTextField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public RPKM_TPMcalculatorGUIPanel() {
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Only TPM from FPKM runs without lengths; for the other two methods, a length
                // field whose fileOf is null yields this message.
                if (!FPKM_TO_TPM.equals(methodComboBox.getSelectedItem()) && fileOf(lenTextField) == null) {
                    return "Please set an existing file or folder: " + LENGTHS;
                }
                return null;
            }

            @Override
            public String call() throws Exception {
                // The selected item is always one of the three names, so the last branch covers
                // TPM from FPKM, and the same name also titles the finished job.
                Object method = methodComboBox.getSelectedItem();
                if (RPKM.equals(method)) {
                    RPKMcalculator rc = new RPKMcalculator();
                    rc.setCountFile(fileOf(inTextField));
                    rc.setLenFile(fileOf(lenTextField));
                    rc.setOutFile(fileOf(outTextField));
                    rc.getRPKM();
                } else if (TPM.equals(method)) {
                    TPMcalculator tc = new TPMcalculator();
                    tc.setCountFile(fileOf(inTextField));
                    tc.setLenFile(fileOf(lenTextField));
                    tc.setOutFile(fileOf(outTextField));
                    tc.getTPM();
                } else {
                    FPKMtoTPM ft = new FPKMtoTPM();
                    ft.setFPKMFile(fileOf(inTextField));
                    ft.setOutFile(fileOf(outTextField));
                    ft.getTPM();
                }
                return PanelForm.done(method.toString(), fileOf(outTextField));
            }
        });
    }
}
