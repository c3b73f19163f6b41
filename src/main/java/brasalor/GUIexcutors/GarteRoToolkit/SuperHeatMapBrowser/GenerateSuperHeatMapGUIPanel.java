/*
 * Collects a template, a colour code table, an expression matrix, an optional gene, an output
 * image, a size and a log-scale switch, then on start configures a generateSuperHeatMap and calls
 * showHeatMapOf. A null result from that call is turned into a "no gene" message. Otherwise the
 * run ends with PanelForm.done for the output image, or with null when there is none.
 */
package brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.SimpleEfpBrowser.generateSuperHeatMap;

/**
 * Super HeatMap Browser: paints each region of a template (.tga, .svg or .jig) in the colour of
 * its sample's expression for one gene (generateSuperHeatMap). Without a gene the template is
 * shown with its colour codes; without an output image the result is shown in a window.
 */
public class GenerateSuperHeatMapGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Super HeatMap Browser");
    private final JTextField templateTextField = form.file("Set the Template (.tga, .svg or .jig)", PanelForm.INPUT);
    private final JTextField codeTextField = form.file("Set the Colour Code Table (sample, R,G,B)", PanelForm.INPUT);
    private final JTextField matrixTextField = form.file("Set the Expression Matrix (a row a gene, a column a sample)", PanelForm.INPUT);
    private final JTextField geneTextField = new JTextField(12);
    private final JTextField widthTextField = form.number("Width", 0);
    private final JTextField heightTextField = form.number("Height", 0);
    /**
     * Builds a throwaway generateSuperHeatMap only to read its isLogScale default, so the box
     * starts in the state the generator would use if left alone.
     */
    private final JCheckBox logScaleCheckBox = new JCheckBox("Log Scale", new generateSuperHeatMap().isLogScale());
    private final JTextField outTextField;

    public GenerateSuperHeatMapGUIPanel() {
        form.row("Gene and Options (empty gene: the template's codes; size 0: the template's)", "Gene ID:", geneTextField,
                "Width:", widthTextField, "Height:", heightTextField, logScaleCheckBox);
        outTextField = form.file("Output Image (optional; else a window)", PanelForm.OPTIONAL_OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                generateSuperHeatMap gshm = new generateSuperHeatMap();
                gshm.setInTGAFile(PanelForm.fileOf(templateTextField));
                gshm.setSampleName2CodeFile(PanelForm.fileOf(codeTextField));
                gshm.setExpressMatrixFile(PanelForm.fileOf(matrixTextField));
                gshm.setOutImageFile(PanelForm.fileOf(outTextField));
                // A width or height of 0 stands for the template's own size, as the row title
                // says.
                gshm.setImageWidth(PanelForm.intOf(widthTextField));
                gshm.setImageHeight(PanelForm.intOf(heightTextField));
                gshm.setLogScale(logScaleCheckBox.isSelected());
                String gene = geneTextField.getText().trim();
                // An empty field becomes null rather than an empty string; per the row title, that
                // draws the template with its colour codes instead of one gene's expression.
                if (gshm.showHeatMapOf(gene.isEmpty() ? null : gene) == null) {
                    // This text becomes the run's result and is returned before the output step
                    // below.
                    return "The expression matrix has no gene " + gene;
                }
                return gshm.getOutImageFile() == null ? null : PanelForm.done("Super HeatMap Browser", gshm.getOutImageFile());
            }
        });
    }
}
