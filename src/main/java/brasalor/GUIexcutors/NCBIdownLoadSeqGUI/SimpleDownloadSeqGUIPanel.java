package brasalor.GUIexcutors.NCBIdownLoadSeqGUI;

import brasalor.GUIexcutors.FastaExtractor.SeqToolForm;
import brasalor.bioWeb.DownLoadNCBIFasta;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Simple NCBI Sequence Download: fetches the sequences of the IDs pasted in (or "ID start end"
 * for a region) one by one from the NCBI sequence viewer, as FASTA or GenBank, through
 * DownLoadNCBIFasta.
 */
public class SimpleDownloadSeqGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Simple NCBI Sequence Download");
    private final JTextArea idArea = form.area("Sequence IDs (one a line, or: ID start end)");
    private final JTextField outField = form.out("Output File");
    private final JComboBox<DownLoadNCBIFasta.FormatType> formatBox = new JComboBox<DownLoadNCBIFasta.FormatType>(
            new DownLoadNCBIFasta.FormatType[]{DownLoadNCBIFasta.FormatType.Fasta, DownLoadNCBIFasta.FormatType.GenBank});

    public SimpleDownloadSeqGUIPanel() {
        form.row("Options", new JLabel("Format:"), formatBox);
        form.onStart(new SeqToolForm.Job() {
            String ids;
            File out;
            DownLoadNCBIFasta.FormatType format;

            @Override
            protected void check() {
                ids = idArea.getText().trim();
                if (ids.isEmpty()) {
                    throw new IllegalArgumentException("Please paste the sequence IDs.");
                }
                out = SeqToolForm.outFile(outField);
                format = (DownLoadNCBIFasta.FormatType) formatBox.getSelectedItem();
            }

            @Override
            public String call() throws Exception {
                ArrayList<String> failed = new DownLoadNCBIFasta().setSeqFormat(format)
                        .downLoadMulSeq(SeqToolForm.textFile(ids).getAbsolutePath(), out.getAbsolutePath());
                return SeqToolForm.done("Sequence Download", out) + (failed.isEmpty() ? "" : "\nIDs not fetched: " + failed);
            }
        });
    }
}
