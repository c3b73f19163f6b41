package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.newickParser.FindBestForker;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Quick Find Best Homology: in a gene tree, finds the clade where the target genes (of the
 * background species) meet genes of other species, tried on every rooting of the tree, and lists
 * those genes (see FindBestForker). The tree is shown in a window, or saved to the output graph.
 */
public class FindBestHomologyGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Quick Find Best Homology");
    private final JTextField treeField = form.file("Set the Gene Tree (Newick)", PanelForm.INPUT);
    private final JTextField backgroundField = form.file("Set the Background Gene IDs (one a line, e.g. all genes of the target species)", PanelForm.INPUT);
    private final JTextField targetField = new JTextField(30);
    private final JCheckBox extendBox = new JCheckBox("Extend the Clade as Far as Possible", true);
    private final JTextField graphField;

    public FindBestHomologyGUIPanel() {
        form.row("Target", "Target Gene IDs (comma-separated):", targetField, extendBox);
        // Created here rather than with the other fields, so it is added to the form after the
        // Target row. The field initializers run before this constructor body.
        graphField = form.file("Set the Output Graph (optional; empty: shown in a window)", PanelForm.OPTIONAL_OUTPUT);
        form.onStart(new PanelForm.Job() {

            // Filled by check and read by call, so check must have run before call.
            private String[] targetIds;

            @Override
            public String check() {
                // Splits on commas with any whitespace around them: " a, b ,c " gives a, b, c. An
                // empty field gives one empty entry, which is what the test below looks for.
                targetIds = targetField.getText().trim().split("\\s*,\\s*");
                return targetIds[0].isEmpty() ? "Please set the target gene IDs." : null;
            }

            @Override
            public String call() throws Exception {
                FindBestForker fbf = new FindBestForker();
                fbf.setExtendClade(extendBox.isSelected());
                fbf.setDirectOutGraphFile(PanelForm.fileOf(graphField));
                fbf.setNwkString(PanelForm.fileOf(treeField));
                fbf.setBackgroundSets(PanelForm.fileOf(backgroundField));
                // Uses the IDs split in check, not the field's current text.
                fbf.process(targetIds);
                return "Best homologs:\n" + fbf.getTmpHitArr();
            }
        });
    }
}
