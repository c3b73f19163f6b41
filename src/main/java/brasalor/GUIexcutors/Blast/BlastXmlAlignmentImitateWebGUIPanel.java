package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.GarteRoToolkit.BlastVisulization.ncbiPileUpPlot;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * BLASTXML NCBI-style Viewer: lists the queries of a BLAST XML file; the one picked is drawn with
 * the HSPs of its hits under it, as the BLAST web page draws them (see ncbiPileUpPlot).
 */
public class BlastXmlAlignmentImitateWebGUIPanel extends BlastToolPanel {

    private final JTextField xmlTextField = new JTextField();

    public BlastXmlAlignmentImitateWebGUIPanel() {
        layOut("BLASTXML NCBI-style Viewer", GUItools.fileRow(this, "Set the BLAST XML File (-outfmt 5)", xmlTextField, false));
    }

    @Override
    Callable<String> job() {
        final File xml = inputFile(xmlTextField, "BLAST XML file");
        return xml == null ? null : new Callable<String>() {
            @Override
            public String call() throws Exception {
                ncbiPileUpPlot.process(xml);
                return null;
            }
        };
    }
}
