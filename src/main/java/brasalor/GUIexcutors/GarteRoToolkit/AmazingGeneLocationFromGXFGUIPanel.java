package brasalor.GUIexcutors.GarteRoToolkit;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.GeneLocation.GeneLocationControlFromGff3AndIdList;

import sybeLia.GUItools.GUItools;

/**
 * Gene Location Visualize from GXF: the genes of an ID list, placed on the chromosomes by a GFF3
 * or GTF file, in the window of GeneLocationControlFromGff3AndIdList; optional files rank the
 * chromosomes, rename the genes, link gene pairs, colour genes and add a heat map.
 */
public class AmazingGeneLocationFromGXFGUIPanel extends JPanel {

    public AmazingGeneLocationFromGXFGUIPanel() {
        GeneLocationControlFromGff3AndIdList defaults = new GeneLocationControlFromGff3AndIdList();
        final JTextField gxfTextField = new JTextField();
        final JTextField idTextField = new JTextField();
        final JTextField chrListTextField = new JTextField();
        final JTextField renameTextField = new JTextField();
        final JTextField pairTextField = new JTextField();
        final JTextField colorTextField = new JTextField();
        final JTextField heatMapTextField = new JTextField();
        final JCheckBox mappedCheckBox = new JCheckBox("Only Chromosomes with Genes", defaults.isOnlyShowMappedChr());
        final JCheckBox labelCheckBox = new JCheckBox("Show Gene Labels", defaults.isShowGeneLabels());
        PlotPanels.layOut(this, "Gene Location Visualize from GXF", new PlotPanels.Job() {
            @Override
            public String check() {
                return PlotPanels.checkFiles(new JTextField[]{gxfTextField, idTextField}, chrListTextField, renameTextField,
                        pairTextField, colorTextField, heatMapTextField);
            }

            @Override
            public String call() throws Exception {
                GeneLocationControlFromGff3AndIdList glc = new GeneLocationControlFromGff3AndIdList();
                glc.setInGXFfile(PlotPanels.file(gxfTextField));
                glc.setInGeneIDListFile(PlotPanels.file(idTextField));
                glc.setRankedChrListFile(PlotPanels.file(chrListTextField));
                glc.setGeneRenameFile(PlotPanels.file(renameTextField));
                glc.setGenePairInfo(PlotPanels.file(pairTextField));
                glc.setGeneColorMapInfo(PlotPanels.file(colorTextField));
                glc.setChrHeatMapData(PlotPanels.file(heatMapTextField));
                glc.setOnlyShowMappedChr(mappedCheckBox.isSelected());
                glc.setShowGeneLabels(labelCheckBox.isSelected());
                glc.process();
                return null;
            }
        }, GUItools.fileRow(this, "Set the GFF3 or GTF File", gxfTextField, false),
                GUItools.fileRow(this, "Set the Gene ID List (one ID a line)", idTextField, false),
                GUItools.fileRow(this, "Chromosomes to Show, in Order (optional)", chrListTextField, false),
                GUItools.fileRow(this, "Gene Renaming (optional; ID, new name)", renameTextField, false),
                GUItools.fileRow(this, "Gene Pairs to Link (optional)", pairTextField, false),
                GUItools.fileRow(this, "Gene Colours (optional)", colorTextField, false),
                GUItools.fileRow(this, "Chromosome Heat Map Data (optional)", heatMapTextField, false),
                PlotPanels.optionRow("Options", mappedCheckBox, labelCheckBox));
    }
}
