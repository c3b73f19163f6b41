/*
 * Reads FASTA records one at a time by keeping one line read ahead. The constructor reads the
 * first line. Each getNext uses the stored header as the id and gathers lines up to the next '>'
 * line, which it keeps for the following call. Call hasNext before each getNext.
 */
package brasalor.bioIO.FastX;

import java.io.File;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader_charSet;

public class FastaReader {

    BioFileReader_charSet reader;
    private String line = null;
    private String id = "";

    public FastaReader(String filename) throws IOException {
        this(new File(filename));
    }

    public FastaReader(File filename) throws IOException {
        reader = new BioFileReader_charSet(filename);
        line = reader.readLine();
    }

    public Fasta getNext() throws IOException {

        StringBuilder sf = new StringBuilder();
        // The id is the whole header line, '>' included.
        id = line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith(">")) {

                return new Fasta(id, sf.toString());
            } else {
                // Each sequence line keeps a trailing newline, so callers strip whitespace
                // themselves.
                sf.append(line).append("\n");
            }

        }
        return new Fasta(id, sf.toString());
    }

    public void close() throws IOException {
        reader.close();
    }

    public boolean hasNext() throws IOException {
        // The reader is closed here once input is used up, so a plain hasNext loop needs no close
        // call.
        if (line == null) {
            reader.close();
            return false;
        } else {
            return true;
        }
    }

    public static void main(String[] args) throws IOException {
        FastaReader fastareader = new FastaReader("C:\\Users\\sampleuser\\Documents\\Tencent Files\\000000000\\FileRecv\\Deleted-nonERS-from-ATH-ERS-From-TAIR.txt");

        while (fastareader.hasNext()) {
            fastareader.getNext();
        }

    }

}
