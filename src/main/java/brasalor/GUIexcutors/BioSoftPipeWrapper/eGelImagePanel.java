package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioDoer.GarteRoToolkit.GelImage.Marker;
import brasalor.bioDoer.GarteRoToolkit.GelImage.Marker1;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * e-GelImage: draws an electrophoresis gel of a marker lane and one lane per PCR product list
 * (bands separated by ",", lanes by ";"), a label a lane, the marker first. The bands are placed
 * on a log scale of their length (Marker) or on the fitted mobility curve (Marker1). The gel is
 * shown in a window, or saved to the output graph.
 */
public class eGelImagePanel extends JPanel {

    private static final String LOG_SCALE = "Log scale";
    private static final String FITTED = "Fitted mobility curve";

    public eGelImagePanel() {
        final JTextField markerTextField = new JTextField("2000,1500,1000,750,500,250,100");
        final JTextField lanesTextField = new JTextField("798;1233,228;1688,1598");
        final JTextField labelsTextField = new JTextField("DL2000,Cultivar_1,Cultivar_2,Cultivar_3");
        final JComboBox<String> modelComboBox = new JComboBox<String>(new String[]{LOG_SCALE, FITTED});
        final JTextField graphTextField = new JTextField();
        JPanel gelPanel = ToolPanelKit.optionRow("Gel");
        gelPanel.setLayout(new GridLayout(4, 2));
        gelPanel.add(new JLabel("Marker Band Lengths:"));
        gelPanel.add(markerTextField);
        gelPanel.add(new JLabel("Product Lengths of Each Lane:"));
        gelPanel.add(lanesTextField);
        gelPanel.add(new JLabel("Lane Labels (marker first):"));
        gelPanel.add(labelsTextField);
        gelPanel.add(new JLabel("Band Positions:"));
        gelPanel.add(modelComboBox);
        final JButton startButton = ToolPanelKit.layout(this, "e-GelImage", gelPanel,
                GUItools.fileRow(this, "Set the Output Graph (optional; empty: shown in a window)", graphTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                String marker = markerTextField.getText().replaceAll("\\s+", "");
                String lanes = lanesTextField.getText().replaceAll("\\s+", "");
                String labels = labelsTextField.getText().trim();
                try {
                    for (String length : (marker + ";" + lanes).split("[,;]", -1)) {
                        Double.parseDouble(length);
                    }
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(eGelImagePanel.this, "Band lengths are numbers, separated by \",\" (and lanes by \";\").");
                    return;
                }
                if (labels.split(",").length != lanes.split(";").length + 1) {
                    JOptionPane.showMessageDialog(eGelImagePanel.this, "Please set one label for the marker and one for each lane.");
                    return;
                }
                final File graph = ToolPanelKit.optional(graphTextField);
                final boolean fitted = FITTED.equals(modelComboBox.getSelectedItem());
                final String[] args = {"--MarkerRange", marker, "--FragmentRangeArr", lanes, "--LaneLabels", labels,
                    "--outGraph", graph == null ? "" : graph.getPath()};
                GUItools.runJob(eGelImagePanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        if (fitted) {
                            Marker1.main(args);
                        } else {
                            Marker.main(args);
                        }
                        return graph == null ? null : ToolPanelKit.finished(graph);
                    }
                });
            }
        });
    }
}
