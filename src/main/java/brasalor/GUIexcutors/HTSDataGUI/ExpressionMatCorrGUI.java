package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.ExpressionCorr;
import brasalor.bioIO.BioSoftPipeServer.GenePairExpCorr;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Expression Correlation Calc: Pearson correlations of an expression matrix (genes in rows,
 * samples in columns, with a header line): between the samples as a square table (see
 * ExpressionCorr), or between the genes of the listed pairs (two IDs a line), or, without a list,
 * between all genes, keeping |r| of at least 0.85 (see GenePairExpCorr).
 */
public class ExpressionMatCorrGUI extends JPanel {

    private static final String SAMPLES = "Between Samples (columns)";
    private static final String GENES = "Between Genes (rows)";

    private final PanelForm form = new PanelForm(this, "Expression Correlation Calc");
    private final JComboBox<String> modeBox = new JComboBox<String>(new String[]{SAMPLES, GENES});
    /**
     * The mode box is passed with the matrix row, so the direction is chosen beside the input it
     * applies to.
     */
    private final JTextField inField = form.file("Set the Expression Matrix", PanelForm.INPUT, modeBox);
    private final JTextField pairField = form.file("Set the Gene Pairs (between genes; optional; empty: all pairs)", PanelForm.OPTIONAL);
    private final JTextField outField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public ExpressionMatCorrGUI() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The output is resolved once, because both branches and the final message use it.
                File out = PanelForm.fileOf(outField);
                // SAMPLES.equals does not throw on a null selection. Any other choice, which can
                // only be GENES, takes the gene branch.
                if (SAMPLES.equals(modeBox.getSelectedItem())) {
                    ExpressionCorr ec = new ExpressionCorr();
                    ec.setInFPKM(PanelForm.fileOf(inField));
                    ec.setOutCorrMat(out);
                    ec.process();
                } else {
                    // The pair list is used only in this branch. In sample mode a filled pair
                    // field is ignored.
                    GenePairExpCorr gpec = new GenePairExpCorr();
                    gpec.setInExpMat(PanelForm.fileOf(inField));
                    // With no pair list, all gene pairs are tested and only those with |r| of at
                    // least 0.85 are kept.
                    gpec.setInGenePair(PanelForm.fileOf(pairField));
                    gpec.setOutTab(out);
                    gpec.process();
                }
                return PanelForm.done("Expression Correlation Calc", out);
            }
        });
    }
}
