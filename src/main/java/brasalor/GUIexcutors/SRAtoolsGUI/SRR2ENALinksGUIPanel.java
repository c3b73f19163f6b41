package brasalor.GUIexcutors.SRAtoolsGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioIO.SRAtools.GetENALinksOfSRR;

import java.io.File;

import javax.swing.JPanel;

/**
 * SRR to ENA Download Links: asks ENA for the file report of each run (one SRR a line) and writes
 * its row, with the FASTQ download links (see GetENALinksOfSRR).
 */
public class SRR2ENALinksGUIPanel extends JPanel {

    public SRR2ENALinksGUIPanel() {
        ToolPanelKit.inOut(this, "SRR to ENA Download Links", "Set the Run Accessions (SRR..., one a line)", "Set the Output Table",
                new ToolPanelKit.FileJob() {
            @Override
            public void run(File in, File out) throws Exception {
                GetENALinksOfSRR gel = new GetENALinksOfSRR();
                gel.setInSRRlistFile(in);
                gel.setOutENAinfoFile(out);
                gel.process();
            }
        });
    }
}
