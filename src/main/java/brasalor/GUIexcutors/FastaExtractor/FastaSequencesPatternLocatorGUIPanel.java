/*
 * Builds a panel that finds every match of a regular expression in the sequences of a FASTA file
 * and writes them to a table. check() rejects an empty or uncompilable pattern before any work
 * starts. call() sets the files, pattern text, overlap and case flags, and longest-hit size on one
 * QuickLocateSeqPattern, runs find(), and reports the table it wrote.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.QuickLocateSeqPattern;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Sequence Pattern Locator: writes every hit of a regular expression in the sequences of a
 * FASTA file (sequence, 0-based start, end, matched bases) through QuickLocateSeqPattern.
 */
public class FastaSequencesPatternLocatorGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta Sequence Pattern Locator");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Table", PanelForm.OUTPUT);
    private final JTextField patternField = new JTextField(16);
    private final JCheckBox overlapBox = new JCheckBox("Overlapping hits", true);
    private final JCheckBox caseBox = new JCheckBox("Ignore case");
    /**
     * Starts at 2 through form.number; the Options row labels it in kb, and call() passes it to
     * setMaxLenKbases.
     */
    private final JTextField chunkField = form.number("Longest hit", 2);

    public FastaSequencesPatternLocatorGUIPanel() {
        form.row("Options", "Pattern (regular expression):", patternField, overlapBox, caseBox, "Longest hit (kb):", chunkField);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Only an empty text is refused here; a pattern made only of spaces is not trimmed
                // and reaches Pattern.compile, which accepts it.
                if (patternField.getText().isEmpty()) {
                    return "Please set the pattern.";
                }
                try {
                    // The pattern is compiled only as a test and the result is dropped, so call()
                    // passes on the raw text. The ignore-case flag plays no part in this test.
                    Pattern.compile(patternField.getText());
                    return null;
                } catch (PatternSyntaxException ex) {
                    return ex.getMessage();
                }
            }

            @Override
            public String call() throws Exception {
                QuickLocateSeqPattern qlsp = new QuickLocateSeqPattern();
                qlsp.setInFasta(PanelForm.fileOf(inField));
                qlsp.setOutTab(PanelForm.fileOf(outField));
                qlsp.setInPatternStr(patternField.getText());
                qlsp.setIsOverlap(overlapBox.isSelected());
                qlsp.setIgnoreCase(caseBox.isSelected());
                qlsp.setMaxLenKbases(PanelForm.intOf(chunkField));
                qlsp.find();
                return PanelForm.done("Pattern Locate", qlsp.getOutTab());
            }
        });
    }
}
