package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioIO.TrimMSA.Jgblocks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Gblocks (Java): keeps the conserved blocks of a multiple alignment in FASTA format and drops the
 * rest (see Jgblocks). IS and FS are shares of the sequence count while they are at most 1.
 */
public class JGblocksGUIPanel extends JPanel {

    public JGblocksGUIPanel() {
        final JTextField inTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JTextField isTextField = new JTextField("0.5", 4);
        final JTextField fsTextField = new JTextField("0.85", 4);
        final JTextField nonGapTextField = new JTextField("1.0", 4);
        final JTextField cpTextField = new JTextField("8", 4);
        final JTextField bl1TextField = new JTextField("10", 4);
        final JTextField bl2TextField = new JTextField("10", 4);
        final JButton startButton = ToolPanelKit.layout(this, "Gblocks (Java)",
                GUItools.fileRow(this, "Set the Multiple Alignment (FASTA)", inTextField, false),
                ToolPanelKit.optionRow("Conserved Positions", new JLabel("Identical Share (IS):"), isTextField,
                        new JLabel("Flank Share (FS):"), fsTextField, new JLabel("Non-gap Share:"), nonGapTextField),
                ToolPanelKit.optionRow("Blocks", new JLabel("Max. Non-conserved Run (CP):"), cpTextField,
                        new JLabel("Min. Block (BL1):"), bl1TextField, new JLabel("Min. Block after Gaps (BL2):"), bl2TextField),
                GUItools.fileRow(this, "Set the Output Alignment", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(JGblocksGUIPanel.this, inTextField) || !ToolPanelKit.outputsSet(JGblocksGUIPanel.this, outTextField)
                        || !ToolPanelKit.numbers(JGblocksGUIPanel.this, false, isTextField, fsTextField, nonGapTextField)
                        || !ToolPanelKit.numbers(JGblocksGUIPanel.this, true, cpTextField, bl1TextField, bl2TextField)) {
                    return;
                }
                final Jgblocks jg = new Jgblocks();
                jg.setInMSAfa(ToolPanelKit.file(inTextField));
                jg.setOutMSAfa(ToolPanelKit.file(outTextField));
                jg.setIS(ToolPanelKit.number(isTextField));
                jg.setFS(ToolPanelKit.number(fsTextField));
                jg.setNonGapRatio(ToolPanelKit.number(nonGapTextField));
                jg.setCP(ToolPanelKit.whole(cpTextField));
                jg.setBL1(ToolPanelKit.whole(bl1TextField));
                jg.setBL2(ToolPanelKit.whole(bl2TextField));
                GUItools.runJob(JGblocksGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        jg.process();
                        return ToolPanelKit.finished(jg.getOutMSAfa());
                    }
                });
            }
        });
    }
}
