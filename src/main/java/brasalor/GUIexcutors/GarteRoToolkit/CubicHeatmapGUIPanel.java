/*
 * Collects an expression matrix, a sample arrangement, a log-scale switch and four colours. On
 * start it draws them with a fresh CubeHeatMap. The colour fields hold "R,G,B" text: colorField
 * writes them from CubeHeatMap's default colours, and ColorPalette.parseRGBString reads them back
 * when the job runs.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import java.awt.Color;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.HeatMap.CubeHeatMap;

import gartero.OtherTools.ColorPalette;

/**
 * Cubic HeatMap: draws the three faces of CubeHeatMap from an expression matrix and a sample
 * arrangement (sample, first group, second group, tab-separated), and shows them in a window.
 */
public class CubicHeatmapGUIPanel extends JPanel {

    /**
     * Never plotted. It only supplies the starting state of the check box and the four colour
     * fields.
     */
    private final CubeHeatMap defaults = new CubeHeatMap();
    private final PanelForm form = new PanelForm(this, "Cubic HeatMap");
    private final JTextField matrixTextField = form.file("Set the Expression Matrix (a row a gene, a column a sample)", PanelForm.INPUT);
    private final JTextField groupTextField = form.file("Set the Sample Arrangement (sample, first group, second group)", PanelForm.INPUT);
    private final JCheckBox logScaleCheckBox = new JCheckBox("Log Scale", defaults.isLogScale());
    /**
     * Each field starts as the matching default colour in "R,G,B" form.
     */
    private final JTextField minColorTextField = colorField(defaults.getMinValueColor());
    private final JTextField midColorTextField = colorField(defaults.getMidColor());
    private final JTextField maxColorTextField = colorField(defaults.getMaxValueColor());
    private final JTextField borderColorTextField = colorField(defaults.getBoarderColor());

    public CubicHeatmapGUIPanel() {
        form.row("Options (colours as R,G,B)", logScaleCheckBox, "Min:", minColorTextField, "Mid:", midColorTextField,
                "Max:", maxColorTextField, "Border:", borderColorTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A separate instance from defaults, so one run's settings stay out of the field
                // defaults and out of later runs.
                CubeHeatMap chm = new CubeHeatMap();
                chm.setInExpFile(PanelForm.fileOf(matrixTextField));
                chm.setInGroupFile(PanelForm.fileOf(groupTextField));
                chm.setLogScale(logScaleCheckBox.isSelected());
                // The field text is parsed again on every start, so edits made in the field take
                // effect.
                chm.setMinValueColor(ColorPalette.parseRGBString(minColorTextField.getText()));
                chm.setMidColor(ColorPalette.parseRGBString(midColorTextField.getText()));
                chm.setMaxValueColor(ColorPalette.parseRGBString(maxColorTextField.getText()));
                chm.setBoarderColor(ColorPalette.parseRGBString(borderColorTextField.getText()));
                chm.plot();
                return null;
            }
        });
    }

    /**
     * a field holding the colour as "R,G,B", the form ColorPalette.parseRGBString reads back
     */
    private static JTextField colorField(Color color) {
        // new Color(0, 128, 255) gives "0,128,255". The 8 is the field's width in columns.
        return new JTextField(color.getRed() + "," + color.getGreen() + "," + color.getBlue(), 8);
    }
}
