package brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

import brasalor.GUIexcutors.GarteRoToolkit.PlotPanels;
import brasalor.bioDoer.SimpleEfpBrowser.generateMultipleSuperHeatMap;

import sybeLia.GUItools.GUItools;

/**
 * Multiple Super HeatMaps: one copy of a TGA template for each expression matrix, each painted
 * in the colours of one gene's expression in that matrix on a shared scale, stacked beside one
 * legend (generateMultipleSuperHeatMap). Without an output image the result is shown in a window.
 */
public class GenerateMultipleSuperHeatMapGUIPanel extends JPanel {

    public GenerateMultipleSuperHeatMapGUIPanel() {
        final JTextField templateTextField = new JTextField();
        final JTextField codeTextField = new JTextField();
        final FileListInputPanel matrixListPanel = PlotPanels.fileList("Set the Expression Matrices (one path a line; the gene in each)");
        final JTextField geneTextField = new JTextField(12);
        final JTextField widthTextField = new JTextField("0", 4);
        final JTextField heightTextField = new JTextField("0", 4);
        final JTextField outTextField = new JTextField();
        PlotPanels.layOut(this, "Multiple Super HeatMaps", new PlotPanels.Job() {
            int width;
            int height;
            ArrayList<File> matrices;

            @Override
            public String check() {
                width = Integer.parseInt(widthTextField.getText().trim());
                height = Integer.parseInt(heightTextField.getText().trim());
                String problem = PlotPanels.checkFiles(new JTextField[]{templateTextField, codeTextField});
                if (problem == null && geneTextField.getText().trim().isEmpty()) {
                    problem = "Please set the gene ID.";
                }
                if (problem == null) {
                    matrices = PlotPanels.files(matrixListPanel);
                    problem = matrices == null ? "" : null;
                }
                return problem;
            }

            @Override
            public String call() throws Exception {
                generateMultipleSuperHeatMap gshm = new generateMultipleSuperHeatMap();
                gshm.setInTGAFile(PlotPanels.file(templateTextField));
                gshm.setSampleName2CodeFile(PlotPanels.file(codeTextField));
                gshm.setExpressMatrixFileArr(matrices);
                gshm.setImageWidth(width);
                gshm.setImageHeight(height);
                gshm.setOutImageFile(PlotPanels.file(outTextField));
                gshm.showHeatMapOf(geneTextField.getText().trim());
                return gshm.getOutImageFile() == null ? null : "Super HeatMaps Saved:\n" + gshm.getOutImageFile().getAbsolutePath();
            }
        }, GUItools.fileRow(this, "Set the Template Image (.tga)", templateTextField, false),
                GUItools.fileRow(this, "Set the Colour Code Table (sample, R,G,B)", codeTextField, false),
                matrixListPanel,
                PlotPanels.optionRow("Gene and Options (size 0: the template's)", new JLabel("Gene ID:"), geneTextField,
                        new JLabel("Width:"), widthTextField, new JLabel("Height:"), heightTextField),
                GUItools.fileRow(this, "Output Image (optional; else a window)", outTextField, true));
    }
}
