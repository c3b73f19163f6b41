/*
 * Collects marker lengths, lane lengths, labels and the placement model in a grid section of the
 * form, and registers a Job. Its check validates the text and packs it into command-line style
 * arguments. Its call passes those arguments to the main method of Marker or Marker1. call depends
 * on check having run first, because it reads the args array that check fills.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.GelImage.Marker;
import brasalor.bioDoer.GarteRoToolkit.GelImage.Marker1;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * e-GelImage: draws an electrophoresis gel of a marker lane and one lane per PCR product list
 * (bands separated by ",", lanes by ";"), a label a lane, the marker first. The bands are placed
 * on a log scale of their length (Marker) or on the fitted mobility curve (Marker1). The gel is
 * shown in a window, or saved to the output graph.
 */
public class eGelImagePanel extends JPanel {

    /**
     * These strings are both the combo box items and the values call compares against, so renaming
     * one changes which class runs.
     */
    private static final String LOG_SCALE = "Log scale";
    private static final String FITTED = "Fitted mobility curve";

    private final PanelForm form = new PanelForm(this, "e-GelImage");
    private final JTextField markerField = new JTextField("2000,1500,1000,750,500,250,100");
    /**
     * The default has three lanes ("798", "1233,228" and "1688,1598") and four labels, so it
     * passes the rule that there is one label per lane plus one for the marker.
     */
    private final JTextField lanesField = new JTextField("798;1233,228;1688,1598");
    private final JTextField labelsField = new JTextField("DL2000,Cultivar_1,Cultivar_2,Cultivar_3");
    private final JComboBox<String> modelBox = new JComboBox<String>(new String[]{LOG_SCALE, FITTED});
    /**
     * The grid has four rows of two cells, which holds the four label and control pairs the
     * constructor adds.
     */
    private final JPanel gelPanel = form.part("Gel", new JPanel(new GridLayout(4, 2)));
    private final JTextField graphField = form.file("Set the Output Graph (optional; empty: shown in a window)", PanelForm.OPTIONAL_OUTPUT);

    public eGelImagePanel() {
        gelPanel.add(new JLabel("Marker Band Lengths:"));
        gelPanel.add(markerField);
        gelPanel.add(new JLabel("Product Lengths of Each Lane:"));
        gelPanel.add(lanesField);
        gelPanel.add(new JLabel("Lane Labels (marker first):"));
        gelPanel.add(labelsField);
        gelPanel.add(new JLabel("Band Positions:"));
        gelPanel.add(modelBox);
        form.onStart(new PanelForm.Job() {

            private String[] args;

            @Override
            public String check() {
                // All whitespace is removed from the lengths, so "1000, 750" becomes "1000,750".
                // Labels are only trimmed at the ends, which keeps spaces inside them.
                String marker = markerField.getText().replaceAll("\\s+", "");
                String lanes = lanesField.getText().replaceAll("\\s+", "");
                String labels = labelsField.getText().trim();
                try {
                    // Joining with ";" lets one split check every band in both fields. The limit
                    // -1 keeps empty pieces, so "500," or an empty marker field yields "", which
                    // fails parseDouble and is rejected.
                    for (String length : (marker + ";" + lanes).split("[,;]", -1)) {
                        Double.parseDouble(length);
                    }
                } catch (NumberFormatException ex) {
                    return "Band lengths are numbers, separated by \",\" (and lanes by \";\").";
                }
                // For example, "798;1233,228;1688,1598" splits into 3 lanes, so the labels must
                // split into 4. A trailing "," in the labels is dropped by this split and is not
                // counted.
                if (labels.split(",").length != lanes.split(";").length + 1) {
                    return "Please set one label for the marker and one for each lane.";
                }
                // The graph text is passed even when it is empty.
                args = new String[]{"--MarkerRange", marker, "--FragmentRangeArr", lanes, "--LaneLabels", labels, "--outGraph", graphField.getText().trim()};
                return null;
            }

            @Override
            public String call() throws Exception {
                if (FITTED.equals(modelBox.getSelectedItem())) {
                    Marker1.main(args);
                } else {
                    Marker.main(args);
                }
                File graph = PanelForm.fileOf(graphField);
                // When fileOf gives no file for the graph field, null is returned rather than a
                // done message.
                return graph == null ? null : PanelForm.done("e-GelImage", graph);
            }
        });
    }
}
