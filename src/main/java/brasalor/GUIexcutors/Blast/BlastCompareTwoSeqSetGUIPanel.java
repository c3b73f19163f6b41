package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * BLAST Compare Two Sequence Sets: searches the query FASTA against a database built from the
 * subject FASTA (see CompareTwoSeqSet; the program follows the molecule types unless chosen).
 */
public class BlastCompareTwoSeqSetGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "BLAST Compare Two Sequence Sets");
    private final JTextField queryTextField = form.file("Query Sequence File (FASTA)", PanelForm.INPUT);
    private final JTextField subjectTextField = form.file("Subject Sequence File (FASTA; the database is built beside it)", PanelForm.INPUT);
    /**
     * Built here so that its rows come between the subject row and the output row.
     */
    private final BlastSetOptions options = new BlastSetOptions(form);
    private final JTextField outTextField = form.file("Output File", PanelForm.OUTPUT);

    public BlastCompareTwoSeqSetGUIPanel() {
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // All checks of the options are left to BlastSetOptions; null lets the job start.
                return options.check();
            }

            @Override
            public String call() throws Exception {
                // compare both runs the search and builds the finished message.
                return options.compare(PanelForm.fileOf(queryTextField), PanelForm.fileOf(subjectTextField), PanelForm.fileOf(outTextField));
            }
        });
    }
}
