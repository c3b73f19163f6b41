/*
 * Gathers the PAF file and the drawing options, and on start configures a fresh PafGenomeComp,
 * runs process() and hands its result to showOrSave with no output file. Every option is read from
 * its field at that moment: the integers through intOf, and the colour mode straight from the
 * combo box's selected item.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Paf.PafGenomeComp;
import brasalor.bioDoer.GarteRoToolkit.Paf.PafGenomeComp.ColorMode;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * PAF Viz: draws the query sequences of a PAF alignment file (minimap2's output) in a row above
 * the target sequences, and links the two sides of each alignment at least the minimum length
 * long (see PafGenomeComp).
 */
public class PAFVizGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "PAF Viz");
    private final JTextField pafTextField = form.file("PAF File", PanelForm.INPUT);
    private final JTextField sizeTextField = form.number("Graph Size", 1600);
    private final JTextField minLenTextField = form.number("Minimum Alignment Length", 10000);
    /**
     * Defaults to -1 and is passed unchanged to setColorRandSeed; what the value does is left to
     * PafGenomeComp.
     */
    private final JTextField seedTextField = form.number("Colour Seed", -1);
    /**
     * Offers every ColorMode constant in declaration order, and the first one stays selected until
     * the user picks another.
     */
    private final JComboBox<ColorMode> colorModeComboBox = new JComboBox<ColorMode>(ColorMode.values());
    private final JCheckBox switchCheckBox = new JCheckBox("Switch Query and Target");

    public PAFVizGUIPanel() {
        form.row("Options", "Graph Size:", sizeTextField, "Minimum Alignment Length:", minLenTextField,
                "Colour By:", colorModeComboBox, "Colour Seed:", seedTextField, switchCheckBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                PafGenomeComp pgc = new PafGenomeComp();
                pgc.setInPaf(PanelForm.fileOf(pafTextField));
                pgc.setGraphSize(PanelForm.intOf(sizeTextField));
                pgc.setMinAlnLen(PanelForm.intOf(minLenTextField));
                pgc.setColorRandSeed(PanelForm.intOf(seedTextField));
                pgc.setCurColorMode((ColorMode) colorModeComboBox.getSelectedItem());
                pgc.setSwitchQnT(switchCheckBox.isSelected());
                return PanelForm.showOrSave("PAF Viz", null, pgc.process());
            }
        });
    }
}
