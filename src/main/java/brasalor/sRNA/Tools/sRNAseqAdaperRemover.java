/*
 * Clips a 3' adapter from every read of a FASTA or FASTQ file, plain or gzip, and writes the
 * clipped reads as FASTA. When no adapter is set, process first asks sRNAseqAdapterPrediction for
 * one, then keeps at most its first ten bases. Each read is searched first for that exact sequence
 * and then, from minAdapterStart on, for a partial adapter found through StringTools.LCS and
 * accepted only if the bases in front of it differ from the adapter's head in at most
 * maxMisMatchInAdapter places. Clipped reads of at least minLen bases go to outFaFile; reads with
 * no adapter go to nonClippedFile if one is set. main maps command-line options onto the setters
 * and then calls process, so every setter must run before process.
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
import sybeLia.StringTools;

/**
 * Clips 3' adapters from small RNA reads: (1) the adapter is auto-detected when
 * not set (2) supports fastq/fasta & .gz input files, but output only supports
 * fasta (3) can keep the original sequence ID instead of a new numeric one (4)
 * supports non-clipped file output (if not used, leave nonClippedFile as null)
 */
public class sRNAseqAdaperRemover {

    /**
     * @return the minAdapterStart
     */
    public int getMinAdapterStart() {
        return minAdapterStart;
    }

    /**
     * @param minAdapterStart the minAdapterStart to set
     */
    public void setMinAdapterStart(int minAdapterStart) {
        this.minAdapterStart = minAdapterStart;
    }

    /**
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
     * @return the outFaFile
     */
    public File getOutFaFile() {
        return outFaFile;
    }

    /**
     * @param outFaFile the outFaFile to set
     */
    public void setOutFaFile(File outFaFile) {
        this.outFaFile = outFaFile;
    }

    /**
     * @return the nonClippedFile
     */
    public File getNonClippedFile() {
        return nonClippedFile;
    }

    /**
     * @param nonClippedFile the nonClippedFile to set
     */
    public void setNonClippedFile(File nonClippedFile) {
        this.nonClippedFile = nonClippedFile;
    }

    /**
     * @return the adapeter
     */
    public String getAdapeter() {
        return adapeter;
    }

    /**
     * @param adapeter the adapeter to set
     */
    public void setAdapeter(String adapeter) {
        this.adapeter = adapeter;
    }

    /**
     * @return the minLen
     */
    public int getMinLen() {
        return minLen;
    }

    /**
     * @param minLen the minLen to set
     */
    public void setMinLen(int minLen) {
        this.minLen = minLen;
    }

    /**
     * @return the minLCSLen
     */
    public int getMinLCSLen() {
        return minLCSLen;
    }

    /**
     * @param minLCSLen the minLCSLen to set
     */
    public void setMinLCSLen(int minLCSLen) {
        this.minLCSLen = minLCSLen;
    }

    /**
     * @return the maxMisMatchInAdapter
     */
    public int getMaxMisMatchInAdapter() {
        return maxMisMatchInAdapter;
    }

    /**
     * @param maxMisMatchInAdapter the maxMisMatchInAdapter to set
     */
    public void setMaxMisMatchInAdapter(int maxMisMatchInAdapter) {
        this.maxMisMatchInAdapter = maxMisMatchInAdapter;
    }

    /**
     * @return the isKeepOriginId
     */
    public boolean isIsKeepOriginId() {
        return isKeepOriginId;
    }

    /**
     * @param isKeepOriginId the isKeepOriginId to set
     */
    public void setIsKeepOriginId(boolean isKeepOriginId) {
        this.isKeepOriginId = isKeepOriginId;
    }
    private File inFxFile;
    private File outFaFile;
    /**
     * When null, reads without an adapter are only counted and are not written anywhere.
     */
    private File nonClippedFile; /* optional......*/
    /**
     * Null makes process predict the adapter from the input; process then overwrites this field
     * with the predicted, truncated sequence.
     */
    private String adapeter;
    /**
     * Clipped reads shorter than this are counted as too short and dropped; the check does not
     * apply to non-clipped reads.
     */
    private int minLen = 15;
    /**
     * False replaces each read ID with a running number.
     */
    private boolean isKeepOriginId = false;
    /**
     * A partial adapter counts only if its shared stretch is strictly longer than this, so the
     * default 5 needs at least 6 bases.
     */
    private int minLCSLen = 5;
    /**
     * Upper bound on mismatches between the adapter's head and the read bases just before the
     * shared stretch.
     */
    private int maxMisMatchInAdapter = 1;
    /**
     * The partial search looks only at read bases from this index on, and reads shorter than this
     * never get a partial search.
     */
    private int minAdapterStart = 10;

    private long curReadCounts = 0;
    /**
     * Used only for gzip input, where the reader buffer is this many MiB of chars; the default 8
     * gives 8,388,608.
     */
    private int readInChunkSize = 8; // buffer size of gzip input, in MB

    public void process() throws IOException {
        int readChunkSize = 1024 * 1024 * readInChunkSize;
        // cleanReadCount starts at 1 because it holds the ID the next kept read will get; the
        // report prints it minus one.
        int totalReadCount = 0, clippedCount = 0, cleanReadCount = 1, tooShortCount = 0, nonClippedCount = 0;

        System.err.println("Auto Detecte FileType:");
        // The detected type decides whether a record takes two lines or four.
        CheckFxType.FxType fxType = CheckFxType.check(inFxFile.getAbsolutePath());

        if (adapeter == null) {

            System.err.println("Start Predict Adpter...");
            sRNAseqAdapterPrediction srap = new sRNAseqAdapterPrediction();
            srap.setInFqfile(inFxFile);
            // The prediction opens inFxFile on its own reader before the main pass starts.
            adapeter = srap.process();
            System.err.println("Use Adapter Sequences;" + adapeter);
        }
        // Only the first ten bases are searched: a 21-base adapter is cut to 10, and one of 10 or
        // fewer bases is kept whole. This also caps how far into the adapter a partial match can
        // start.
        if (adapeter.length() > 10) {
            adapeter = adapeter.substring(0, 10); // get the first ten bases....
        }

        BufferedReader br;
        // Gzip input is recognised only by the ".gz" file-name suffix, not by its content.
        if (inFxFile.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFxFile))), readChunkSize);
        } else {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(inFxFile)));
        }

        BufferedWriter clipedBw = new BufferedWriter(new FileWriter(outFaFile));
        BufferedWriter nonClippedBw = null;
        if (nonClippedFile != null) {
            nonClippedBw = new BufferedWriter(new FileWriter(nonClippedFile));
        }

        String curLine;
        // Each pass consumes one whole record, so the file must hold fixed two-line FASTA or
        // four-line FASTQ records with one sequence line each.
        while ((curLine = br.readLine()) != null) {
            totalReadCount++;
            if (totalReadCount % 1000000 == 0) {
                System.err.println(totalReadCount / 1000000 + " million reads processed...");
            }
            String curId = curLine;
            // Drops the first character of the header, the '>' or '@' marker.
            curId = curId.substring(1);
            String curSeq = br.readLine();

            if (fxType.equals(CheckFxType.FxType.Fastq)) { // skip the '+' and quality lines.
                br.readLine();
                br.readLine();
            }

            boolean isClipped = false;
            // The exact adapter may sit anywhere; at index 0 the read becomes empty and is later
            // counted as clipped and too short.
            int curIndex = curSeq.indexOf(adapeter);
            if (curIndex != -1) { // full adpater found
                curSeq = curSeq.substring(0, curIndex);
                isClipped = true;
            } else if (curSeq.length() >= minAdapterStart) {  // find partial adapter via LCS;
                // Reads shorter than minAdapterStart skip the partial search and stay
                // non-clipped.
                String curLcs = StringTools.LCS(adapeter, curSeq.substring(minAdapterStart));
                // With the default minLCSLen of 5, a shared stretch of 6 or more bases is needed.
                if (curLcs.length() > minLCSLen) {
                    // Takes the leftmost occurrence at or after minAdapterStart, which always
                    // exists because the stretch was found in that part of the read.
                    int curLCSindex = curSeq.indexOf(curLcs, minAdapterStart);
                    // The stretch's offset inside the adapter tells how many adapter bases should
                    // lie just before it in the read.
                    int curAdapterIndex = adapeter.indexOf(curLcs);
                    // Holds the read bases that would align to adapter[0..curAdapterIndex); it is
                    // empty when the stretch starts the adapter.
                    String prefixAdapter = curSeq.substring(curLCSindex - curAdapterIndex, curLCSindex);
                    /***** check misMatch fist *****************************************************************/
                    int misMcount = 0;
                    // Example: the stretch is adapter[1..7] found at read index 20, so
                    // prefixAdapter is read[19] compared with adapter[0]; one mismatch still
                    // passes the default limit of 1.
                    for (int curI = 0; curI < prefixAdapter.length(); curI++) {
                        if (prefixAdapter.charAt(curI) != adapeter.charAt(curI)) {
                            misMcount++;
                        }
                    }

                    if (misMcount <= maxMisMatchInAdapter) {
                        // Cuts at the inferred adapter start, index 19 in the example above; with
                        // curAdapterIndex 0 the cut falls right at the stretch.
                        curSeq = curSeq.substring(0, curLCSindex - curAdapterIndex);
                        isClipped = true;
                    }
                }
            }

            int curLen = curSeq.length();
            if (!isKeepOriginId) {
                // The running number is the count of kept clipped reads plus one, and non-clipped
                // reads get it too since only kept reads advance it.
                curId = Integer.toString(cleanReadCount);
            }

            if (isClipped) {
                clippedCount++;
                // The length is measured after clipping, so a 30-base read clipped at 12 is
                // dropped under the default minLen of 15.
                if (curLen >= minLen) {
                    clipedBw.write(">" + curId + "\n" + curSeq + "\n");
                    cleanReadCount++;
                } else {
                    tooShortCount++;
                }
            } else { // Non-clipped reads;
                // Non-clipped reads are written at full length, with no length filter.
                nonClippedCount++;
                if (nonClippedBw != null) {
                    nonClippedBw.write(">" + curId + "\n" + curSeq + "\n");
                }
            }

        }//while()......

        // Writers are closed so their buffers are flushed to disk before the summary is printed.
        if (nonClippedBw != null) {
            nonClippedBw.close();
        }
        clipedBw.close();
        br.close();

        // The summary goes to standard error, leaving standard output free.
        System.err.println("Input File:" + inFxFile.getName());
        System.err.println("Adapter:" + adapeter);
        System.err.println("Input Reads:" + totalReadCount);
        System.err.println("Clipped Reads:" + clippedCount);
        System.err.println("Clean Reads:" + (cleanReadCount - 1));
        System.err.println("Too Short Reads:" + tooShortCount);
        System.err.println("Non-Clipper Reads:" + nonClippedCount);

    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFxFile", "Set input fastq file, .gz is supported");
        ap.addArgs("--outFaFile", "Set output fasta file");
        // The default "Not" is a sentinel that main reads as no non-clipped output.
        ap.addArgs("--nonClippedFile", "Set output non-clipped file or not", "Not");
        // The default "Auto-detect" is a sentinel that leaves the adapter null, so process
        // predicts it.
        ap.addArgs("--adapter", "Set adapter sequence or Auto-dectect...", "Auto-detect");
        ap.addArgs("--minLen", "Set minimum len to keep", "15");
        ap.addArgs("--minLCSLen", "Set minimum un-gapped alignment between adapter to reads", "5");
        ap.addArgs("--maxMisMatch", "Set maximum misMatch before alignment", "1");
        ap.addArgs("--minAdapterStart", "Set min start pos of adapter", "10");
        ap.addArgs("--keepOriginId", "Whether to keep origin sequence ID [true|false]", "false");

        if (ap.parseArgs(args)) {
            String inFqPath = ap.getValue("--inFxFile");
            String outFaPath = ap.getValue("--outFaFile");
            String nonClippedFaPath = ap.getValue("--nonClippedFile");
            String adapter = ap.getValue("--adapter");
            sRNAseqAdaperRemover srar = new sRNAseqAdaperRemover();
            srar.setInFxFile(new File(inFqPath));
            srar.setOutFaFile(new File(outFaPath));
            boolean keepOriginId = Boolean.parseBoolean(ap.getValue("--keepOriginId"));
            srar.setIsKeepOriginId(keepOriginId);
            // Only a value other than the sentinel sets the file, so nonClippedFile otherwise
            // stays null.
            if (!nonClippedFaPath.equals("Not")) {
                srar.setNonClippedFile(new File(nonClippedFaPath));
            }
            if (!adapter.equals("Auto-detect")) {
                srar.setAdapeter(adapter);
            }
            // Integer.parseInt throws NumberFormatException on any non-numeric value.
            srar.setMinLen(Integer.parseInt(ap.getValue("--minLen")));
            srar.setMinLCSLen(Integer.parseInt(ap.getValue("--minLCSLen")));
            srar.setMaxMisMatchInAdapter(Integer.parseInt(ap.getValue("--maxMisMatch")));
            srar.setMinAdapterStart(Integer.parseInt(ap.getValue("--minAdapterStart")));
            srar.process();

        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
