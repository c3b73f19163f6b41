package brasalor.GUIexcutors.MEMEGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.MEMESuiteXMLtoTab;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * MEME/MAST Xml to Tab: turns the motif sites of a meme.xml or mast.xml into a table of sequence,
 * its length, motif index (from 0), site start (from 1) and site length (see MEMESuiteXMLtoTab).
 */
public class MemeOrMastXmlToTabGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "MEME/MAST Xml to Tab");
    /**
     * One field takes either kind of result.
     */
    private final JTextField inField = form.file("Set the MEME or MAST Result (meme.xml, mast.xml)", PanelForm.INPUT);
    private final JTextField outField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public MemeOrMastXmlToTabGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                MEMESuiteXMLtoTab mxt = new MEMESuiteXMLtoTab();
                // Both meme.xml and mast.xml go through setInMastXML.
                mxt.setInMastXML(PanelForm.fileOf(inField));
                mxt.setOutTab(PanelForm.fileOf(outField));
                // process runs only after both files are set.
                mxt.process();
                // The path is taken from the field again, so it is the one the user typed.
                return PanelForm.done("MEME/MAST Xml to Tab", PanelForm.fileOf(outField));
            }
        });
    }
}
