/*
 * When Start finds the ID file exists and the output path is set, the job copies both paths and
 * both combo choices into a new DownloadSeqEntrezUtils. It runs process off the event thread and
 * reports the output file the downloader holds afterwards.
 */
package brasalor.GUIexcutors.NCBIdownLoadSeqGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioWeb.EntrezUtils.DownloadSeqEntrezUtils;

import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Bulk NCBI Sequence Download: posts a list of IDs to NCBI E-utilities and fetches their records
 * in pages, as GenBank or FASTA, through DownloadSeqEntrezUtils.
 */
public class BulkDownloadSeqGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Bulk NCBI Sequence Download");
    private final JTextField idField = form.file("ID List (one GI or accession a line)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output File", PanelForm.OUTPUT);
    /**
     * Only these two databases are offered. A JComboBox selects its first item, so Protein is the
     * default.
     */
    private final JComboBox<DownloadSeqEntrezUtils.eDatabase> dbBox = new JComboBox<DownloadSeqEntrezUtils.eDatabase>(
            new DownloadSeqEntrezUtils.eDatabase[]{DownloadSeqEntrezUtils.eDatabase.Protein, DownloadSeqEntrezUtils.eDatabase.Nucleotide});
    /**
     * GenBank, listed first, is the default format.
     */
    private final JComboBox<DownloadSeqEntrezUtils.eRetType> formatBox = new JComboBox<DownloadSeqEntrezUtils.eRetType>(
            new DownloadSeqEntrezUtils.eRetType[]{DownloadSeqEntrezUtils.eRetType.GenBank, DownloadSeqEntrezUtils.eRetType.Fasta});

    public BulkDownloadSeqGUIPanel() {
        // Both combo boxes share one titled row, and neither is checked by Start.
        form.row("Options", "Database:", dbBox, "Format:", formatBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                DownloadSeqEntrezUtils dseu = new DownloadSeqEntrezUtils();
                dseu.setInIDFile(PanelForm.fileOf(idField));
                dseu.setOutFile(PanelForm.fileOf(outField));
                dseu.setDatabase((DownloadSeqEntrezUtils.eDatabase) dbBox.getSelectedItem());
                dseu.setFormat((DownloadSeqEntrezUtils.eRetType) formatBox.getSelectedItem());
                dseu.process();
                // The reported path is read back from the downloader rather than from the field.
                return PanelForm.done("Sequence Download", dseu.getOutFile());
            }
        });
    }
}
