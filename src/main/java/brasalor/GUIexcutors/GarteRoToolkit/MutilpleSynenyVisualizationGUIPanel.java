package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleSpeciesSytenyAdvanced;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.GUItools;

/**
 * Multiple Synteny Plot: draws the chromosomes of any number of genomes, one genome a row in the
 * order of the chromosome layout file, and links the genes of each gene pair (see
 * MultipleSpeciesSytenyAdvanced). A layout line is "label: chr1 chr2 ..." or
 * "label:r,g,b:chr1 chr2 ..." (a leading "-" draws a chromosome reversed), as One Step MCScanX
 * writes it in *.MultipleSynteny.ChrLayout.tab.xls.
 */
public class MutilpleSynenyVisualizationGUIPanel extends JPanel {

    public MutilpleSynenyVisualizationGUIPanel() {
        final JTextField layoutTextField = new JTextField();
        final JTextField pairsTextField = new JTextField();
        final JTextField gffTextField = new JTextField();
        final JTextField highlightTextField = new JTextField();
        final JTextField regionsTextField = new JTextField();
        final JCheckBox markCheckBox = new JCheckBox("Mark the Highlighted Genes", true);
        final JTextField widthTextField = new JTextField("1200", 5);
        final JTextField heightTextField = new JTextField("600", 5);
        final JButton startButton = SyntenyPanelKit.layout(this, "Multiple Synteny Plot",
                GUItools.fileRow(this, "Set the Chromosome Layout (label: chr1 chr2 ...)", layoutTextField, false),
                GUItools.fileRow(this, "Set the Gene Pairs (gene1 gene2)", pairsTextField, false),
                GUItools.fileRow(this, "Set the Simplified GFF (chr gene start end)", gffTextField, false),
                GUItools.fileRow(this, "Set the Genes to Highlight (gene [r,g,b]; optional)", highlightTextField, false, markCheckBox),
                GUItools.fileRow(this, "Set the Regions to Highlight (chr start end [r,g,b]; optional)", regionsTextField, false),
                SyntenyPanelKit.optionRow("Options", "Width:", widthTextField, "Height:", heightTextField));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(MutilpleSynenyVisualizationGUIPanel.this, layoutTextField, pairsTextField, gffTextField);
                final int[] size = in == null ? null : SyntenyPanelKit.ints(MutilpleSynenyVisualizationGUIPanel.this, widthTextField, heightTextField);
                if (size == null) {
                    return;
                }
                final File highlightGenes = SyntenyPanelKit.optionalFile(highlightTextField);
                final File highlightRegions = SyntenyPanelKit.optionalFile(regionsTextField);
                final boolean mark = markCheckBox.isSelected();
                GUItools.runJob(MutilpleSynenyVisualizationGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        SyntenyPanelKit.showPlot("Multiple Synteny Plot", plot(in[0], in[1], in[2], highlightGenes, highlightRegions, mark, size));
                        return null;
                    }
                });
            }
        });
    }

    /**
     * The synteny plot of the layout, gene pair and gene position files; the highlight files may
     * be null.
     */
    static JIGSubPanel plot(File layout, File pairs, File gff, File highlightGenes, File highlightRegions, boolean mark, int[] size) throws Exception {
        MultipleSpeciesSytenyAdvanced mssa = new MultipleSpeciesSytenyAdvanced();
        mssa.setChrLayoutFile(layout);
        mssa.setGenePairInfoFile(pairs);
        mssa.setInSimplifiedGff(gff);
        mssa.setHighlightGeneListFile(highlightGenes);
        mssa.setHighlightRegionFile(highlightRegions);
        mssa.setShowHighlightGenePos(mark);
        mssa.setTotalWidth(size[0]);
        mssa.setTotalHeight(size[1]);
        return mssa.plot();
    }
}
