/*
 * Cuts a fixed number of bases from both ends of each read in a Fastq or Fasta file, optionally
 * gzipped. Reads that still have at least minLen bases are written in the input's own format.
 * process detects the file type first, because it decides whether a record is two lines or four.
 * It then streams the records and reports total, kept and length-filtered counts on standard
 * error.
 */
package brasalor.sRNA.Tools;

import brasalor.bioIO.FastX.CheckFxType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import sybeLia.ArgsParser;

public class sRNAReadTrimmer {

    public int getMinLen() {
        return minLen;
    }

    public void setMinLen(int minLen) {
        this.minLen = minLen;
    }

    public int getTrim5() {
        return trim5;
    }

    public void setTrim5(int trim5) {
        this.trim5 = trim5;
    }

    public int getTrim3() {
        return trim3;
    }

    public void setTrim3(int trim3) {
        this.trim3 = trim3;
    }

    public File getInFxFile() {
        return inFxFile;
    }

    public void setInFxFile(File inFxFile) {
        this.inFxFile = inFxFile;
    }

    public File getOutFaFile() {
        return outFaFile;
    }

    public void setOutFaFile(File outFaFile) {
        this.outFaFile = outFaFile;
    }
    private int minLen = 15;
    private int trim5 = 0;
    private int trim3 = 0;
    private int readInChunkSize = 80;
    private File inFxFile;
    private File outFaFile;

    public void process() throws IOException {
        String inLine;
        // 80 times 1024000 gives an 81,920,000-char buffer, applied only to gzipped input.
        int readChunkSize = 1024000 * readInChunkSize;
        System.err.println("Auto Detecte FileType:");
        CheckFxType.FxType fxType = CheckFxType.check(inFxFile.getAbsolutePath());
        BufferedReader br;
        if (inFxFile.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFxFile))), readChunkSize);
        } else {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(inFxFile)));
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFaFile));
        int totalCount = 0;
        int validCount = 0;
        int filterLenCount = 0;
        String plus = null;
        // qual stays null for Fasta input, and that is what skips quality trimming below. For
        // Fastq, each record overwrites it before it is used.
        String qual = null;
        while ((inLine = br.readLine()) != null) {
            totalCount++;
            String seq = br.readLine();
            if (fxType.equals(CheckFxType.FxType.Fastq)) {
                plus = br.readLine();//get  + char
                qual = br.readLine();
            }
            // A read shorter than trim5 + trim3 is counted as filtered by length; a 20-base read
            // with trim5 2 and trim3 3 keeps bases 2..16, 15 bases.
            if (seq.length() < trim5 + trim3) {
                filterLenCount++;
                continue;
            }
            // The substring end is exclusive, so seq.length() - trim3 drops exactly trim3 trailing
            // bases. A read exactly trim5 + trim3 long becomes empty, and the minLen check then
            // filters it unless minLen is 0.
            seq = seq.substring(trim5, (seq.length() - trim3));
            if (qual != null) {
                // Quality is cut at the same offsets so it stays aligned base for base with the
                // trimmed sequence.
                qual = qual.substring(trim5, (qual.length() - trim3));
            }
            // The header and '+' lines are written unchanged; only the sequence and quality are
            // shortened.
            if (seq.length() >= minLen) {
                bw.write(inLine);
                bw.newLine();
                bw.write(seq);
                bw.newLine();
                if (fxType.equals(CheckFxType.FxType.Fastq)) {
                    bw.write(plus);
                    bw.newLine();
                    bw.write(qual);
                    bw.newLine();
                }
                // Every record ends up in exactly one of validCount and filterLenCount, so the two
                // always add up to totalCount.
                validCount++;
            } else {
                filterLenCount++;
            }
        }
        bw.close();
        br.close();
        System.err.println("=== " + inFxFile.getName() + " ===");
        System.err.println("Total Count: " + totalCount);
        System.err.println("validCount Count: " + validCount);
        System.err.println("filterLenCount Count: " + filterLenCount);
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFxFile", "Set input Fastq/Fasta file, One sequence per line");
        ap.addArgs("--outFxFile", "Set output Fasta file");
        ap.addArgs("--trim5", "To trim N base from 5-end", "0");
        ap.addArgs("--trim3", "To trim N base from 3-end", "0");

        // With the defaults, nothing is trimmed and reads of 15 bases or more are kept.
        ap.addArgs("--minLen", "Filter sequence with shorter than N base", "15");

        if (ap.parseArgs(args)) {
            File inFile = new File(ap.getValue("--inFxFile"));
            File outFile = new File(ap.getValue("--outFxFile"));
            int trim5 = Integer.parseInt(ap.getValue("--trim5"));
            int trim3 = Integer.parseInt(ap.getValue("--trim3"));
            int minLen = Integer.parseInt(ap.getValue("--minLen"));
            sRNAReadTrimmer srt = new sRNAReadTrimmer();
            srt.setInFxFile(inFile);
            srt.setOutFaFile(outFile);
            srt.setTrim5(trim5);
            srt.setTrim3(trim3);
            srt.setMinLen(minLen);
            srt.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
