package brasalor.GUIexcutors.GarteRoToolkit;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.GeneLocation.GeneLocationControl;

import sybeLia.GUItools.GUItools;

/**
 * Gene Location Visualize (Advanced): opens the window of GeneLocationControl, which draws the
 * chromosomes (chromosome, length) with their genes (gene, chromosome, start, end) and, when
 * given, links between gene pairs, gene colours (gene, R,G,B or a signed value) and a heat map
 * along the chromosomes (chromosome, start, end, value).
 */
public class AmazingGeneLocationGUIPanel extends JPanel {

    public AmazingGeneLocationGUIPanel() {
        final JTextField lengthTextField = new JTextField();
        final JTextField positionTextField = new JTextField();
        final JTextField pairTextField = new JTextField();
        final JTextField colorTextField = new JTextField();
        final JTextField heatMapTextField = new JTextField();
        final JCheckBox labelCheckBox = new JCheckBox("Show Gene Labels", new GeneLocationControl().isShowGeneLabel());
        PlotPanels.layOut(this, "Gene Location Visualize (Advanced)", new PlotPanels.Job() {
            @Override
            public String check() {
                return PlotPanels.checkFiles(new JTextField[]{lengthTextField, positionTextField}, pairTextField, colorTextField, heatMapTextField);
            }

            @Override
            public String call() throws Exception {
                GeneLocationControl glc = new GeneLocationControl();
                glc.setInGenomeLen(PlotPanels.file(lengthTextField));
                glc.setInGenePosFile(PlotPanels.file(positionTextField));
                glc.setGenePairInfo(PlotPanels.file(pairTextField));
                glc.setGeneColorMapInfo(PlotPanels.file(colorTextField));
                glc.setChrHeatMapData(PlotPanels.file(heatMapTextField));
                glc.setShowGeneLabel(labelCheckBox.isSelected());
                glc.process();
                return null;
            }
        }, GUItools.fileRow(this, "Set the Chromosome Lengths (chromosome, length)", lengthTextField, false),
                GUItools.fileRow(this, "Set the Gene Positions (gene, chromosome, start, end)", positionTextField, false),
                GUItools.fileRow(this, "Gene Pairs to Link (optional)", pairTextField, false),
                GUItools.fileRow(this, "Gene Colours (optional)", colorTextField, false),
                GUItools.fileRow(this, "Chromosome Heat Map Data (optional)", heatMapTextField, false),
                PlotPanels.optionRow("Options", labelCheckBox));
    }
}
