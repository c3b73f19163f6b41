package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioIO.HTSData.SAMBAM.SamBamBINCov;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JPanel;

import sybeLia.GUItools.GUItools;

/**
 * SAM/BAM/CRAM BIN Cov: counts the mapped reads of an alignment file in bins of the genome and
 * writes chromosome, bin start, bin end and count, for the bins with reads (see SamBamBINCov). A
 * read counts in every bin it overlaps, or only in the bin of its start or of its end.
 */
public class MappingFileBINStatGUI extends JPanel {

    public MappingFileBINStatGUI() {
        final BinCountRows rows = new BinCountRows(this, "SAM/BAM/CRAM BIN Cov", "Set the Alignment File (SAM, BAM or CRAM)", "Count Reads by:",
                SamBamBINCov.CountMode.values(), SamBamBINCov.CountMode.Overlap);
        rows.startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!rows.ready(MappingFileBINStatGUI.this)) {
                    return;
                }
                final SamBamBINCov sbbc = new SamBamBINCov();
                sbbc.setInXamFile(ToolPanelKit.file(rows.inTextField));
                sbbc.setOutBINCovFile(ToolPanelKit.file(rows.outTextField));
                sbbc.setBINsize(ToolPanelKit.whole(rows.binTextField));
                sbbc.setCountMode((SamBamBINCov.CountMode) rows.modeComboBox.getSelectedItem());
                GUItools.runJob(MappingFileBINStatGUI.this, rows.startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        sbbc.process();
                        return ToolPanelKit.finished(sbbc.getOutBINCovFile());
                    }
                });
            }
        });
    }
}
