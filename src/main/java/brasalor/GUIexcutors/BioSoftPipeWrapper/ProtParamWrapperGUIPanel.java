package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioWeb.ProtParamWrapper;

import java.io.File;

import javax.swing.JPanel;

/**
 * Protein Parameter Calc: asks the ExPASy ProtParam service for each protein's length, weight,
 * pI, instability, aliphatic index and GRAVY, and writes one row a protein (see ProtParamWrapper).
 */
public class ProtParamWrapperGUIPanel extends JPanel {

    public ProtParamWrapperGUIPanel() {
        ToolPanelKit.inOut(this, "Protein Parameter Calc (ExPASy ProtParam)", "Set the Protein Sequences (FASTA)", "Set the Output Table",
                new ToolPanelKit.FileJob() {
            @Override
            public void run(File in, File out) throws Exception {
                new ProtParamWrapper().batchCalc(in, out);
            }
        });
    }
}
