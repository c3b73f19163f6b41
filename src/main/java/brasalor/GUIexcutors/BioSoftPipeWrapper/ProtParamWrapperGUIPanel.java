package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioWeb.ProtParamWrapper;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Protein Parameter Calc: asks the ExPASy ProtParam service for each protein's length, weight,
 * pI, instability, aliphatic index and GRAVY, and writes one row a protein (see ProtParamWrapper).
 */
public class ProtParamWrapperGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Protein Parameter Calc (ExPASy ProtParam)");
    private final JTextField inField = form.file("Set the Protein Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField outField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public ProtParamWrapperGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Each protein is sent to the ExPASy ProtParam service, so this step needs network
                // access. The output file is read from the field again for the message.
                new ProtParamWrapper().batchCalc(PanelForm.fileOf(inField), PanelForm.fileOf(outField));
                return PanelForm.done("Protein Parameter Calc", PanelForm.fileOf(outField));
            }
        });
    }
}
