package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.BLAST.wholeGenomeBlastN.wholeGenomeBlast;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * BLAST Compare Two Big Sequence Files: both files (e.g. genomes) are cut into fragments that are
 * BLASTed against each other, and the hits are written as a BLAST table in whole-sequence
 * coordinates (see wholeGenomeBlast). Query fragments hitting too many subjects at a very low
 * e-value are dropped as repeats.
 */
public class BlastCompareTwoSeqBigFileSetGUIPanel extends BlastToolPanel {

    private final JTextField queryTextField = new JTextField();
    private final JTextField subjectTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JTextField repeatMaxHitNumTextField = new JTextField("50", 4);
    private final JTextField repeatMaxEvalueTextField = new JTextField("1e-50", 6);
    private final JCheckBox codingCheckBox = new JCheckBox("Compare the longest peptides of the fragments (blastp)");

    public BlastCompareTwoSeqBigFileSetGUIPanel() {
        layOut("BLAST Compare Two Big Sequence Files",
                GUItools.fileRow(this, "Set the Query Sequence File (FASTA)", queryTextField, false),
                GUItools.fileRow(this, "Set the Subject Sequence File (FASTA)", subjectTextField, false),
                optionRow("Options", "A query fragment is a repeat when it hits more than", repeatMaxHitNumTextField,
                        "subjects with an e-value below", repeatMaxEvalueTextField, codingCheckBox),
                GUItools.fileRow(this, "Set the Output BLAST Table", outTextField, true));
    }

    @Override
    Callable<String> job() {
        final File query = inputFile(queryTextField, "query sequence file");
        final File subject = query == null ? null : inputFile(subjectTextField, "subject sequence file");
        final File out = subject == null ? null : outputFile(outTextField, "output BLAST table");
        if (out == null) {
            return null;
        }
        final int repeatMaxHitNum = intValue(repeatMaxHitNumTextField, "The number of subjects");
        final double repeatMaxEvalue = doubleValue(repeatMaxEvalueTextField, "The repeat e-value");
        final boolean coding = codingCheckBox.isSelected();
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                wholeGenomeBlast wgb = new wholeGenomeBlast();
                wgb.setQueryGenomeFa(query);
                wgb.setSubjectGenomeFa(subject);
                wgb.setOutBlastTab(out);
                wgb.setRepeatMaxHitNum(repeatMaxHitNum);
                wgb.setRepeatMaxEvalue(repeatMaxEvalue);
                wgb.setCodingAlignment(coding);
                wgb.process();
                return "BLAST Finished:\n" + out.getAbsolutePath();
            }
        };
    }
}
