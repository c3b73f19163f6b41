/*
 * Maps three files and five settings onto an eRace object, runs its process in the start callback
 * and reports the output FASTA. The numeric fields are parsed with intOf or doubleOf, except the
 * e-value, which is passed on as trimmed text.
 */
package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.eRace.eRace;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * eRACE: extends seed sequences at both ends, round by round, from the reads that blastn finds
 * overlapping their ends (see eRace).
 */
public class eRaceGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "eRACE: Extend Sequences from Reads");
    private final JTextField seedTextField = form.file("Seed Sequence File (FASTA)", PanelForm.INPUT);
    private final JTextField readsTextField = form.file("Reads File (FASTQ or FASTA)", PanelForm.INPUT);
    private final JTextField minOverlapTextField = form.number("The minimum overlap", 30);
    /**
     * This value is a percentage, as the row label says, and it starts at 95.
     */
    private final JTextField minIdentityTextField = form.decimal("The minimum identity", 95);
    private final JTextField evalueTextField = form.decimal("The e-value", 1e-5);
    private final JTextField maxRoundTextField = form.number("The number of rounds", 10);
    private final JTextField threadTextField = form.number("The number of threads", 2);
    private final JTextField outTextField;

    public eRaceGUIPanel() {
        form.row("Options", "Minimum overlap:", minOverlapTextField, "Minimum identity (%):", minIdentityTextField,
                "E-value:", evalueTextField, "Rounds at most:", maxRoundTextField, "Threads:", threadTextField);
        // Created only after form.row, unlike the fields above, because field initializers run
        // before the constructor body.
        outTextField = form.file("Output Sequence File", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File out = PanelForm.fileOf(outTextField);
                eRace race = new eRace();
                race.setSeedFasta(PanelForm.fileOf(seedTextField));
                race.setReadsFile(PanelForm.fileOf(readsTextField));
                race.setOutFasta(out);
                race.setMinOverlap(PanelForm.intOf(minOverlapTextField));
                race.setMinIdentity(PanelForm.doubleOf(minIdentityTextField));
                // The e-value is not parsed here, so a non-numeric entry is not caught by the form
                // and reaches eRace as typed.
                race.setEvalue(evalueTextField.getText().trim());
                race.setMaxRound(PanelForm.intOf(maxRoundTextField));
                race.setThreadNum(PanelForm.intOf(threadTextField));
                race.process();
                return PanelForm.done("eRACE", out);
            }
        });
    }
}
