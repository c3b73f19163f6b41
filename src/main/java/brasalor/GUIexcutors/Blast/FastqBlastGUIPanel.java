package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.FqBlast.makeFqBlastDB;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fastq BLAST: builds a nucleotide BLAST database of the reads of a FASTQ (or FASTA) file in a
 * folder (see makeFqBlastDB), named after the file, for searches against the reads.
 */
public class FastqBlastGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fastq BLAST: Build a BLAST Database of Reads");
    private final JTextField readsTextField = form.file("Reads File (FASTQ or FASTA)", PanelForm.INPUT);
    private final JTextField outDirTextField = form.file("Database Folder", PanelForm.OUTPUT);

    public FastqBlastGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File outDir = PanelForm.fileOf(outDirTextField);
                // Created first so a folder that does not exist yet can be given. An existing
                // folder is used as it is.
                outDir.mkdirs();
                makeFqBlastDB.MakeFqBlastDBResultType result = makeFqBlastDB.makeDb(PanelForm.fileOf(readsTextField).getAbsolutePath(), outDir.getAbsolutePath());
                // Failure comes back as a result value, not an exception, and its name goes into
                // the message.
                if (result != makeFqBlastDB.MakeFqBlastDBResultType.Success) {
                    return "The database was not built: " + result;
                }
                return PanelForm.done("Fastq BLAST", outDir);
            }
        });
    }
}
