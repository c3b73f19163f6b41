/*
 * Counts how often the first reads of a Fastq or Fasta file, optionally gzipped, match a bundled
 * table of conserved miRNA sequences, and writes the hits sorted by count. process first calls
 * init, which loads the table once and sorts it by the table's frequency column. Each read of at
 * least minLen bases is then compared base by base with the entries in that order. The read is
 * credited to the first entry within maxMisMatch mismatches. Counts are keyed by the read prefix,
 * then sorted and written with the ID of the entry that first produced each key.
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

public class sRNAConservedMIRminer {

    public File getInFxFile() {
        return inFxFile;
    }

    public void setInFxFile(File inFxFile) {
        this.inFxFile = inFxFile;
    }

    public int getReadInChunkSize() {
        return readInChunkSize;
    }

    public void setReadInChunkSize(int readInChunkSize) {
        this.readInChunkSize = readInChunkSize;
    }

    public File getOutConservedMIRFreqFile() {
        return outConservedMIRFreqFile;
    }

    public void setOutConservedMIRFreqFile(File outConservedMIRFreqFile) {
        this.outConservedMIRFreqFile = outConservedMIRFreqFile;
    }

    public int getMaxMisMatch() {
        return maxMisMatch;
    }

    public void setMaxMisMatch(int maxMisMatch) {
        this.maxMisMatch = maxMisMatch;
    }

    public int getUseReads() {
        return useReads;
    }

    public void setUseReads(int useReads) {
        this.useReads = useReads;
    }

    public int getMinLen() {
        return minLen;
    }

    public void setMinLen(int minLen) {
        this.minLen = minLen;
    }

    private int readInChunkSize = 80;
    private File inFxFile;
    private File outConservedMIRFreqFile;
    private int minLen = 15;
    private int useReads = 100000;
    private ArrayList<Map.Entry<String, Integer>> conservedMIRset;
    private HashMap<String, String> miRseq2ID;
    private int maxMisMatch = 3;

    // loads the bundled conserved miRNA table, sorted by frequency descending
    private void init() throws FileNotFoundException, IOException {
        // The null check makes the load happen once, so repeated process calls reuse the sorted
        // table and the sequence-to-ID map.
        if (conservedMIRset == null) {
            miRseq2ID = new HashMap<String, String>();
            HashMap<String, Integer> curKv = new HashMap<String, Integer>();
            String tempfile = getJarBinFile.getStripts(this.getClass(), "/brasalor/sRNA/Tools/ConservedMIRSeq", "ConservedMIRSeq", "tab");
            BufferedReader br = new BufferedReader(new FileReader(tempfile));
            String inline = null;
            while ((inline = br.readLine()) != null) {
                if (!inline.startsWith("#") && !inline.matches("\\s*")) {
                    // Each line that is neither a comment nor blank is read as ID, sequence and
                    // integer frequency. A sequence that appears twice keeps the ID and frequency
                    // of its last line.
                    String[] info = inline.split("\t");
                    curKv.put(info[1], Integer.parseInt(info[2]));
                    miRseq2ID.put(info[1], info[0]);
                }
            }
           conservedMIRset = new ArrayList<Map.Entry<String, Integer>>(curKv.entrySet());

            // Descending frequency sets the match priority in process: a read within the limit of
            // two entries goes to the more frequent one. Equal frequencies keep HashMap order,
            // because Collections.sort is stable.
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
        init();

        String inLine;
        // 80 times 1024000 gives an 81,920,000-char buffer, used only for gzipped input. Plain
        // files get the default buffer size.
        int readChunkSize = 1024000 * readInChunkSize;
        System.err.println("Auto Detecte FileType:");
        // The detected type decides whether each record takes two lines or four, which the loop
        // below relies on to stay aligned with record boundaries.
        CheckFxType.FxType fxType = CheckFxType.check(inFxFile.getAbsolutePath());
        BufferedReader br;
        if (inFxFile.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFxFile))), readChunkSize);
        } else {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(inFxFile)));
        }
        BufferedWriter bw = null;
        if (outConservedMIRFreqFile != null) {
            bw = new BufferedWriter(new FileWriter(outConservedMIRFreqFile));
        }
        HashMap<String, Integer> foundAdapters = new HashMap<String, Integer>();
        HashMap<String, String> foundIDmap = new HashMap<String, String>();
        int curCounts = 0;
        while ((inLine = br.readLine()) != null) {
            // The post-increment stops after exactly useReads records. With 100000, the 100001st
            // header breaks the loop before its sequence is read.
            if (curCounts++ >= useReads) {
                break;
            }
            String seq = br.readLine();
            // skip the '+' and quality lines of a Fastq record
            if (fxType.equals(CheckFxType.FxType.Fastq)) {
                br.readLine();
                br.readLine();
            }
            // Short reads are skipped, but they still count toward useReads.
            if (seq.length() < minLen) {
                continue;
            }
            for (Map.Entry<String, Integer> inRefmiRNA : conservedMIRset) {
                String inRefmiRNAseq = inRefmiRNA.getKey();
                int refLen = inRefmiRNAseq.length();

                int curMisMatch = 0;
                // Only the overlap of read and reference is compared, from the first base. A
                // 24-base read against a 21-base entry is judged on its first 21 bases, and its
                // extra bases cost nothing.
                for (int i = 0; i < Math.min(seq.length(), refLen); i++) {
                    if (seq.charAt(i) != inRefmiRNAseq.charAt(i)) {
                        curMisMatch++;
                        // Stopping at maxMisMatch + 1 mismatches is enough to reject this entry
                        // and move on to the next.
                        if (curMisMatch > maxMisMatch) {
                            break;
                        }
                    }
                }
                if (curMisMatch <= maxMisMatch) {
                    // The key is the read cut to the compared length, so reads that differ only
                    // past the reference end add to one count.
                    String curSeq = seq.substring(0, Math.min(seq.length(), refLen));
                    if (foundAdapters.containsKey(curSeq)) {
                        foundAdapters.put(curSeq, foundAdapters.get(curSeq) + 1);
                        // Both branches break, so each read adds to at most one key. foundIDmap
                        // gets an ID only when a key is first seen.
                        break;
                    } else {
                        foundAdapters.put(curSeq, 1);
                        foundIDmap.put(curSeq, miRseq2ID.get(inRefmiRNAseq));
                        break;
                    }
                }
            }
        }
        br.close();
        ArrayList<Map.Entry<String, Integer>> ConservedSet = new ArrayList<Map.Entry<String, Integer>>(foundAdapters.entrySet());
        // Output is ordered by descending hit count, so the most common matched prefixes come
        // first.
        Collections.sort(ConservedSet, new Comparator<Map.Entry<String, Integer>>() {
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
        for (Map.Entry<String, Integer> curAdapter : ConservedSet) {
            String curAdapterSeq = curAdapter.getKey();
            if (curAdapterSeq.isEmpty()) {
                curAdapterSeq = "NULL";
            }
            // Each line holds ID, matched prefix and count, separated by tabs. Lines go to the
            // output file when one is set, and to standard output otherwise.
            if (bw != null) {
                bw.write(foundIDmap.get(curAdapterSeq) + "\t" + curAdapterSeq + "\t" + curAdapter.getValue());
                bw.newLine();
            } else {
                System.out.println(foundIDmap.get(curAdapterSeq) + "\t" + curAdapterSeq + "\t" + curAdapter.getValue());
            }

        }
        if (bw != null) {
            bw.close();
        }
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFxFile", "Set input Fastq/Fasta file, One sequence per line");
        ap.addArgs("--outMIRTab", "Set output Adapter Info Tab", "");
        ap.addArgs("--minLen", "Set min len", "15");
        ap.addArgs("--useReadNum", "Set number of reads for mining", "100000");
        if (ap.parseArgs(args)) {
            File inFile = new File(ap.getValue("--inFxFile"));
            sRNAConservedMIRminer srt = new sRNAConservedMIRminer();
            srt.setInFxFile(inFile);
            srt.setMinLen(Integer.parseInt(ap.getValue("--minLen")));
            srt.setUseReads(Integer.parseInt(ap.getValue("--useReadNum")));
            // The default empty --outMIRTab leaves the output file unset, so results print to
            // standard output. maxMisMatch has no option here and stays at 3.
            if (!ap.getValue("--outMIRTab").isEmpty()) {
                srt.setOutConservedMIRFreqFile(new File(ap.getValue("--outMIRTab")));
            }
            srt.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
