package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.HTSData.SAMBAM.SamBamBINCov;

import java.util.concurrent.Callable;

import javax.swing.JPanel;

/**
 * SAM/BAM/CRAM BIN Cov: counts the mapped reads of an alignment file in bins of the genome and
 * writes chromosome, bin start, bin end and count, for the bins with reads (see SamBamBINCov). A
 * read counts in every bin it overlaps, or only in the bin of its start or of its end.
 */
public class MappingFileBINStatGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "SAM/BAM/CRAM BIN Cov");
    /**
     * The default is Overlap, so a read spanning two bins counts once in each. The box holds
     * Objects, and the selection is cast back below.
     */
    private final BinCountRows rows = new BinCountRows(form, "Set the Alignment File (SAM, BAM or CRAM)", "Count Reads by:",
            SamBamBINCov.CountMode.values(), SamBamBINCov.CountMode.Overlap);

    public MappingFileBINStatGUI() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                SamBamBINCov sbbc = new SamBamBINCov();
                sbbc.setInXamFile(PanelForm.fileOf(rows.inField));
                sbbc.setOutBINCovFile(PanelForm.fileOf(rows.outField));
                // The bin size comes from the form's number field, which defaults to 100000.
                sbbc.setBINsize(PanelForm.intOf(rows.binField));
                sbbc.setCountMode((SamBamBINCov.CountMode) rows.modeBox.getSelectedItem());
                sbbc.process();
                // The message reports the file the counter holds, not a fresh read of the form.
                return PanelForm.done("SAM/BAM/CRAM BIN Cov", sbbc.getOutBINCovFile());
            }
        });
    }
}
