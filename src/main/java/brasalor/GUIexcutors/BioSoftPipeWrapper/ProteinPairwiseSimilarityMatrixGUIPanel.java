package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Aligner.SequenceSimilarityMatrix.CalculateSimilarity;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Protein Pairwise Similarity Matrix: aligns every pair of proteins of a FASTA file globally
 * (Needleman-Wunsch, BLOSUM62) and writes their similarity in percent as a square table (see
 * CalculateSimilarity).
 */
public class ProteinPairwiseSimilarityMatrixGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Protein Pairwise Similarity Matrix");
    private final JTextField inField = form.file("Set the Protein Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField outField = form.file("Set the Output Similarity Matrix", PanelForm.OUTPUT);

    public ProteinPairwiseSimilarityMatrixGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                CalculateSimilarity cs = new CalculateSimilarity();
                cs.setInFile(PanelForm.fileOf(inField));
                cs.setOutSimMat(PanelForm.fileOf(outField));
                // For n proteins the table has n × n cells, e.g. 100 proteins give 10,000, so the
                // run time grows with the square of the protein count.
                cs.process();
                return PanelForm.done("Protein Pairwise Similarity Matrix", PanelForm.fileOf(outField));
            }
        });
    }
}
