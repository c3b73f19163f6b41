package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BioSoftPipeServer.PairWiseKaKsCalculator;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Simple Ka/Ks Calculator: for each gene pair (two IDs a line), aligns the proteins, turns the
 * alignment into a codon alignment of the CDS and computes Ka, Ks and Ka/Ks (see
 * PairWiseKaKsCalculator). Without a protein file the CDS are translated. With 0 threads the
 * proteins are aligned one pair at a time with MUSCLE (on the PATH); with more, in parallel with
 * the built-in Needleman-Wunsch aligner.
 */
public class KaKsCalcGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Simple Ka/Ks Calculator");
    private final JTextField cdsField = form.file("Set the CDS Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField pairField = form.file("Set the Gene Pairs (two IDs a line)", PanelForm.INPUT);
    private final JTextField pepField = form.file("Set the Protein Sequences (FASTA; optional)", PanelForm.OPTIONAL);
    /**
     * 0 threads selects one-pair-at-a-time alignment with MUSCLE; more than 0 selects the built-in
     * aligner in parallel.
     */
    private final JTextField threadsField = form.number("Threads", 0);
    private final JTextField outField;

    public KaKsCalcGUIPanel() {
        form.row("Alignment", "Threads:", threadsField);
        // Created after the Alignment row, so the output table comes last on the form.
        outField = form.file("Set the Output Table", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The inputs and thread count go in as trimmed text, not through fileOf or intOf.
                // An empty optional protein field is therefore passed on as it is.
                PairWiseKaKsCalculator.main(new String[]{"--inCDS", cdsField.getText().trim(), "--inGenePair", pairField.getText().trim(),
                    "--inPep", pepField.getText().trim(), "--outKaks", PanelForm.fileOf(outField).getPath(), "--inCPU", threadsField.getText().trim()});
                return PanelForm.done("Simple Ka/Ks Calculator", PanelForm.fileOf(outField));
            }
        });
    }
}
