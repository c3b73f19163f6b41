/*
 * Builds a maximum-likelihood tree from a protein FASTA file by chaining three external-tool
 * wrappers: MUSCLE alignment, trimAl trimming, then IQ-TREE tree search. Settings are stored in
 * fields through setters and read once by process(). Every output path comes from outFilePrefix,
 * and each step's output file is the next step's input, so the steps must run in this order. main
 * maps command-line values onto an instance and calls process().
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

import java.io.File;
import java.io.IOException;

import sybeLia.ArgsParser;
import sybeLia.CurrTime;
import sybeLia.DevTools;
import sybeLia.EnvirmentVarTest;

public class OneStepMLTree {

    public File getInPepFile() {
        return inPepFile;
    }

    public void setInPepFile(File inPepFile) {
        this.inPepFile = inPepFile;
    }

    public boolean isClean() {
        return clean;
    }

    public void setClean(boolean clean) {
        this.clean = clean;
    }

    public int getBbTime() {
        return bbTime;
    }

    public void setBbTime(int bbTime) {
        this.bbTime = bbTime;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public boolean isUltraFastBS() {
        return ultraFastBS;
    }

    public void setUltraFastBS(boolean ultraFastBS) {
        this.ultraFastBS = ultraFastBS;
    }

    public boolean isFreeRate() {
        return freeRate;
    }

    public void setFreeRate(boolean freeRate) {
        this.freeRate = freeRate;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRedo(boolean redo) {
        this.redo = redo;
    }

    public boolean isRedo() {
        return redo;
    }

    public File getOutFilePrefix() {
        return outFilePrefix;
    }

    public void setOutFilePrefix(File outFilePrefix) {
        this.outFilePrefix = outFilePrefix;
    }

    public boolean isAscertainmentBias() {
        return AscertainmentBias;
    }

    public void setAscertainmentBias(boolean AscertainmentBias) {
        this.AscertainmentBias = AscertainmentBias;
    }
    private boolean redo = true;
    /**
     * Left at 0 unless set. process() passes it to IQ-TREE only when it is zero or more, so a
     * negative value keeps the wrapper's own thread setting.
     */
    private int threads;
    private File inPepFile;
    /**
     * The bootstrap replicate count, ultrafast flag, model ("Auto"), free-rate and
     * ascertainment-bias flags are copied unchanged into the IQ-TREE wrapper.
     */
    private int bbTime = 1000;
    private boolean ultraFastBS = true;
    private boolean clean = true;
    private boolean freeRate = false;
    private boolean AscertainmentBias = false;
    private String model = "Auto";
    private File outFilePrefix;

    /**
     * inPepFile and outFilePrefix must be set first; a null outFilePrefix fails on the first
     * exists() call.
     */
    public void process() throws IOException, InterruptedException, Exception {

        //check outFile
        if (!outFilePrefix.exists()) {
            // A missing prefix path is created as a directory, so the next check always treats it
            // as one. For example, a missing "out/run1" becomes the directory out/run1, and the
            // outputs are named out/run1/TBtools.aln and so on.
            outFilePrefix.mkdirs();
        }
        if (outFilePrefix.isDirectory()) {
            outFilePrefix = new File(outFilePrefix, "TBtools");
        }
        // Suffixes are appended to the absolute prefix rather than resolved as children, so the
        // prefix's last name part starts every output file name.
        File alnFile = new File(outFilePrefix.getAbsoluteFile().getAbsolutePath() + ".aln");

        // An existing alignment file that cannot be written stops the run before any tool starts.
        if (alnFile.exists()) {
            if (alnFile.canWrite() == false) {
                throw new IOException("MUSCLE Output Aln File is in use.\nPlease Check....");
            }
        }

        // Uses muscle5 if "muscle5 -h" exits with status zero; otherwise falls back to the older
        // MUSCLE wrapper.
        if (EnvirmentVarTest.isCommandReturnZero("muscle5 -h")) {
            DevTools.recordLog("Found muscle v5, use muscle5 instead of muscle3.");
            QuickRunMUSCLEv5 ms = new QuickRunMUSCLEv5();

            QuickStatFasta qsf = new QuickStatFasta();
            qsf.setInFasta(inPepFile);
            qsf.stat();
            int seqCount = qsf.getSeqCounts();
            // Counts the input sequences first. For example, 1001 sequences selects super5 mode,
            // while exactly 1000 keeps the wrapper's default method.
            if (seqCount > 1000) {
                DevTools.recordLog("NumOfSequnce > 1000. Switch to super5 Mode.");
                ms.setAlignMethod(QuickRunMUSCLEv5.ALIGNMETHOD.SUPER5);
            }
            ms.runMUSCLE(inPepFile, alnFile);

        } else {
            QuickRunMUSCLE ms = new QuickRunMUSCLE();
            // Caps refinement at 100 iterations for the older MUSCLE.
            ms.setMaxIteration(100);
            ms.runMUSCLE(inPepFile, alnFile);
        }

        System.err.println(alnFile.getAbsolutePath());
        System.err.println(CurrTime.fetchPretty() + "...Multiple Alignment Finished...");

        File trimAlFile = new File(outFilePrefix.getAbsolutePath() + ".trimAl.fa");
        QuickTrimAL qta = new QuickTrimAL();
        qta.setInFile(alnFile);
        qta.setOutFile(trimAlFile);
        // Uses trimAl's automated heuristic and writes FASTA, which QuickStatFasta reads in the
        // next step.
        qta.setTrimMode(QuickTrimAL.AUTOMOD.ML_AUTOMATED1);
        qta.setOutfmt(QuickTrimAL.OUTFORMAT.FASTA);
        qta.trim();
        System.err.println(CurrTime.fetchPretty() + "...MSA Trimmed Finished...");

        QuickStatFasta qsf = new QuickStatFasta();
        qsf.setInFasta(trimAlFile);
        qsf.stat();
        // Prints statistics of the trimmed alignment to stderr so the user can see what goes into
        // tree search.
        System.err.println(qsf.getSummaryInfo());

        File iqtreeTreeFile = new File(outFilePrefix.getAbsolutePath() + ".IQtree");

        QuickRunIQtree qri = new QuickRunIQtree();
        qri.setInFile(trimAlFile);
        qri.setOutPrefix(iqtreeTreeFile);
        qri.setUltraFastBS(ultraFastBS);
        qri.setBootStrapNum(bbTime);
        qri.setRedo(true);
        qri.setFreeRate(freeRate);
        qri.setModel(model);
        qri.setAscertainmentBias(AscertainmentBias);
        if (threads >= 0) {
            qri.setNumberOfThread(threads);
        }
        // Runs the tree search on the trimmed alignment; the IQ-TREE outputs share the ".IQtree"
        // prefix.
        qri.build();

        System.err.println(CurrTime.fetchPretty() + "...ML Tree Searching Finished...");
        System.err.println(CurrTime.fetchPretty() + "...All Done...");

    }

    /**
     * Reads only the input file, output prefix, clean flag and bootstrap count; the other settings
     * keep their field defaults.
     */
    public static void main(String[] args) throws InterruptedException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inPepFie", "Set input pep file for tree building");
        ap.addArgs("--outFilePrefix", "Set input pep file for tree building");
        ap.addArgs("--clean", "Clean Tmp file", "true");
        ap.addArgs("--bbTime", "Set number of ultra bootstrap number", "1000");

        ap.setValue("--inPepFie", "C:\\Users\\UserA\\Documents\\Tencent Files\\100000000\\FileRecv\\LcATG.pep.fa");
        ap.setValue("--outFilePrefix", "I:\\Delete\\Fve\\Okkk");
        ap.setValue("--clean", "false");

        // Processing runs only when parsing succeeds; otherwise the parser's error text and help
        // text are printed.
        if (ap.parseArgs(args)) {

            OneStepMLTree osmt = new OneStepMLTree();
            osmt.setInPepFile(new File(ap.getValue("--inPepFie")));
            // Boolean.parseBoolean gives false for any text other than "true" in any letter case,
            // while Integer.parseInt throws NumberFormatException for a bbTime that is not an
            // integer.
            osmt.setClean(Boolean.parseBoolean(ap.getValue("--clean")));
            osmt.setBbTime(Integer.parseInt(ap.getValue("--bbTime")));
            osmt.setOutFilePrefix(new File(ap.getValue("--outFilePrefix")));
            osmt.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
