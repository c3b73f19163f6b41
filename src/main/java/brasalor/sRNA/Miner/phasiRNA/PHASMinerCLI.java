/*
 * Command-line front end that configures a PHASminer and runs it over a position-sorted alignment
 * file. main turns arguments into setter calls and then calls predict. predict can first compute a
 * library-size scale factor from one pass over the alignments. It then builds the alignment index,
 * copies the stored thresholds into the miner and runs the inherited chaining loop through a
 * mineChain built around that same miner. Most setters only store values that predict forwards, so
 * they must be called before predict; setMinDepthForChaining instead applies straight to the chain
 * object.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.sRNA.Indexer.AlignIndexer;
import brasalor.sRNA.Miner.AlignReader;
import brasalor.sRNA.Miner.XXXminerCLI;
import brasalor.sRNA.Miner.mineChain;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;

import sybeLia.ArgsParser;

public class PHASMinerCLI extends XXXminerCLI {

    public int getPhasLen() {
        return phasLen;
    }

    public void setPhasLen(int phasLen) {
        this.phasLen = phasLen;
    }

    public int getMinLocusLen() {
        return minLocusLen;
    }

    public void setMinLocusLen(int minLocusLen) {
        this.minLocusLen = minLocusLen;
    }

    public double getMaxPvalue() {
        return maxPvalue;
    }

    public void setMaxPvalue(double maxPvalue) {
        this.maxPvalue = maxPvalue;
    }

    public double getMinPhasRatio() {
        return minPhasRatio;
    }

    public void setMinPhasRatio(double minPhasRatio) {
        this.minPhasRatio = minPhasRatio;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getPhasReadLen() {
        return phasReadLen;
    }

    public void setPhasReadLen(int phasReadLen) {
        this.phasReadLen = phasReadLen;
    }

    public long getNormLibSize() {
        return normLibSize;
    }

    public void setNormLibSize(long normLibSize) {
        this.normLibSize = normLibSize;
    }

    public double getMinIdealPercentage() {
        return minIdealPercentage;
    }

    public void setMinIdealPercentage(double minIdealPercentage) {
        this.minIdealPercentage = minIdealPercentage;
    }

    /**
     * No field or getter backs this value here; it lives only in mc.
     */
    public void setMinDepthForChaining(int minDepth) {
        mc.setMinDepthForChaining(minDepth);
    }

    public int getMinUniqIdealLenCount() {
        return minUniqIdealLenCount;
    }

    public void setMinUniqIdealLenCount(int minUniqIdealLenCount) {
        this.minUniqIdealLenCount = minUniqIdealLenCount;
    }
    /**
     * Defaults apply when setters are not called. main sets each of these except debug, which it
     * changes only for --debug true. Because --normLibSize defaults to 0 there, the 20000000 below
     * applies only when the class is used without main.
     */
    private int minUniqIdealLenCount = 10;
    private double minIdealPercentage = 0.5;
    /**
     * The --phasReadLen help text describes -1 as using phasLen for the read length.
     */
    private int phasReadLen = -1;
    private int phasLen = 21;
    private int minLocusLen = 100;
    private double maxPvalue = 1e-3;
    private boolean debug = false;
    private double minPhasRatio = 0.3;
    private long normLibSize = 20000000;
    /**
     * Null means no writer is created or given to the miner and no header is written.
     */
    File outFile;

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    /**
     * mc is constructed around this same miner instance.
     */
    PHASminer phasiMiner = new PHASminer();
    mineChain mc = new mineChain(phasiMiner);

    @Override
    public void predict() throws Exception {
        // The score calculator shares phasLen with the miner and is attached before any alignment
        // is read.
        PHASscoreCalc pc = new PHASscoreCalc();
        pc.setPhasLen(phasLen);
        phasiMiner.setPc(pc);
        // Zero skips this extra pass over the input, and no scale factor is set.
        if (normLibSize != 0) {
            System.err.println("...Normlized Lib Size to " + normLibSize + "....") ;
            double totalAbundance = 0.0;
            HashSet<String> seenIds = new HashSet();
            AlignReader ar = new AlignReader(super.getInFile());
            while (ar.hasNext()) {
                sRnaAlignent sa = ar.getNext();
                // A read aligned to several places appears once per alignment; counting each id
                // once keeps multi-mapped reads from inflating the total.
                if (seenIds.contains(sa.id)) {
                    continue;
                }
                seenIds.add(sa.id);
                totalAbundance += sa.abundance;
            }
            seenIds.clear();
            ar.close();
            // For example, a normLibSize of 20000000 over a total abundance of 5000000 gives a
            // factor of 4.
            double scaleFactor = ((double) normLibSize) / totalAbundance;
            phasiMiner.setScaleFactor(scaleFactor);
            pc.setScaleFactor(scaleFactor);

        }
        AlignIndexer ai = new AlignIndexer();
        // Alignments are indexed in bins of 10000 positions, with chromosome, start and end read
        // from columns 2, 3 and 4; an existing prebuilt index may be reused.
        ai.setBinSize(10000);

        ai.setChrColIndex(2);
        ai.setStartPosIndex(3);
        ai.setEndPosIndex(4);
        ai.setUsePreBuildIndex(true);
        ai.init(super.getInFile());
        phasiMiner.setAi(ai);

        mc.setMaxDist(1000);
        phasiMiner.setPhasLen(phasLen);
        phasiMiner.setMinLocusLen(minLocusLen);
        phasiMiner.setMaxPvalue(maxPvalue);
        phasiMiner.setDebug(debug);
        phasiMiner.setMinPhasRatio(minPhasRatio);
        phasiMiner.setPhasReadLen(phasReadLen);
        phasiMiner.setMinIdealPercentage(minIdealPercentage);
        phasiMiner.setMinUniqIdealLenCount(minUniqIdealLenCount);
        BufferedWriter bw = null;
        if (outFile != null) {
            bw = new BufferedWriter(new FileWriter(outFile));
            phasiMiner.setBw(bw);
            // The header starts with PHAS_ID, the marker PHASMerger uses to skip header lines. It
            // is written before processChain, so it precedes every row sent through bw.
            String Header = "PHAS_ID\tChr_ID\tStart_Por\tEnd_Pos\tStart_Read\tLocus_Len\tP_value\tPhase_Hit\tMax_Phase\tPhase_Hint\tPhase_Ratio\tAbundance\tTotal_Species\tTotal_Pos\tMax_Region_Phase_Score";
            bw.write(Header + "\n");
        }
        // Runs the inherited chaining loop; all configuration above must be complete before this
        // call.
        processChain(mc);
        // Closed only after processChain returns, so buffered output written through the miner is
        // flushed to the file.
        if (bw != null) {
            bw.close();
        }

    }

    /**
     * Parses options, applies them to a new instance and calls predict; on a parse failure it
     * prints the error and help text to standard error. --output STDOUT means no output file, and
     * --limitedRegion All means no region limit. Only the exact string true turns debug on.
     */
    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inAln", "Set Position-Sorted Aln file");
        ap.addArgs("--output", "Set final output table", "STDOUT");
        ap.addArgs("--phasLen", "Set PHAS lenght", "21");
        ap.addArgs("--debug", "Whether to open debug mode [true|false]", "false");
        ap.addArgs("--maxPvalue", "Set max loop Len", "0.001");
        ap.addArgs("--minPhaseRatio", "Set max hit pos", "0.3");
        ap.addArgs("--minIdealPercentage", "Set minimum ideal percentage", "0.5");
        ap.addArgs("--minUniqIdealLenCount", "Set minimumu uniq ideal length count", "10");
        ap.addArgs("--limitedRegion", "Set limited region if needed", "All");
        ap.addArgs("--minDepthChaining", "Set minimum depth(read abundance) for read chaining", "2");
        ap.addArgs("--minLocusLen", "Set minimum locus len", "100");
        ap.addArgs("--phasReadLen", "Specific readLen for phas, -1 for phasReadLen eq phasLen", "-1");
        ap.addArgs("--normLibSize", "Set libsize for nomalization, which would be calc as '(count/hitPos)*normLibSize/totalMappedReadNum'","0");
        if (ap.parseArgs(args)) {
            String inAln = ap.getValue("--inAln");
            String outputTable = ap.getValue("--output");
            double maxPvalue = Double.parseDouble(ap.getValue("--maxPvalue"));
            double minPhaseRatio = Double.parseDouble(ap.getValue("--minPhaseRatio"));
            double minIdealPercentage = Double.parseDouble(ap.getValue("--minIdealPercentage"));
            int miniMumLocusLen = Integer.parseInt(ap.getValue("--minLocusLen"));
            int phasLen = Integer.parseInt(ap.getValue("--phasLen"));
            int phasReadLen = Integer.parseInt(ap.getValue("--phasReadLen"));
            int minDepthChaining = Integer.parseInt(ap.getValue("--minDepthChaining"));
            int minUniqIdealLenCount = Integer.parseInt(ap.getValue("--minUniqIdealLenCount"));
            PHASMinerCLI src = new PHASMinerCLI();
            src.setMinDepthForChaining(minDepthChaining);
            src.setInFile(new File(inAln));
            src.setMaxPvalue(maxPvalue);
            src.setMinPhasRatio(minPhaseRatio);
            src.setMinLocusLen(miniMumLocusLen);
            src.setMinIdealPercentage(minIdealPercentage);
            src.setPhasLen(phasLen);
            src.setPhasReadLen(phasReadLen);
            src.setMinUniqIdealLenCount(minUniqIdealLenCount);
            if (!outputTable.equals("STDOUT")) {
                src.setOutFile(new File(outputTable));
            }
            if (ap.getValue("--debug").equals("true")) {
                src.setDebug(true);
            }
            if (!ap.getValue("--limitedRegion").equals("All")){
              src.setLimitedChrRegion(ap.getValue("--limitedRegion"));
            }
            // Always set from the argument, so its 0 default disables normalization when run from
            // here.
            src.setNormLibSize(Long.parseLong(ap.getValue("--normLibSize")));
            src.predict();
        }

        else
        {
           System.err.println(ap.getErrInfo());
           System.err.println(ap.getHelpinfo());
        }
    }

}
