/*
 * Collects two FASTA files, three numbers and a clean-up switch, hands them to a ReciprocalBlast
 * and runs conductBlast in the start callback. The output field is used as a folder-plus-prefix
 * string rather than as a file. The result the user is shown is a file name built from that prefix
 * and the two input file names.
 */
package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.ReciprocalBlast.ReciprocalBlast;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Reciprocal BLAST: BLASTs two sequence sets against each other both ways and writes, for each
 * query/hit pair, its rank in each direction (see ReciprocalBlast); rank 1 both ways is a
 * reciprocal best hit.
 */
public class ReciprocalBlastGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Reciprocal BLAST");
    private final JTextField queryTextField = form.file("Query Sequence File (FASTA)", PanelForm.INPUT);
    private final JTextField subjectTextField = form.file("Subject Sequence File (FASTA)", PanelForm.INPUT);
    private final JTextField bestHitNumTextField = form.number("The number of best hits", 5);
    private final JTextField minIdentityTextField = form.decimal("The minimum identity", 0);
    private final JTextField threadTextField = form.number("The number of threads", 2);
    private final JCheckBox cleanCheckBox = new JCheckBox("Delete the BLAST tables and databases afterwards");
    private final JTextField outPrefixTextField;

    public ReciprocalBlastGUIPanel() {
        form.row("Options", "Best hits kept:", bestHitNumTextField, "Minimum identity (%):", minIdentityTextField,
                "Threads:", threadTextField, cleanCheckBox);
        outPrefixTextField = form.file("Output Folder and File Prefix", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File query = PanelForm.fileOf(queryTextField);
                File subject = PanelForm.fileOf(subjectTextField);
                // getAbsolutePath makes the prefix absolute, so a relative entry is resolved
                // against the working directory before it is passed on and reused for the result
                // name.
                String outPrefix = PanelForm.fileOf(outPrefixTextField).getAbsolutePath();
                ReciprocalBlast rb = new ReciprocalBlast();
                rb.setInQueryFile(query);
                rb.setInSubjectFile(subject);
                rb.setOutDirAndPrefix(outPrefix);
                rb.setRetainBestHitNum(PanelForm.intOf(bestHitNumTextField));
                // The identity is parsed as a number and turned back into text, so an entry of 90
                // reaches ReciprocalBlast as "90.0".
                rb.setMinIndentity(Double.toString(PanelForm.doubleOf(minIdentityTextField)));
                rb.setNumOfThread(PanelForm.intOf(threadTextField));
                rb.setCleanTmp(cleanCheckBox.isSelected());
                rb.conductBlast();
                // The reported name is rebuilt from the same pieces: prefix /out/run, query a.fa
                // and subject b.fa give /out/run_a.fa_and_b.fa.ID.Mapping.Result.xls. It is used
                // only in the message; nothing here checks that the file exists.
                return PanelForm.done("Reciprocal BLAST",
                        new File(outPrefix + "_" + query.getName() + "_and_" + subject.getName() + ".ID.Mapping.Result.xls"));
            }
        });
    }
}
