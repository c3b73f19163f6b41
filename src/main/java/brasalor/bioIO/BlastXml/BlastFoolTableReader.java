package brasalor.bioIO.BlastXml;

import java.io.File;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * 迭代读取blast -outfmt 6格式的结果
 *
 */
public class BlastFoolTableReader {

    /**
     * Holds the next unread line; null means the input is exhausted.
     */
    String inLine = null;
    BioFileReader_charSet bfr;

    public BlastFoolTableReader(File inBlastTab) throws IOException {
        bfr = new BioFileReader_charSet(inBlastTab);
        // Reads ahead one line so hasNext can answer without consuming input.
        if ((inLine = bfr.readLine()) != null) {

        }
    }

    /**
     * Closes the reader the first time it reports no more records, so the caller must not read
     * afterwards.
     */
    public boolean hasNext() throws IOException {

        if (inLine != null) {
            return true;
        } else {
            bfr.close();
            return false;
        }
    }

    public BlastTableRecord getNext() throws IOException {
        // Expects at least 12 tab-separated columns; fewer throws ArrayIndexOutOfBoundsException.
        String[] columns = inLine.split("\t");
//The numbering of columns follows the blast tabular format (the column index used by this program is 1 less)
//array[0]:  1. qseqid  query (e.g., gene) sequence id
//array[1]:  2. sseqid  subject (e.g., reference genome) sequence id
//array[2]:  3. pident  percentage of identical matches
//array[3]:  4. length  alignment length
//array[4]:  5. mismatch number of mismatches
//array[5]:  6. gapopen number of gap openings
//array[6]:  7. qstart  start of alignment in query
//array[7]:  8. qend    end of alignment in query
//array[8]:  9. sstart  start of alignment in subject
//array[9]: 10. send	end of alignment in subject
//array[10]: 11. evalue	expect value
//array[11]: 12. bitscore	bit score
        BlastTableRecord btr = new BlastTableRecord();
        btr.setQseqid(columns[0]);
        btr.setSseqid(columns[1]);
        btr.setPident(columns[2]);
        btr.setLength(columns[3]);
        btr.setMismatch(columns[4]);
        btr.setGapopen(columns[5]);

        btr.setQstart(columns[6]);
        btr.setQend(columns[7]);
        btr.setSstart(columns[8]);
        btr.setSend(columns[9]);

        btr.setEvalue(columns[10]);
        btr.setBitscore(columns[11]);

        // Advances the read-ahead only after the current line is parsed, keeping hasNext in step.
        inLine = bfr.readLine();
        return btr;

    }

}
