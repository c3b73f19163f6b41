package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.BLAST.eRace.eRace;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * eRACE: extends seed sequences at both ends, round by round, from the reads that blastn finds
 * overlapping their ends (see eRace).
 */
public class eRaceGUIPanel extends BlastToolPanel {

    private final JTextField seedTextField = new JTextField();
    private final JTextField readsTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JTextField minOverlapTextField = new JTextField("30", 4);
    private final JTextField minIdentityTextField = new JTextField("95", 4);
    private final JTextField evalueTextField = new JTextField("1e-5", 6);
    private final JTextField maxRoundTextField = new JTextField("10", 3);
    private final JTextField threadTextField = new JTextField("2", 3);

    public eRaceGUIPanel() {
        layOut("eRACE: Extend Sequences from Reads",
                GUItools.fileRow(this, "Set the Seed Sequence File (FASTA)", seedTextField, false),
                GUItools.fileRow(this, "Set the Reads File (FASTQ or FASTA)", readsTextField, false),
                optionRow("Options", "Minimum overlap:", minOverlapTextField, "Minimum identity (%):", minIdentityTextField,
                        "E-value:", evalueTextField, "Rounds at most:", maxRoundTextField, "Threads:", threadTextField),
                GUItools.fileRow(this, "Set the Output Sequence File", outTextField, true));
    }

    @Override
    Callable<String> job() {
        final File seeds = inputFile(seedTextField, "seed sequence file");
        final File reads = seeds == null ? null : inputFile(readsTextField, "reads file");
        final File out = reads == null ? null : outputFile(outTextField, "output sequence file");
        if (out == null) {
            return null;
        }
        final int minOverlap = intValue(minOverlapTextField, "The minimum overlap");
        final double minIdentity = doubleValue(minIdentityTextField, "The minimum identity");
        doubleValue(evalueTextField, "The e-value");
        final String evalue = evalueTextField.getText().trim();
        final int maxRound = intValue(maxRoundTextField, "The number of rounds");
        final int threads = intValue(threadTextField, "The number of threads");
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                eRace race = new eRace();
                race.setSeedFasta(seeds);
                race.setReadsFile(reads);
                race.setOutFasta(out);
                race.setMinOverlap(minOverlap);
                race.setMinIdentity(minIdentity);
                race.setEvalue(evalue);
                race.setMaxRound(maxRound);
                race.setThreadNum(threads);
                race.process();
                return "eRACE Finished:\n" + out.getAbsolutePath();
            }
        };
    }
}
