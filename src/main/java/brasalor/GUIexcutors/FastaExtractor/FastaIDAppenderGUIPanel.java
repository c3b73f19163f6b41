package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.FastaIndex.FastaIDAppender;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta ID Appender: puts a prefix before the ID of every record of a FASTA file (the description
 * is dropped) through FastaIDAppender.
 */
public class FastaIDAppenderGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta ID Appender");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField outField = form.out("Output FASTA File");
    private final JTextField prefixField = new JTextField(12);

    public FastaIDAppenderGUIPanel() {
        form.row("Options", new JLabel("Prefix:"), prefixField);
        form.onStart(new SeqToolForm.Job() {
            File in;
            File out;
            String prefix;

            @Override
            protected void check() {
                in = SeqToolForm.inFile(inField, "FASTA file");
                out = SeqToolForm.outFile(outField);
                prefix = prefixField.getText().trim();
                if (prefix.isEmpty()) {
                    throw new IllegalArgumentException("Please set the prefix.");
                }
            }

            @Override
            public String call() throws Exception {
                FastaIDAppender.process(in, out, prefix);
                return SeqToolForm.done("Fasta ID Append", out);
            }
        });
    }
}
