package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.EnrichmentAnalysisGraph.Barplot;

import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Enrichment Graph: a bar of -log10(p-value) per term of a KEGG or GO enrichment table (the terms
 * with the smallest p-values), coloured by class, in a window where it can be restyled and saved.
 * The columns are named as in the table's header; a KEGG Enrichment table's are the defaults, a GO
 * Enrichment table's are GO_Name, Class and P_value.
 */
public class EnrichmentGrapherGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Enrichment Graph");
    private final JTextField tableField = form.file("Enrichment Table (with a header line)", PanelForm.INPUT);
    private final JTextField termColField = new JTextField("Term Name", 10);
    private final JTextField classColField = new JTextField("MainClass", 10);
    private final JTextField pValueColField = new JTextField("p-value", 10);
    /**
     * Created here but placed by the second form.options row in the constructor.
     */
    private final JTextField maxTermsField = form.number("Terms to show", 50);
    private final JTextField xlabField = new JTextField("-log10(P-value)", 10);
    private final JTextField ylabField = new JTextField("KEGG Pathway", 10);
    private final JComboBox<Barplot.GraphMode> modeBox = new JComboBox<Barplot.GraphMode>(Barplot.GraphMode.values());

    public EnrichmentGrapherGUIPanel() {
        // The class column may be left empty; trimming then passes "".
        form.options("Term Column:", termColField, "Class Column (may be empty):", classColField, "P-value Column:", pValueColField);
        form.options("Terms to Show (0: all):", maxTermsField, "X Label:", xlabField, "Y Label:", ylabField, "Layout:", modeBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Barplot bp = new Barplot();
                bp.setInTabFile(PanelForm.fileOf(tableField));
                // Column names are trimmed so stray spaces cannot miss the header; the axis labels
                // below are passed as typed.
                bp.setTermColName(termColField.getText().trim());
                bp.setClassColName(classColField.getText().trim());
                bp.setpValueColName(pValueColField.getText().trim());
                // 0 shows all terms, as the option label says.
                bp.setMaxTermToShow(PanelForm.intOf(maxTermsField));
                bp.setXlab(xlabField.getText());
                bp.setYlab(ylabField.getText());
                // The box holds only Barplot.GraphMode values.
                bp.setGraphMode((Barplot.GraphMode) modeBox.getSelectedItem());
                bp.generate();
                return null;
            }
        });
    }
}
