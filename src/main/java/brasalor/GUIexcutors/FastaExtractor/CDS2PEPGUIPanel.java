package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.ORF.Translater;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * CDS to Protein: translates each CDS of a FASTA file from its first base with the standard code
 * (Translater); a stop codon is written as '*'.
 */
public class CDS2PEPGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "CDS to Protein");
    private final JTextField inField = form.in("Input CDS FASTA File", "Drag the CDS file here");
    private final JTextField outField = form.out("Output Protein FASTA File");

    public CDS2PEPGUIPanel() {
        form.onStart(new SeqToolForm.EachRecordJob("CDS to Protein", inField, outField) {
            final Translater tl = new Translater();

            @Override
            protected String each(Fasta record, String seq) {
                return new Fasta(record.getId(), tl.translate(seq)) + "\n";
            }
        });
    }
}
