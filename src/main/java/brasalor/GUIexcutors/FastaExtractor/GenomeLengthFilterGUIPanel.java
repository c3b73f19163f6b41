/*
 * Builds a panel that keeps only the sequences of a FASTA file that reach a minimum length. call()
 * runs QuickStatFasta over the input to get each sequence's length and writes the passing IDs to a
 * temporary list file. It feeds that list, with the input and output, to ExtractFasta and then
 * deletes the list. The message counts the kept sequences against all sequences measured.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Fasta.ExtractFasta;
import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Genome Length Filter: keeps the sequences of a FASTA file that are at least the minimum length
 * long, such as the chromosomes of an assembly without its short scaffolds. The lengths come from
 * QuickStatFasta and the sequences are copied by ExtractFasta.
 */
public class GenomeLengthFilterGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Genome Length Filter");
    private final JTextField inTextField = form.file("Input FASTA", PanelForm.INPUT);
    private final JTextField minLenTextField = form.number("Minimum Length", 1000000);
    /**
     * Left unassigned here because the constructor creates it only after the Options row has been
     * added.
     */
    private final JTextField outTextField;

    public GenomeLengthFilterGUIPanel() {
        minLenTextField.setColumns(10);
        form.row("Options", "Minimum Length:", minLenTextField);
        outTextField = form.file("Output FASTA", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File in = PanelForm.fileOf(inTextField);
                File out = PanelForm.fileOf(outTextField);
                int minLen = PanelForm.intOf(minLenTextField);
                QuickStatFasta qsf = new QuickStatFasta();
                qsf.setInFasta(in);
                qsf.stat();
                File idList = File.createTempFile("TBtools", ".ids");
                int kept = 0;
                BufferedWriter bw = new BufferedWriter(new FileWriter(idList));
                for (Map.Entry<String, Long> seqLen : qsf.getSeqLenMap().entrySet()) {
                    // The test is inclusive: with the default of 1000000, a sequence of exactly
                    // 1000000 bases is kept and one of 999999 is not. The int minimum is widened
                    // to long for the comparison.
                    if (seqLen.getValue() >= minLen) {
                        // Only the first word of the key is written, so a key such as 'chr1
                        // assembled' puts chr1 in the list.
                        bw.write(seqLen.getKey().split("\\s+")[0]);
                        bw.newLine();
                        kept++;
                    }
                }
                bw.close();
                ExtractFasta ef = new ExtractFasta();
                ef.setInFaFile(in);
                ef.setInIDListFile(idList);
                ef.setOutFaFile(out);
                ef.process();
                // The list is deleted only after ExtractFasta has read it in process().
                idList.delete();
                // Example: 12 sequences measured with 5 long enough gives 'Kept 5 of 12
                // sequences.' above the done message.
                return "Kept " + kept + " of " + qsf.getSeqLenMap().size() + " sequences.\n" + PanelForm.done("Genome Length Filter", out);
            }
        });
    }
}
