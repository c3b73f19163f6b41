package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.QuickLocateSeqPattern;

import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Sequence Pattern Locator: writes every hit of a regular expression in the sequences of a
 * FASTA file (sequence, 0-based start, end, matched bases) through QuickLocateSeqPattern.
 */
public class FastaSequencesPatternLocatorGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Sequence Pattern Locator");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField outField = form.out("Output Table");
    private final JTextField patternField = new JTextField(16);
    private final JCheckBox overlapBox = new JCheckBox("Overlapping hits", true);
    private final JCheckBox caseBox = new JCheckBox("Ignore case");
    private final JTextField chunkField = new JTextField("2", 3);

    public FastaSequencesPatternLocatorGUIPanel() {
        form.row("Options", new JLabel("Pattern (regular expression):"), patternField, overlapBox, caseBox,
                new JLabel("Longest hit (kb):"), chunkField);
        form.onStart(new SeqToolForm.Job() {
            QuickLocateSeqPattern qlsp;

            @Override
            protected void check() {
                qlsp = new QuickLocateSeqPattern();
                qlsp.setInFasta(SeqToolForm.inFile(inField, "FASTA file"));
                qlsp.setOutTab(SeqToolForm.outFile(outField));
                if (patternField.getText().isEmpty()) {
                    throw new IllegalArgumentException("Please set the pattern.");
                }
                Pattern.compile(patternField.getText());
                qlsp.setInPatternStr(patternField.getText());
                qlsp.setIsOverlap(overlapBox.isSelected());
                qlsp.setIgnoreCase(caseBox.isSelected());
                qlsp.setMaxLenKbases(SeqToolForm.number(chunkField, "Longest hit"));
            }

            @Override
            public String call() throws Exception {
                qlsp.find();
                return SeqToolForm.done("Pattern Locate", qlsp.getOutTab());
            }
        });
    }
}
