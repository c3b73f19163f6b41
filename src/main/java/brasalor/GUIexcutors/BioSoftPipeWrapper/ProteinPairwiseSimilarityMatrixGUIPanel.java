package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioDoer.Aligner.SequenceSimilarityMatrix.CalculateSimilarity;

import java.io.File;

import javax.swing.JPanel;

/**
 * Protein Pairwise Similarity Matrix: aligns every pair of proteins of a FASTA file globally
 * (Needleman-Wunsch, BLOSUM62) and writes their similarity in percent as a square table (see
 * CalculateSimilarity).
 */
public class ProteinPairwiseSimilarityMatrixGUIPanel extends JPanel {

    public ProteinPairwiseSimilarityMatrixGUIPanel() {
        ToolPanelKit.inOut(this, "Protein Pairwise Similarity Matrix", "Set the Protein Sequences (FASTA)", "Set the Output Similarity Matrix",
                new ToolPanelKit.FileJob() {
            @Override
            public void run(File in, File out) throws Exception {
                CalculateSimilarity cs = new CalculateSimilarity();
                cs.setInFile(in);
                cs.setOutSimMat(out);
                cs.process();
            }
        });
    }
}
