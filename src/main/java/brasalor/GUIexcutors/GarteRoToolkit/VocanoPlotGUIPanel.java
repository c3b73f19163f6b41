/*
 * Copies the table path, the three column indexes, the two scale flags and an optional label list
 * onto a new vocanoPlotControl, then calls process. A default instance supplies only the initial
 * numbers and check box states.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.VocanoPlot.vocanoPlotControl;

/**
 * Volcano Plot: opens the volcano plot window of vocanoPlotControl (with its control dialog) on
 * a tab-separated table of genes with their fold change and p value; the genes of the optional
 * list (one ID a line) are labelled. Columns are counted from 0.
 */
public class VocanoPlotGUIPanel extends JPanel {

    private final vocanoPlotControl defaults = new vocanoPlotControl();
    private final PanelForm form = new PanelForm(this, "Volcano Plot");
    private final JTextField dataTextField = form.file("Set the Gene Table (gene, fold change, p value...)", PanelForm.INPUT);
    private final JTextField geneColumnTextField = form.number("Gene Column", defaults.getGeneNameIndex());
    private final JTextField foldColumnTextField = form.number("Fold Change Column", defaults.getFoldChangeIndex());
    private final JTextField pColumnTextField = form.number("P Value Column", defaults.getPvalueIndex());
    private final JCheckBox log2CheckBox = new JCheckBox("Take log2 of Fold Change", defaults.isLog2FoldChange());
    private final JCheckBox negLogCheckBox = new JCheckBox("Plot -log10 of P Value", defaults.isNegLogPvalue());
    private final JTextField labelTextField;

    public VocanoPlotGUIPanel() {
        form.row("Columns and Scales", "Gene Column:", geneColumnTextField, "Fold Change Column:", foldColumnTextField,
                "P Value Column:", pColumnTextField, log2CheckBox, negLogCheckBox);
        // Assigned here, after form.row, while the other form fields come from field initializers
        // that run before the constructor body. This makes it the only form.file call made after
        // the options row is added.
        labelTextField = form.file("Genes to Label (optional)", PanelForm.OPTIONAL);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                vocanoPlotControl vpc = new vocanoPlotControl();
                vpc.setInData(PanelForm.fileOf(dataTextField));
                vpc.setGeneNameIndex(PanelForm.intOf(geneColumnTextField));
                vpc.setFoldChangeIndex(PanelForm.intOf(foldColumnTextField));
                vpc.setPvalueIndex(PanelForm.intOf(pColumnTextField));
                vpc.setLog2FoldChange(log2CheckBox.isSelected());
                vpc.setNegLogPvalue(negLogCheckBox.isSelected());
                ArrayList<String> labels = PanelForm.linesOf(labelTextField);
                // A null result means no label file was given and leaves the control's label set
                // as it was. Otherwise a LinkedHashSet drops repeated IDs and keeps first-seen
                // order.
                if (labels != null) {
                    vpc.setShowGeneLabelArr(new LinkedHashSet<String>(labels));
                }
                // Called after every setter above, so it works from the form's current values.
                vpc.process();
                return null;
            }
        });
    }
}
