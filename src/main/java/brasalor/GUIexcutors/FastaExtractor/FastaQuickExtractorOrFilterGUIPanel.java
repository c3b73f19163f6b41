/*
 * Builds a panel that streams a FASTA file against an ID list file and keeps either the listed
 * records or the others. call() copies every field and option into one ExtractFasta: input, ID
 * list, output, the optional file for IDs that matched nothing, process mode, match mode, and the
 * case and whole-word flags. It then runs process() and reports the output file under a title
 * naming the mode. The job is a plain Callable, so it has no check() step.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Fasta.ExtractFasta;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Quick Extract or Filter: streams a FASTA file and writes the records whose ID is in an ID
 * list (Extract) or those whose ID is not (Filter), through ExtractFasta.
 */
public class FastaQuickExtractorOrFilterGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta Quick Extract or Filter");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField idField = form.file("ID List (one ID a line)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);
    /**
     * Made with OPTIONAL_OUTPUT so it may be left empty; whatever fileOf returns for it is passed
     * to ExtractFasta unchanged.
     */
    private final JTextField unusedField = form.file("IDs Not Found (optional)", PanelForm.OPTIONAL_OUTPUT);
    /**
     * Filled with all ProcessMode values, and the selected value decides between keeping listed
     * and unlisted records.
     */
    private final JComboBox<ExtractFasta.ProcessMode> modeBox = new JComboBox<ExtractFasta.ProcessMode>(ExtractFasta.ProcessMode.values());
    private final JComboBox<ExtractFasta.MatchMode> matchBox = new JComboBox<ExtractFasta.MatchMode>(ExtractFasta.MatchMode.values());
    private final JCheckBox caseBox = new JCheckBox("Ignore case");
    /**
     * Whole-word matching starts on, while the case box starts off.
     */
    private final JCheckBox wordBox = new JCheckBox("Whole word", true);

    public FastaQuickExtractorOrFilterGUIPanel() {
        form.row("Options", "Mode:", modeBox, "IDs:", matchBox, caseBox, wordBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ExtractFasta ef = new ExtractFasta();
                ef.setInFaFile(PanelForm.fileOf(inField));
                ef.setInIDListFile(PanelForm.fileOf(idField));
                ef.setOutFaFile(PanelForm.fileOf(outField));
                ef.setOutUnUsedIDListFile(PanelForm.fileOf(unusedField));
                ef.setProcessMode((ExtractFasta.ProcessMode) modeBox.getSelectedItem());
                ef.setMatchMode((ExtractFasta.MatchMode) matchBox.getSelectedItem());
                ef.setCaseInSensitive(caseBox.isSelected());
                ef.setFullWordMatch(wordBox.isSelected());
                ef.process();
                // The title is built from the text form of the mode that ExtractFasta holds after
                // the run, not from the combo box.
                return PanelForm.done("Fasta " + ef.getProcessMode(), ef.getOutFaFile());
            }
        });
    }
}
