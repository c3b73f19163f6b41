package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.BLAST.ReciprocalBlast.ReciprocalBlast;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Reciprocal BLAST: BLASTs two sequence sets against each other both ways and writes, for each
 * query/hit pair, its rank in each direction (see ReciprocalBlast); rank 1 both ways is a
 * reciprocal best hit.
 */
public class ReciprocalBlastGUIPanel extends BlastToolPanel {

    private final JTextField queryTextField = new JTextField();
    private final JTextField subjectTextField = new JTextField();
    private final JTextField outPrefixTextField = new JTextField();
    private final JTextField bestHitNumTextField = new JTextField("5", 3);
    private final JTextField minIdentityTextField = new JTextField("0", 4);
    private final JTextField threadTextField = new JTextField("2", 3);
    private final JCheckBox cleanCheckBox = new JCheckBox("Delete the BLAST tables and databases afterwards");

    public ReciprocalBlastGUIPanel() {
        layOut("Reciprocal BLAST",
                GUItools.fileRow(this, "Set the Query Sequence File (FASTA)", queryTextField, false),
                GUItools.fileRow(this, "Set the Subject Sequence File (FASTA)", subjectTextField, false),
                optionRow("Options", "Best hits kept:", bestHitNumTextField, "Minimum identity (%):", minIdentityTextField,
                        "Threads:", threadTextField, cleanCheckBox),
                GUItools.fileRow(this, "Set the Output Folder and File Prefix", outPrefixTextField, true));
    }

    @Override
    Callable<String> job() {
        final File query = inputFile(queryTextField, "query sequence file");
        final File subject = query == null ? null : inputFile(subjectTextField, "subject sequence file");
        final File outPrefix = subject == null ? null : outputFile(outPrefixTextField, "output folder and file prefix");
        if (outPrefix == null) {
            return null;
        }
        final int bestHitNum = intValue(bestHitNumTextField, "The number of best hits");
        final String minIdentity = Double.toString(doubleValue(minIdentityTextField, "The minimum identity"));
        final int threads = intValue(threadTextField, "The number of threads");
        final boolean clean = cleanCheckBox.isSelected();
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                ReciprocalBlast rb = new ReciprocalBlast();
                rb.setInQueryFile(query);
                rb.setInSubjectFile(subject);
                rb.setOutDirAndPrefix(outPrefix.getAbsolutePath());
                rb.setRetainBestHitNum(bestHitNum);
                rb.setMinIndentity(minIdentity);
                rb.setNumOfThread(threads);
                rb.setCleanTmp(clean);
                rb.conductBlast();
                return "Reciprocal BLAST Finished:\n" + outPrefix.getAbsolutePath() + "_" + query.getName() + "_and_"
                        + subject.getName() + ".ID.Mapping.Result.xls";
            }
        };
    }
}
