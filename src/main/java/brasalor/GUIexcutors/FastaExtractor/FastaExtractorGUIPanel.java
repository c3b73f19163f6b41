package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioDoer.Fasta.ExtractFasta;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Fasta Extract (by ID List): writes the records of a FASTA file whose IDs are pasted in, through
 * ExtractFasta; the IDs match whole IDs, or parts of IDs, with or without case.
 */
public class FastaExtractorGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Extract (by ID List)");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextArea idArea = form.area("IDs (one a line)");
    private final JTextField outField = form.out("Output FASTA File");
    private final JComboBox<ExtractFasta.MatchMode> matchBox = new JComboBox<ExtractFasta.MatchMode>(ExtractFasta.MatchMode.values());
    private final JCheckBox caseBox = new JCheckBox("Ignore case");

    public FastaExtractorGUIPanel() {
        form.row("Options", new JLabel("IDs:"), matchBox, caseBox);
        form.onStart(new SeqToolForm.Job() {
            ExtractFasta ef;
            String ids;

            @Override
            protected void check() {
                ef = new ExtractFasta();
                ef.setInFaFile(SeqToolForm.inFile(inField, "FASTA file"));
                ef.setOutFaFile(SeqToolForm.outFile(outField));
                ids = idArea.getText().trim();
                if (ids.isEmpty()) {
                    throw new IllegalArgumentException("Please paste the IDs to extract.");
                }
                ef.setMatchMode((ExtractFasta.MatchMode) matchBox.getSelectedItem());
                ef.setCaseInSensitive(caseBox.isSelected());
            }

            @Override
            public String call() throws Exception {
                ef.setInIDListFile(SeqToolForm.textFile(ids));
                ef.process();
                return SeqToolForm.done("Fasta Extract", ef.getOutFaFile());
            }
        });
    }
}
