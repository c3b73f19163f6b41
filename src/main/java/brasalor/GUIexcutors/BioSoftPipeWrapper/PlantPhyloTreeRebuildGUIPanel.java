package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioDoer.DualNameToNewickTree.BuildTreeFromDualNames;
import brasalor.bioDoer.DualNameToNewickTree.PrepareDB;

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
 * Plant Phylogenetic Tree Rebuild: places species names (binomials, one a line) under their
 * genus, family and order in the APG IV hierarchy and writes the tree in Newick format; names of
 * unknown genera go to "<tree>.unplaced.txt" (see BuildTreeFromDualNames). The hierarchy comes
 * from a database made by PrepareDB; left empty, the database is downloaded and built beside the
 * tree first.
 */
public class PlantPhyloTreeRebuildGUIPanel extends JPanel {

    public PlantPhyloTreeRebuildGUIPanel() {
        final JTextField namesTextField = new JTextField();
        final JTextField dbTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JCheckBox pruneCheckBox = new JCheckBox("Remove Nodes with One Child", true);
        final JCheckBox labelCheckBox = new JCheckBox("Label the Inner Nodes", false);
        final JButton startButton = ToolPanelKit.layout(this, "Plant Phylogenetic Tree Rebuild",
                GUItools.fileRow(this, "Set the Species Names (e.g. Oryza sativa, one a line)", namesTextField, false),
                GUItools.fileRow(this, "Set the Taxonomy Database (optional; empty: downloaded and built)", dbTextField, false),
                ToolPanelKit.optionRow("Tree", pruneCheckBox, labelCheckBox),
                GUItools.fileRow(this, "Set the Output Tree (Newick)", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(PlantPhyloTreeRebuildGUIPanel.this, namesTextField)
                        || !ToolPanelKit.optionalInputsExist(PlantPhyloTreeRebuildGUIPanel.this, dbTextField)
                        || !ToolPanelKit.outputsSet(PlantPhyloTreeRebuildGUIPanel.this, outTextField)) {
                    return;
                }
                final BuildTreeFromDualNames btfd = new BuildTreeFromDualNames();
                btfd.setInDualNameFile(ToolPanelKit.file(namesTextField));
                btfd.setInDBFile(ToolPanelKit.optional(dbTextField));
                btfd.setOutNwkTreeFile(ToolPanelKit.file(outTextField));
                btfd.setUnplaceDualNamesFile(new File(btfd.getOutNwkTreeFile().getPath() + ".unplaced.txt"));
                btfd.setRmIntermediaNode(pruneCheckBox.isSelected());
                btfd.setAddRandomNodeLabel(labelCheckBox.isSelected());
                GUItools.runJob(PlantPhyloTreeRebuildGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        if (btfd.getInDBFile() == null) {
                            PrepareDB pdb = new PrepareDB();
                            pdb.setOutDbFile(new File(btfd.getOutNwkTreeFile().getPath() + ".taxonomy.db.gz"));
                            pdb.process();
                            btfd.setInDBFile(pdb.getOutDbFile());
                        }
                        btfd.process();
                        return ToolPanelKit.finished(btfd.getOutNwkTreeFile()) + "\nUnplaced names: " + btfd.getUnplaceDualNamesFile().getAbsolutePath();
                    }
                });
            }
        });
    }
}
