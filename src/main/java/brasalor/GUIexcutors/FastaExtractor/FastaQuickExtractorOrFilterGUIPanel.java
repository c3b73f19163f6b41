package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioDoer.Fasta.ExtractFasta;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Quick Extract or Filter: streams a FASTA file and writes the records whose ID is in an ID
 * list (Extract) or those whose ID is not (Filter), through ExtractFasta.
 */
public class FastaQuickExtractorOrFilterGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Quick Extract or Filter");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField idField = form.in("ID List (one ID a line)", "Drag the ID list here");
    private final JTextField outField = form.out("Output FASTA File");
    private final JTextField unusedField = form.out("IDs Not Found (optional)");
    private final JComboBox<ExtractFasta.ProcessMode> modeBox = new JComboBox<ExtractFasta.ProcessMode>(ExtractFasta.ProcessMode.values());
    private final JComboBox<ExtractFasta.MatchMode> matchBox = new JComboBox<ExtractFasta.MatchMode>(ExtractFasta.MatchMode.values());
    private final JCheckBox caseBox = new JCheckBox("Ignore case");
    private final JCheckBox wordBox = new JCheckBox("Whole word", true);

    public FastaQuickExtractorOrFilterGUIPanel() {
        form.row("Options", new JLabel("Mode:"), modeBox, new JLabel("IDs:"), matchBox, caseBox, wordBox);
        form.onStart(new SeqToolForm.Job() {
            ExtractFasta ef;

            @Override
            protected void check() {
                ef = new ExtractFasta();
                ef.setInFaFile(SeqToolForm.inFile(inField, "FASTA file"));
                ef.setInIDListFile(SeqToolForm.inFile(idField, "ID list"));
                ef.setOutFaFile(SeqToolForm.outFile(outField));
                ef.setOutUnUsedIDListFile(SeqToolForm.optionalOut(unusedField));
                ef.setProcessMode((ExtractFasta.ProcessMode) modeBox.getSelectedItem());
                ef.setMatchMode((ExtractFasta.MatchMode) matchBox.getSelectedItem());
                ef.setCaseInSensitive(caseBox.isSelected());
                ef.setFullWordMatch(wordBox.isSelected());
            }

            @Override
            public String call() throws Exception {
                ef.process();
                return SeqToolForm.done("Fasta " + ef.getProcessMode(), ef.getOutFaFile());
            }
        });
    }
}
