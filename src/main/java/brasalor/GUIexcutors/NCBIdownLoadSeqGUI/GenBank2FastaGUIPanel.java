/*
 * Start checks that the input exists and the output path is set. The job then hands both paths to
 * a new genBank2Fasta, runs process, and names in its message the output file the converter
 * reports.
 */
package brasalor.GUIexcutors.NCBIdownLoadSeqGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GBff.genBank2Fasta;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GenBank to Fasta: writes each record of a GenBank file as a FASTA record named
 * "accession locus [organism] definition", through genBank2Fasta.
 */
public class GenBank2FastaGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GenBank to Fasta");
    private final JTextField inField = form.file("Input GenBank File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);

    public GenBank2FastaGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A fresh converter is made for each run, so no state is kept between runs.
                genBank2Fasta gb2fa = new genBank2Fasta();
                gb2fa.setInGenBankFile(PanelForm.fileOf(inField));
                gb2fa.setOutFastaFile(PanelForm.fileOf(outField));
                gb2fa.process();
                return PanelForm.done("GenBank to Fasta", gb2fa.getOutFastaFile());
            }
        });
    }
}
