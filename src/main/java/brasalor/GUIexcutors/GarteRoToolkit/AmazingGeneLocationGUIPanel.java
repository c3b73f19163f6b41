package brasalor.GUIexcutors.GarteRoToolkit;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.GeneLocation.GeneLocationControl;

/**
 * Gene Location Visualize (Advanced): opens the window of GeneLocationControl, which draws the
 * chromosomes (chromosome, length) with their genes (gene, chromosome, start, end) and, when
 * given, links between gene pairs, gene colours (gene, R,G,B or a signed value) and a heat map
 * along the chromosomes (chromosome, start, end, value).
 */
public class AmazingGeneLocationGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Gene Location Visualize (Advanced)");
    private final JTextField lengthTextField = form.file("Set the Chromosome Lengths (chromosome, length)", PanelForm.INPUT);
    private final JTextField positionTextField = form.file("Set the Gene Positions (gene, chromosome, start, end)", PanelForm.INPUT);
    private final JTextField pairTextField = form.file("Gene Pairs to Link (optional)", PanelForm.OPTIONAL);
    private final JTextField colorTextField = form.file("Gene Colours (optional)", PanelForm.OPTIONAL);
    private final JTextField heatMapTextField = form.file("Chromosome Heat Map Data (optional)", PanelForm.OPTIONAL);
    /**
     * A throwaway control supplies the default for the label box.
     */
    private final JCheckBox labelCheckBox = new JCheckBox("Show Gene Labels", new GeneLocationControl().isShowGeneLabel());

    public AmazingGeneLocationGUIPanel() {
        form.row("Options", labelCheckBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A new control each run, so settings from an earlier run are not carried over.
                GeneLocationControl glc = new GeneLocationControl();
                glc.setInGenomeLen(PanelForm.fileOf(lengthTextField));
                glc.setInGenePosFile(PanelForm.fileOf(positionTextField));
                // The three optional files are passed on even when their fields are empty.
                glc.setGenePairInfo(PanelForm.fileOf(pairTextField));
                glc.setGeneColorMapInfo(PanelForm.fileOf(colorTextField));
                glc.setChrHeatMapData(PanelForm.fileOf(heatMapTextField));
                glc.setShowGeneLabel(labelCheckBox.isSelected());
                glc.process();
                // No text result is returned, since the output is the control's own window.
                return null;
            }
        });
    }
}
