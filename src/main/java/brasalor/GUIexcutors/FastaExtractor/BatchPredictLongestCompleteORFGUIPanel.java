package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.ORF.ORF;
import brasalor.bioIO.ORF.OrfFactory;
import brasalor.bioIO.ORF.Translater;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Batch Predict Longest Complete ORF: the longest ORF from ATG to a stop codon, on either strand,
 * of each sequence of a FASTA file (OrfFactory), written as CDS or as protein.
 */
public class BatchPredictLongestCompleteORFGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Batch Predict Longest Complete ORF");
    private final JTextField inField = form.in("Input FASTA File (transcripts)", "Drag the FASTA file here");
    private final JTextField outField = form.out("Output FASTA File");
    private final JTextField minField = new JTextField("100", 5);
    private final JCheckBox proteinBox = new JCheckBox("Write proteins instead of CDS");

    public BatchPredictLongestCompleteORFGUIPanel() {
        form.row("Options", new JLabel("Minimum ORF length (bases, stop included):"), minField, proteinBox);
        form.onStart(new SeqToolForm.EachRecordJob("Longest ORF Prediction", inField, outField) {
            final Translater tl = new Translater();
            final OrfFactory of = new OrfFactory();
            boolean protein;
            int without;

            @Override
            protected void check() {
                super.check();
                of.setMinLen(SeqToolForm.number(minField, "Minimum ORF length"));
                protein = proteinBox.isSelected();
                without = 0;
            }

            @Override
            protected String each(Fasta record, String seq) {
                of.setSeq(seq);
                ORF orf = of.getLongestORF();
                if (orf == null) {
                    without++;
                    return null;
                }
                String cds = orf.getOrf(seq);
                return new Fasta(record.getId(), protein ? tl.translate(cds) : cds) + "\n";
            }

            @Override
            protected String note() {
                return without == 0 ? "" : "\nSequences without such an ORF: " + without;
            }
        });
    }
}
