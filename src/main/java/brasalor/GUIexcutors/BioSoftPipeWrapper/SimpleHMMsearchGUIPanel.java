package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.LinuxPipe.simpleHmmscan;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Simple HMM Search: takes the profiles that the ID list names out of an HMM library such as
 * Pfam-A.hmm and searches the proteins with them, with hmmpress and hmmsearch of HMMER (on the
 * PATH); the output is hmmsearch's Pfam-style table (see simpleHmmscan).
 */
public class SimpleHMMsearchGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Simple HMM Search");
    private final JTextField hmmField = form.file("Set the HMM Library (e.g. Pfam-A.hmm)", PanelForm.INPUT);
    /**
     * Each line names one profile to take out of the library; only those profiles are used in the
     * search.
     */
    private final JTextField idsField = form.file("Set the Profile IDs or Names to Search With (one a line)", PanelForm.INPUT);
    private final JTextField pepField = form.file("Set the Protein Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField outField = form.file("Set the Output Table", PanelForm.OUTPUT);

    public SimpleHMMsearchGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                simpleHmmscan shs = new simpleHmmscan();
                shs.setPfamHmmA(PanelForm.fileOf(hmmField));
                shs.setPfamIdList(PanelForm.fileOf(idsField));
                // hmmpress and hmmsearch from HMMER must be on the PATH for process to work.
                shs.setTargetPep(PanelForm.fileOf(pepField));
                shs.setFinalOutFile(PanelForm.fileOf(outField));
                shs.process();
                // The output file is read back from shs, so the message names the file it was
                // given.
                return PanelForm.done("Simple HMM Search", shs.getFinalOutFile());
            }
        });
    }
}
