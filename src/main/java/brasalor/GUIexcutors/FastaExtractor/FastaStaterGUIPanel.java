package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Stats: shows the summary of a FASTA file (total length, sequence count, N and GC content,
 * length range, N50) from QuickStatFasta, and writes the per-sequence table when an output file is
 * set.
 */
public class FastaStaterGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Stats");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField outField = form.out("Per-sequence Table (optional)");
    private final JCheckBox lengthOnlyBox = new JCheckBox("Table of lengths only");

    public FastaStaterGUIPanel() {
        form.row("Options", lengthOnlyBox);
        form.onStart(new SeqToolForm.Job() {
            QuickStatFasta qsf;
            File out;

            @Override
            protected void check() {
                qsf = new QuickStatFasta();
                qsf.setInFasta(SeqToolForm.inFile(inField, "FASTA file"));
                qsf.setGetLengthOnly(lengthOnlyBox.isSelected());
                out = SeqToolForm.optionalOut(outField);
            }

            @Override
            public String call() throws Exception {
                qsf.stat();
                String summary = qsf.getSummaryInfo();
                if (out != null) {
                    qsf.outputSeqInfo2File(out);
                    summary += "\nPer-sequence table: " + out.getAbsolutePath() + "\n";
                }
                return SeqToolForm.show("Fasta Stats of " + qsf.getInFasta().getName(), summary);
            }
        });
    }
}
