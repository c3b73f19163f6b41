package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.PopulationGenetics.AdmixtureQmatViz;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Admixture Qmatrix Viz: draws an ADMIXTURE Q matrix (a sample a line, its ancestry shares) as
 * stacked bars, samples sorted by their main ancestry (Qraito), by name (Lexical, needs the sample
 * IDs) or not at all (see AdmixtureQmatViz); in a window, or saved to the output graph.
 */
public class AdmixtureVizGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Admixture Qmatrix Viz");
    private final JTextField qField = form.file("Set the Q Matrix (e.g. data.3.Q)", PanelForm.INPUT);
    private final JTextField idsField = form.file("Set the Sample IDs (optional; one a line, in the order of the Q matrix)", PanelForm.OPTIONAL);
    /**
     * The box lists every SortMode in declaration order. A JComboBox selects its first item until
     * the user picks another.
     */
    private final JComboBox<AdmixtureQmatViz.SortMode> sortBox = new JComboBox<AdmixtureQmatViz.SortMode>(AdmixtureQmatViz.SortMode.values());
    private final JTextField widthField = form.number("Width", 1200);
    private final JTextField heightField = form.number("Height", 100);
    private final JCheckBox kBox = new JCheckBox("Label K", true);
    private final JTextField graphField;

    public AdmixtureVizGUIPanel() {
        form.row("Plot", "Sort:", sortBox, "Width:", widthField, "Height:", heightField, kBox);
        // This field is assigned here and not at its declaration. Field initializers run before
        // the constructor body, so assigning it here adds the output row after the Plot row.
        graphField = form.file("Set the Output Graph (optional; empty: shown in a window)", PanelForm.OPTIONAL_OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AdmixtureQmatViz aqv = new AdmixtureQmatViz();
                // The ID file is optional, but Lexical sorting needs it to have names to sort by.
                aqv.setSampleIDFile(PanelForm.fileOf(idsField));
                aqv.setSortMode((AdmixtureQmatViz.SortMode) sortBox.getSelectedItem());
                aqv.setWidth(PanelForm.intOf(widthField));
                aqv.setHeight(PanelForm.intOf(heightField));
                aqv.setkLabel(kBox.isSelected());
                // process takes an array of Q files, and only one is passed. An empty graph field
                // shows the plot in a window instead of saving it.
                return PanelForm.showOrSave("Admixture Qmatrix Viz", PanelForm.fileOf(graphField), aqv.process(new File[]{PanelForm.fileOf(qField)}));
            }
        });
    }
}
