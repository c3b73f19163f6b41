package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.BlastVisulization.ncbiPileUpPlot;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * BLASTXML NCBI-style Viewer: lists the queries of a BLAST XML file; the one picked is drawn with
 * the HSPs of its hits under it, as the BLAST web page draws them (see ncbiPileUpPlot).
 */
public class BlastXmlAlignmentImitateWebGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "BLASTXML NCBI-style Viewer");
    private final JTextField xmlTextField = form.file("BLAST XML File (-outfmt 5)", PanelForm.INPUT);

    public BlastXmlAlignmentImitateWebGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ncbiPileUpPlot.process(PanelForm.fileOf(xmlTextField));
                // The viewer takes the whole file and makes its own choice of query, so null is
                // returned rather than a PanelForm.done message.
                return null;
            }
        });
    }
}
