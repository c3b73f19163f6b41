package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioDoer.GarteRoToolkit.PopulationGenetics.AdmixtureQmatViz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Admixture Qmatrix Viz: draws an ADMIXTURE Q matrix (a sample a line, its ancestry shares) as
 * stacked bars, samples sorted by their main ancestry (Qraito), by name (Lexical, needs the sample
 * IDs) or not at all (see AdmixtureQmatViz); in a window, or saved to the output graph.
 */
public class AdmixtureVizGUIPanel extends JPanel {

    public AdmixtureVizGUIPanel() {
        final JTextField qTextField = new JTextField();
        final JTextField idsTextField = new JTextField();
        final JComboBox<AdmixtureQmatViz.SortMode> sortComboBox = new JComboBox<AdmixtureQmatViz.SortMode>(AdmixtureQmatViz.SortMode.values());
        final JTextField widthTextField = new JTextField("1200", 5);
        final JTextField heightTextField = new JTextField("100", 4);
        final JCheckBox kCheckBox = new JCheckBox("Label K", true);
        final JTextField graphTextField = new JTextField();
        final JButton startButton = ToolPanelKit.layout(this, "Admixture Qmatrix Viz",
                GUItools.fileRow(this, "Set the Q Matrix (e.g. data.3.Q)", qTextField, false),
                GUItools.fileRow(this, "Set the Sample IDs (optional; one a line, in the order of the Q matrix)", idsTextField, false),
                ToolPanelKit.optionRow("Plot", new JLabel("Sort:"), sortComboBox, new JLabel("Width:"), widthTextField,
                        new JLabel("Height:"), heightTextField, kCheckBox),
                GUItools.fileRow(this, "Set the Output Graph (optional; empty: shown in a window)", graphTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(AdmixtureVizGUIPanel.this, qTextField) || !ToolPanelKit.optionalInputsExist(AdmixtureVizGUIPanel.this, idsTextField)
                        || !ToolPanelKit.numbers(AdmixtureVizGUIPanel.this, true, widthTextField, heightTextField)) {
                    return;
                }
                final AdmixtureQmatViz aqv = new AdmixtureQmatViz();
                aqv.setSampleIDFile(ToolPanelKit.optional(idsTextField));
                aqv.setSortMode((AdmixtureQmatViz.SortMode) sortComboBox.getSelectedItem());
                aqv.setWidth(ToolPanelKit.whole(widthTextField));
                aqv.setHeight(ToolPanelKit.whole(heightTextField));
                aqv.setkLabel(kCheckBox.isSelected());
                final File q = ToolPanelKit.file(qTextField);
                final File graph = ToolPanelKit.optional(graphTextField);
                GUItools.runJob(AdmixtureVizGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return ToolPanelKit.showOrSave(graph, aqv.process(new File[]{q}));
                    }
                });
            }
        });
    }
}
