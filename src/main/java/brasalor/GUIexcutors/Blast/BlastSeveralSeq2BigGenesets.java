package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * BLAST Several Sequences to a Big File: the query sequences, pasted in FASTA or from a file,
 * are searched against a database built from a big target FASTA (see CompareTwoSeqSet). The
 * database stays beside the target for the next search unless it is to be deleted.
 */
public class BlastSeveralSeq2BigGenesets extends JPanel {

    private final PanelForm form = new PanelForm(this, "BLAST Several Sequences to a Big File");
    private final JTextArea queryTextArea = form.area("Paste the Query Sequences (FASTA)");
    private final JTextField queryTextField = form.file("Or a Query Sequence File (used when it is set)", PanelForm.OPTIONAL);
    private final JTextField targetTextField = form.file("Big Target Sequence File (FASTA)", PanelForm.INPUT);
    private final BlastSetOptions options = new BlastSetOptions(form);
    private final JTextField outTextField = form.file("Output File", PanelForm.OUTPUT);

    public BlastSeveralSeq2BigGenesets() {
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Either input is enough. A set file is checked first; the pasted text is looked
                // at only when no file is set.
                if (PanelForm.fileOf(queryTextField) == null && queryTextArea.getText().trim().isEmpty()) {
                    return "Please paste the query sequences or set a query sequence file.";
                }
                // The options are checked only once a query is present, so one message is returned
                // at a time.
                return options.check();
            }

            @Override
            public String call() throws Exception {
                File query = PanelForm.fileOf(queryTextField);
                if (query == null) {
                    // The pasted text becomes a file only when no query file is set, so a set file
                    // always wins over the area.
                    query = PanelForm.textFile(queryTextArea.getText().trim());
                }
                return options.compare(query, PanelForm.fileOf(targetTextField), PanelForm.fileOf(outTextField));
            }
        });
    }
}
