package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.FastaIndex.FastaLongestRepresentater;

import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Longest Representative: keeps the longest record of each group, the group being the first
 * capture group of a pattern matched on the IDs (e.g. "(\w+?)\." groups AT1G01010.1 and
 * AT1G01010.2), through FastaLongestRepresentater.
 */
public class FastaLongestRepresentativeGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Longest Representative");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField outField = form.out("Output FASTA File");
    private final JTextField patternField = new JTextField("(\\w+?)\\.", 16);

    public FastaLongestRepresentativeGUIPanel() {
        form.row("Options", new JLabel("Group pattern (first group is the group):"), patternField);
        form.onStart(new SeqToolForm.Job() {
            FastaLongestRepresentater flr;

            @Override
            protected void check() {
                flr = new FastaLongestRepresentater();
                flr.setInFasta(SeqToolForm.inFile(inField, "FASTA file"));
                flr.setOutFasta(SeqToolForm.outFile(outField));
                if (Pattern.compile(patternField.getText()).matcher("").groupCount() < 1) {
                    throw new IllegalArgumentException("The group pattern needs a group in brackets.");
                }
                flr.setSplitString(patternField.getText());
            }

            @Override
            public String call() throws Exception {
                flr.process();
                return SeqToolForm.done("Fasta Longest Representative", flr.getOutFasta());
            }
        });
    }
}
