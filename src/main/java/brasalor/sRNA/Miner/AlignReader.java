/*
 * Reads a tab-separated alignment table one record at a time, always holding the next unread line
 * so hasNext can answer without consuming input. The constructor reads the first line. Each
 * getNext parses the held line into an sRnaAlignent and reads the following line. Callers check
 * hasNext before each getNext and call close when done.
 */
package brasalor.sRNA.Miner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AlignReader {
    private static int defaultBufferSize = 8192 * 1024;
    private BufferedReader br;
    private String preLine;

    public AlignReader(File inFile) throws FileNotFoundException, IOException {
        this(inFile, defaultBufferSize);
    }

    public AlignReader(File inFile, int bufferSize) throws FileNotFoundException, IOException {

        this.br = new BufferedReader(new FileReader(inFile), bufferSize);
        // An empty file leaves preLine null here, so hasNext is false from the start.
        preLine = br.readLine();
    }


    /**
     * Requires hasNext to be true, since a null preLine fails on split. Columns 0–3 and 5–7 are
     * parsed; column 4 is skipped.
     */
    public sRnaAlignent getNext() throws IOException {
        sRnaAlignent curBr = new sRnaAlignent();

        String[] info = preLine.split("\t");

        curBr.id = info[0];
        curBr.seq = info[1];
        curBr.chr = info[2];
        curBr.startPos = Long.parseLong(info[3]);
        curBr.abundance = Long.parseLong(info[5]);
        curBr.strand = info[6];
        curBr.hitPos = Integer.parseInt(info[7]);

        // Reading ahead after parsing keeps preLine always one record in front of what callers
        // have received.
        preLine = br.readLine();

        return curBr;
    }

    public boolean hasNext() {
        return preLine != null;
    }

    public void close() throws IOException {
            br.close();
    }

    public static void main(String[] args) throws IOException {

        AlignReader btr = new AlignReader(new File("C:\\Users\\analyst\\Desktop\\miRso代码解析\\mireap_0.2\\test\\smrna.mod.fa.bowtie.aln"));

        int curCount = 0;
        while (btr.hasNext()) {
            System.err.println(btr.getNext());
            curCount++;
        }
        btr.close();
        System.err.println(curCount);
    }

}
