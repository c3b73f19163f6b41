/*
 * Trims columns from a multiple sequence alignment read as FASTA and writes the kept columns back
 * as FASTA. process loads every record into an ordered map and counts residues per column. It
 * flags each column as non-conserved, conserved or highly conserved from its gap fraction and
 * majority count. Fixed passes over one shared status array then remove long non-conserved runs,
 * widen those removals up to highly conserved columns, drop short kept blocks (BL1), remove
 * non-conserved stretches touching gapped columns and drop short blocks again (BL2). Thresholds
 * are set through the setters before process runs, and diagnostics go to standard error.
 */
package brasalor.bioIO.TrimMSA;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sybeLia.ArgsParser;

public class Jgblocks {

    /**
     * Input alignment; every record must have the same length once whitespace is removed.
     */
    private File inMSAfa;
    private File outMSAfa;
    private File outInfo;

    public File getInMSAfa() {
        return inMSAfa;
    }

    public void setInMSAfa(File inMSAfa) {
        this.inMSAfa = inMSAfa;
    }

    public File getOutMSAfa() {
        return outMSAfa;
    }

    public void setOutMSAfa(File outMSAfa) {
        this.outMSAfa = outMSAfa;
    }

    public File getOutInfo() {
        return outInfo;
    }

    public void setOutInfo(File outInfo) {
        this.outInfo = outInfo;
    }

    public double getNonGapRatio() {
        return nonGapRatio;
    }

    public void setNonGapRatio(double nonGapRatio) {
        this.nonGapRatio = nonGapRatio;
    }

    public double getIS() {
        return IS;
    }

    public void setIS(double IS) {
        this.IS = IS;
    }

    public double getFS() {
        return FS;
    }

    public void setFS(double FS) {
        this.FS = FS;
    }

    public int getCP() {
        return CP;
    }

    public void setCP(int CP) {
        this.CP = CP;
    }

    public int getBL1() {
        return BL1;
    }

    public void setBL1(int BL1) {
        this.BL1 = BL1;
    }

    public int getBL2() {
        return BL2;
    }

    public void setBL2(int BL2) {
        this.BL2 = BL2;
    }
    /**
     * IS and FS count as fractions of the sequence count when at most 1, and as absolute counts
     * otherwise; process overwrites both with the converted counts, so a later call treats them as
     * counts.
     */
    private double IS = 0.5;
    private double FS = 0.85;
    /**
     * Non-conserved runs strictly longer than CP columns are removed: with 8, a run of 9 goes and
     * a run of 8 stays.
     */
    private int CP = 8;
    /**
     * BL1 and BL2 are the minimum lengths of kept blocks in the two short-block passes.
     */
    private int BL1 = 10;
    private int BL2 = 10;
    /**
     * Minimum fraction of non-gap residues a column needs; at 1.0 a single gap makes the column
     * non-conserved.
     */
    private double nonGapRatio = 1.0;
    /**
     * Suffix counter for repeated ids, shared by all duplicates and kept between calls: a second A
     * becomes A1, and a later repeat of B becomes B2.
     */
    private int dupNameCount = 1;
    /**
     * Column flags, in rising order of conservation.
     */
    private int NON_CONSERVED = 0;
    private int CONSERVED = 1;
    private int HIGHLY_CONSERVED = 2;
    /**
     * Column statuses held in pos2Status.
     */
    private int KEEP = 0;
    private int REMOVE = 1;

    public void process() throws IOException {

        LinkedHashMap<String, String> id2SeqMap = new LinkedHashMap<>();

        FastaReader fr = new FastaReader(inMSAfa);
        HashSet<Integer> seqLen = new HashSet<>();
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            String id = curFa.getId();
            // Whitespace is stripped and '*' is treated as a gap.
            String seq = curFa.getSeq().replaceAll("\\s+", "");
            seq = seq.replaceAll("\\*", "-");

            // The set of lengths grows past one as soon as a record differs from the earlier ones,
            // which aborts the read.
            seqLen.add(seq.length());
            if (seqLen.size() > 1) {
                throw new IOException("Sequence ["
                        + id
                        + "] has length not equal to others. ["
                        + seqLen + "]");
            }
            if (id2SeqMap.containsKey(id)) {
                id = id + dupNameCount;
                dupNameCount++;
            }
            id2SeqMap.put(id, seq);

        }
        // With no records the set is empty and next() throws NoSuchElementException.
        int totalSite = seqLen.iterator().next();
        int[] nonGapNumber = new int[totalSite];
        // One residue-to-count map per column; gaps are not counted.
        ArrayList<HashMap<Character, Integer>> base2Count = new ArrayList<>();
        for (int curI = 0; curI < totalSite; curI++) {
            base2Count.add(new HashMap<Character, Integer>());
        }
        for (String curSeqId : id2SeqMap.keySet()) {
            char[] curBaseArr = id2SeqMap.get(curSeqId).toCharArray();
            for (int curPos = 0; curPos < totalSite; curPos++) {
                char curBase = curBaseArr[curPos];
                if (curBase == '-') {
                    continue;
                }
                nonGapNumber[curPos]++;
                if (base2Count.get(curPos).containsKey(curBase)) {
                    base2Count.get(curPos).put(curBase, base2Count.get(curPos).get(curBase) + 1);
                } else {
                    base2Count.get(curPos).put(curBase, 1);
                }
            }
        }
        double[] nonGapRatioArr = new double[totalSite];
        double[] identicalRatio = new double[totalSite];
        double[] maxIdenticalBase = new double[totalSite];
        // total sequences
        int numOfSeq = id2SeqMap.keySet().size();
        for (String curSeqId : id2SeqMap.keySet()) {
            for (int curPos = 0; curPos < nonGapNumber.length; curPos++) {
                // Fraction of sequences with a residue in this column; 7 residues among 10
                // sequences gives 0.7.
                nonGapRatioArr[curPos] = (float) nonGapNumber[curPos] / (float) numOfSeq;
                HashMap<Character, Integer> char2Counts = base2Count.get(curPos);
                List<Map.Entry<Character, Integer>> mapSet = new ArrayList<>(char2Counts.entrySet());
                // Sorts residue counts in descending order so the first entry holds the majority
                // count; ties may come in any order without changing that count.
                Collections.sort(mapSet, new Comparator<Map.Entry<Character, Integer>>() {
                    @Override
                    public int compare(Map.Entry<Character, Integer> t, Map.Entry<Character, Integer> t1) {
                        if (t.getValue() > t1.getValue()) {
                            return -1;
                        } else if (t.getValue() < t1.getValue()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // A column made only of gaps has an empty count map, so its majority count is 0.
                int maxCount = mapSet.isEmpty() ? 0 : mapSet.get(0).getValue();
                identicalRatio[curPos] = (double) maxCount / (double) numOfSeq;
                // total identical base of the most frequent base
                maxIdenticalBase[curPos] = maxCount;
            }
        }
        // Turns fractional thresholds into counts: with 10 sequences, IS 0.5 becomes (int)(5+1)=6
        // and FS 0.85 becomes (int)8.5=8.
        if (IS <= 1) {
            IS = (int) ((IS * (double)numOfSeq) + 1);
        }
        if (FS <= 1) {
            FS = (int) (FS * (double) numOfSeq);
        }
        System.err.println("IS:" + IS);
        System.err.println("FS:" + FS);
        // Every column starts as KEEP, and the later passes only ever set REMOVE, so each pass can
        // only shrink the kept set.
        int[] pos2flag = new int[totalSite];
        int[] pos2Status = new int[totalSite];
        int curCount = 0;
        for (int curPos = 0; curPos < totalSite; curPos++) {
            pos2Status[curPos] = KEEP;
            // A column is non-conserved if it fails nonGapRatio or its majority count is below IS,
            // otherwise highly conserved once the majority reaches FS; with IS 6 and FS 8,
            // majority counts 5, 7 and 8 give flags 0, 1 and 2.
            if (nonGapRatioArr[curPos] < nonGapRatio || maxIdenticalBase[curPos] < IS) {
                pos2flag[curPos] = NON_CONSERVED;
            } else {
                if (maxIdenticalBase[curPos] < FS) {
                    pos2flag[curPos] = CONSERVED;
                } else {
                    pos2flag[curPos] = HIGHLY_CONSERVED;
                }
            }
        }
        System.err.println("CP:" + CP);
        System.err.println("totalSite:" + totalSite);
        // remove runs of non-conserved positions longer than CP
        int rmStartPos = -1;
        int rmEndPos = -1;
        for (int curPos = 0; curPos < totalSite; curPos++) {
            if (pos2flag[curPos] == NON_CONSERVED) {
                // At the last column the run is closed here, and it starts at this column if the
                // previous one was not part of it.
                if (curPos == totalSite - 1) {
                    if (curPos == 0 || pos2flag[curPos - 1] != NON_CONSERVED) {
                        rmStartPos = curPos;
                    }
                    rmEndPos = curPos;
                    if (rmEndPos - rmStartPos + 1 > CP) {
                        for (int rmPos = rmStartPos; rmPos <= rmEndPos; rmPos++) {
                            pos2Status[rmPos] = REMOVE;
                        }
                    }
                } else if (curPos == 0) {
                    rmStartPos = 0;
                    rmEndPos = 0;
                } else if (pos2flag[curPos - 1] == NON_CONSERVED) {
                    rmEndPos = curPos;
                } else {
                    rmStartPos = curPos;
                    rmEndPos = curPos;
                }
            } else {
                // The most recent run is tested again at every later non-run column; marking an
                // already removed run again changes nothing.
                if (curPos > 0 && rmEndPos - rmStartPos + 1 > CP) {
                    for (int rmPos = rmStartPos; rmPos <= rmEndPos; rmPos++) {
                        pos2Status[rmPos] = REMOVE;
                    }
                }
            }
        }

        // extend removal from removed positions, stopping at highly conserved ones
        for (int curPos = 0; curPos < totalSite; curPos++) {
            int status = pos2Status[curPos];
            if (status == REMOVE) {
                for (int curInPos = curPos; curInPos >= 0; curInPos--) {
                    if (pos2flag[curInPos] != HIGHLY_CONSERVED) {
                        pos2Status[curInPos] = REMOVE;
                    } else {
                        break;
                    }
                }
                for (int curInPos = curPos; curInPos < totalSite; curInPos++) {
                    if (pos2flag[curInPos] != HIGHLY_CONSERVED) {
                        pos2Status[curInPos] = REMOVE;
                        curPos = curInPos;
                    } else {
                        break;
                    }
                }
            }
        }
        // short length do not reserved
        int keptStart = 0;
        int keptEnd = 0;
        for (int curPos = 0; curPos < totalSite; curPos++) {
            if (pos2Status[curPos] == KEEP) {
                if (curPos == totalSite - 1) {
                    keptEnd = curPos;
                    if (keptEnd - keptStart + 1 < BL1) {
                        for (int rmPos = keptStart; rmPos <= keptEnd; rmPos++) {
                            pos2Status[rmPos] = REMOVE;
                        }
                    }
                } else if (curPos == 0) {// keep this position
                } else if (pos2Status[curPos - 1] == KEEP) {
                    keptEnd = curPos;
                } else {
                    keptStart = curPos;
                }
            } else {
                if (curPos > 0 && keptEnd - keptStart + 1 < BL1) {
                    for (int rmPos = keptStart; rmPos <= keptEnd; rmPos++) {
                        pos2Status[rmPos] = REMOVE;
                    }
                }
            }
        }

        // remove non-conserved stretches around gapped positions
        for (int curPos = 0; curPos < totalSite; curPos++) {
            if (nonGapRatioArr[curPos] < nonGapRatio) {
                for (int curInPos = curPos; curInPos >= 0; curInPos--) {
                    if (pos2flag[curInPos] == NON_CONSERVED) {
                        pos2Status[curInPos] = REMOVE;
                    } else {
                        break;
                    }
                }
                for (int curInPos = curPos; curInPos < totalSite; curInPos++) {
                    if (pos2flag[curInPos] == NON_CONSERVED) {
                        pos2Status[curInPos] = REMOVE;
                        curPos = curInPos;
                    } else {
                        break;
                    }
                }
            }
        }
        // Per-column diagnostics: non-gap count, majority count, flag and status, with the counts
        // recovered by multiplying the ratios back by the sequence count.
        for (int curPos = 0; curPos < totalSite; curPos++) {
            System.err.print("curPos:" + curPos);
            System.err.print("\t");
            System.err.print(nonGapRatioArr[curPos] * numOfSeq);
            System.err.print("\t");
            System.err.print(identicalRatio[curPos] * numOfSeq);
            System.err.print("\t");
            System.err.print(pos2flag[curPos]);
            System.err.print("\t");
            System.err.print(pos2Status[curPos]);
            System.err.println("");
        }
        // short length do not reserved
        int keptStart1 = 0;
        int keptEnd1 = 0;
        for (int curPos = 0; curPos < totalSite; curPos++) {
            if (pos2Status[curPos] == KEEP) {
                if (curPos == totalSite - 1) {
                    keptEnd1 = curPos;
                    if (keptEnd1 - keptStart1 + 1 < BL2) {
                        for (int rmPos = keptStart1; rmPos <= keptEnd1; rmPos++) {
                            pos2Status[rmPos] = REMOVE;
                        }
                    }
                } else if (curPos == 0) {
                    keptStart1 = 0;
                    keptEnd1 = 0;
                } else if (pos2Status[curPos - 1] == KEEP) {
                    keptEnd1 = curPos;
                } else {
                    keptStart1 = curPos;
                    keptEnd1 = curPos;
                }
            } else {
                if (curPos > 0 && keptEnd1 - keptStart1 + 1 < BL2) {
                    for (int rmPos = keptStart1; rmPos <= keptEnd1; rmPos++) {
                        pos2Status[rmPos] = REMOVE;
                    }
                }
            }
        }

        // curI ends as the kept-column count of the last sequence written, which every sequence
        // shares because all use the same pos2Status.
        int curI = 0;
        // Sequences are written in input order under their possibly suffixed ids.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outMSAfa));
        for (String curSeqId : id2SeqMap.keySet()) {
            curI = 0;
            char[] curBaseArr = id2SeqMap.get(curSeqId).toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int curPos = 0; curPos < totalSite; curPos++) {
                if (pos2Status[curPos] == KEEP) {

                    sb.append(curBaseArr[curPos]);
                    curI++;
                }

            }
            bw.write(">");
            bw.write(curSeqId);
            bw.newLine();
            bw.write(CommonNuc.format(sb.toString()));
            bw.newLine();
        }
        bw.close();
        System.err.println("Number of sequences: " + numOfSeq);
        System.err.println("Number of validSites: " + curI);
    }

    /**
     * Prints each value on its own line to standard error.
     */
    private void printArr(int[] nonGapRatioArr) {
        for (int curI : nonGapRatioArr) {
            System.err.println(curI);
        }
    }

    /**
     * Runs process with the default thresholds on the two files built below.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inMSAfa", "set input multiple alignment file in Fasta format");
        ap.addArgs("--outMSAfa", "set output multiple alignment file in Fasta format");
        File inMSAfa = new File("C:\\Users\\user\\Downloads\\Compressed\\Gblocks_Windows_0.91b\\cox2.pir");
        File outMSAfa = new File("C:\\Users\\user\\Downloads\\Compressed\\Gblocks_Windows_0.91b\\cox2.pir.fliter.fa");

        Jgblocks jg = new Jgblocks();
        jg.setInMSAfa(inMSAfa);
        jg.setOutMSAfa(outMSAfa);
        jg.process();
    }
}
