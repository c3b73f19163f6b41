package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.ORF.Translater;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * CDS to Protein: translates each CDS of a FASTA file from its first base with the standard code
 * (Translater); a stop codon is written as '*'.
 */
public class CDS2PEPGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "CDS to Protein");
    private final JTextField inField = form.file("Input CDS FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Protein FASTA File", PanelForm.OUTPUT);

    public CDS2PEPGUIPanel() {
        // One Translater is kept for the whole job and used for every record.
        form.onStart(new EachRecordJob("CDS to Protein", inField, outField) {
            final Translater tl = new Translater();

            @Override
            protected String each(Fasta record, String seq) {
                // Every record is written, translated as given from its first base, with no search
                // for a start codon.
                return new Fasta(record.getId(), tl.translate(seq)) + "\n";
            }
        });
    }
}
