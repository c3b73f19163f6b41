package brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.GarteRoToolkit.PlotPanels;
import brasalor.bioDoer.SimpleEfpBrowser.generateSuperHeatMap;

import sybeLia.GUItools.GUItools;

/**
 * Super HeatMap Browser: paints each region of a template (.tga, .svg or .jig) in the colour of
 * its sample's expression for one gene (generateSuperHeatMap). Without a gene the template is
 * shown with its colour codes; without an output image the result is shown in a window.
 */
public class GenerateSuperHeatMapGUIPanel extends JPanel {

    public GenerateSuperHeatMapGUIPanel() {
        final JTextField templateTextField = new JTextField();
        final JTextField codeTextField = new JTextField();
        final JTextField matrixTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JTextField geneTextField = new JTextField(12);
        final JTextField widthTextField = new JTextField("0", 4);
        final JTextField heightTextField = new JTextField("0", 4);
        final JCheckBox logScaleCheckBox = new JCheckBox("Log Scale", new generateSuperHeatMap().isLogScale());
        PlotPanels.layOut(this, "Super HeatMap Browser", new PlotPanels.Job() {
            int width;
            int height;

            @Override
            public String check() {
                width = Integer.parseInt(widthTextField.getText().trim());
                height = Integer.parseInt(heightTextField.getText().trim());
                return PlotPanels.checkFiles(new JTextField[]{templateTextField, codeTextField, matrixTextField});
            }

            @Override
            public String call() throws Exception {
                generateSuperHeatMap gshm = new generateSuperHeatMap();
                gshm.setInTGAFile(PlotPanels.file(templateTextField));
                gshm.setSampleName2CodeFile(PlotPanels.file(codeTextField));
                gshm.setExpressMatrixFile(PlotPanels.file(matrixTextField));
                gshm.setOutImageFile(PlotPanels.file(outTextField));
                gshm.setImageWidth(width);
                gshm.setImageHeight(height);
                gshm.setLogScale(logScaleCheckBox.isSelected());
                String gene = geneTextField.getText().trim();
                if (gshm.showHeatMapOf(gene.isEmpty() ? null : gene) == null) {
                    return "The expression matrix has no gene " + gene;
                }
                return gshm.getOutImageFile() == null ? null : "Super HeatMap Saved:\n" + gshm.getOutImageFile().getAbsolutePath();
            }
        }, GUItools.fileRow(this, "Set the Template (.tga, .svg or .jig)", templateTextField, false),
                GUItools.fileRow(this, "Set the Colour Code Table (sample, R,G,B)", codeTextField, false),
                GUItools.fileRow(this, "Set the Expression Matrix (a row a gene, a column a sample)", matrixTextField, false),
                PlotPanels.optionRow("Gene and Options (empty gene: the template's codes; size 0: the template's)",
                        new JLabel("Gene ID:"), geneTextField, new JLabel("Width:"), widthTextField,
                        new JLabel("Height:"), heightTextField, logScaleCheckBox),
                GUItools.fileRow(this, "Output Image (optional; else a window)", outTextField, true));
    }
}
