package brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.GarteRoToolkit.PlotPanels;
import brasalor.bioDoer.SimpleEfpBrowser.parseColorCode;

import sybeLia.GUItools.GUItools;

/**
 * Prepare Super HeatMap Template: lists every colour of a template image (TGA, PNG...) in a
 * table whose empty Sample column the user fills in (parseColorCode), and draws the colours with
 * their "R,G,B" codes as a legend image.
 */
public class PrepareSuperHeatMapGUIPanel extends JPanel {

    public PrepareSuperHeatMapGUIPanel() {
        final JTextField imageTextField = new JTextField();
        final JTextField tableTextField = new JTextField();
        final JTextField legendTextField = new JTextField();
        PlotPanels.layOut(this, "Prepare Super HeatMap Template", new PlotPanels.Job() {
            @Override
            public String check() {
                String problem = PlotPanels.checkFiles(new JTextField[]{imageTextField});
                if (problem == null && (PlotPanels.file(tableTextField) == null || PlotPanels.file(legendTextField) == null)) {
                    problem = "Please set the output table and the legend image.";
                }
                return problem;
            }

            @Override
            public String call() throws Exception {
                parseColorCode pcc = new parseColorCode();
                pcc.setInFile(PlotPanels.file(imageTextField));
                pcc.setOutTabFile(PlotPanels.file(tableTextField));
                pcc.setOutImageFile(PlotPanels.file(legendTextField));
                pcc.process();
                return "Colour Codes Written:\n" + pcc.getOutTabFile().getAbsolutePath() + "\n" + pcc.getOutImageFile().getAbsolutePath();
            }
        }, GUItools.fileRow(this, "Set the Template Image (.tga)", imageTextField, false),
                GUItools.fileRow(this, "Set the Output Colour Code Table", tableTextField, true),
                GUItools.fileRow(this, "Set the Output Legend Image (.png, .svg, .pdf)", legendTextField, true));
    }
}
