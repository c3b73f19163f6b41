package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.BLAST.wholeGenomeBlastN.regionBlast;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * BLAST Compare Two Regions: each line of the region table ("chrA, start, end, chrB, start, end",
 * tab-separated, starts counted from 0) compares a region of sequence file A with a region of
 * sequence file B, and the hits are written as a BLAST table in whole-sequence coordinates (see
 * regionBlast).
 */
public class BlastCompareTwoSeqRegionGUIPanel extends BlastToolPanel {

    private final JTextField genomeATextField = new JTextField();
    private final JTextField genomeBTextField = new JTextField();
    private final JTextField regionTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JComboBox<String> programComboBox = new JComboBox<String>(new String[]{"tblastx", "blastn"});
    private final JTextField evalueTextField = new JTextField("1e-5", 6);
    private final JTextField threadTextField = new JTextField("6", 3);

    public BlastCompareTwoSeqRegionGUIPanel() {
        layOut("BLAST Compare Two Regions",
                GUItools.fileRow(this, "Set Sequence File A (FASTA)", genomeATextField, false),
                GUItools.fileRow(this, "Set Sequence File B (FASTA)", genomeBTextField, false),
                GUItools.fileRow(this, "Set the Region Table (chrA, start, end, chrB, start, end; starts from 0)", regionTextField, false),
                optionRow("Options", "Program:", programComboBox, "E-value:", evalueTextField, "Threads:", threadTextField),
                GUItools.fileRow(this, "Set the Output BLAST Table", outTextField, true));
    }

    @Override
    Callable<String> job() {
        final File genomeA = inputFile(genomeATextField, "sequence file A");
        final File genomeB = genomeA == null ? null : inputFile(genomeBTextField, "sequence file B");
        final File regions = genomeB == null ? null : inputFile(regionTextField, "region table");
        final File out = regions == null ? null : outputFile(outTextField, "output BLAST table");
        if (out == null) {
            return null;
        }
        final double evalue = doubleValue(evalueTextField, "The e-value");
        final int threads = intValue(threadTextField, "The number of threads");
        final String program = programComboBox.getSelectedItem().toString();
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                regionBlast rb = new regionBlast();
                rb.setInGenomeA(genomeA);
                rb.setInGenomeB(genomeB);
                rb.setRegionInfo(regions);
                rb.setOutTab6File(out);
                rb.setEvalue(evalue);
                rb.setThreads(threads);
                rb.setCurBlastType(program);
                rb.process();
                return "BLAST Finished:\n" + out.getAbsolutePath();
            }
        };
    }
}
