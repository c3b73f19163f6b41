/*
 * This panel uses PanelForm.Job instead of a plain Callable because the pasted text is not a field
 * the form checks. check() adds that test on the event thread after the form's own checks, and
 * call() runs only if both pass.
 */
package brasalor.GUIexcutors.NCBIdownLoadSeqGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioWeb.DownLoadNCBIFasta;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Simple NCBI Sequence Download: fetches the sequences of the IDs pasted in (or "ID start end"
 * for a region) one by one from the NCBI sequence viewer, as FASTA or GenBank, through
 * DownLoadNCBIFasta.
 */
public class SimpleDownloadSeqGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Simple NCBI Sequence Download");
    private final JTextArea idArea = form.area("Sequence IDs (one a line, or: ID start end)");
    private final JTextField outField = form.file("Output File", PanelForm.OUTPUT);
    private final JComboBox<DownLoadNCBIFasta.FormatType> formatBox = new JComboBox<DownLoadNCBIFasta.FormatType>(
            new DownLoadNCBIFasta.FormatType[]{DownLoadNCBIFasta.FormatType.Fasta, DownLoadNCBIFasta.FormatType.GenBank});

    public SimpleDownloadSeqGUIPanel() {
        form.row("Options", "Format:", formatBox);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Text of only spaces or newlines counts as empty because it is trimmed first.
                return idArea.getText().trim().isEmpty() ? "Please paste the sequence IDs." : null;
            }

            @Override
            public String call() throws Exception {
                File out = PanelForm.fileOf(outField);
                // The list that downLoadMulSeq returns is reported as the IDs not fetched.
                ArrayList<String> failed = new DownLoadNCBIFasta().setSeqFormat((DownLoadNCBIFasta.FormatType) formatBox.getSelectedItem())
                        .downLoadMulSeq(PanelForm.textFile(idArea.getText().trim()).getAbsolutePath(), out.getAbsolutePath());
                // An empty failure list adds nothing, leaving only the output path in the message.
                return PanelForm.done("Sequence Download", out) + (failed.isEmpty() ? "" : "\nIDs not fetched: " + failed);
            }
        });
    }
}
