package brasalor.GUIexcutors.SRAtoolsGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioIO.SRAtools.SRANum2Info;

import java.io.File;

import javax.swing.JPanel;

/**
 * SRA Run to Info. Tab: fetches the SRA records of run or experiment accessions (one a line) from
 * NCBI, ten at a time, and writes one row an experiment (see SRANum2Info).
 */
public class SraNum2InfoTableGUIPanel extends JPanel {

    public SraNum2InfoTableGUIPanel() {
        ToolPanelKit.inOut(this, "SRA Run to Info. Tab", "Set the SRA Accessions (SRR, SRX..., one a line)", "Set the Output Table",
                new ToolPanelKit.FileJob() {
            @Override
            public void run(File in, File out) throws Exception {
                SRANum2Info s2i = new SRANum2Info();
                s2i.setInSRAnumFile(in);
                s2i.setOutTab(out);
                s2i.process();
            }
        });
    }
}
