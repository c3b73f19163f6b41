package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.BLAST.FqBlast.makeFqBlastDB;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Fastq BLAST: builds a nucleotide BLAST database of the reads of a FASTQ (or FASTA) file in a
 * folder (see makeFqBlastDB), named after the file, for searches against the reads.
 */
public class FastqBlastGUIPanel extends BlastToolPanel {

    private final JTextField readsTextField = new JTextField();
    private final JTextField outDirTextField = new JTextField();

    public FastqBlastGUIPanel() {
        layOut("Fastq BLAST: Build a BLAST Database of Reads",
                GUItools.fileRow(this, "Set the Reads File (FASTQ or FASTA)", readsTextField, false),
                GUItools.fileRow(this, "Set the Database Folder", outDirTextField, true));
    }

    @Override
    Callable<String> job() {
        final File reads = inputFile(readsTextField, "reads file");
        final File outDir = reads == null ? null : outputFile(outDirTextField, "database folder");
        if (outDir == null) {
            return null;
        }
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                outDir.mkdirs();
                makeFqBlastDB.MakeFqBlastDBResultType result = makeFqBlastDB.makeDb(reads.getAbsolutePath(), outDir.getAbsolutePath());
                if (result != makeFqBlastDB.MakeFqBlastDBResultType.Success) {
                    return "The database was not built: " + result;
                }
                return "BLAST database built in:\n" + outDir.getAbsolutePath();
            }
        };
    }
}
