/*
 * Swing panel that builds a form through PanelForm and registers a Callable with it. When run, the
 * callable passes the chosen input and output files to PlantCAREResultClassify, calls process, and
 * returns a finish message.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BioSoftPipeServer.PlantCAREResult.PlantCAREResultClassify;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Simple PlantCARE Classify: adds two class columns (e.g. "Phytohormone responsive", "Abscisic
 * acid responsiveness") to each row of a PlantCARE result table, by the element's description.
 */
public class PlantCAREResultClassifyGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Simple PlantCARE Classify");
    private final JTextField inField = form.file("PlantCARE Result Table (tab-separated, as PlantCARE writes it)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Table", PanelForm.OUTPUT);

    public PlantCAREResultClassifyGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                PlantCAREResultClassify pcrc = new PlantCAREResultClassify();
                pcrc.setInPlantCAREResultFile(PanelForm.fileOf(inField));
                // The output File is kept in a local so the same object is given to the classifier
                // and named in the message.
                File out = PanelForm.fileOf(outField);
                pcrc.setOutClassifyFile(out);
                pcrc.process();
                // The path is made absolute so the message names the file fully even when a
                // relative path was typed.
                return "PlantCARE Classify Finished:\n" + out.getAbsolutePath();
            }
        });
    }
}
