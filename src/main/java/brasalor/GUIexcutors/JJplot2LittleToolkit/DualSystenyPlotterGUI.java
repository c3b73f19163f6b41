package brasalor.GUIexcutors.JJplot2LittleToolkit;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleSpeciesSyteny;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Dual Synteny Plot: draws the chromosomes of two genomes in two rows and links the genes of each
 * gene pair (see MultipleSpeciesSyteny). The control file is the one One Step MCScanX writes
 * (*.dualSynteny.ctl): the plot's width, its height, then the comma-separated chromosomes of
 * genome 1 and of genome 2 (a leading "-" draws a chromosome reversed).
 */
public class DualSystenyPlotterGUI extends JPanel {

    public DualSystenyPlotterGUI() {
        final JTextField ctlTextField = new JTextField();
        final JTextField pairsTextField = new JTextField();
        final JTextField gffTextField = new JTextField();
        final JTextField highlightTextField = new JTextField();
        final JTextField regionsTextField = new JTextField();
        final JCheckBox markCheckBox = new JCheckBox("Mark the Highlighted Genes", true);
        final JButton startButton = SyntenyPanelKit.layout(this, "Dual Synteny Plot",
                GUItools.fileRow(this, "Set the Control File (width, height, chromosomes of genome 1, of genome 2)", ctlTextField, false),
                GUItools.fileRow(this, "Set the Gene Pairs (gene1 gene2 [r,g,b])", pairsTextField, false),
                GUItools.fileRow(this, "Set the Simplified GFF (chr gene start end)", gffTextField, false),
                GUItools.fileRow(this, "Set the Genes to Highlight (gene [r,g,b]; optional)", highlightTextField, false, markCheckBox),
                GUItools.fileRow(this, "Set the Regions to Highlight (chr start end label r,g,b; optional)", regionsTextField, false));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(DualSystenyPlotterGUI.this, ctlTextField, pairsTextField, gffTextField);
                if (in == null) {
                    return;
                }
                final File highlightGenes = SyntenyPanelKit.optionalFile(highlightTextField);
                final File highlightRegions = SyntenyPanelKit.optionalFile(regionsTextField);
                final boolean mark = markCheckBox.isSelected();
                GUItools.runJob(DualSystenyPlotterGUI.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        List<String> ctl = Files.readAllLines(in[0].toPath(), StandardCharsets.UTF_8);
                        File layout = File.createTempFile("TBtools", ".layout");
                        Files.write(layout.toPath(), Arrays.asList("Genome 1: " + ctl.get(2).trim().replace(',', ' '),
                                "Genome 2: " + ctl.get(3).trim().replace(',', ' ')), StandardCharsets.UTF_8);
                        MultipleSpeciesSyteny mss = new MultipleSpeciesSyteny();
                        mss.setTotalWidth(Integer.parseInt(ctl.get(0).trim()));
                        mss.setTotalHeight(Integer.parseInt(ctl.get(1).trim()));
                        mss.setChrLayoutFile(layout);
                        mss.setGenePairInfoFile(in[1]);
                        mss.setInSimplifiedGff(in[2]);
                        mss.setHighlightGeneListFile(highlightGenes);
                        mss.setHighlightRegionFile(highlightRegions);
                        mss.setShowHighlightGenePos(mark);
                        SyntenyPanelKit.showPlot("Dual Synteny Plot", mss.plot());
                        layout.delete();
                        return null;
                    }
                });
            }
        });
    }
}
