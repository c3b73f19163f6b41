/*
 * Scans a position-sorted alignment file through a mineChain built around an inline XXXminer, and
 * writes one line for each list of alignments the chain hands to work whose summed abundance
 * reaches minReadDepth. minRegionGap is passed to the chain as its maximum distance, and
 * processChain in the parent class runs it. Each line holds chromosome, start, end, total
 * abundance and alignment count, the five columns that sRNAlociMerger parses.
 */
package brasalor.sRNA.Miner.sRNAloci;

import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.XXXminerCLI;
import brasalor.sRNA.Miner.mineChain;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.LinkedList;

import sybeLia.ArgsParser;

public class sRNAlociMinerCLI extends XXXminerCLI {

    File outFile;

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public int getMinReadDepth() {
        return minReadDepth;
    }

    public void setMinReadDepth(int minReadDepth) {
        this.minReadDepth = minReadDepth;
    }

    public int getMinRegionGap() {
        return minRegionGap;
    }

    public void setMinRegionGap(int minRegionGap) {
        this.minRegionGap = minRegionGap;
    }
    /**
     * Defaults used when the setters are not called: gap 300, depth 1000.
     */
    int minRegionGap = 300;
    int minReadDepth = 1000;

    @Override
    public void predict() throws Exception{
        // outFile must be set before predict. The writer is final so the anonymous miner can write
        // to it, and it is closed only after processChain returns.
        final BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        mineChain mc=new mineChain(
                new XXXminer(){

                    @Override
                    public void work(LinkedList<sRnaAlignent> inMine) throws Exception {
                        // Abundance is summed as a long over every alignment in the list, and only
                        // that sum is compared with minReadDepth.
                        long totalAbundance=0;
                        for(sRnaAlignent curRead:inMine){
                            totalAbundance+=curRead.abundance;
                        }
                        if(totalAbundance>=minReadDepth){
                            sRnaAlignent startAln = inMine.get(0);
                            sRnaAlignent endAln=null;
                            if(inMine.size()>1){
                                endAln = inMine.get(inMine.size() - 1);
                            }else{
                                endAln=startAln;
                            }
                            // The region runs from the first alignment's start to the last
                            // alignment's start plus its length minus one, so the end is
                            // inclusive. Example: the last read starts at 1000 and is 21 nt long,
                            // giving end 1020. Only the last alignment sets the end.
                            long regionStartPos = startAln.startPos;
                            long regionEndPos = endAln.startPos + endAln.seq.length() - 1;
                            String curChr = startAln.chr;
                            bw.write(curChr
                                    + "\t" + regionStartPos
                                    + "\t" + regionEndPos
                                    + "\t" + totalAbundance
                                    + "\t" + inMine.size()
                                    + "\n");
                        }
                    }
                }
        );
        // Passes the region gap to the chain as its maximum distance.
        mc.setMaxDist(minRegionGap);
        processChain(mc);
        bw.close();
    }

    /**
     * All four options have no default and are required. Both numbers are parsed as int, so a
     * non-numeric value throws NumberFormatException.
     */
    public static void main(String[] args) throws Exception{
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inSortedAln", "set position-sorted collasped reads mapping file");
        ap.addArgs("--outRegionInfo", "set output region info file");
        ap.addArgs("--minReadDepth", "set minimu region depth");
        ap.addArgs("--minRegionGap", "set minimum region gap");
        if(ap.parseArgs(args)){
            File inFile=new File(ap.getValue("--inSortedAln"));
            File outFile=new File(ap.getValue("--outRegionInfo"));
            int minReadDepth=Integer.parseInt(ap.getValue("--minReadDepth"));
            int minRegionGap=Integer.parseInt(ap.getValue("--minRegionGap"));
            sRNAlociMinerCLI smc=new sRNAlociMinerCLI();
            smc.setInFile(inFile);
            smc.setOutFile(outFile);
            smc.setMinReadDepth(minReadDepth);
            smc.setMinRegionGap(minRegionGap);
            smc.predict();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
