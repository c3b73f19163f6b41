package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioIO.HTSData.VCF.VCFBINCount;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JPanel;

import sybeLia.GUItools.GUItools;

/**
 * VCF BIN Cov: counts the variants of a VCF file in bins of the genome and writes chromosome, bin
 * start, bin end and count, for the bins with variants (see VCFBINCount). A variant counts in the
 * bin of its start, of its end, or in every bin it overlaps.
 */
public class VarianceFileBINStatGUI extends JPanel {

    public VarianceFileBINStatGUI() {
        final BinCountRows rows = new BinCountRows(this, "VCF BIN Cov", "Set the Variants (VCF)", "Count Variants by:",
                VCFBINCount.CountMode.values(), VCFBINCount.CountMode.StartPos);
        rows.startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!rows.ready(VarianceFileBINStatGUI.this)) {
                    return;
                }
                final VCFBINCount vbc = new VCFBINCount();
                vbc.setInVCF(ToolPanelKit.file(rows.inTextField));
                vbc.setOutBINCovFile(ToolPanelKit.file(rows.outTextField));
                vbc.setBINsize(ToolPanelKit.whole(rows.binTextField));
                vbc.setCountMode((VCFBINCount.CountMode) rows.modeComboBox.getSelectedItem());
                GUItools.runJob(VarianceFileBINStatGUI.this, rows.startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        vbc.process();
                        return ToolPanelKit.finished(vbc.getOutBINCovFile());
                    }
                });
            }
        });
    }
}
