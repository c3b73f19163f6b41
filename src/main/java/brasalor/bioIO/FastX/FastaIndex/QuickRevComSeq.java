/*
 * Reads the records one at a time with FastaReader and writes each header and its reverse
 * complement at once, so only one record is held in memory.
 */
package brasalor.bioIO.FastX.FastaIndex;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the reverse complement of every record of a FASTA file, keeping the headers.
 */
public class QuickRevComSeq {

    public static void process(File inFasta, File outFasta) throws IOException {
        FastaReader fr = new FastaReader(inFasta);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFasta));
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            bw.write(">" + curFa.getId() + "\n");
            // The reverse complement has no line breaks, and wrapping it in a new Fasta lets
            // getFormatSeq lay it out.
            bw.write(new Fasta().setSeq(curFa.getRevAndComp()).getFormatSeq() + "\n");
        }
        bw.close();
    }
}
