package brasalor.GUIexcutors.Blast;

import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Iteration;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * The BLASTXML viewers that draw each query of a BLAST XML file (-outfmt 5) with up to a number
 * of its hits.
 */
abstract class BlastXmlViewerPanel extends BlastToolPanel {

    final JTextField xmlTextField = new JTextField();
    final JTextField hitNumTextField;

    BlastXmlViewerPanel(String defaultHitNum) {
        hitNumTextField = new JTextField(defaultHitNum, 4);
    }

    JComponent xmlRow() {
        return GUItools.fileRow(this, "Set the BLAST XML File (-outfmt 5)", xmlTextField, false);
    }

    @Override
    Callable<String> job() {
        final File xml = inputFile(xmlTextField, "BLAST XML file");
        if (xml == null) {
            return null;
        }
        final int hitNum = intValue(hitNumTextField, "The number of hits");
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                BlastXmlReader bxr = new BlastXmlReader();
                bxr.setTargetFile(xml);
                while (bxr.hasNext()) {
                    show(bxr.getNextIteration(), hitNum);
                }
                bxr.close();
                return null;
            }
        };
    }

    /**
     * Draws one query with up to hitNum of its hits.
     */
    abstract void show(Iteration ita, int hitNum) throws Exception;
}
