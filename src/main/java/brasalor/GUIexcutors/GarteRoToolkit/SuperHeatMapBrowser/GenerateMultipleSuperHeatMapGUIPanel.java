/*
 * Collects a template, a colour code table, a list of matrices, a gene ID, a size and an optional
 * output image. check() refuses to start without a gene, and call() configures a
 * generateMultipleSuperHeatMap and runs showHeatMapOf for that gene. The run's message depends on
 * the output: with an output file it is PanelForm.done for that file, and without one call()
 * returns null.
 */
package brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser;

import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.SimpleEfpBrowser.generateMultipleSuperHeatMap;

/**
 * Multiple Super HeatMaps: one copy of a TGA template for each expression matrix, each painted
 * in the colours of one gene's expression in that matrix on a shared scale, stacked beside one
 * legend (generateMultipleSuperHeatMap). Without an output image the result is shown in a window.
 */
public class GenerateMultipleSuperHeatMapGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Multiple Super HeatMaps");
    private final JTextField templateTextField = form.file("Set the Template Image (.tga)", PanelForm.INPUT);
    private final JTextField codeTextField = form.file("Set the Colour Code Table (sample, R,G,B)", PanelForm.INPUT);
    private final FileListInputPanel matrixListPanel = form.fileList("Set the Expression Matrices (one path a line; the gene in each)");
    private final JTextField geneTextField = new JTextField(12);
    private final JTextField widthTextField = form.number("Width", 0);
    private final JTextField heightTextField = form.number("Height", 0);
    /**
     * Assigned in the constructor after the options row, so its PanelForm.file call comes after
     * the row's.
     */
    private final JTextField outTextField;

    public GenerateMultipleSuperHeatMapGUIPanel() {
        form.row("Gene and Options (size 0: the template's)", "Gene ID:", geneTextField, "Width:", widthTextField,
                "Height:", heightTextField);
        outTextField = form.file("Output Image (optional; else a window)", PanelForm.OPTIONAL_OUTPUT);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Blanks alone count as empty, and the same trimmed text is what call() asks for.
                return geneTextField.getText().trim().isEmpty() ? "Please set the gene ID." : null;
            }

            @Override
            public String call() throws Exception {
                generateMultipleSuperHeatMap gshm = new generateMultipleSuperHeatMap();
                gshm.setInTGAFile(PanelForm.fileOf(templateTextField));
                gshm.setSampleName2CodeFile(PanelForm.fileOf(codeTextField));
                // The whole list from fetchInputFile goes to the generator, one template copy for
                // each matrix, in the list's order.
                gshm.setExpressMatrixFileArr(matrixListPanel.fetchInputFile());
                // A width or height of 0 stands for the template's own size, as the row title
                // says.
                gshm.setImageWidth(PanelForm.intOf(widthTextField));
                gshm.setImageHeight(PanelForm.intOf(heightTextField));
                gshm.setOutImageFile(PanelForm.fileOf(outTextField));
                gshm.showHeatMapOf(geneTextField.getText().trim());
                // Reads the output file back from gshm instead of from the field, so the message
                // names the file the generator holds after drawing.
                return gshm.getOutImageFile() == null ? null : PanelForm.done("Multiple Super HeatMaps", gshm.getOutImageFile());
            }
        });
    }
}
