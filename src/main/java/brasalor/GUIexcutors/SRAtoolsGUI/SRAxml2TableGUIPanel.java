package brasalor.GUIexcutors.SRAtoolsGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioIO.SRAtools.ParseSRAXml2Table;

import java.io.File;

import javax.swing.JPanel;

/**
 * SRA XML to Table: turns the experiment packages of an XML saved from NCBI SRA into one row an
 * experiment (runs, sample, library, platform, download links, attributes), and the studies into
 * "<output>.StudyInfo.tab.xls" (see ParseSRAXml2Table).
 */
public class SRAxml2TableGUIPanel extends JPanel {

    public SRAxml2TableGUIPanel() {
        ToolPanelKit.inOut(this, "SRA XML to Table", "Set the SRA XML (e.g. SraExperimentPackage.xml)", "Set the Output Table",
                new ToolPanelKit.FileJob() {
            @Override
            public void run(File in, File out) throws Exception {
                ParseSRAXml2Table pst = new ParseSRAXml2Table();
                pst.setInSRAxmlFile(in);
                pst.setOutTableFile(out);
                pst.process();
            }
        });
    }
}
