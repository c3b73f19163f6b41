package brasalor.GUIexcutors.GarteRoToolkit.SuperHeatMapBrowser;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.SimpleEfpBrowser.parseColorCode;

/**
 * Prepare Super HeatMap Template: lists every colour of a template image (TGA, PNG...) in a
 * table whose empty Sample column the user fills in (parseColorCode), and draws the colours with
 * their "R,G,B" codes as a legend image.
 */
public class PrepareSuperHeatMapGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Prepare Super HeatMap Template");
    private final JTextField imageTextField = form.file("Set the Template Image (.tga)", PanelForm.INPUT);
    private final JTextField tableTextField = form.file("Set the Output Colour Code Table", PanelForm.OUTPUT);
    private final JTextField legendTextField = form.file("Set the Output Legend Image (.png, .svg, .pdf)", PanelForm.OUTPUT);

    public PrepareSuperHeatMapGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                parseColorCode pcc = new parseColorCode();
                pcc.setInFile(PanelForm.fileOf(imageTextField));
                pcc.setOutTabFile(PanelForm.fileOf(tableTextField));
                pcc.setOutImageFile(PanelForm.fileOf(legendTextField));
                // process writes both the table and the legend. The getters read back the files it
                // used, for the done message.
                pcc.process();
                return PanelForm.done("Prepare Super HeatMap Template", pcc.getOutTabFile(), pcc.getOutImageFile());
            }
        });
    }
}
