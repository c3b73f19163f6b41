package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.wholeGenomeBlastN.wholeGenomeBlast;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * BLAST Compare Two Big Sequence Files: both files (e.g. genomes) are cut into fragments that are
 * BLASTed against each other, and the hits are written as a BLAST table in whole-sequence
 * coordinates (see wholeGenomeBlast). Query fragments hitting too many subjects at a very low
 * e-value are dropped as repeats.
 */
public class BlastCompareTwoSeqBigFileSetGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "BLAST Compare Two Big Sequence Files");
    private final JTextField queryTextField = form.file("Query Sequence File (FASTA)", PanelForm.INPUT);
    private final JTextField subjectTextField = form.file("Subject Sequence File (FASTA)", PanelForm.INPUT);
    /**
     * A query fragment hitting more than this many subjects, each with an e-value below the value
     * of the next field, is dropped as a repeat. The defaults are 50 hits below 1e-50.
     */
    private final JTextField repeatMaxHitNumTextField = form.number("The number of subjects", 50);
    private final JTextField repeatMaxEvalueTextField = form.decimal("The repeat e-value", 1e-50);
    /**
     * When checked, the longest peptide of each fragment is compared with blastp instead of
     * comparing the nucleotides.
     */
    private final JCheckBox codingCheckBox = new JCheckBox("Compare the longest peptides of the fragments (blastp)");
    private final JTextField outTextField;

    public BlastCompareTwoSeqBigFileSetGUIPanel() {
        form.row("Options", "A query fragment is a repeat when it hits more than", repeatMaxHitNumTextField,
                "subjects with an e-value below", repeatMaxEvalueTextField, codingCheckBox);
        // Assigned after the "Options" row is added, so the output row comes below it.
        outTextField = form.file("Output BLAST Table", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Kept in a local so that the finished message shows the same file that was handed
                // to wholeGenomeBlast.
                File out = PanelForm.fileOf(outTextField);
                wholeGenomeBlast wgb = new wholeGenomeBlast();
                wgb.setQueryGenomeFa(PanelForm.fileOf(queryTextField));
                wgb.setSubjectGenomeFa(PanelForm.fileOf(subjectTextField));
                wgb.setOutBlastTab(out);
                wgb.setRepeatMaxHitNum(PanelForm.intOf(repeatMaxHitNumTextField));
                wgb.setRepeatMaxEvalue(PanelForm.doubleOf(repeatMaxEvalueTextField));
                wgb.setCodingAlignment(codingCheckBox.isSelected());
                wgb.process();
                return PanelForm.done("BLAST", out);
            }
        });
    }
}
