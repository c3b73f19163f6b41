package brasalor.GUIexcutors.NCBIdownLoadSeqGUI;

import brasalor.GUIexcutors.FastaExtractor.SeqToolForm;
import brasalor.bioWeb.EntrezUtils.DownloadSeqEntrezUtils;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Bulk NCBI Sequence Download: posts a list of IDs to NCBI E-utilities and fetches their records
 * in pages, as GenBank or FASTA, through DownloadSeqEntrezUtils.
 */
public class BulkDownloadSeqGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Bulk NCBI Sequence Download");
    private final JTextField idField = form.in("ID List (one GI or accession a line)", "Drag the ID list here");
    private final JTextField outField = form.out("Output File");
    private final JComboBox<DownloadSeqEntrezUtils.eDatabase> dbBox = new JComboBox<DownloadSeqEntrezUtils.eDatabase>(
            new DownloadSeqEntrezUtils.eDatabase[]{DownloadSeqEntrezUtils.eDatabase.Protein, DownloadSeqEntrezUtils.eDatabase.Nucleotide});
    private final JComboBox<DownloadSeqEntrezUtils.eRetType> formatBox = new JComboBox<DownloadSeqEntrezUtils.eRetType>(
            new DownloadSeqEntrezUtils.eRetType[]{DownloadSeqEntrezUtils.eRetType.GenBank, DownloadSeqEntrezUtils.eRetType.Fasta});

    public BulkDownloadSeqGUIPanel() {
        form.row("Options", new JLabel("Database:"), dbBox, new JLabel("Format:"), formatBox);
        form.onStart(new SeqToolForm.Job() {
            DownloadSeqEntrezUtils dseu;

            @Override
            protected void check() {
                dseu = new DownloadSeqEntrezUtils();
                dseu.setInIDFile(SeqToolForm.inFile(idField, "ID list"));
                dseu.setOutFile(SeqToolForm.outFile(outField));
                dseu.setDatabase((DownloadSeqEntrezUtils.eDatabase) dbBox.getSelectedItem());
                dseu.setFormat((DownloadSeqEntrezUtils.eRetType) formatBox.getSelectedItem());
            }

            @Override
            public String call() throws Exception {
                dseu.process();
                return SeqToolForm.done("Sequence Download", dseu.getOutFile());
            }
        });
    }
}
