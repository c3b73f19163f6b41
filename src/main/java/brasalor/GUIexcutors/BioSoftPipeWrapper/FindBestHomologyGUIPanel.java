package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioDoer.GarteRoToolkit.newickParser.FindBestForker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Quick Find Best Homology: in a gene tree, finds the clade where the target genes (of the
 * background species) meet genes of other species, tried on every rooting of the tree, and lists
 * those genes (see FindBestForker). The tree is shown in a window, or saved to the output graph.
 */
public class FindBestHomologyGUIPanel extends JPanel {

    public FindBestHomologyGUIPanel() {
        final JTextField treeTextField = new JTextField();
        final JTextField backgroundTextField = new JTextField();
        final JTextField targetTextField = new JTextField(30);
        final JCheckBox extendCheckBox = new JCheckBox("Extend the Clade as Far as Possible", true);
        final JTextField graphTextField = new JTextField();
        final JButton startButton = ToolPanelKit.layout(this, "Quick Find Best Homology",
                GUItools.fileRow(this, "Set the Gene Tree (Newick)", treeTextField, false),
                GUItools.fileRow(this, "Set the Background Gene IDs (one a line, e.g. all genes of the target species)", backgroundTextField, false),
                ToolPanelKit.optionRow("Target", new JLabel("Target Gene IDs (comma-separated):"), targetTextField, extendCheckBox),
                GUItools.fileRow(this, "Set the Output Graph (optional; empty: shown in a window)", graphTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(FindBestHomologyGUIPanel.this, treeTextField, backgroundTextField)) {
                    return;
                }
                final String[] targetIds = targetTextField.getText().trim().split("\\s*,\\s*");
                if (targetIds[0].isEmpty()) {
                    JOptionPane.showMessageDialog(FindBestHomologyGUIPanel.this, "Please set the target gene IDs.");
                    return;
                }
                final FindBestForker fbf = new FindBestForker();
                fbf.setExtendClade(extendCheckBox.isSelected());
                fbf.setDirectOutGraphFile(ToolPanelKit.optional(graphTextField));
                final File tree = ToolPanelKit.file(treeTextField);
                final File background = ToolPanelKit.file(backgroundTextField);
                GUItools.runJob(FindBestHomologyGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        fbf.setNwkString(tree);
                        fbf.setBackgroundSets(background);
                        fbf.process(targetIds);
                        return "Best homologs:\n" + fbf.getTmpHitArr();
                    }
                });
            }
        });
    }
}
