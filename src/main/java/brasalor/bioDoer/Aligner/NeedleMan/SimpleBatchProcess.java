/*
 * Aligns every sequence line of one file against every sequence line of a second file and writes
 * each alignment's text to one output file. A single NeedleManWunschAlign, labelled Query and
 * Subject and set to EMBOSS output, is reused for every pair. Main fills the three paths from
 * command-line options and then calls process.
 */
package brasalor.bioDoer.Aligner.NeedleMan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;

/**
 * Simple batch process class for Simple EMBOSS Need alignment
 */
public class SimpleBatchProcess {

    public File getInSeqInOneLine_1() {
        return inSeqInOneLine_1;
    }

    public void setInSeqInOneLine_1(File inSeqInOneLine_1) {
        this.inSeqInOneLine_1 = inSeqInOneLine_1;
    }

    public File getInSeqInOneLine_2() {
        return inSeqInOneLine_2;
    }

    public void setInSeqInOneLine_2(File inSeqInOneLine_2) {
        this.inSeqInOneLine_2 = inSeqInOneLine_2;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
    /**
     * All three files must be set before process runs, because it opens them directly.
     */
    File inSeqInOneLine_1, inSeqInOneLine_2;
    File outFile;

    /**
     * Every line of file 1 is paired with every line of file 2; file 2 is reread for each line of
     * file 1.
     */
    public void process() throws FileNotFoundException, IOException {
        BufferedReader br_1 = new BufferedReader(new FileReader(inSeqInOneLine_1));
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));

        // The aligner is configured once; only its two sequences change for each pair.
        NeedleManWunschAlign mnwa = new NeedleManWunschAlign();
        mnwa.setxId("Query");
        mnwa.setyId("Subject");
        mnwa.setOutFormat(NeedleManWunschAlign.ALNFORMAT.EMBOSS);

        String seq_1;

        while ((seq_1 = br_1.readLine()) != null) {
            String seq_2;
            // The second file is reopened for every line of the first, so inputs of 3 and 4 lines
            // produce 12 alignments, grouped by file-1 line.
            BufferedReader br_2 = new BufferedReader(new FileReader(inSeqInOneLine_2));
            while ((seq_2 = br_2.readLine()) != null) {
                mnwa.setxSeq(seq_1);
                mnwa.setySeq(seq_2);
                // This loop runs exactly once, and each result's text is written as returned, with
                // no separator added.
                for(int i=0;i<1;i++){
                    bw.write(mnwa.align().toString());
                }
            }
            br_2.close();
        }
        bw.close();
        br_1.close();
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFile_1", "set input file, which contains sequence one line per record.");
        ap.addArgs("--inFile_2", "set input file, which contain sequence one line per record.");
        ap.addArgs("--outFile", "set output file path");

        // When parsing fails, nothing is processed, and the parser's error text and help text go
        // to stderr.
        if (ap.parseArgs(args)) {
            SimpleBatchProcess sbp = new SimpleBatchProcess();
            sbp.setInSeqInOneLine_1(new File(ap.getValue("--inFile_1")));
            sbp.setInSeqInOneLine_2(new File(ap.getValue("--inFile_2")));
            sbp.setOutFile(new File(ap.getValue("--outFile")));
            sbp.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
