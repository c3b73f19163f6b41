/*
 * Collects a GFF3 or GTF file, a gene ID list, five optional tables and two display switches in a
 * form. It hands them all to a fresh GeneLocationControlFromGff3AndIdList, whose process call
 * opens the gene location window. The job returns null, and the drawing itself happens inside that
 * class.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.GeneLocation.GeneLocationControlFromGff3AndIdList;

/**
 * Gene Location Visualize from GXF: the genes of an ID list, placed on the chromosomes by a GFF3
 * or GTF file, in the window of GeneLocationControlFromGff3AndIdList; optional files rank the
 * chromosomes, rename the genes, link gene pairs, colour genes and add a heat map.
 */
public class AmazingGeneLocationFromGXFGUIPanel extends JPanel {

    /**
     * Created only so the two check boxes below start from the same settings as that class's own
     * defaults. It is never run.
     */
    private final GeneLocationControlFromGff3AndIdList defaults = new GeneLocationControlFromGff3AndIdList();
    private final PanelForm form = new PanelForm(this, "Gene Location Visualize from GXF");
    private final JTextField gxfTextField = form.file("Set the GFF3 or GTF File", PanelForm.INPUT);
    private final JTextField idTextField = form.file("Set the Gene ID List (one ID a line)", PanelForm.INPUT);
    private final JTextField chrListTextField = form.file("Chromosomes to Show, in Order (optional)", PanelForm.OPTIONAL);
    private final JTextField renameTextField = form.file("Gene Renaming (optional; ID, new name)", PanelForm.OPTIONAL);
    private final JTextField pairTextField = form.file("Gene Pairs to Link (optional)", PanelForm.OPTIONAL);
    private final JTextField colorTextField = form.file("Gene Colours (optional)", PanelForm.OPTIONAL);
    private final JTextField heatMapTextField = form.file("Chromosome Heat Map Data (optional)", PanelForm.OPTIONAL);
    private final JCheckBox mappedCheckBox = new JCheckBox("Only Chromosomes with Genes", defaults.isOnlyShowMappedChr());
    private final JCheckBox labelCheckBox = new JCheckBox("Show Gene Labels", defaults.isShowGeneLabels());

    public AmazingGeneLocationFromGXFGUIPanel() {
        form.row("Options", mappedCheckBox, labelCheckBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A new instance on each start, so no file or switch from an earlier run carries
                // into this one.
                GeneLocationControlFromGff3AndIdList glc = new GeneLocationControlFromGff3AndIdList();
                glc.setInGXFfile(PanelForm.fileOf(gxfTextField));
                glc.setInGeneIDListFile(PanelForm.fileOf(idTextField));
                // The optional fields are passed through as fileOf gives them, with no check here,
                // so their handling is left to the control class.
                glc.setRankedChrListFile(PanelForm.fileOf(chrListTextField));
                glc.setGeneRenameFile(PanelForm.fileOf(renameTextField));
                glc.setGenePairInfo(PanelForm.fileOf(pairTextField));
                glc.setGeneColorMapInfo(PanelForm.fileOf(colorTextField));
                glc.setChrHeatMapData(PanelForm.fileOf(heatMapTextField));
                // Read when the job runs, so changes made after the panel was built still count.
                glc.setOnlyShowMappedChr(mappedCheckBox.isSelected());
                glc.setShowGeneLabels(labelCheckBox.isSelected());
                glc.process();
                return null;
            }
        });
    }
}
