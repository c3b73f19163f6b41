package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.MEME.MastParser;
import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.MEMESuiteXMLtoTab;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Parse MAST XML to Motif Info Table: one row per motif hit (sequence, its length, motif, start,
 * length) from a MEME or MAST XML result, or one row per motif of a MAST XML result.
 */
public class MastXML2MotifInfoTableGUIPanel extends JPanel {

    /**
     * Compared in call(). The second, unnamed choice is the else branch.
     */
    private static final String HITS = "Motif hits (MEME or MAST XML)";

    private final PanelForm form = new PanelForm(this, "Parse MAST XML to Motif Info Table");
    private final JTextField xmlField = form.file("MAST or MEME XML Result (mast.xml, meme.xml)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Table", PanelForm.OUTPUT);
    private final JComboBox<String> tableBox = new JComboBox<String>(new String[]{HITS, "Motifs (MAST XML)"});

    public MastXML2MotifInfoTableGUIPanel() {
        form.options("Table:", tableBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File out = PanelForm.fileOf(outField);
                // HITS.equals rather than the other way round, so a null selection goes to the
                // else branch instead of throwing.
                if (HITS.equals(tableBox.getSelectedItem())) {
                    MEMESuiteXMLtoTab mxt = new MEMESuiteXMLtoTab();
                    mxt.setInMastXML(PanelForm.fileOf(xmlField));
                    mxt.setOutTab(out);
                    mxt.process();
                } else {
                    new MastParser().parseMastXmlMotif2Tablle(PanelForm.fileOf(xmlField), out);
                }
                // Its own message rather than PanelForm.done. The path is the output table as
                // given.
                return "Motif Table Written:\n" + out.getAbsolutePath();
            }
        });
    }
}
