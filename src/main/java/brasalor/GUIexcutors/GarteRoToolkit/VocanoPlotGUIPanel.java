package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.VocanoPlot.vocanoPlotControl;

import sybeLia.GUItools.GUItools;

/**
 * Volcano Plot: opens the volcano plot window of vocanoPlotControl (with its control dialog) on
 * a tab-separated table of genes with their fold change and p value; the genes of the optional
 * list (one ID a line) are labelled. Columns are counted from 0.
 */
public class VocanoPlotGUIPanel extends JPanel {

    public VocanoPlotGUIPanel() {
        vocanoPlotControl defaults = new vocanoPlotControl();
        final JTextField dataTextField = new JTextField();
        final JTextField labelTextField = new JTextField();
        final JTextField geneColumnTextField = new JTextField(Integer.toString(defaults.getGeneNameIndex()), 3);
        final JTextField foldColumnTextField = new JTextField(Integer.toString(defaults.getFoldChangeIndex()), 3);
        final JTextField pColumnTextField = new JTextField(Integer.toString(defaults.getPvalueIndex()), 3);
        final JCheckBox log2CheckBox = new JCheckBox("Take log2 of Fold Change", defaults.isLog2FoldChange());
        final JCheckBox negLogCheckBox = new JCheckBox("Plot -log10 of P Value", defaults.isNegLogPvalue());
        PlotPanels.layOut(this, "Volcano Plot", new PlotPanels.Job() {
            int geneColumn;
            int foldColumn;
            int pColumn;

            @Override
            public String check() {
                geneColumn = Integer.parseInt(geneColumnTextField.getText().trim());
                foldColumn = Integer.parseInt(foldColumnTextField.getText().trim());
                pColumn = Integer.parseInt(pColumnTextField.getText().trim());
                return PlotPanels.checkFiles(new JTextField[]{dataTextField}, labelTextField);
            }

            @Override
            public String call() throws Exception {
                vocanoPlotControl vpc = new vocanoPlotControl();
                vpc.setInData(PlotPanels.file(dataTextField));
                vpc.setGeneNameIndex(geneColumn);
                vpc.setFoldChangeIndex(foldColumn);
                vpc.setPvalueIndex(pColumn);
                vpc.setLog2FoldChange(log2CheckBox.isSelected());
                vpc.setNegLogPvalue(negLogCheckBox.isSelected());
                File labels = PlotPanels.file(labelTextField);
                if (labels != null) {
                    LinkedHashSet<String> ids = new LinkedHashSet<String>();
                    for (String id : Files.readAllLines(labels.toPath(), StandardCharsets.UTF_8)) {
                        if (!id.trim().isEmpty()) {
                            ids.add(id.trim());
                        }
                    }
                    vpc.setShowGeneLabelArr(ids);
                }
                vpc.process();
                return null;
            }
        }, GUItools.fileRow(this, "Set the Gene Table (gene, fold change, p value...)", dataTextField, false),
                PlotPanels.optionRow("Columns and Scales", new JLabel("Gene Column:"), geneColumnTextField,
                        new JLabel("Fold Change Column:"), foldColumnTextField, new JLabel("P Value Column:"), pColumnTextField,
                        log2CheckBox, negLogCheckBox),
                GUItools.fileRow(this, "Genes to Label (optional)", labelTextField, false));
    }
}
