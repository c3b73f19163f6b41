package brasalor.GUIexcutors.GarteRoToolkit;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.CubeHeatMap;

import gartero.OtherTools.ColorPalette;

import sybeLia.GUItools.GUItools;

/**
 * Cubic HeatMap: draws the three faces of CubeHeatMap from an expression matrix and a sample
 * arrangement (sample, first group, second group, tab-separated), and shows them in a window.
 */
public class CubicHeatmapGUIPanel extends JPanel {

    public CubicHeatmapGUIPanel() {
        CubeHeatMap defaults = new CubeHeatMap();
        final JTextField matrixTextField = new JTextField();
        final JTextField groupTextField = new JTextField();
        final JCheckBox logScaleCheckBox = new JCheckBox("Log Scale", defaults.isLogScale());
        final JTextField minColorTextField = PlotPanels.colorField(defaults.getMinValueColor());
        final JTextField midColorTextField = PlotPanels.colorField(defaults.getMidColor());
        final JTextField maxColorTextField = PlotPanels.colorField(defaults.getMaxValueColor());
        final JTextField borderColorTextField = PlotPanels.colorField(defaults.getBoarderColor());
        PlotPanels.layOut(this, "Cubic HeatMap", new PlotPanels.Job() {
            @Override
            public String check() {
                return PlotPanels.checkFiles(new JTextField[]{matrixTextField, groupTextField});
            }

            @Override
            public String call() throws Exception {
                CubeHeatMap chm = new CubeHeatMap();
                chm.setInExpFile(PlotPanels.file(matrixTextField));
                chm.setInGroupFile(PlotPanels.file(groupTextField));
                chm.setLogScale(logScaleCheckBox.isSelected());
                chm.setMinValueColor(ColorPalette.parseRGBString(minColorTextField.getText()));
                chm.setMidColor(ColorPalette.parseRGBString(midColorTextField.getText()));
                chm.setMaxValueColor(ColorPalette.parseRGBString(maxColorTextField.getText()));
                chm.setBoarderColor(ColorPalette.parseRGBString(borderColorTextField.getText()));
                chm.plot();
                return null;
            }
        }, GUItools.fileRow(this, "Set the Expression Matrix (a row a gene, a column a sample)", matrixTextField, false),
                GUItools.fileRow(this, "Set the Sample Arrangement (sample, first group, second group)", groupTextField, false),
                PlotPanels.optionRow("Options (colours as R,G,B)", logScaleCheckBox, new JLabel("Min:"), minColorTextField,
                        new JLabel("Mid:"), midColorTextField, new JLabel("Max:"), maxColorTextField,
                        new JLabel("Border:"), borderColorTextField));
    }
}
