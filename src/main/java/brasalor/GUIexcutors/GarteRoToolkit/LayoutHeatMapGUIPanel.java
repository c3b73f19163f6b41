package brasalor.GUIexcutors.GarteRoToolkit;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.GarteRoToolkit.HeatMap.LayoutHeatmapControl;

import sybeLia.GUItools.GUItools;

/**
 * Layout HeatMap: opens the window of LayoutHeatmapControl, which draws each gene of the
 * expression matrix on the sample layout (a tab-separated grid of sample names, NA for a gap),
 * with the optional renaming of the layout's samples (layout name, shown name).
 */
public class LayoutHeatMapGUIPanel extends JPanel {

    public LayoutHeatMapGUIPanel() {
        final JTextField layoutTextField = new JTextField();
        final JTextField matrixTextField = new JTextField();
        final JTextField renameTextField = new JTextField();
        PlotPanels.layOut(this, "Layout HeatMap", new PlotPanels.Job() {
            @Override
            public String check() {
                return PlotPanels.checkFiles(new JTextField[]{layoutTextField, matrixTextField}, renameTextField);
            }

            @Override
            public String call() throws Exception {
                LayoutHeatmapControl lhc = new LayoutHeatmapControl();
                lhc.setLayoutFile(PlotPanels.file(layoutTextField));
                lhc.setInExpFile(PlotPanels.file(matrixTextField));
                lhc.setRenamingInfo(PlotPanels.file(renameTextField));
                lhc.process();
                return null;
            }
        }, GUItools.fileRow(this, "Set the Sample Layout (a grid of sample names)", layoutTextField, false),
                GUItools.fileRow(this, "Set the Expression Matrix (a row a gene, a column a sample)", matrixTextField, false),
                GUItools.fileRow(this, "Sample Renaming (optional)", renameTextField, false));
    }
}
