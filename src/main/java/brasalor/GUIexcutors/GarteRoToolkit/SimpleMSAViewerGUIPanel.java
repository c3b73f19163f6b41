package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioDoer.GarteRoToolkit.MSA.MSAviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.GUItools;

/**
 * Simple MSA Viewer: draws a multiple alignment (FASTA, or another format it recognises) in
 * wrapped blocks, each under the logo of its columns (see MSAviewer); in a window, or saved to the
 * output graph.
 */
public class SimpleMSAViewerGUIPanel extends JPanel {

    public SimpleMSAViewerGUIPanel() {
        final JTextField inTextField = new JTextField();
        final JTextField perLineTextField = new JTextField("80", 4);
        final JCheckBox idCheckBox = new JCheckBox("Show Sequence IDs", true);
        final JCheckBox fillCheckBox = new JCheckBox("Fill Bases", true);
        final JCheckBox colorCheckBox = new JCheckBox("Color Bases", false);
        final JTextField graphTextField = new JTextField();
        final JButton startButton = ToolPanelKit.layout(this, "Simple MSA Viewer",
                GUItools.fileRow(this, "Set the Multiple Alignment", inTextField, false),
                ToolPanelKit.optionRow("Display", new JLabel("Columns per Line:"), perLineTextField, idCheckBox, fillCheckBox, colorCheckBox),
                GUItools.fileRow(this, "Set the Output Graph (optional; empty: shown in a window)", graphTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(SimpleMSAViewerGUIPanel.this, inTextField)
                        || !ToolPanelKit.numbers(SimpleMSAViewerGUIPanel.this, true, perLineTextField)) {
                    return;
                }
                final MSAviewer msav = new MSAviewer();
                msav.setInMSAtextFile(ToolPanelKit.file(inTextField));
                msav.setCharPerLine(ToolPanelKit.whole(perLineTextField));
                msav.setShowSeqId(idCheckBox.isSelected());
                msav.setFillBase(fillCheckBox.isSelected());
                msav.setColorBase(colorCheckBox.isSelected());
                final File graph = ToolPanelKit.optional(graphTextField);
                GUItools.runJob(SimpleMSAViewerGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return ToolPanelKit.showOrSave(graph, msav.processed().toArray(new JIGSubPanel[0]));
                    }
                });
            }
        });
    }
}
