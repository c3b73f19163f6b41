/*
 * Builds a panel that writes the records of a FASTA file whose IDs are pasted into a text area.
 * check() refuses an empty list. call() puts the pasted IDs into a text file through
 * PanelForm.textFile and hands that file, the input and output files, the chosen match mode and
 * the case flag to one ExtractFasta run, then reports its output file.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Fasta.ExtractFasta;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Fasta Extract (by ID List): writes the records of a FASTA file whose IDs are pasted in, through
 * ExtractFasta; the IDs match whole IDs, or parts of IDs, with or without case.
 */
public class FastaExtractorGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta Extract (by ID List)");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextArea idArea = form.area("IDs (one a line)");
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);
    /**
     * The choices are all values of ExtractFasta.MatchMode in their declared order, so the first
     * value is selected until the user changes it.
     */
    private final JComboBox<ExtractFasta.MatchMode> matchBox = new JComboBox<ExtractFasta.MatchMode>(ExtractFasta.MatchMode.values());
    private final JCheckBox caseBox = new JCheckBox("Ignore case");

    public FastaExtractorGUIPanel() {
        form.row("Options", "IDs:", matchBox, caseBox);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                return idArea.getText().trim().isEmpty() ? "Please paste the IDs to extract." : null;
            }

            @Override
            public String call() throws Exception {
                ExtractFasta ef = new ExtractFasta();
                ef.setInFaFile(PanelForm.fileOf(inField));
                ef.setOutFaFile(PanelForm.fileOf(outField));
                // ExtractFasta takes the IDs only as a file, so the area's text is written to one
                // first; it is trimmed the same way check() trims it.
                ef.setInIDListFile(PanelForm.textFile(idArea.getText().trim()));
                ef.setMatchMode((ExtractFasta.MatchMode) matchBox.getSelectedItem());
                ef.setCaseInSensitive(caseBox.isSelected());
                ef.process();
                return PanelForm.done("Fasta Extract", ef.getOutFaFile());
            }
        });
    }
}
