/*
 * Runs a superMIRNAminer over a position-sorted alignment file through mineChain, with
 * minRegionGap as the chain's maximum distance and a writer on outFile handed to the miner. main
 * presets all three options before parsing, then configures the object and calls predict.
 */
package brasalor.sRNA.Miner.superMiRNA;

import brasalor.sRNA.Miner.XXXminerCLI;
import brasalor.sRNA.Miner.mineChain;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import sybeLia.ArgsParser;

public class superMIRNAMinerCLI extends XXXminerCLI {
    File outFile;

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public int getMinRegionGap() {
        return minRegionGap;
    }

    public void setMinRegionGap(int minRegionGap) {
        this.minRegionGap = minRegionGap;
    }
    /**
     * Default gap of 300, used when setMinRegionGap is not called.
     */
    int minRegionGap=300;
    
    @Override
    public void predict() throws Exception{
        // outFile must be set first. The writer is closed only after processChain returns, so
        // everything the miner writes during the chain is flushed to the file.
        final BufferedWriter bw=new BufferedWriter(new FileWriter(outFile));
        superMIRNAminer smm=new superMIRNAminer();
        smm.setTabBw(bw);
        mineChain mc=new mineChain(smm);
        mc.setMaxDist(minRegionGap);
        processChain(mc);
        bw.close();
    }
    
    /**
     * setValue presets the input, the output and --minRegionGap of 300 before parseArgs. The gap
     * is parsed as int.
     */
    public static void main(String[] args) throws Exception{
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inSortedAln", "set position-sorted collasped reads mapping file");
        ap.addArgs("--outRegionInfo", "set output region info file");
        ap.addArgs("--minRegionGap", "set minimum region gap");
        ap.setValue("--inSortedAln", "H:\\IGVData\\Litchi\\Carpopodium.fq.mc.bowtie.aln.sorted");
        ap.setValue("--outRegionInfo", "H:\\IGVData\\Litchi\\Carpopodium.fq.mc.bowtie.aln.sorted.region");
        ap.setValue("--minRegionGap", "300");
        if(ap.parseArgs(args)){
            File inFile=new File(ap.getValue("--inSortedAln"));
            File outFile=new File(ap.getValue("--outRegionInfo"));
            int minRegionGap=Integer.parseInt(ap.getValue("--minRegionGap"));
            superMIRNAMinerCLI smc=new superMIRNAMinerCLI();
            smc.setInFile(inFile);
            smc.setOutFile(outFile);
            smc.setMinRegionGap(minRegionGap);
            smc.predict();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
