package brasalor.GUIexcutors.KeggAnalysis;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Kegg.AdvancedForEnrichment.KeggEnrichment;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * KEGG Enrichment: hypergeometric test of the selected genes over the KEGG pathways, sub classes
 * and main classes of the background's K numbers. The table of all terms goes to the output file,
 * the terms with at least 5 selected genes and p at most 0.05 to the output file + ".final.xls".
 */
public class KeggEnrichmentGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "KEGG Enrichment");
    private final JTextField refField = form.file("KEGG Reference (K number, description, pathway, sub class, main class)", PanelForm.INPUT);
    private final JTextField annoField = form.file("Background Annotation (gene<TAB>K numbers)", PanelForm.INPUT);
    private final JTextField selectedField = form.file("Selected Gene IDs (one a line)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Enrichment Table", PanelForm.OUTPUT);

    public KeggEnrichmentGUI() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                KeggEnrichment ke = new KeggEnrichment();
                // The annotation and the reference are set before initializedBackground builds the
                // background. The selected IDs and the output come after. Paths are passed as
                // trimmed text.
                ke.setAnnotation(annoField.getText().trim());
                ke.setInRefenceKeg(refField.getText().trim());
                ke.initializedBackground();
                ke.setSelectIdsFile(selectedField.getText().trim());
                ke.setOutFile(outField.getText().trim());
                // Besides the full table, terms with at least 5 selected genes and p at most 0.05
                // go to a second file.
                ke.conductEnrichment();
                // The second name is the output name plus ".final.xls", e.g. "kegg.xls" gives
                // "kegg.xls.final.xls".
                return "KEGG Enrichment Finished:\n" + ke.getOutFile() + "\n" + ke.getOutFile() + ".final.xls";
            }
        });
    }
}
