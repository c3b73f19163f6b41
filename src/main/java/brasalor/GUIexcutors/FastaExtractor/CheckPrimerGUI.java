package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.Primer.PrimerInfo;
import brasalor.bioIO.Primer.SearchSeq;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Check Primer: searches each primer and its reverse complement in the sequences of a FASTA file,
 * allowing a number of mismatches (SearchSeq), and shows every hit.
 */
public class CheckPrimerGUI extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Check Primer");
    private final JTextArea primerArea = form.area("Primers (one a line: name and sequence, or a sequence)");
    private final JTextField targetField = form.in("Target FASTA File", "Drag the FASTA file here");
    private final JTextField mismatchField = new JTextField("1", 3);

    public CheckPrimerGUI() {
        form.row("Options", new JLabel("Mismatches allowed:"), mismatchField);
        form.onStart(new SeqToolForm.Job() {
            ArrayList<Fasta> primers;
            File target;
            int mismatches;

            @Override
            protected void check() {
                primers = new ArrayList<Fasta>();
                for (String line : primerArea.getText().trim().split("\\s*\\n\\s*")) {
                    String[] cols = line.trim().split("\\s+");
                    if (!line.trim().isEmpty()) {
                        primers.add(new Fasta(cols.length > 1 ? cols[0] : "Primer" + (primers.size() + 1), cols[cols.length - 1]));
                    }
                }
                if (primers.isEmpty()) {
                    throw new IllegalArgumentException("Please set the primers.");
                }
                target = SeqToolForm.inFile(targetField, "target FASTA file");
                mismatches = SeqToolForm.number(mismatchField, "Mismatches allowed");
            }

            @Override
            public String call() throws Exception {
                StringBuilder sb = new StringBuilder("Primer\tPrimer_Seq\tTarget\tStrand\tStart(0-based)\tTarget_Bases\tMismatches\n");
                for (Fasta primer : primers) {
                    SearchSeq ss = new SearchSeq();
                    ss.setFastaFile(target);
                    ss.setSearchFa(primer);
                    ss.setDiatance(mismatches);
                    for (PrimerInfo hit : ss.search()) {
                        sb.append(hit).append('\n');
                    }
                }
                return SeqToolForm.show("Primer Hits in " + target.getName(), sb.toString());
            }
        });
    }
}
