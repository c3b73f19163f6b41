package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleSpeciesSytenyAdvanced;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.engine.JIGSubPanel;

/**
 * Multiple Synteny Plot: draws the chromosomes of any number of genomes, one genome a row in the
 * order of the chromosome layout file, and links the genes of each gene pair (see
 * MultipleSpeciesSytenyAdvanced). A layout line is "label: chr1 chr2 ..." or
 * "label:r,g,b:chr1 chr2 ..." (a leading "-" draws a chromosome reversed), as One Step MCScanX
 * writes it in *.MultipleSynteny.ChrLayout.tab.xls.
 */
public class MutilpleSynenyVisualizationGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Multiple Synteny Plot");
    private final JTextField layoutTextField = form.file("Chromosome Layout (label: chr1 chr2 ...)", PanelForm.INPUT);
    private final JTextField pairsTextField = form.file("Gene Pairs (gene1 gene2)", PanelForm.INPUT);
    private final JTextField gffTextField = form.file("Simplified GFF (chr gene start end)", PanelForm.INPUT);
    private final JCheckBox markCheckBox = new JCheckBox("Mark the Highlighted Genes", true);
    private final JTextField highlightTextField = form.file("Genes to Highlight (gene [r,g,b]; optional)", PanelForm.OPTIONAL, markCheckBox);
    private final JTextField regionsTextField = form.file("Regions to Highlight (chr start end [r,g,b]; optional)", PanelForm.OPTIONAL);
    /**
     * These two values are the total size of the whole plot, in pixels.
     */
    private final JTextField widthTextField = form.number("Width", 1200);
    private final JTextField heightTextField = form.number("Height", 600);

    public MutilpleSynenyVisualizationGUIPanel() {
        form.row("Options", "Width:", widthTextField, "Height:", heightTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The two highlight fields are optional, and their files may be null.
                return PanelForm.showOrSave("Multiple Synteny Plot", null, plot(PanelForm.fileOf(layoutTextField),
                        PanelForm.fileOf(pairsTextField), PanelForm.fileOf(gffTextField), PanelForm.fileOf(highlightTextField),
                        PanelForm.fileOf(regionsTextField), markCheckBox.isSelected(),
                        PanelForm.intOf(widthTextField), PanelForm.intOf(heightTextField)));
            }
        });
    }

    /**
     * The synteny plot of the layout, gene pair and gene position files; the highlight files may
     * be null.
     */
    static JIGSubPanel plot(File layout, File pairs, File gff, File highlightGenes, File highlightRegions, boolean mark, int width, int height) throws Exception {
        // A new instance is made on each call, so no setting from an earlier run carries into the
        // next plot.
        MultipleSpeciesSytenyAdvanced mssa = new MultipleSpeciesSytenyAdvanced();
        mssa.setChrLayoutFile(layout);
        mssa.setGenePairInfoFile(pairs);
        mssa.setInSimplifiedGff(gff);
        mssa.setHighlightGeneListFile(highlightGenes);
        mssa.setHighlightRegionFile(highlightRegions);
        // The mark flag goes from the checkbox beside the highlight gene field.
        mssa.setShowHighlightGenePos(mark);
        mssa.setTotalWidth(width);
        mssa.setTotalHeight(height);
        return mssa.plot();
    }
}
