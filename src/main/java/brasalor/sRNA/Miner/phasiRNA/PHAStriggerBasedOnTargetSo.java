/*
 * Matches phased regions against predicted cleavage targets and reports, for each region, which
 * targets could trigger it. process first reads the whole tab-separated target file into
 * per-chromosome lists, and each target carries the phase of its estimated cut site. It then
 * streams the region file, widens each region by flankLen on both sides, and sorts the overlapping
 * targets on the same chromosome into an in-phase list and a list of other targets. Both input
 * files must be set before process is called; column positions and lengths come from the fields
 * and their setters.
 */
package brasalor.sRNA.Miner.phasiRNA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import sybeLia.ArgsParser;

public class PHAStriggerBasedOnTargetSo {

    public File getInPhasInfo() {
        return inPhasInfo;
    }

    public void setInPhasInfo(File inPhasInfo) {
        this.inPhasInfo = inPhasInfo;
    }

    public int getPhasChrIndex() {
        return phasChrIndex;
    }

    public void setPhasChrIndex(int phasChrIndex) {
        this.phasChrIndex = phasChrIndex;
    }

    public int getPhasStartPosIndex() {
        return phasStartPosIndex;
    }

    public void setPhasStartPosIndex(int phasStartPosIndex) {
        this.phasStartPosIndex = phasStartPosIndex;
    }

    public int getPhasEndPosIndex() {
        return phasEndPosIndex;
    }

    public void setPhasEndPosIndex(int phasEndPosIndex) {
        this.phasEndPosIndex = phasEndPosIndex;
    }

    public int getPhasGenomeIndex() {
        return phasGenomeIndex;
    }

    public void setPhasGenomeIndex(int phasGenomeIndex) {
        this.phasGenomeIndex = phasGenomeIndex;
    }

    public int getPhasLen() {
        return phasLen;
    }

    public void setPhasLen(int phasLen) {
        this.phasLen = phasLen;
    }

    public int getFlankLen() {
        return flankLen;
    }

    public void setFlankLen(int flankLen) {
        this.flankLen = flankLen;
    }

    public File getInTargetInfo() {
        return inTargetInfo;
    }

    public void setInTargetInfo(File inTargetInfo) {
        this.inTargetInfo = inTargetInfo;
    }

    public int getTargetIDIndex() {
        return targetIDIndex;
    }

    public void setTargetIDIndex(int targetIDIndex) {
        this.targetIDIndex = targetIDIndex;
    }

    public int getTargetChrIndex() {
        return targetChrIndex;
    }

    public void setTargetChrIndex(int targetChrIndex) {
        this.targetChrIndex = targetChrIndex;
    }

    public int getTargetStrandIndex() {
        return targetStrandIndex;
    }

    public void setTargetStrandIndex(int targetStrandIndex) {
        this.targetStrandIndex = targetStrandIndex;
    }

    public int getTargetStartIndex() {
        return targetStartIndex;
    }

    public void setTargetStartIndex(int targetStartIndex) {
        this.targetStartIndex = targetStartIndex;
    }

    public int getTargetEndIndex() {
        return targetEndIndex;
    }

    public void setTargetEndIndex(int targetEndIndex) {
        this.targetEndIndex = targetEndIndex;
    }
    /**
     * Column positions are zero-based indexes into a tab-split line; a line with fewer columns
     * than an index used raises ArrayIndexOutOfBoundsException.
     */
    private File inPhasInfo;
    private int phasChrIndex = 1;
    private int phasStartPosIndex = 2;
    private int phasEndPosIndex = 3;
    /**
     * The region file's phase column is compared as a whole number with each target's
     * cuttingPhase, so both must be taken modulo the same phasLen to ever match.
     */
    private int phasGenomeIndex = 8;
    private int phasLen = 21;
    /**
     * Number of bases added to each end of a region before the overlap test, so targets lying just
     * outside a region still count.
     */
    private int flankLen = 200;
    private File inTargetInfo;
    private int targetIDIndex = 0;
    private int targetChrIndex = 1;
    private int targetStrandIndex = 2;
    private int targetStartIndex = 3;
    private int targetEndIndex = 4;

    /*the strand for targetso may be a problem*/
    public void process() throws FileNotFoundException, IOException {
        // Targets are grouped by chromosome name so that each region scans only the targets on its
        // own chromosome.
        HashMap<String, ArrayList<TargetInfo>> chr2targetInfo = new HashMap<String, ArrayList<TargetInfo>>();
        BufferedReader targetBr = new BufferedReader(new FileReader(inTargetInfo));
        String inLine;
        while ((inLine = targetBr.readLine()) != null) {
            String[] curInfo = inLine.split("\t");
            TargetInfo ti = new TargetInfo();
            ti.ID = curInfo[targetIDIndex];
            ti.Chr = curInfo[targetChrIndex];
            // Only the exact text 1 means the plus strand; any other value, including -1 or +,
            // becomes minus, and the array slot is overwritten with the symbol.
            if (curInfo[targetStrandIndex].equals("1")) {
                curInfo[targetStrandIndex] = "+";
            } else {
                curInfo[targetStrandIndex] = "-";
            }
            ti.Strand = curInfo[targetStrandIndex];
            ti.Start = Long.parseLong(curInfo[targetStartIndex]);
            ti.End = Long.parseLong(curInfo[targetEndIndex]);
            if (ti.Strand.equals("+")) {
                // TargetSoPipe's positions are 1-based; the cut site is placed as PHAStriggerQuick
                // places it, e.g. end 971 gives 962 and phase 962 % 21 = 17.
                long cuttingPos = ti.End - 9; //approximate position of the cutting site
                ti.cuttingPhase = cuttingPos % phasLen;
            } else {
                // On the minus strand the cut is placed 12 bases past the start, e.g. start 100
                // gives 112 and phase 112 % 21 = 7; a phasLen of zero makes either modulo throw
                // ArithmeticException.
                long cuttingPos = ti.Start + 12;
                ti.cuttingPhase = cuttingPos % phasLen;
            }
            if (chr2targetInfo.containsKey(ti.Chr)) {
                chr2targetInfo.get(ti.Chr).add(ti);
            } else {
                ArrayList<TargetInfo> curTiArr = new ArrayList<TargetInfo>();
                curTiArr.add(ti);
                chr2targetInfo.put(ti.Chr, curTiArr);
            }
        }
        targetBr.close();

        // The target file has been read and closed in full before this loop, since every region
        // needs all targets of its chromosome.
        BufferedReader phasBr = new BufferedReader(new FileReader(inPhasInfo));
        while ((inLine = phasBr.readLine()) != null) {
            String[] curInfo = inLine.split("\t");
            // a header line (PHASMerger writes one) gets the names of the added columns
            if (!curInfo[phasStartPosIndex].matches("\\d+")) {
                System.err.println(inLine + "\tTriggerList\tPotentialList");
                continue;
            }
            String curChr = curInfo[phasChrIndex];
            long curStart = Long.parseLong(curInfo[phasStartPosIndex]);
            long curEnd = Long.parseLong(curInfo[phasEndPosIndex]);
            long curPhase = Long.parseLong(curInfo[phasGenomeIndex]);
            // Example: a region 1000 to 1500 with the default flank of 200 becomes 800 to 1700, so
            // a target at 1650 to 1670 overlaps because 800 <= 1670 and 1700 >= 1650.
            curStart -= flankLen;
            curEnd += flankLen;
            StringBuilder phaseTrigger = new StringBuilder();
            StringBuilder possibleTrigger = new StringBuilder();
            if (chr2targetInfo.containsKey(curChr)) {
                // Each target of the chromosome is tested in turn; one target may appear in the
                // lists of several regions, and a target repeated in the input file appears twice.
                for (TargetInfo ti : chr2targetInfo.get(curChr)) {
                    if (curStart <= ti.End && curEnd >= ti.Start) {
                        // An equal phase marks a trigger in phase; other overlapping targets are
                        // listed as possible.
                        if (ti.cuttingPhase == curPhase) {
                            phaseTrigger.append(ti.ID).append(",");
                        } else {
                            possibleTrigger.append(ti.ID).append(",");
                        }
                    }
                }
            }
            //drop the trailing comma
            if (phaseTrigger.length() > 0) {
                phaseTrigger.deleteCharAt(phaseTrigger.length() - 1);
            }
            if (possibleTrigger.length() > 0) {
                possibleTrigger.deleteCharAt(possibleTrigger.length() - 1);
            }

            // Output goes to standard error.
            System.err.println(inLine + "\t" + phaseTrigger.toString() + "\t" + possibleTrigger.toString());
        }
        phasBr.close();
    }

    /**
     * Only the two file paths come from the command line; every other setting keeps its field
     * default, and process runs only when parseArgs returns true.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inPhasInfo", "Set inphase info");
        ap.addArgs("--inTargetInfo", "Set target info, possiblely from TargetSoPipe");

        ap.setValue("--inPhasInfo", "H:\\IGVData\\Litchi\\\u4e0d\u540c\u7ec4\u7ec7\\Flower.fq.mc.bowtie.aln.21.PHAS.tab");
        ap.setValue("--inTargetInfo", "");

        if (ap.parseArgs(args)) {

            File inPhasInfo = new File(ap.getValue("--inPhasInfo"));
            File inTargetInfo = new File(ap.getValue("--inTargetInfo"));

            PHAStriggerBasedOnTargetSo pst = new PHAStriggerBasedOnTargetSo();
            pst.setInPhasInfo(inPhasInfo);
            pst.setInTargetInfo(inTargetInfo);
            pst.process();
        }
    }
}
