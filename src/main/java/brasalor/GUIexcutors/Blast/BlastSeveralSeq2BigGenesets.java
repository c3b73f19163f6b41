package brasalor.GUIexcutors.Blast;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;
import sybeLia.GUItools.MyPopupMenu;

/**
 * BLAST Several Sequences to a Big File: the query sequences, pasted in FASTA or from a file,
 * are searched against a database built from a big target FASTA (see CompareTwoSeqSet). The
 * database stays beside the target for the next search unless it is to be deleted.
 */
public class BlastSeveralSeq2BigGenesets extends BlastToolPanel {

    private final JTextArea queryTextArea = new JTextArea(6, 40);
    private final JTextField queryTextField = new JTextField();
    private final JTextField targetTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final BlastSetOptions options = new BlastSetOptions();

    public BlastSeveralSeq2BigGenesets() {
        JPanel pastePanel = new JPanel(new BorderLayout());
        pastePanel.setBorder(BorderFactory.createTitledBorder("Paste the Query Sequences (FASTA)"));
        MyPopupMenu.installToTextComponent(queryTextArea);
        pastePanel.add(new JScrollPane(queryTextArea), BorderLayout.CENTER);
        layOut("BLAST Several Sequences to a Big File", pastePanel,
                GUItools.fileRow(this, "Or Set a Query Sequence File (used when it is set)", queryTextField, false),
                GUItools.fileRow(this, "Set the Big Target Sequence File (FASTA)", targetTextField, false),
                options.row(),
                GUItools.fileRow(this, "Set the Output File", outTextField, true));
    }

    @Override
    Callable<String> job() {
        File query;
        if (!queryTextField.getText().trim().isEmpty()) {
            query = inputFile(queryTextField, "query sequence file");
        } else if (queryTextArea.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please paste the query sequences or set a query sequence file.");
            return null;
        } else {
            try {
                query = File.createTempFile("TBtools", ".query.fa");
                query.deleteOnExit();
                Files.write(query.toPath(), queryTextArea.getText().trim().concat("\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Can not write the pasted sequences: " + ex.getMessage());
                return null;
            }
        }
        File target = query == null ? null : inputFile(targetTextField, "target sequence file");
        File out = target == null ? null : outputFile(outTextField, "output file");
        return out == null ? null : options.job(query, target, out);
    }
}
