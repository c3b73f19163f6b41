package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioIO.BioSoftPipeServer.PairWiseKaKsCalculator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Simple Ka/Ks Calculator: for each gene pair (two IDs a line), aligns the proteins, turns the
 * alignment into a codon alignment of the CDS and computes Ka, Ks and Ka/Ks (see
 * PairWiseKaKsCalculator). Without a protein file the CDS are translated. With 0 threads the
 * proteins are aligned one pair at a time with MUSCLE (on the PATH); with more, in parallel with
 * the built-in Needleman-Wunsch aligner.
 */
public class KaKsCalcGUIPanel extends JPanel {

    public KaKsCalcGUIPanel() {
        final JTextField cdsTextField = new JTextField();
        final JTextField pairTextField = new JTextField();
        final JTextField pepTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JTextField threadsTextField = new JTextField("0", 3);
        final JButton startButton = ToolPanelKit.layout(this, "Simple Ka/Ks Calculator",
                GUItools.fileRow(this, "Set the CDS Sequences (FASTA)", cdsTextField, false),
                GUItools.fileRow(this, "Set the Gene Pairs (two IDs a line)", pairTextField, false),
                GUItools.fileRow(this, "Set the Protein Sequences (FASTA; optional)", pepTextField, false),
                ToolPanelKit.optionRow("Alignment", new JLabel("Threads:"), threadsTextField),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(KaKsCalcGUIPanel.this, cdsTextField, pairTextField)
                        || !ToolPanelKit.optionalInputsExist(KaKsCalcGUIPanel.this, pepTextField)
                        || !ToolPanelKit.outputsSet(KaKsCalcGUIPanel.this, outTextField) || !ToolPanelKit.numbers(KaKsCalcGUIPanel.this, true, threadsTextField)) {
                    return;
                }
                final File out = ToolPanelKit.file(outTextField);
                final String[] args = {"--inCDS", cdsTextField.getText().trim(), "--inGenePair", pairTextField.getText().trim(),
                    "--inPep", pepTextField.getText().trim(), "--outKaks", out.getPath(), "--inCPU", threadsTextField.getText().trim()};
                GUItools.runJob(KaKsCalcGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        PairWiseKaKsCalculator.main(args);
                        return ToolPanelKit.finished(out);
                    }
                });
            }
        });
    }
}
