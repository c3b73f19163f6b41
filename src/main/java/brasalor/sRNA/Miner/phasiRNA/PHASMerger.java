/*
 * Merges PHAS loci reported by several PHASminer runs into one table of non-overlapping regions.
 * process reads every listed result file, then sorts all records by chromosome, by start, and by
 * descending end. It sweeps the sorted records once, adding each one to the current region while
 * its start lies strictly before the region's growing end. Each region then becomes one output
 * row. The row holds minima, maxima or sums over the region's members, a rule-based note, and the
 * file and coordinates of the member with the highest region score. The file list must be set
 * before process runs.
 */
package brasalor.sRNA.Miner.phasiRNA;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

/** 
 * This is a tool for merging all results of PHASminer in different libraries under different conditions
 * The input file is a list of files of PhasminerResults
 * The output is mergedReulst, which are merged from overlapping start : end
 */
public class PHASMerger {

    /**
     * Null means rows are printed to standard output instead of a file.
     */
    private File outFile;

    public ArrayList<File> getPhasLociFile() {
        return phasLociFile;
    }

    public void setPhasLociFile(ArrayList<File> phasLociFile) {
        this.phasLociFile = phasLociFile;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
    /**
     * Result files to merge, read in list order by process.
     */
    private ArrayList<File> phasLociFile;

    public void process() throws FileNotFoundException, IOException, CloneNotSupportedException {
        ArrayList<PhasStatResult> allPsr = new ArrayList<PhasStatResult>();
        // Maps each parsed record to the name of the file it came from, later reported as
        // Best_Sample.
        HashMap<PhasStatResult, String> psr2fileName = new HashMap<PhasStatResult, String>();
        for (File curFile : phasLociFile) {
            BufferedReader br = new BufferedReader(new FileReader(curFile));
            String inLine;
            while ((inLine = br.readLine()) != null) {
                // Header lines, such as the one PHASMinerCLI writes, begin with PHAS_ID and are
                // skipped. Every other line needs at least 15 tab-separated columns, or the
                // indexing below throws.
                if (inLine.startsWith("PHAS_ID")) {
                    continue;
                }
                String[] cols = inLine.split("\t");
                PhasStatResult curPsr = new PhasStatResult();
                // Column 0 and column 9 are not read; the other columns map to record fields by
                // position.
                curPsr.chr = cols[1];
                curPsr.startPos = Long.parseLong(cols[2]);
                curPsr.endPos = Long.parseLong(cols[3]);
                curPsr.startSeq = cols[4];
                curPsr.locusLen = Long.parseLong(cols[5]);
                curPsr.pvalue = Double.parseDouble(cols[6]);
                curPsr.phasHit = Long.parseLong(cols[7]);
                curPsr.maxPhase = Long.parseLong(cols[8]);
                curPsr.inPhasRatio = Double.parseDouble(cols[10]);
                curPsr.abundance = Double.parseDouble(cols[11]);
                curPsr.totalSpecies = Integer.parseInt(cols[12]);
                curPsr.totalHitPos = Integer.parseInt(cols[13]);
                curPsr.maxRegionPhasScore = Double.parseDouble(cols[14]);
                allPsr.add(curPsr);
                psr2fileName.put(curPsr, curFile.getName());
            }
            br.close();
        }
        Collections.sort(allPsr, new Comparator<PhasStatResult>() {

            @Override
            public int compare(PhasStatResult t, PhasStatResult t1) {
                // The order is chromosome name ascending, then start ascending, then end
                // descending. So among records that share a start, the longest comes first and
                // seeds its group with the widest end.
                int comp = t.chr.compareTo(t1.chr);
                if (comp > 0) {
                    return 1;
                } else if (comp < 0) {
                    return -1;
                }
                if (t.startPos < t1.startPos) {
                    return -1;
                } else if (t.startPos > t1.startPos) {
                    return 1;
                }
                if (t.endPos > t1.endPos) {
                    return -1;
                } else if (t.endPos < t1.endPos) {
                    return 1;
                }
                return 0;
            }
        });
        LinkedHashMap<PhasStatResult, ArrayList<PhasStatResult>> mergedRegionMap = new LinkedHashMap<PhasStatResult, ArrayList<PhasStatResult>>();
        ArrayList<PhasStatResult> firstGroup = new ArrayList<PhasStatResult>();
        // At least one record is required: with no data lines across all files, get(0) throws.
        firstGroup.add(allPsr.get(0));
        // The group key is a clone, so stretching its endPos below leaves the original record,
        // which stays a group member, with its own coordinates.
        PhasStatResult mergedPs = allPsr.get(0).clone();
        mergedRegionMap.put(mergedPs, firstGroup);
        int curIndex = 1;
        while (curIndex < allPsr.size()) {
            PhasStatResult curPsr = allPsr.get(curIndex);
            if (curPsr.chr.equals(mergedPs.chr)) {
                // Overlap is strict: a record starting exactly at the region's end opens a new
                // group. For example, 100-300 and 250-400 merge into 100-400, while a following
                // 400-500 starts its own region.
                if (curPsr.startPos < mergedPs.endPos) {
                    mergedRegionMap.get(mergedPs).add(curPsr);
                    // Records are sorted by start, so only the end can grow; the region's start
                    // stays its first member's start.
                    if (mergedPs.endPos < curPsr.endPos) {
                        mergedPs.endPos = curPsr.endPos;
                    }
                } else {
                    ArrayList<PhasStatResult> newGroup = new ArrayList<PhasStatResult>();
                    newGroup.add(curPsr);
                    mergedPs = curPsr.clone();
                    mergedRegionMap.put(mergedPs, newGroup);
                }
            } else {
                // A new chromosome always closes the current region and seeds a fresh one.
                ArrayList<PhasStatResult> newGroup = new ArrayList<PhasStatResult>();
                newGroup.add(curPsr);
                mergedPs = curPsr.clone();
                mergedRegionMap.put(mergedPs, newGroup);
            }

            curIndex++;
        }
        String Header = "PHASID\tChr_ID\tStart_Pos\tEnd_Pos\tLocus_Len\tLib_Num\tPvalue\tPhas_Hit\tPhase\tAverage_HitPos\tPhas_Ratio\tAbudance\tMax_Region_Phase_Score\tNote\tBest_Region\tBest_Sample";
        BufferedWriter bw = null;
        if (outFile != null) {
            bw = new BufferedWriter(new FileWriter(outFile));
            bw.write(Header + "\n");
        } else {
            System.out.println(Header);
        }
        // Reused as the 1-based running number in the PHAS identifiers.
        curIndex = 1;
        // Prints at most two decimals and drops trailing zeros; for example, 3.456 becomes 3.46
        // and 4.0 becomes 4.
        DecimalFormat df = new DecimalFormat("##.##");
        for (PhasStatResult curMergedPs : mergedRegionMap.keySet()) {
            ArrayList<PhasStatResult> psrGroup = mergedRegionMap.get(curMergedPs);
            String chrId = psrGroup.get(0).chr;
            long startPos = curMergedPs.startPos;
            long endPos = curMergedPs.endPos;
            // The length is inclusive: a region 1000-1209 gives 210.
            long lociLen = endPos - startPos + 1;
            // Counts member records, so two overlapping loci from the same file count twice.
            int libNum = psrGroup.size();
            double minPvalue = Double.MAX_VALUE;
            long maxPhasHit = Integer.MIN_VALUE;
            long totalSpecies = 0;
            int sumHitPos = 0;
            double maxPhasRatio = 0;
            double maxAbundance = 0;
            double maxRegionPhaseScore = 0;
            long curPhase = 0;
            // These default to the first member's file and the merged span. They change only if
            // some member has a region score above zero.
            String bestSample = psr2fileName.get(psrGroup.get(0));
            long representativeStart = startPos;
            long representativeEnd = endPos;
            for (PhasStatResult curPsr : psrGroup) {
                if (minPvalue > curPsr.pvalue) {
                    minPvalue = curPsr.pvalue;
                }
                if (maxPhasHit < curPsr.phasHit) {
                    maxPhasHit = curPsr.phasHit;
                }
                sumHitPos += curPsr.totalHitPos;
                totalSpecies += curPsr.totalSpecies;
                if (maxAbundance < curPsr.abundance) {
                    maxAbundance = curPsr.abundance;
                }
                // The phase comes from the member with the highest in-phase ratio. On ties the
                // earliest member in sort order wins, because the comparison is strict.
                if (maxPhasRatio < curPsr.inPhasRatio) {
                    maxPhasRatio = curPsr.inPhasRatio;
                    curPhase = curPsr.maxPhase;
                }
                if (maxRegionPhaseScore < curPsr.maxRegionPhasScore) {
                    maxRegionPhaseScore = curPsr.maxRegionPhasScore;
                    bestSample = psr2fileName.get(curPsr);
                    representativeStart = curPsr.startPos;
                    representativeEnd = curPsr.endPos;
                }

            }

            // Total hit positions divided by total species, pooled over all members rather than
            // averaged per file.
            double averageHits = ((double) sumHitPos / (double) totalSpecies);
            String note;
            // Worked cases: a best p-value of 1e-12, average hits 3, ratio 0.97 and length 150
            // give Potential miRNA, and the same with length 300 gives Confident PHAS. A p-value
            // of 1e-5 with average hits 12 gives Potential Repeat, and with average hits 4 gives
            // Potential PHAS.
            if (minPvalue <= 1.0E-10 && averageHits <= 10) {
                if (maxPhasRatio >= 0.95 && lociLen < 200) {
                    note = "Potential miRNA";
                } else {
                    note = "Confident PHAS";
                }
            } else {
                if (averageHits > 10) {
                    note = "Potential Repeat";
                } else {
                    note = "Potential PHAS";
                }
            }
            // Column order matches Header. Best_Region is chr:start-end of the top-scoring member,
            // and Best_Sample is that member's file name.
            String result = "PHAS" + curIndex + "\t" + chrId + "\t" + startPos + "\t" + endPos + "\t" + lociLen + "\t" + libNum + "\t" + minPvalue + "\t" + maxPhasHit + "\t" + curPhase + "\t" + df.format(averageHits) + "\t" + maxPhasRatio + "\t" + df.format(maxAbundance) + "\t" + df.format(maxRegionPhaseScore) + "\t" + note + "\t" + chrId + ":" + representativeStart + "-" + representativeEnd + "\t" + bestSample;
            if (bw != null) {
                bw.write(result + "\n");
            } else {
                System.out.println(result);
            }
            curIndex++;
        }
        if (bw != null) {
            bw.close();
        }

    }

    /**
     * Reads the list file named by --inFileList, one result path per line, skipping blank or
     * whitespace-only lines and lines starting with #. The default --outFile value STDOUT leaves
     * outFile null. Argument errors print the error and help text to standard error instead of
     * running.
     */
    public static void main(String[] args) throws IOException, FileNotFoundException, CloneNotSupportedException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFileList", "Set input file which contain all PHASminer Result to be merged");
        ap.addArgs("--outFile", "Set output file", "STDOUT");
        if (ap.parseArgs(args)) {
            String inFilePath = ap.getValue("--inFileList");
            String outFilePath = ap.getValue("--outFile");
            ArrayList<File> inFileArr = new ArrayList<File>();
            BufferedReader br = new BufferedReader(new FileReader(inFilePath));
            String inLine;
            while ((inLine = br.readLine()) != null) {
                if (inLine.matches("\\s*") || inLine.startsWith("#")) {
                    continue;
                }
                // Surrounding whitespace is trimmed from each path.
                inFileArr.add(new File(inLine.trim()));
            }
            br.close();
            PHASMerger pm = new PHASMerger();
            pm.setPhasLociFile(inFileArr);
            if (!outFilePath.equals("STDOUT")) {
                pm.setOutFile(new File(outFilePath));
            }
            pm.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
