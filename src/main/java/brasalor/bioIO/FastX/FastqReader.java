/*
 * Reads FASTQ records of exactly four lines each, with one line read ahead. The single-argument
 * constructors pick plain or gzip input from the '.gz' suffix and use a 5 MB buffer; the others
 * take a caller-given buffer size. hasNext tests the read-ahead line. getNext uses that line as
 * the id, reads the sequence, plus and quality lines, then reads the next id.
 */
package brasalor.bioIO.FastX;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import sybeLia.HttpSgetData;

public class FastqReader {

    private BufferedReader br;
    private String tempLine = null;

    public FastqReader(String inFqFilePath) throws FileNotFoundException, IOException {
        this(new File(inFqFilePath));
    }

    public FastqReader(File inFqFile) throws FileNotFoundException, IOException {
        if (inFqFile.getName().endsWith(".gz")) {
            // On older runtimes only a warning is printed, and reading goes ahead.
            if (!HttpSgetData.isJREhigherThan6()) {
                System.err.println("Transform fq.gz file to fasta file may has some error under Java Runtime Environment");
            }
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFqFile))), 5 * 1024 * 1024);
        } else {
            br = new BufferedReader(new FileReader(inFqFile), 5 * 1024 * 1024);
        }
        tempLine = br.readLine();
    }

    public FastqReader(String inFqFilePath, int BufferedSize) throws UnsupportedEncodingException, IOException {
        this(new File(inFqFilePath), BufferedSize);
    }

    /**
     * This form always reads the file as plain text, whatever its suffix.
     */
    public FastqReader(File inFqFile, int BufferedSize) throws FileNotFoundException, UnsupportedEncodingException, IOException {
        BufferedInputStream fis = new BufferedInputStream(new FileInputStream(inFqFile));
        br = new BufferedReader(new InputStreamReader(fis),BufferedSize);
        tempLine = br.readLine();
    }

    public boolean hasNext() {
        return tempLine != null;
    }

    public Fastq getNext() throws IOException {
        Fastq curFastq = new Fastq();
        curFastq.setId(tempLine);
        curFastq.setSeq(br.readLine());
        curFastq.setPlusInfo(br.readLine());
        curFastq.setQuality(br.readLine());
        tempLine=br.readLine();

        // The reader closes itself after the last record, so a loop driven by hasNext needs no
        // close call.
        if(tempLine==null){
            br.close();
        }
        return curFastq;
    }

    public void close() throws IOException {
        br.close();
    }

    public static void main(String[] args) throws FileNotFoundException, IOException {
        // Prints every line of a gzip file to standard error, each followed by a running line
        // count.
        BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream("C:\\Users\\sampleuser\\Desktop\\eGenomeWalking\\merged.fq.gz"))));
        String inline;

        int lineCounts = 0;
        while ((inline = br.readLine()) != null) {
            System.err.println(inline);
            System.err.println(lineCounts++);
        }

    }
}
