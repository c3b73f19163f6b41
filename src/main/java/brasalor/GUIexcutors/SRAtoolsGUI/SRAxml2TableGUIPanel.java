package brasalor.GUIexcutors.SRAtoolsGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.SRAtools.ParseSRAXml2Table;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SRA XML to Table: turns the experiment packages of an XML saved from NCBI SRA into one row an
 * experiment (runs, sample, library, platform, download links, attributes), and the studies into
 * "<output>.StudyInfo.tab.xls" (see ParseSRAXml2Table).
 */
public class SRAxml2TableGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "SRA XML to Table");
    private final JTextField inField = form.file("Set the SRA XML (e.g. SraExperimentPackage.xml)", PanelForm.INPUT);
    private final JTextField outField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public SRAxml2TableGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A new parser is built on each start, and both paths are read from the fields
                // when the task runs. Editing the fields between runs therefore takes effect, and
                // nothing is kept from an earlier run.
                ParseSRAXml2Table pst = new ParseSRAXml2Table();
                pst.setInSRAxmlFile(PanelForm.fileOf(inField));
                pst.setOutTableFile(PanelForm.fileOf(outField));
                pst.process();
                return PanelForm.done("SRA XML to Table", PanelForm.fileOf(outField));
            }
        });
    }
}
