package brasalor.GUIexcutors.SRAtoolsGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.SRAtools.GetENALinksOfSRR;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SRR to ENA Download Links: asks ENA for the file report of each run (one SRR a line) and writes
 * its row, with the FASTQ download links (see GetENALinksOfSRR).
 */
public class SRR2ENALinksGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "SRR to ENA Download Links");
    private final JTextField inField = form.file("Set the Run Accessions (SRR..., one a line)", PanelForm.INPUT);
    private final JTextField outField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public SRR2ENALinksGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A fresh GetENALinksOfSRR is built on each start. Both paths come from the fields
                // when the task runs, not when the panel is built, so nothing from a previous run
                // carries over.
                GetENALinksOfSRR gel = new GetENALinksOfSRR();
                gel.setInSRRlistFile(PanelForm.fileOf(inField));
                gel.setOutENAinfoFile(PanelForm.fileOf(outField));
                gel.process();
                return PanelForm.done("SRR to ENA Download Links", PanelForm.fileOf(outField));
            }
        });
    }
}
