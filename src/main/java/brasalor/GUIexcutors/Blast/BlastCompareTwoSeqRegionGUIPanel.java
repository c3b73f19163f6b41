package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.wholeGenomeBlastN.regionBlast;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * BLAST Compare Two Regions: each line of the region table ("chrA, start, end, chrB, start, end",
 * tab-separated, starts counted from 0) compares a region of sequence file A with a region of
 * sequence file B, and the hits are written as a BLAST table in whole-sequence coordinates (see
 * regionBlast).
 */
public class BlastCompareTwoSeqRegionGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "BLAST Compare Two Regions");
    private final JTextField genomeATextField = form.file("Sequence File A (FASTA)", PanelForm.INPUT);
    private final JTextField genomeBTextField = form.file("Sequence File B (FASTA)", PanelForm.INPUT);
    /**
     * Starts are counted from 0, so the first base of a sequence is position 0.
     */
    private final JTextField regionTextField = form.file("Region Table (chrA, start, end, chrB, start, end; starts from 0)", PanelForm.INPUT);
    /**
     * The selected text is passed as the program name, so each entry must be a BLAST program name
     * exactly as written.
     */
    private final JComboBox<String> programComboBox = new JComboBox<String>(new String[]{"tblastx", "blastn"});
    private final JTextField evalueTextField = form.decimal("The e-value", 1e-5);
    private final JTextField threadTextField = form.number("The number of threads", 6);
    private final JTextField outTextField;

    public BlastCompareTwoSeqRegionGUIPanel() {
        form.row("Options", "Program:", programComboBox, "E-value:", evalueTextField, "Threads:", threadTextField);
        // Assigned after the "Options" row is added, so the output row comes below it.
        outTextField = form.file("Output BLAST Table", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File out = PanelForm.fileOf(outTextField);
                regionBlast rb = new regionBlast();
                rb.setInGenomeA(PanelForm.fileOf(genomeATextField));
                rb.setInGenomeB(PanelForm.fileOf(genomeBTextField));
                rb.setRegionInfo(PanelForm.fileOf(regionTextField));
                rb.setOutTab6File(out);
                rb.setEvalue(PanelForm.doubleOf(evalueTextField));
                rb.setThreads(PanelForm.intOf(threadTextField));
                // This passes the combo text as the program name.
                rb.setCurBlastType(programComboBox.getSelectedItem().toString());
                rb.process();
                return PanelForm.done("BLAST", out);
            }
        });
    }
}
