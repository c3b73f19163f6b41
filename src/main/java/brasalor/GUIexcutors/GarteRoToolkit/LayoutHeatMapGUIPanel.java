package brasalor.GUIexcutors.GarteRoToolkit;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.HeatMap.LayoutHeatmapControl;

/**
 * Layout HeatMap: opens the window of LayoutHeatmapControl, which draws each gene of the
 * expression matrix on the sample layout (a tab-separated grid of sample names, NA for a gap),
 * with the optional renaming of the layout's samples (layout name, shown name).
 */
public class LayoutHeatMapGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Layout HeatMap");
    private final JTextField layoutTextField = form.file("Set the Sample Layout (a grid of sample names)", PanelForm.INPUT);
    private final JTextField matrixTextField = form.file("Set the Expression Matrix (a row a gene, a column a sample)", PanelForm.INPUT);
    /**
     * Optional, so setRenamingInfo can receive null.
     */
    private final JTextField renameTextField = form.file("Sample Renaming (optional)", PanelForm.OPTIONAL);

    public LayoutHeatMapGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                LayoutHeatmapControl lhc = new LayoutHeatmapControl();
                lhc.setLayoutFile(PanelForm.fileOf(layoutTextField));
                lhc.setInExpFile(PanelForm.fileOf(matrixTextField));
                lhc.setRenamingInfo(PanelForm.fileOf(renameTextField));
                // process opens LayoutHeatmapControl's own window; this method returns null.
                lhc.process();
                return null;
            }
        });
    }
}
