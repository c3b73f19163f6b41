package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

/**
 * A job that reads the FASTA file of one field and writes, for each record, the text that each()
 * returns (nothing for null) to the file of another field.
 */
abstract class EachRecordJob implements Callable<String> {

    private final String tool;
    private final JTextField inField;
    private final JTextField outField;

    EachRecordJob(String tool, JTextField inField, JTextField outField) {
        this.tool = tool;
        this.inField = inField;
        this.outField = outField;
    }

    /** @param seq the record's sequence without white space */
    protected abstract String each(Fasta record, String seq);

    /** A line added to the message when the job is done. */
    protected String note() {
        return "";
    }

    /**
     * Subclasses that override this set up their state first and then call it.
     */
    @Override
    public String call() throws Exception {
        File out = PanelForm.fileOf(outField);
        FastaReader fr = new FastaReader(PanelForm.fileOf(inField));
        BufferedWriter bw = new BufferedWriter(new FileWriter(out));
        while (fr.hasNext()) {
            Fasta record = fr.getNext();
            // each() gets the sequence without white space, while the record itself is passed as
            // read.
            String text = each(record, CommonNuc.removeAllWhiteSpace(record.getSeq()));
            // A null result writes nothing for this record.
            if (text != null) {
                bw.write(text);
            }
        }
        bw.close();
        // note() is called only after every record is done, so counts in it are final.
        return PanelForm.done(tool, out) + note();
    }
}
