package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.bioDoer.GarteRoToolkit.Synteny.PrepareFileFromMCScanXtoTBtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

import sybeLia.GUItools.GUItools;

/**
 * Unlimited Synteny Plot: the Multiple Synteny Plot of any number of gene pair files and
 * simplified GFF files at once (for example those of several MCScanX runs), which are merged
 * (see PrepareFileFromMCScanXtoTBtools) before the genomes of the chromosome layout are drawn.
 */
public class UnlitmitedSyntenicVisualztionGUIPanel extends JPanel {

    public UnlitmitedSyntenicVisualztionGUIPanel() {
        final JTextField layoutTextField = new JTextField();
        final FileListInputPanel pairsList = new FileListInputPanel();
        final FileListInputPanel gffList = new FileListInputPanel();
        final JTextField widthTextField = new JTextField("1200", 5);
        final JTextField heightTextField = new JTextField("600", 5);
        final JButton startButton = SyntenyPanelKit.layout(this, "Unlimited Synteny Plot",
                GUItools.fileRow(this, "Set the Chromosome Layout (label: chr1 chr2 ...)", layoutTextField, false),
                SyntenyPanelKit.titledRow("Set the Gene Pair Files (gene1 gene2)", pairsList),
                SyntenyPanelKit.titledRow("Set the Simplified GFF Files (chr gene start end)", gffList),
                SyntenyPanelKit.optionRow("Options", "Width:", widthTextField, "Height:", heightTextField));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] layout = SyntenyPanelKit.inputFiles(UnlitmitedSyntenicVisualztionGUIPanel.this, layoutTextField);
                final ArrayList<File> pairFiles = layout == null ? null : SyntenyPanelKit.inputFiles(pairsList);
                final ArrayList<File> gffFiles = pairFiles == null ? null : SyntenyPanelKit.inputFiles(gffList);
                final int[] size = gffFiles == null ? null : SyntenyPanelKit.ints(UnlitmitedSyntenicVisualztionGUIPanel.this, widthTextField, heightTextField);
                if (size == null) {
                    return;
                }
                GUItools.runJob(UnlitmitedSyntenicVisualztionGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        File pairs = File.createTempFile("TBtools", ".pairs");
                        File gff = File.createTempFile("TBtools", ".gff");
                        PrepareFileFromMCScanXtoTBtools.mergedSimpleTextFile(pairFiles, pairs);
                        PrepareFileFromMCScanXtoTBtools.mergedSimpleTextFile(gffFiles, gff);
                        SyntenyPanelKit.showPlot("Unlimited Synteny Plot",
                                MutilpleSynenyVisualizationGUIPanel.plot(layout[0], pairs, gff, null, null, false, size));
                        pairs.delete();
                        gff.delete();
                        return null;
                    }
                });
            }
        });
    }
}
