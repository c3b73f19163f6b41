package brasalor.GUIexcutors.NCBIdownLoadSeqGUI;

import brasalor.GUIexcutors.FastaExtractor.SeqToolForm;
import brasalor.bioIO.GBff.genBank2Fasta;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GenBank to Fasta: writes each record of a GenBank file as a FASTA record named
 * "accession locus [organism] definition", through genBank2Fasta.
 */
public class GenBank2FastaGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "GenBank to Fasta");
    private final JTextField inField = form.in("Input GenBank File", "Drag the GenBank file here");
    private final JTextField outField = form.out("Output FASTA File");

    public GenBank2FastaGUIPanel() {
        form.onStart(new SeqToolForm.Job() {
            genBank2Fasta gb2fa;

            @Override
            protected void check() {
                gb2fa = new genBank2Fasta();
                gb2fa.setInGenBankFile(SeqToolForm.inFile(inField, "GenBank file"));
                gb2fa.setOutFastaFile(SeqToolForm.outFile(outField));
            }

            @Override
            public String call() throws Exception {
                gb2fa.process();
                return SeqToolForm.done("GenBank to Fasta", gb2fa.getOutFastaFile());
            }
        });
    }
}
