/*
 * Filters a FASTA file with single-line sequences, keeping reads that closely match one reference
 * sequence. Input is read through gzip when the name ends in ".gz", and as plain text otherwise.
 * Each header line is remembered. For each sequence line, characters are compared position by
 * position over the shorter of the two lengths, and the read is dropped as soon as mismatches
 * exceed maxMisMatch. Kept reads are written with their last-seen header.
 */
package brasalor.sRNA.Miner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import sybeLia.ArgsParser;

public class sRnaReadFinder {
    public int getMaxMisMatch() {
        return maxMisMatch;
    }

    public void setMaxMisMatch(int maxMisMatch) {
        this.maxMisMatch = maxMisMatch;
    }

    public String getInRefmiRNAseq() {
        return inRefmiRNAseq;
    }

    public void setInRefmiRNAseq(String inRefmiRNAseq) {
        this.inRefmiRNAseq = inRefmiRNAseq;
    }

    public File getInOneLineFa() {
        return inOneLineFa;
    }

    public void setInOneLineFa(File inOneLineFa) {
        this.inOneLineFa = inOneLineFa;
    }

    public File getOutFa() {
        return outFa;
    }

    public void setOutFa(File outFa) {
        this.outFa = outFa;
    }

    public int getMinReadLen() {
        return minReadLen;
    }

    public void setMinReadLen(int minReadLen) {
        this.minReadLen = minReadLen;
    }

    private int maxMisMatch = 3;
    private int minReadLen = 15;
    private String inRefmiRNAseq;
    private File inOneLineFa;
    private File outFa;

    public void process() throws FileNotFoundException, IOException {

        BufferedReader br;
        // Only the file name decides decompression, so a gzip file without the suffix is read as
        // text.
        if (inOneLineFa.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inOneLineFa))), 5 * 1024 * 1024);
        } else {
            br = new BufferedReader(new FileReader(inOneLineFa), 5 * 1024 * 1024);
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFa));

        String inLine;
        // Holds the last header seen. Every sequence line must follow a header, or there is none
        // to write with it.
        String preLine = null;
        int refLen = inRefmiRNAseq.length();

        while ((inLine = br.readLine()) != null) {

            if (inLine.startsWith(">")) {
                preLine = inLine;
            } else {
                int curMisMatch = 0;
                boolean keep = true;

                // Only the overlapping prefix is compared, so extra or missing bases never count.
                // With reference ACGTA and read ACGAACC, one mismatch is found at index 3 and the
                // trailing CC is ignored. Comparison is case-sensitive.
                for (int i = 0; i < Math.min(inLine.length(), refLen); i++) {
                    if (inLine.charAt(i) != inRefmiRNAseq.charAt(i)) {
                        curMisMatch++;
                        // Stops at the first mismatch beyond the limit: with the default 3, the
                        // fourth mismatch rejects the read.
                        if (curMisMatch > maxMisMatch) {
                            keep = false;
                            break;
                        }
                    }
                }

                // A kept read is written as its header followed by its sequence, so each output
                // record is two lines.
                if (keep) {
                    bw.write(preLine);
                    bw.newLine();
                    bw.write(inLine);
                    bw.newLine();
                }

            }


        }

        br.close();
        bw.close();

    }

    public static void main(String[] args) throws IOException {

        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inRefMiR", "Set Reference miRNA sequences");
        ap.addArgs("--inFa", "Set Fasta file to be search, Note, Only Support sRNA sequencing Data");
        ap.addArgs("--outFa", "Set output Fasta file");
        ap.addArgs("--maxMisM", "Set  Maximum Mismatch bases", "3");


        if (ap.parseArgs(args)) {

            String refSeq = ap.getValue("--inRefMiR");
            String inFa = ap.getValue("--inFa");
            String outFa = ap.getValue("--outFa");
            String maxMisM = ap.getValue("--maxMisM");

            sRnaReadFinder srrf = new sRnaReadFinder();

            srrf.setInRefmiRNAseq(refSeq);
            srrf.setInOneLineFa(new File(inFa));
            srrf.setOutFa(new File(outFa));
            // The --maxMisM default of 3 matches the field's initial value.
            srrf.setMaxMisMatch(Integer.parseInt(maxMisM));

            srrf.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
