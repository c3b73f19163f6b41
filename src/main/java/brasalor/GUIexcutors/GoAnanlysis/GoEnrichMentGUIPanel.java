package brasalor.GUIexcutors.GoAnanlysis;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GeneOntology.EnrichMent.GOTermEnrichment;
import brasalor.bioIO.GeneOntology.EnrichMent.GOTermEnrichmentGOslim;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GO Enrichment: hypergeometric test of the selected genes over the GO terms of the background
 * annotation (ancestors added), in each namespace, with BH-corrected p-values. The terms with p at
 * most 0.05 and at least 5 selected genes go to "&lt;selection&gt;.GO.Enrichment.final.xls" in the
 * output folder (beside the selection file when none is set). With a GO slim subset named, only
 * its terms are tested.
 */
public class GoEnrichMentGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GO Enrichment");
    private final JTextField oboField = form.file("GO Database (go-basic.obo)", PanelForm.INPUT);
    private final JTextField gene2GoField = form.file("Background Gene-to-GO Table (gene<TAB>GO IDs)", PanelForm.INPUT);
    private final JTextField selectedField = form.file("Selected Gene IDs (one a line)", PanelForm.INPUT);
    private final JTextField outDirField = form.file("Output Folder (optional)", PanelForm.OPTIONAL_OUTPUT);
    private final JTextField slimField = new JTextField(12);
    private final JCheckBox cleanBox = new JCheckBox("Keep only the final table");

    public GoEnrichMentGUIPanel() {
        form.options("GO slim subset (e.g. goslim_plant; empty: all GO terms):", slimField, cleanBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String slim = slimField.getText().trim();
                GOTermEnrichment gte;
                // An empty subset name runs the plain test over all GO terms; any other text runs
                // the GO slim subclass with that name.
                if (slim.isEmpty()) {
                    gte = new GOTermEnrichment();
                } else {
                    GOTermEnrichmentGOslim slimEnrichment = new GOTermEnrichmentGOslim();
                    slimEnrichment.setGoSlimSelected(slim);
                    gte = slimEnrichment;
                }
                // Set before prepareForEnrichMent so that it applies to the whole run.
                gte.setCleanMode(cleanBox.isSelected());
                gte.prepareForEnrichMent(PanelForm.fileOf(oboField), PanelForm.fileOf(gene2GoField));
                File selected = PanelForm.fileOf(selectedField);
                // Null when the optional folder is left empty, as the checks below rely on.
                File outDir = PanelForm.fileOf(outDirField);
                if (outDir != null) {
                    outDir.mkdirs();
                }
                // The empty string stands for no folder, so the tables go beside the selection
                // file.
                gte.AutoEnrichMent(selected, outDir == null ? "" : outDir.getAbsolutePath());
                // This path is rebuilt here and must match the name AutoEnrichMent writes: up.txt
                // gives up.txt.GO.Enrichment.final.xls. getAbsoluteFile() comes first so that a
                // bare file name still has a parent folder.
                File dir = outDir == null ? selected.getAbsoluteFile().getParentFile() : outDir;
                return "GO Enrichment Finished:\n" + new File(dir, selected.getName() + ".GO.Enrichment.final.xls").getAbsolutePath();
            }
        });
    }
}
