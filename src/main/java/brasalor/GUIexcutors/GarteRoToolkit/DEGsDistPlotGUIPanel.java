package brasalor.GUIexcutors.GarteRoToolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.RNAseqViz.DiffExpDualHistPlot;

import gartero.OtherTools.JIGUtils;

import sybeLia.GUItools.GUItools;

/**
 * DEGs Dist Plot: the numbers of up- and down-regulated genes of each comparison (a line
 * "comparison, up, down", tab-separated) as bars above and below one baseline
 * (DiffExpDualHistPlot), shown in a window.
 */
public class DEGsDistPlotGUIPanel extends JPanel {

    public DEGsDistPlotGUIPanel() {
        final JTextField statTextField = new JTextField();
        final JTextField formatTextField = new JTextField(new DiffExpDualHistPlot().getNumberformat(), 6);
        PlotPanels.layOut(this, "DEGs Dist Plot", new PlotPanels.Job() {
            @Override
            public String check() {
                return PlotPanels.checkFiles(new JTextField[]{statTextField});
            }

            @Override
            public String call() throws Exception {
                DiffExpDualHistPlot dedhp = new DiffExpDualHistPlot();
                dedhp.setNumberformat(formatTextField.getText());
                JIGUtils.quickShow(dedhp.process(PlotPanels.file(statTextField)));
                return null;
            }
        }, GUItools.fileRow(this, "Set the DEG Counts (comparison, up, down)", statTextField, false),
                PlotPanels.optionRow("Options", new JLabel("Number Format:"), formatTextField));
    }
}
