package brasalor.GUIexcutors.GarteRoToolkit;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.RNAseqViz.DiffExpDualHistPlot;

/**
 * DEGs Dist Plot: the numbers of up- and down-regulated genes of each comparison (a line
 * "comparison, up, down", tab-separated) as bars above and below one baseline
 * (DiffExpDualHistPlot), shown in a window.
 */
public class DEGsDistPlotGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "DEGs Dist Plot");
    private final JTextField statTextField = form.file("Set the DEG Counts (comparison, up, down)", PanelForm.INPUT);
    /**
     * The field starts with the number format of a fresh DiffExpDualHistPlot, so the plot's own
     * default is shown.
     */
    private final JTextField formatTextField = new JTextField(new DiffExpDualHistPlot().getNumberformat(), 6);

    public DEGsDistPlotGUIPanel() {
        form.row("Options", "Number Format:", formatTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                DiffExpDualHistPlot dedhp = new DiffExpDualHistPlot();
                // The text is passed as typed, without trimming.
                dedhp.setNumberformat(formatTextField.getText());
                return PanelForm.showOrSave("DEGs Dist Plot", null, dedhp.process(PanelForm.fileOf(statTextField)));
            }
        });
    }
}
