/*
 * Builds a panel that puts a prefix before the record IDs of a FASTA file. check() blocks a prefix
 * that is empty after trimming. call() passes the input file, output file and trimmed prefix to
 * the static FastaIDAppender.process and reports the output file.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.FastaIndex.FastaIDAppender;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta ID Appender: puts a prefix before the ID of every record of a FASTA file (the description
 * is dropped) through FastaIDAppender.
 */
public class FastaIDAppenderGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta ID Appender");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);
    /**
     * This field is not made through the form, so it shows only in the Options row added by the
     * constructor. Both check() and call() trim its text, so leading or trailing spaces never
     * reach the IDs.
     */
    private final JTextField prefixField = new JTextField(12);

    public FastaIDAppenderGUIPanel() {
        form.row("Options", "Prefix:", prefixField);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                return prefixField.getText().trim().isEmpty() ? "Please set the prefix." : null;
            }

            @Override
            public String call() throws Exception {
                FastaIDAppender.process(PanelForm.fileOf(inField), PanelForm.fileOf(outField), prefixField.getText().trim());
                return PanelForm.done("Fasta ID Append", PanelForm.fileOf(outField));
            }
        });
    }
}
