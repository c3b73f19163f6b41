package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.HTSData.VCF.VCFBINCount;

import java.util.concurrent.Callable;

import javax.swing.JPanel;

/**
 * VCF BIN Cov: counts the variants of a VCF file in bins of the genome and writes chromosome, bin
 * start, bin end and count, for the bins with variants (see VCFBINCount). A variant counts in the
 * bin of its start, of its end, or in every bin it overlaps.
 */
public class VarianceFileBINStatGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "VCF BIN Cov");
    /**
     * The default is StartPos, so a variant counts once, in the bin of its start. The box holds
     * Objects, and the selection is cast back below.
     */
    private final BinCountRows rows = new BinCountRows(form, "Set the Variants (VCF)", "Count Variants by:",
            VCFBINCount.CountMode.values(), VCFBINCount.CountMode.StartPos);

    public VarianceFileBINStatGUI() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                VCFBINCount vbc = new VCFBINCount();
                vbc.setInVCF(PanelForm.fileOf(rows.inField));
                vbc.setOutBINCovFile(PanelForm.fileOf(rows.outField));
                // The bin size comes from the form's number field, which defaults to 100000.
                vbc.setBINsize(PanelForm.intOf(rows.binField));
                vbc.setCountMode((VCFBINCount.CountMode) rows.modeBox.getSelectedItem());
                vbc.process();
                // The message reports the file the counter holds after processing.
                return PanelForm.done("VCF BIN Cov", vbc.getOutBINCovFile());
            }
        });
    }
}
