package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioDoer.LinuxPipe.simpleHmmscan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Simple HMM Search: takes the profiles that the ID list names out of an HMM library such as
 * Pfam-A.hmm and searches the proteins with them, with hmmpress and hmmsearch of HMMER (on the
 * PATH); the output is hmmsearch's Pfam-style table (see simpleHmmscan).
 */
public class SimpleHMMsearchGUIPanel extends JPanel {

    public SimpleHMMsearchGUIPanel() {
        final JTextField hmmTextField = new JTextField();
        final JTextField idsTextField = new JTextField();
        final JTextField pepTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JButton startButton = ToolPanelKit.layout(this, "Simple HMM Search",
                GUItools.fileRow(this, "Set the HMM Library (e.g. Pfam-A.hmm)", hmmTextField, false),
                GUItools.fileRow(this, "Set the Profile IDs or Names to Search With (one a line)", idsTextField, false),
                GUItools.fileRow(this, "Set the Protein Sequences (FASTA)", pepTextField, false),
                GUItools.fileRow(this, "Set the Output Table", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(SimpleHMMsearchGUIPanel.this, hmmTextField, idsTextField, pepTextField)
                        || !ToolPanelKit.outputsSet(SimpleHMMsearchGUIPanel.this, outTextField)) {
                    return;
                }
                final simpleHmmscan shs = new simpleHmmscan();
                shs.setPfamHmmA(ToolPanelKit.file(hmmTextField));
                shs.setPfamIdList(ToolPanelKit.file(idsTextField));
                shs.setTargetPep(ToolPanelKit.file(pepTextField));
                shs.setFinalOutFile(ToolPanelKit.file(outTextField));
                GUItools.runJob(SimpleHMMsearchGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        shs.process();
                        return ToolPanelKit.finished(shs.getFinalOutFile());
                    }
                });
            }
        });
    }
}
