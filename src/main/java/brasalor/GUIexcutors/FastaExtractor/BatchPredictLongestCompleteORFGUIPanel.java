/*
 * Plugs a longest-ORF step into EachRecordJob. call reads the minimum length and the protein
 * switch from the form and resets the miss count before delegating to super.call. each is given
 * one record and its sequence and returns a FASTA entry, or null after counting a record with no
 * ORF. note turns that count into extra text.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.ORF.ORF;
import brasalor.bioIO.ORF.OrfFactory;
import brasalor.bioIO.ORF.Translater;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Batch Predict Longest Complete ORF: the longest ORF from ATG to a stop codon, on either strand,
 * of each sequence of a FASTA file (OrfFactory), written as CDS or as protein.
 */
public class BatchPredictLongestCompleteORFGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Batch Predict Longest Complete ORF");
    private final JTextField inField = form.file("Input FASTA File (transcripts)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);
    private final JTextField minField = form.number("Minimum ORF length", 100);
    private final JCheckBox proteinBox = new JCheckBox("Write proteins instead of CDS");

    public BatchPredictLongestCompleteORFGUIPanel() {
        form.row("Options", "Minimum ORF length (bases, stop included):", minField, proteinBox);
        form.onStart(new EachRecordJob("Longest ORF Prediction", inField, outField) {
            final Translater tl = new Translater();
            final OrfFactory of = new OrfFactory();
            boolean protein;
            // Counts the records without an ORF in the current run.
            int without;

            @Override
            public String call() throws Exception {
                // The minimum length and the protein choice are read once per run, before any
                // record, so they stay fixed for the whole file.
                of.setMinLen(PanelForm.intOf(minField));
                protein = proteinBox.isSelected();
                // Reset at every call, so the count does not carry over when the same job object
                // runs again.
                without = 0;
                return super.call();
            }

            @Override
            protected String each(Fasta record, String seq) {
                of.setSeq(seq);
                ORF orf = of.getLongestORF();
                // A null ORF adds one to the miss count, and the record gets null instead of an
                // entry.
                if (orf == null) {
                    without++;
                    return null;
                }
                String cds = orf.getOrf(seq);
                // The CDS cut from the record's own sequence is written as is or translated; the
                // entry keeps the record's id and ends with a newline.
                return new Fasta(record.getId(), protein ? tl.translate(cds) : cds) + "\n";
            }

            @Override
            protected String note() {
                // Empty when every record had an ORF; with 3 misses the text is a newline followed
                // by "Sequences without such an ORF: 3".
                return without == 0 ? "" : "\nSequences without such an ORF: " + without;
            }
        });
    }
}
