/*
 * Builds a panel that searches pasted primers in a target FASTA file and shows their hits as a
 * table. check() parses the primer text into Fasta records kept in the job's primers field, so it
 * has to run before call(), which reads that field. call() runs one SearchSeq per primer against
 * the same target with the chosen mismatch count and appends each hit's text as a row under a
 * fixed tab header, and the table is then handed to PanelForm.show.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.Primer.PrimerInfo;
import brasalor.bioIO.Primer.SearchSeq;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Check Primer: searches each primer and its reverse complement in the sequences of a FASTA file,
 * allowing a number of mismatches (SearchSeq), and shows every hit.
 */
public class CheckPrimerGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "Check Primer");
    private final JTextArea primerArea = form.area("Primers (one a line: name and sequence, or a sequence)");
    private final JTextField targetField = form.file("Target FASTA File", PanelForm.INPUT);
    private final JTextField mismatchField = form.number("Mismatches allowed", 1);

    public CheckPrimerGUI() {
        form.row("Options", "Mismatches allowed:", mismatchField);
        form.onStart(new PanelForm.Job() {
            // Filled by check() and read by call(); it holds the primers parsed by the last check.
            ArrayList<Fasta> primers;

            @Override
            public String check() {
                primers = new ArrayList<Fasta>();
                // The separator also swallows blank lines between primers, since white space
                // includes newlines; the trim first keeps a leading or trailing blank line from
                // giving an empty entry.
                for (String line : primerArea.getText().trim().split("\\s*\\n\\s*")) {
                    String[] cols = line.trim().split("\\s+");
                    if (!line.trim().isEmpty()) {
                        // With two or more columns, the first is the name and the last is the
                        // sequence, so 'F1 ACGTACGT' gives F1 and ACGTACGT. A lone 'ACGTACGT'
                        // becomes Primer3 when two primers were kept before it, because the number
                        // comes from the count kept so far.
                        primers.add(new Fasta(cols.length > 1 ? cols[0] : "Primer" + (primers.size() + 1), cols[cols.length - 1]));
                    }
                }
                return primers.isEmpty() ? "Please set the primers." : null;
            }

            @Override
            public String call() throws Exception {
                File target = PanelForm.fileOf(targetField);
                // The columns of this header line up only with the text form of PrimerInfo, so the
                // two must be changed together.
                StringBuilder sb = new StringBuilder("Primer\tPrimer_Seq\tTarget\tStrand\tStart(0-based)\tTarget_Bases\tMismatches\n");
                for (Fasta primer : primers) {
                    SearchSeq ss = new SearchSeq();
                    ss.setFastaFile(target);
                    ss.setSearchFa(primer);
                    ss.setDiatance(PanelForm.intOf(mismatchField));
                    for (PrimerInfo hit : ss.search()) {
                        sb.append(hit).append('\n');
                    }
                }
                return PanelForm.show("Primer Hits in " + target.getName(), sb.toString());
            }
        });
    }
}
