package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Stats: shows the summary of a FASTA file (total length, sequence count, N and GC content,
 * length range, N50) from QuickStatFasta, and writes the per-sequence table when an output file is
 * set.
 */
public class FastaStaterGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta Stats");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Per-sequence Table (optional)", PanelForm.OPTIONAL_OUTPUT);
    private final JCheckBox lengthOnlyBox = new JCheckBox("Table of lengths only");

    public FastaStaterGUIPanel() {
        form.row("Options", lengthOnlyBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                QuickStatFasta qsf = new QuickStatFasta();
                qsf.setInFasta(PanelForm.fileOf(inField));
                // Must be set before stat(), which reads it.
                qsf.setGetLengthOnly(lengthOnlyBox.isSelected());
                // Must run before the summary and the table are read.
                qsf.stat();
                String summary = qsf.getSummaryInfo();
                File out = PanelForm.fileOf(outField);
                // With the optional field empty, only the summary is shown and no table is
                // written.
                if (out != null) {
                    qsf.outputSeqInfo2File(out);
                    summary += "\nPer-sequence table: " + out.getAbsolutePath() + "\n";
                }
                // Uses show rather than done, since the summary text itself is the result.
                return PanelForm.show("Fasta Stats of " + qsf.getInFasta().getName(), summary);
            }
        });
    }
}
