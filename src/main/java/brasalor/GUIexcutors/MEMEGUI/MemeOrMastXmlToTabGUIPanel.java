package brasalor.GUIexcutors.MEMEGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.MEMESuiteXMLtoTab;

import java.io.File;

import javax.swing.JPanel;

/**
 * MEME/MAST Xml to Tab: turns the motif sites of a meme.xml or mast.xml into a table of sequence,
 * its length, motif index (from 0), site start (from 1) and site length (see MEMESuiteXMLtoTab).
 */
public class MemeOrMastXmlToTabGUIPanel extends JPanel {

    public MemeOrMastXmlToTabGUIPanel() {
        ToolPanelKit.inOut(this, "MEME/MAST Xml to Tab", "Set the MEME or MAST Result (meme.xml, mast.xml)", "Set the Output Table",
                new ToolPanelKit.FileJob() {
            @Override
            public void run(File in, File out) throws Exception {
                MEMESuiteXMLtoTab mxt = new MEMESuiteXMLtoTab();
                mxt.setInMastXML(in);
                mxt.setOutTab(out);
                mxt.process();
            }
        });
    }
}
