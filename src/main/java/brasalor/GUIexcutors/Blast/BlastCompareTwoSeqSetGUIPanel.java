package brasalor.GUIexcutors.Blast;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * BLAST Compare Two Sequence Sets: searches the query FASTA against a database built from the
 * subject FASTA (see CompareTwoSeqSet; the program follows the molecule types unless chosen).
 */
public class BlastCompareTwoSeqSetGUIPanel extends BlastToolPanel {

    private final JTextField queryTextField = new JTextField();
    private final JTextField subjectTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final BlastSetOptions options = new BlastSetOptions();

    public BlastCompareTwoSeqSetGUIPanel() {
        layOut("BLAST Compare Two Sequence Sets",
                GUItools.fileRow(this, "Set the Query Sequence File (FASTA)", queryTextField, false),
                GUItools.fileRow(this, "Set the Subject Sequence File (FASTA; the database is built beside it)", subjectTextField, false),
                options.row(),
                GUItools.fileRow(this, "Set the Output File", outTextField, true));
    }

    @Override
    Callable<String> job() {
        File query = inputFile(queryTextField, "query sequence file");
        File subject = query == null ? null : inputFile(subjectTextField, "subject sequence file");
        File out = subject == null ? null : outputFile(outTextField, "output file");
        return out == null ? null : options.job(query, subject, out);
    }
}
