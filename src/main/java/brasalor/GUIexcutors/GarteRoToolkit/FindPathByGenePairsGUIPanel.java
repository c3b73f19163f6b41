package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.bioDoer.GarteRoToolkit.Synteny.BloomSynteny.FindPathBySynteny;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

import sybeLia.GUItools.GUItools;

/**
 * Find Path by Gene Pairs: starts from a region of the first genome and follows the gene pairs
 * from one genome to the next, in the order of the simplified GFF files, drawing each region of
 * the next genome that holds at least five paired genes (see FindPathBySynteny). The start is a
 * gene ID, "chr#start#end" or "startGene#endGene"; the genes linked to the gene to highlight are
 * outlined in red.
 */
public class FindPathByGenePairsGUIPanel extends JPanel {

    public FindPathByGenePairsGUIPanel() {
        final FileListInputPanel gffList = new FileListInputPanel();
        final JTextField pairsTextField = new JTextField();
        final JTextField regionTextField = new JTextField("", 20);
        final JTextField highlightTextField = new JTextField("", 10);
        final JTextField maxRankDistTextField = new JTextField("20", 4);
        final JButton startButton = SyntenyPanelKit.layout(this, "Find Path by Gene Pairs",
                SyntenyPanelKit.titledRow("Set the Simplified GFF Files (chr gene start end strand), one a genome, in path order", gffList),
                GUItools.fileRow(this, "Set the Gene Pairs (gene1 gene2)", pairsTextField, false),
                SyntenyPanelKit.optionRow("Options", "Start (gene, chr#start#end or gene#gene):", regionTextField,
                        "Gene to Highlight:", highlightTextField, "Max Gene Rank Distance:", maxRankDistTextField));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final ArrayList<File> gffFiles = SyntenyPanelKit.inputFiles(gffList);
                final File[] pairs = gffFiles == null ? null : SyntenyPanelKit.inputFiles(FindPathByGenePairsGUIPanel.this, pairsTextField);
                final int[] maxRankDist = pairs == null ? null : SyntenyPanelKit.ints(FindPathByGenePairsGUIPanel.this, maxRankDistTextField);
                if (maxRankDist == null) {
                    return;
                }
                final String region = regionTextField.getText().trim();
                final String highlightGene = highlightTextField.getText().trim();
                if (region.isEmpty()) {
                    JOptionPane.showMessageDialog(FindPathByGenePairsGUIPanel.this, "Please set the start: a gene, chr#start#end or gene#gene.");
                    return;
                }
                GUItools.runJob(FindPathByGenePairsGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        FindPathBySynteny fpbs = new FindPathBySynteny();
                        fpbs.setInGffFileArr(gffFiles.toArray(new File[0]));
                        fpbs.setInGenePairedFile(pairs[0]);
                        fpbs.setRegion(region);
                        fpbs.setMaxRankDist(maxRankDist[0]);
                        gartero.engine.JIGSubPanel[] path = fpbs.process();
                        if (!highlightGene.isEmpty()) {
                            fpbs.hightlightGene(highlightGene);
                        }
                        SyntenyPanelKit.showPlot("Find Path by Gene Pairs", path);
                        return null;
                    }
                });
            }
        });
    }
}
