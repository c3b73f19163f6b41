/*
 * Estimates the 3' adapter by lining each read up against a list of conserved miRNA sequences
 * loaded from a bundled tab file. init loads and ranks that list once, and process then streams a
 * FASTA, FASTQ or gzip file record by record. A read whose start matches a reference within
 * maxMisMatch mismatches contributes up to keepAdapterLen bases that follow the reference as an
 * adapter candidate, or is counted as possibly over-trimmed or as exactly trimmed. The candidates
 * are printed with their counts, most frequent first, to a file or to standard output.
 */
package brasalor.sRNA.Tools;

import brasalor.bioIO.FastX.CheckFxType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import sybeLia.ArgsParser;
import sybeLia.getJarBinFile;

/**
 * Predict sRNA 3' adapter sequence base on conserved MIRNA's
 */
public class sRNAseqAdapterPredictionBaseOnConservedMIR {

    /*****************************************************************
     * @return the inFxFile
     */
    public File getInFxFile() {
        return inFxFile;
    }

    /**
     * @param inFxFile the inFxFile to set
     */
    public void setInFxFile(File inFxFile) {
        this.inFxFile = inFxFile;
    }

    /**
     * @return the readInChunkSize
     */
    public int getReadInChunkSize() {
        return readInChunkSize;
    }

    /**
     * @param readInChunkSize the readInChunkSize to set
     */
    public void setReadInChunkSize(int readInChunkSize) {
        this.readInChunkSize = readInChunkSize;
    }

    /**
     * @return the outAdapterFreqFile
     */
    public File getOutAdapterFreqFile() {
        return outAdapterFreqFile;
    }

    /**
     * @param outAdapterFreqFile the outAdapterFreqFile to set
     */
    public void setOutAdapterFreqFile(File outAdapterFreqFile) {
        this.outAdapterFreqFile = outAdapterFreqFile;
    }

    /**
     * @return the maxMisMatch
     */
    public int getMaxMisMatch() {
        return maxMisMatch;
    }

    /**
     * @param maxMisMatch the maxMisMatch to set
     */
    public void setMaxMisMatch(int maxMisMatch) {
        this.maxMisMatch = maxMisMatch;
    }

    /**
     * @return the keepAdapterLen
     */
    public int getKeepAdapterLen() {
        return keepAdapterLen;
    }

    /**
     * @param keepAdapterLen the keepAdapterLen to set
     */
    public void setKeepAdapterLen(int keepAdapterLen) {
        this.keepAdapterLen = keepAdapterLen;
    }

    /**
     * Multiplies 1,024,000 chars for the gzip reader buffer, so the default 80 gives 81,920,000.
     */
    private int readInChunkSize = 80; // 1024000 (bytes) -> 1MB;
    private File inFxFile;
    private File outAdapterFreqFile; // if is null, the result will be print out at terminal...
    /**
     * Reference miRNA sequences with the integer from the third column, sorted from highest value
     * down; null until init runs.
     */
    private ArrayList<Map.Entry<String, Integer>> conservedMIRset;
    /**
     * A read matches a reference when their first min(read, reference) bases differ in at most
     * this many places.
     */
    private int maxMisMatch = 3;
    /**
     * At most this many bases after the matched reference are taken as the adapter candidate.
     */
    private int keepAdapterLen = 10;

    /**
     * The null check makes later calls a no-op, so the reference list is loaded and sorted at most
     * once per instance.
     */
    private void init() throws FileNotFoundException, IOException {

        if (conservedMIRset == null) {
            HashMap<String, Integer> curKv = new HashMap();
            String tempfile = getJarBinFile.getStripts(this.getClass(), "/brasalor/sRNA/Tools/ConservedMIRSeq", "ConservedMIRSeq", "tab");
            BufferedReader br = new BufferedReader(new FileReader(tempfile));
            String inline = null;
            while ((inline = br.readLine()) != null) {
                // Comment lines starting with '#' and blank or whitespace-only lines are skipped.
                if (inline.startsWith("#") || inline.matches("\\s*")) {
                    continue;
                }
                String[] info = inline.split("\t");
                // The second column is the sequence and the third an integer; a repeated sequence
                // keeps the value from its last line, and a line with fewer than three columns
                // throws.
                curKv.put(info[1], Integer.parseInt(info[2]));
            }

            conservedMIRset = new ArrayList<Map.Entry<String, Integer>>(curKv.entrySet());
            // References with higher values are tried first, which matters because the first
            // matching reference decides each read.
            Collections.sort(conservedMIRset, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> t, Map.Entry<String, Integer> t1) {
                    if (t.getValue() > t1.getValue()) {
                        return -1;
                    } else if (t.getValue() < t1.getValue()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

    }

    public void process() throws IOException {
        // The reference list must be loaded before the read loop walks it.
        init();
        int readChunkSize = 1024000 * readInChunkSize;

        System.err.println("Auto Detecte FileType:");
        CheckFxType.FxType fxType = CheckFxType.check(inFxFile.getAbsolutePath());
        BufferedReader br;
        if (inFxFile.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFxFile))), readChunkSize);
        } else {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(inFxFile)));
        }

        BufferedWriter bw = null;
        if (outAdapterFreqFile != null) {
            bw = new BufferedWriter(new FileWriter(outAdapterFreqFile));
        }

        HashMap<String, Integer> foundAdapters = new HashMap();
        int potentialOvetTrimmedCount = 0;
        int potentialTrimmedCount = 0;
        int curCounts = 0;

        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Scanning stops before the next read once 1000 distinct candidates exist, so large
            // files are not read to the end.
            if (foundAdapters.size() >= 1000) {
                break;
            }
            // As in the remover, each record must be two FASTA lines or four FASTQ lines with one
            // sequence line.
            String seq = br.readLine();
            if (fxType.equals(CheckFxType.FxType.Fastq)) {
                br.readLine();
                br.readLine();
            }
            // Every matching branch breaks, so each read is counted under only the first reference
            // it matches.
            for (Map.Entry<String, Integer> inRefmiRNA : conservedMIRset) {
                String inRefmiRNAseq = inRefmiRNA.getKey();
                int refLen = inRefmiRNAseq.length();
                int curMisMatch = 0;
                // Only the overlap of read and reference is compared, and counting stops as soon
                // as the limit is passed.
                for (int i = 0; i < Math.min(seq.length(), refLen); i++) {
                    if (seq.charAt(i) != inRefmiRNAseq.charAt(i)) {
                        curMisMatch++;
                        if (curMisMatch > maxMisMatch) {
                            break;
                        }
                    }
                }
                if (curMisMatch <= maxMisMatch) {

                    // A read shorter than the reference is matched only over its own length and
                    // counted as possibly over-trimmed.
                    if (seq.length() < refLen) {  // read shorter than the miRNA: possibly over-trimmed
                        potentialOvetTrimmedCount++;
                        break;
                    } else if (seq.length() == refLen) {
                        potentialTrimmedCount++;
                        break;
                    }

                    // the bases right after the miRNA are taken as the adapter
                    String curAdapter = seq.substring(refLen, Math.min(seq.length(), refLen + keepAdapterLen));
                    if (foundAdapters.containsKey(curAdapter)) {
                        foundAdapters.put(curAdapter, foundAdapters.get(curAdapter) + 1);
                        break;
                    } else {
                        foundAdapters.put(curAdapter, 1);
                        break;
                    }
                }

            }

        }
        br.close();
        ArrayList<Map.Entry<String, Integer>> adapterSet = new ArrayList<Map.Entry<String, Integer>>(foundAdapters.entrySet());
        Collections.sort(adapterSet, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> t, Map.Entry<String, Integer> t1) {

                if (t.getValue() > t1.getValue()) {
                    return -1;
                } else if (t.getValue() < t1.getValue()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Rows are file name, candidate and count, tab-separated, in descending count order; an
        // empty candidate would print as NULL.
        for (Map.Entry<String, Integer> curAdapter : adapterSet) {
            String curAdapterSeq = curAdapter.getKey();
            if (curAdapterSeq.isEmpty()) {
                curAdapterSeq = "NULL";
            }
            if (bw != null) {
                bw.write(inFxFile.getName() + "\t" + curAdapterSeq + "\t" + curAdapter.getValue());
                bw.newLine();
            } else {
                System.out.println(inFxFile.getName() + "\t" + curAdapterSeq + "\t" + curAdapter.getValue());

            }

        }
        if (bw != null) {
            bw.close();
        }
        // The trimming counts always go to standard error, whether or not an output file is set.
        System.err.println("Potential Ovet Trimmed Count:" + potentialOvetTrimmedCount);
        System.err.println("Potential Trimmed Count:" + potentialTrimmedCount);

    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFxFile", "Set input Fastq/Fasta file, One sequence per line");
        // The empty default means the candidate table is printed on standard output.
        ap.addArgs("--outAdapterTab", "Set output Adapter Info Tab", "");
        if (ap.parseArgs(args)) {
            File inFile = new File(ap.getValue("--inFxFile"));
            sRNAseqAdapterPredictionBaseOnConservedMIR srt = new sRNAseqAdapterPredictionBaseOnConservedMIR();
            srt.setInFxFile(inFile);
            if (!ap.getValue("--outAdapterTab").isEmpty()) {
                srt.setOutAdapterFreqFile(new File(ap.getValue("--outAdapterTab")));
            }
            // The other settings keep their field defaults, since main sets only the input and the
            // output file.
            srt.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
