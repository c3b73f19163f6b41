package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioDoer.Table.ExpressionCorr;
import brasalor.bioIO.BioSoftPipeServer.GenePairExpCorr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Expression Correlation Calc: Pearson correlations of an expression matrix (genes in rows,
 * samples in columns, with a header line): between the samples as a square table (see
 * ExpressionCorr), or between the genes of the listed pairs (two IDs a line), or, without a list,
 * between all genes, keeping |r| of at least 0.85 (see GenePairExpCorr).
 */
public class ExpressionMatCorrGUI extends JPanel {

    private static final String SAMPLES = "Between Samples (columns)";
    private static final String GENES = "Between Genes (rows)";

    public ExpressionMatCorrGUI() {
        final JTextField inTextField = new JTextField();
        final JComboBox<String> modeComboBox = new JComboBox<String>(new String[]{SAMPLES, GENES});
        final JTextField pairTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JButton startButton = ToolPanelKit.layout(this, "Expression Correlation Calc",
                GUItools.fileRow(this, "Set the Expression Matrix", inTextField, false, modeComboBox),
                GUItools.fileRow(this, "Set the Gene Pairs (between genes; optional; empty: all pairs)", pairTextField, false),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(ExpressionMatCorrGUI.this, inTextField) || !ToolPanelKit.optionalInputsExist(ExpressionMatCorrGUI.this, pairTextField)
                        || !ToolPanelKit.outputsSet(ExpressionMatCorrGUI.this, outTextField)) {
                    return;
                }
                final File in = ToolPanelKit.file(inTextField);
                final File pairs = ToolPanelKit.optional(pairTextField);
                final File out = ToolPanelKit.file(outTextField);
                final boolean samples = SAMPLES.equals(modeComboBox.getSelectedItem());
                GUItools.runJob(ExpressionMatCorrGUI.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        if (samples) {
                            ExpressionCorr ec = new ExpressionCorr();
                            ec.setInFPKM(in);
                            ec.setOutCorrMat(out);
                            ec.process();
                        } else {
                            GenePairExpCorr gpec = new GenePairExpCorr();
                            gpec.setInExpMat(in);
                            gpec.setInGenePair(pairs);
                            gpec.setOutTab(out);
                            gpec.process();
                        }
                        return ToolPanelKit.finished(out);
                    }
                });
            }
        });
    }
}
