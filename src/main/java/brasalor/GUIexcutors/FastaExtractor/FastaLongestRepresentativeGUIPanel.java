/*
 * Builds a panel that keeps the longest record of each group of IDs. check() compiles the pattern
 * only to test it. call() hands the unchanged pattern text and the two files to
 * FastaLongestRepresentater, runs process() and reports its output file.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.FastaIndex.FastaLongestRepresentater;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Longest Representative: keeps the longest record of each group, the group being the first
 * capture group of a pattern matched on the IDs (e.g. "(\w+?)\." groups AT1G01010.1 and
 * AT1G01010.2), through FastaLongestRepresentater.
 */
public class FastaLongestRepresentativeGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta Longest Representative");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);
    private final JTextField patternField = new JTextField("(\\w+?)\\.", 16);

    public FastaLongestRepresentativeGUIPanel() {
        form.row("Options", "Group pattern (first group is the group):", patternField);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                try {
                    // groupCount depends only on the compiled pattern, so a matcher on an empty
                    // string is enough. For example, (\w+?)\. has one group and passes, while
                    // \w+\. has none and is refused.
                    return Pattern.compile(patternField.getText()).matcher("").groupCount() < 1
                            ? "The group pattern needs a group in brackets." : null;
                } catch (PatternSyntaxException ex) {
                    // The syntax error's message, which carries its description and index in the
                    // pattern, is returned as the message to show.
                    return ex.getMessage();
                }
            }

            @Override
            public String call() throws Exception {
                FastaLongestRepresentater flr = new FastaLongestRepresentater();
                flr.setInFasta(PanelForm.fileOf(inField));
                flr.setOutFasta(PanelForm.fileOf(outField));
                flr.setSplitString(patternField.getText());
                flr.process();
                return PanelForm.done("Fasta Longest Representative", flr.getOutFasta());
            }
        });
    }
}
