package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BlastXml.BlastXmlReader;
import brasalor.bioIO.BlastXml.Iteration;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The BLASTXML viewers that draw each query of a BLAST XML file (-outfmt 5) with up to a number
 * of its hits; each viewer puts the number in its options row.
 */
abstract class BlastXmlViewerPanel extends JPanel {

    final PanelForm form;
    final JTextField xmlTextField;
    final JTextField hitNumTextField;

    BlastXmlViewerPanel(String title, int defaultHitNum) {
        form = new PanelForm(this, title);
        xmlTextField = form.file("BLAST XML File (-outfmt 5)", PanelForm.INPUT);
        // Each subclass puts this field in its own options row after super() returns, with the
        // default it passed in.
        hitNumTextField = form.number("The number of hits", defaultHitNum);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Parsed before the XML is opened, so a bad number fails before any query is
                // drawn.
                int hitNum = PanelForm.intOf(hitNumTextField);
                BlastXmlReader bxr = new BlastXmlReader();
                bxr.setTargetFile(PanelForm.fileOf(xmlTextField));
                while (bxr.hasNext()) {
                    // One show() call per query, in file order.
                    show(bxr.getNextIteration(), hitNum);
                }
                bxr.close();
                return null;
            }
        });
    }

    /**
     * Draws one query with up to hitNum of its hits.
     */
    abstract void show(Iteration ita, int hitNum) throws Exception;
}
