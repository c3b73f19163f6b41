package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.bioDoer.GarteRoToolkit.DotPlot.dotdotdot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Genome Dot Plot: one dot a gene pair, the genes placed by their rank along the chromosomes of
 * the first (y) and second (x) genome of the chromosome layout, coloured from the value in the
 * colour column of the gene pair file (see dotdotdot). Mirror draws one genome against itself.
 */
public class GenomeDotPlotGUIPanel extends JPanel {

    public GenomeDotPlotGUIPanel() {
        final JTextField gffTextField = new JTextField();
        final JTextField pairsTextField = new JTextField();
        final JTextField layoutTextField = new JTextField();
        final JTextField highlightTextField = new JTextField();
        final JTextField pointSizeTextField = new JTextField("0.5", 4);
        final JTextField colorColTextField = new JTextField("10", 3);
        final JTextField highTextField = new JTextField("1e-300", 6);
        final JTextField midTextField = new JTextField("1e-200", 6);
        final JTextField lowTextField = new JTextField("1e-100", 6);
        final JCheckBox mirrorCheckBox = new JCheckBox("Mirror (one genome)");
        final JButton startButton = SyntenyPanelKit.layout(this, "Genome Dot Plot",
                GUItools.fileRow(this, "Set the Simplified GFF (chr gene start end)", gffTextField, false),
                GUItools.fileRow(this, "Set the Gene Pairs (gene1 gene2 ..., e.g. a BLAST table)", pairsTextField, false),
                GUItools.fileRow(this, "Set the Chromosome Layout (label: chr1 chr2 ...)", layoutTextField, false),
                GUItools.fileRow(this, "Set the Genes to Highlight (optional)", highlightTextField, false),
                SyntenyPanelKit.optionRow("Options", "Point Size:", pointSizeTextField, "Colour Column:", colorColTextField,
                        "High Value:", highTextField, "Mid Value:", midTextField, "Low Value:", lowTextField, mirrorCheckBox));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(GenomeDotPlotGUIPanel.this, gffTextField, pairsTextField, layoutTextField);
                final int[] colorCol = in == null ? null : SyntenyPanelKit.ints(GenomeDotPlotGUIPanel.this, colorColTextField);
                final double[] values = colorCol == null ? null : SyntenyPanelKit.numbers(GenomeDotPlotGUIPanel.this, pointSizeTextField, highTextField, midTextField, lowTextField);
                if (values == null) {
                    return;
                }
                final File highlightGenes = SyntenyPanelKit.optionalFile(highlightTextField);
                final boolean mirror = mirrorCheckBox.isSelected();
                GUItools.runJob(GenomeDotPlotGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        dotdotdot ddd = new dotdotdot();
                        ddd.setInGff(in[0]);
                        ddd.setGenePair(in[1]);
                        ddd.setChrLayoutFile(in[2]);
                        ddd.setHighLightGeneFile(highlightGenes);
                        ddd.setPointSize(values[0]);
                        ddd.setHighConfValue(values[1]);
                        ddd.setMidConfValue(values[2]);
                        ddd.setLowConfValue(values[3]);
                        ddd.setColorIndex(colorCol[0]);
                        ddd.setIsMirror(mirror);
                        SyntenyPanelKit.showPlot("Genome Dot Plot", ddd.process());
                        return null;
                    }
                });
            }
        });
    }
}
