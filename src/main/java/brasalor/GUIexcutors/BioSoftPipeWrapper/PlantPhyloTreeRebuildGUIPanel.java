package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.DualNameToNewickTree.BuildTreeFromDualNames;
import brasalor.bioDoer.DualNameToNewickTree.PrepareDB;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Plant Phylogenetic Tree Rebuild: places species names (binomials, one a line) under their
 * genus, family and order in the APG IV hierarchy and writes the tree in Newick format; names of
 * unknown genera go to "<tree>.unplaced.txt" (see BuildTreeFromDualNames). The hierarchy comes
 * from a database made by PrepareDB; left empty, the database is downloaded and built beside the
 * tree first.
 */
public class PlantPhyloTreeRebuildGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Plant Phylogenetic Tree Rebuild");
    private final JTextField namesField = form.file("Set the Species Names (e.g. Oryza sativa, one a line)", PanelForm.INPUT);
    /**
     * An empty field here is allowed: it gives null from fileOf, and the job then builds the
     * database itself.
     */
    private final JTextField dbField = form.file("Set the Taxonomy Database (optional; empty: downloaded and built)", PanelForm.OPTIONAL);
    private final JCheckBox pruneBox = new JCheckBox("Remove Nodes with One Child", true);
    private final JCheckBox labelBox = new JCheckBox("Label the Inner Nodes", false);
    /**
     * Assigned in the constructor, after the "Tree" row is added, so the output row comes below
     * that row.
     */
    private final JTextField outField;

    public PlantPhyloTreeRebuildGUIPanel() {
        form.row("Tree", pruneBox, labelBox);
        outField = form.file("Set the Output Tree (Newick)", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                BuildTreeFromDualNames btfd = new BuildTreeFromDualNames();
                btfd.setInDualNameFile(PanelForm.fileOf(namesField));
                btfd.setInDBFile(PanelForm.fileOf(dbField));
                btfd.setOutNwkTreeFile(PanelForm.fileOf(outField));
                // Named after the tree, e.g. plants.nwk gives plants.nwk.unplaced.txt.
                btfd.setUnplaceDualNamesFile(new File(btfd.getOutNwkTreeFile().getPath() + ".unplaced.txt"));
                btfd.setRmIntermediaNode(pruneBox.isSelected());
                btfd.setAddRandomNodeLabel(labelBox.isSelected());
                // The database has to exist before btfd.process runs. With none given, it is
                // downloaded and built on every run, as plants.nwk.taxonomy.db.gz beside the tree.
                if (btfd.getInDBFile() == null) {
                    PrepareDB pdb = new PrepareDB();
                    pdb.setOutDbFile(new File(btfd.getOutNwkTreeFile().getPath() + ".taxonomy.db.gz"));
                    pdb.process();
                    // Takes the file PrepareDB actually wrote, rather than rebuilding the name.
                    btfd.setInDBFile(pdb.getOutDbFile());
                }
                btfd.process();
                return PanelForm.done("Plant Phylogenetic Tree Rebuild", btfd.getOutNwkTreeFile(), btfd.getUnplaceDualNamesFile());
            }
        });
    }
}
