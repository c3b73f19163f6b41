package brasalor.GUIexcutors.SRAtoolsGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.SRAtools.SRANum2Info;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SRA Run to Info. Tab: fetches the SRA records of run or experiment accessions (one a line) from
 * NCBI, ten at a time, and writes one row an experiment (see SRANum2Info).
 */
public class SraNum2InfoTableGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "SRA Run to Info. Tab");
    private final JTextField inField = form.file("Set the SRA Accessions (SRR, SRX..., one a line)", PanelForm.INPUT);
    private final JTextField outField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public SraNum2InfoTableGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A new SRANum2Info is built on each start. Both paths are read from the fields
                // when the task runs, so a second run with other files starts from a clean object.
                SRANum2Info s2i = new SRANum2Info();
                s2i.setInSRAnumFile(PanelForm.fileOf(inField));
                s2i.setOutTab(PanelForm.fileOf(outField));
                s2i.process();
                return PanelForm.done("SRA Run to Info. Tab", PanelForm.fileOf(outField));
            }
        });
    }
}
