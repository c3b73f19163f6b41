/*
 * Finds miRNA target sites in a genome by running an external FASTA aligner over many small jobs
 * and merging what they find. Search copies the miRNA FASTA into the genome directory and formats
 * and indexes the genome. It can also fragment the genome and build its reverse complement, then
 * splits both into files by size. Each miRNA file is paired with each genome file as a
 * searchMachine job on a shared thread pool. Each job runs the aligner, filters the hits with
 * TargetSoEngine and maps coordinates back to the input genome. Search waits for every job,
 * concatenates the per-job tables into outTable in submission order, and optionally deletes
 * intermediates. Formatted, fragmented and split genome files found on disk from a previous run
 * are reused instead of being rebuilt.
 */
package brasalor.bioDoer.miRNA;

import brasalor.bioDoer.BLAST.BlastZone.BlastZone.MakeBlastDBonTheFly;
import brasalor.bioIO.FastX.FastaIndex.Fragment.FastaFragmentUndoer;
import brasalor.bioIO.FastX.FastaIndex.Fragment.FastaFragmenter;
import brasalor.bioIO.FastX.FastaIndex.Fragment.SeqIdAndPos;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.QuickRevComSeq;
import brasalor.bioIO.FastX.FastaIndex.QuickSpiltFasta;
import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.ArgsParser;
import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;
import sybeLia.DevTools;
import sybeLia.OsShellCommander;

/**
 * Holds the search settings as mutable fields that the inner searchMachine jobs read directly, so
 * they must all be set before Search is called and left alone while it runs.
 */
public class TargetSoPipe {
    
    /**
     * miRNA FASTA input; Search copies it rather than reading it in place, so the aligner sees a
     * copy in the genome directory.
     */
    private File inMIRfile;
    /**
     * Genome FASTA; its parent directory is the working directory for every temporary file and for
     * the aligner process, and must be writable.
     */
    private File inGenomeFile;    
    private File outTable;
    
    public File getInMIRfile() {
        return inMIRfile;
    }

    public void setInMIRfile(File inMIRfile) {
        this.inMIRfile = inMIRfile;
    }

    public File getInGenomeFile() {
        return inGenomeFile;
    }

    public void setInGenomeFile(File inGenomeFile) {
        this.inGenomeFile = inGenomeFile;
    }

    public File getOutTable() {
        return outTable;
    }

    public void setOutTable(File outTable) {
        this.outTable = outTable;
    }

    public int getScoreCutOff() {
        return scoreCutOff;
    }

    public void setScoreCutOff(int scoreCutOff) {
        this.scoreCutOff = scoreCutOff;
    }

    public int geteValue() {
        return eValue;
    }

    public void seteValue(int eValue) {
        this.eValue = eValue;
    }

    public int getThreadNum() {
        return ThreadNum;
    }

    public void setThreadNum(int ThreadNum) {
        this.ThreadNum = ThreadNum;
    }

    public int getMaxMismatch() {
        return maxMismatch;
    }

    public void setMaxMismatch(int maxMismatch) {
        this.maxMismatch = maxMismatch;
    }

    public String getAligner() {
        return aligner;
    }

    public void setAligner(String aligner) {
        this.aligner = aligner;
    }
    
    /**
     * Penalty cut-off and mismatch limit are not used here; they are passed unchanged to each
     * job's TargetSoEngine.
     */
    private int scoreCutOff=5;
    private int maxMismatch=6;
    /**
     * Size of the job pool when alignWithMaxThread is false, or the aligner's -T value when it is
     * true; it also sets when the miRNA file is split.
     */
    private int ThreadNum=6;
    /**
     * Passed to the aligner's -E option through Double.toString, so the default 10000 appears on
     * the command line as 10000.0.
     */
    private int eValue=10000;
    /**
     * Has no setter, so it stays false unless changed in this class; when true it is passed to
     * TargetSoEngine and cannot be combined with isSearchRevCom.
     */
    private boolean revTargetSo=false;
    private String aligner="fasta36";

    public boolean isIsFragment() {
        return isFragment;
    }

    public void setIsFragment(boolean isFragment) {
        this.isFragment = isFragment;
    }

    public boolean isIsSearchRevCom() {
        return isSearchRevCom;
    }

    public void setIsSearchRevCom(boolean isSearchRevCom) {
        this.isSearchRevCom = isSearchRevCom;
    }

    public boolean isIsCleanTmp() {
        return isCleanTmp;
    }

    public void setIsCleanTmp(boolean isCleanTmp) {
        this.isCleanTmp = isCleanTmp;
    }

    public boolean isAlignWithMaxThread() {
        return alignWithMaxThread;
    }

    public void setAlignWithMaxThread(boolean alignWithMaxThread) {
        this.alignWithMaxThread = alignWithMaxThread;
    }

    public int getMaxAlignment() {
        return maxAlignment;
    }

    public void setMaxAlignment(int maxAlignment) {
        this.maxAlignment = maxAlignment;
    }
    /**
     * When true, hits are mapped back through FastaFragmentUndoer; when false, the genome is
     * copied unchanged and only strand coordinates are converted.
     */
    private boolean isFragment=true;
    private boolean isCleanTmp=false;
    private File tmpMiRFile;
    /**
     * Byte size passed to QuickSpiltFasta.byFileSize for the genome split files, about 100 MB
     * each.
     */
    private long splitFileSize=100000000;
    boolean alignWithMaxThread=false;
    private boolean isSearchRevCom=true;
    /**
     * Values of zero or below leave out the aligner's -d option; positive values are passed as -d.
     */
    private int maxAlignment=-1;
    
    /**
     * Each intermediate step is skipped when its output file already exists, so a rerun on the
     * same genome path reuses earlier work. Throws if any job failed or did not finish, and only
     * then writes outTable.
     */
    public void Search() throws IOException, InterruptedException, Exception{
        // Rejects the one flag combination the pipeline does not handle, before any file is
        // created.
        if (revTargetSo && isSearchRevCom) {
            String errorInfo="Error: TargetSoPipe Do Not Support Reverse Subject Sequence Search, "
                    + "Because Reverse and Complement miRNA may not be a right analysis.\n"
                    + "if You Want to Revese the Query Seq, Please revere it seperately and conduct a new TargetSo";
            System.err.println(errorInfo);
            throw new Exception(errorInfo);
        }
        //Set the Working Directory
        File workingDir=inGenomeFile.getAbsoluteFile().getParentFile();
        String genomeFileName=inGenomeFile.getName();
        //Check the directory can be written
        if (!workingDir.canWrite()) {
            throw new IOException("TargetSoPipe need to have the Write privilege in genome Directory....");
        }
        //Save It to tmp miRNA file
        tmpMiRFile=File.createTempFile("TBtools",".miRtmp", workingDir);
        // The temporary copy lives in the genome directory because the aligner command names files
        // without a path and runs with that directory as its working directory.
        int totalmiRNACounts=0;
        BufferedWriter bw=new BufferedWriter(new FileWriter(tmpMiRFile));
        BufferedReader br=new BufferedReader(new FileReader(inMIRfile));
        String inLine;
        // Copies line by line, counting '>' header lines; line endings are rewritten with the
        // platform separator by newLine.
        while ((inLine=br.readLine())!=null) {
            if (inLine.startsWith(">")) {
                totalmiRNACounts++;
            }
            bw.write(inLine);
            bw.newLine();
        }
        br.close();
        bw.close();

        //Format the Genome File
        DevTools.recordLog("...... Formating Genome Fasta File ......");
        // The formatted genome sits next to the input as "<genome>.TBtools.fa", and its index is
        // "<genome>.TBtools.fa.fai".
        File formatGenomeFile=new File(this.inGenomeFile.getAbsolutePath()+".TBtools.fa");
        //if the the formated File exist
        if (formatGenomeFile.exists()&&(new File(formatGenomeFile.getAbsolutePath() + ".fai").exists())) {
            // Reuse requires both the formatted file and its .fai, because the fragment step below
            // reads the index.
            DevTools.recordLog("...... Already Formatted...Skipping...");
        }else{
            MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inGenomeFile, 60, formatGenomeFile);
        }
        //Fragment the Genome, or copy it as is when fragmenting is off
        File fragmentGenome=new File(formatGenomeFile.getAbsolutePath() + ".fragmentGenome");
        if (isFragment) {
            DevTools.recordLog("...... Fragment Genome ......");
            if (!fragmentGenome.exists()) {
                System.err.println(formatGenomeFile);
                System.err.println(formatGenomeFile.getAbsolutePath());
                // Fragments the formatted genome using its .fai index, with the arguments 50000
                // and 1000.
                FastaFragmenter.fragment(formatGenomeFile, new File(formatGenomeFile.getAbsolutePath()+ ".fai"), fragmentGenome, 50000, 1000);
            }else{
                DevTools.recordLog("...... Fragment Genome Already exists ......");
            }
        }else{
            DevTools.recordLog("Skip Fragment...");
            // The unfragmented genome is copied to the same .fragmentGenome path, so the rest of
            // Search handles both modes the same way.
            CopyFileUtil.copyFile(formatGenomeFile.getAbsolutePath(), fragmentGenome.getAbsolutePath(), false);
        }
        //Reversed and Com the fragmented genome
        File fragmentRCGenome=new File(formatGenomeFile.getAbsolutePath() + ".fragmentRCGenome");
        // The reverse complement is built from the fragmented (or copied) genome, so reverse hits
        // carry fragment ids and need the same position recovery.
        if (this.isSearchRevCom) {
            if (!fragmentRCGenome.exists()) {
                QuickRevComSeq.process(fragmentGenome, fragmentRCGenome);
            }else{
                DevTools.recordLog("...... Fragment RC Genome Already exists ......");
            }
        }
        //Split the Genome to Small files (100Mb per file)
        DevTools.recordLog("...... Split Fragmented Genome into Files (100Mb per file) ......");
        // The cache test only looks for the first split file, ".0.split.fa"; if it exists, every
        // file in the directory with the matching prefix and suffix is collected.
        ArrayList<File> splitedForwardFileArr=new ArrayList<File>();
        if (new File(fragmentGenome.getAbsolutePath()+".0.split.fa").exists()) {
            DevTools.recordLog("...... Split Fragment File Already Exists,Skip splitting ......");
            String curFileName=fragmentGenome.getName();
            // Prefix "X.fragmentGenome" does not match "X.fragmentRCGenome…" because the names
            // differ at "fragmentG"/"fragmentR", so reverse files never enter the forward list.
            // The order comes from File.listFiles, which is not guaranteed.
            for (File curFile:new File(fragmentGenome.getParent()).listFiles()) {
                if (curFile.getName().startsWith(curFileName)&&(curFile.getName().endsWith(".split.fa"))) {
                    splitedForwardFileArr.add(curFile);
                }
            }
        } else {
            splitedForwardFileArr = QuickSpiltFasta.byFileSize(fragmentGenome, splitFileSize, fragmentGenome);
            DevTools.recordLog("...... " + splitedForwardFileArr.size() + " Forward Genome Files are created ......");
        }
        
        // Stays empty when reverse-complement search is off, so the job loop below submits forward
        // jobs only.
        ArrayList<File> splitedReverseFileArr=new ArrayList<File>();
        if (this.isSearchRevCom) {
            if (new File(fragmentRCGenome.getAbsolutePath()+".0.split.fa").exists()) {
                DevTools.recordLog("...... Split RC Fragment File Already Exists,Skip splitting ......");
                String curFileName=fragmentRCGenome.getName();
                for (File curFile:new File(fragmentRCGenome.getParent()).listFiles()) {
                    if (curFile.getName().startsWith(curFileName)&&(curFile.getName().endsWith(".split.fa"))) {
                        splitedReverseFileArr.add(curFile);
                    }
                }
            } else {
                splitedReverseFileArr = QuickSpiltFasta.byFileSize(fragmentRCGenome, splitFileSize, fragmentRCGenome);
                DevTools.recordLog("...... " + splitedReverseFileArr.size() + " Reverse Genome Files are created ......");
            }
        }

        //Determine if the miRNA needed to be Splited
        ArrayList<File> splitedMiRFileArr;
        // With fewer genome files than threads, the miRNA file is split by record count (50) to
        // create more jobs. For example, 2 forward and 2 reverse files with 6 threads gives 4 < 6,
        // so the miRNA file is split.
        if (splitedForwardFileArr.size()+splitedReverseFileArr.size() < ThreadNum) {
            splitedMiRFileArr = QuickSpiltFasta.byRecordCounts(tmpMiRFile, 50, tmpMiRFile);
        }else{
            // Otherwise there are already enough genome files to fill the pool, so one miRNA file
            // is searched against each of them.
            splitedMiRFileArr=new ArrayList<File>();
            splitedMiRFileArr.add(this.tmpMiRFile); 
        }
        DevTools.recordLog("Totally, "+splitedMiRFileArr.size()+" miRNA files.");
        
        // Job count is genome files times miRNA files; for example, 4 genome files and 3 miRNA
        // files give 12 jobs.
        DevTools.recordLog("...... Totally [" + (splitedForwardFileArr.size()+splitedReverseFileArr.size())*splitedMiRFileArr.size() + "] to be Executed ......");
        
        //Target search time
        ExecutorService threadPool; 
        //With alignWithMaxThread one job runs at a time and the aligner uses all threads,
        //otherwise jobs run in parallel and each aligner runs with -T 1
        if (alignWithMaxThread) {
            // One worker runs jobs one after another, and each job passes ThreadNum to the
            // aligner's -T.
            threadPool=Executors.newFixedThreadPool(1);
        }else{
            threadPool=Executors.newFixedThreadPool(ThreadNum);
        } 
        // Futures and output tables are added in the same order, so table i belongs to job i and
        // the merged output follows submission order.
        ArrayList<Future<?>> results=new ArrayList<Future<?>>();
        ArrayList<File> outTableArr=new ArrayList<File>();
        // Numbers jobs from 1 in submission order; the number labels log lines and is part of each
        // job's temporary file names.
        int threadCounts=1;
        // For each miRNA file, all forward genome files are submitted first and then all reverse
        // ones.
        for (File curMiRFile:splitedMiRFileArr) {
            for (File curFiles:splitedForwardFileArr) {
                searchMachine curSm=new searchMachine();
                curSm.curGenomeFile=curFiles;
                curSm.curMirFile=curMiRFile;
                curSm.curThreadCounts=threadCounts++;
                curSm.isRCGenome=false;
                // Overwrites the job's own default evalue with the pipeline value.
                curSm.evalue=this.geteValue();
                //Out Table
                File curOutTable=File.createTempFile("TBtools", "."+curFiles.getName()+".forward.split.outTable",workingDir);
                // Marked for deletion when the JVM exits, even when isCleanTmp is false.
                curOutTable.deleteOnExit();
                curSm.curOutTable=curOutTable;
                outTableArr.add(curOutTable);
                //Submit the Job
                results.add(threadPool.submit(curSm));
            }
            for (File curFiles:splitedReverseFileArr) {
                searchMachine curSm=new searchMachine();
                curSm.curGenomeFile=curFiles;
                curSm.curMirFile=curMiRFile;
                curSm.curThreadCounts=threadCounts++;
                curSm.isRCGenome=true;
                curSm.evalue=this.geteValue();
                //Out Table
                File curOutTable=File.createTempFile("TBtools", "."+curFiles.getName()+".reverse.split.outTable",workingDir);
                // Reverse jobs set isRCGenome, which makes position recovery mark the strand as -1
                // and convert the coordinates.
                curOutTable.deleteOnExit();
                curSm.curOutTable=curOutTable;
                outTableArr.add(curOutTable);
                //Submit the Job
                results.add(threadPool.submit(curSm));
            }
        }
        
        //End of the Job
        threadPool.shutdown();
        // shutdown lets queued jobs finish; the wait returns early once all have ended.
        threadPool.awaitTermination(365, TimeUnit.DAYS);
        // Stops at the first failed or unfinished job; InterruptedException from get is not caught
        // and leaves Search.
        boolean onefailed=false;
        // A job that throws inside run logs the error and rethrows it, so this check flags such
        // jobs as well as jobs still running when the wait ran out.
        for (Future<?> ff:results) {
            if (!ff.isDone()) {
                onefailed=true;
                break;
            }
            try {
                // get on a finished job throws ExecutionException only if run threw, which it does
                // by wrapping every error in a RuntimeException.
                ff.get();
            } catch (ExecutionException ex) {
                onefailed=true;
                break;
            }
        }
        if (onefailed) {
            throw new Exception("Some Jobs Fails... There should be something happened.");
        }
        // Overwrites outTable and copies every per-job table line as is, ending each line with
        // "\n" whatever the platform.
        BufferedWriter outTableBw=new BufferedWriter(new FileWriter(this.outTable));
        for (File curOutTable:outTableArr) {
            BufferedReader curBr=new BufferedReader(new FileReader(curOutTable));
            String inline;
            while ((inline=curBr.readLine())!=null) {
                outTableBw.write(inline+"\n");
            }
            curBr.close();
        }
        outTableBw.close();
        //Clean the Tmp Files
        DevTools.recordLog("...... Clean Tmp Files ......");
        // The formatted genome and its .fai are not removed, so a later run skips formatting.
        // Fragmented and split genome files are removed and rebuilt next time.
        if (this.isCleanTmp) {
            this.deleteFiles(outTableArr);
            this.deleteFiles(fragmentGenome);
            this.deleteFiles(fragmentRCGenome);
            this.deleteFiles(splitedForwardFileArr);
            this.deleteFiles(splitedReverseFileArr);
        }
        DevTools.recordLog("..... Finished ......");
    }

    /**
     * Tries to delete now and falls back to deletion at JVM exit, so a failed delete never throws.
     */
    private void deleteFiles(File inFlie){
        if (!inFlie.delete()) {
            inFlie.deleteOnExit();
        }
    }
    private void deleteFiles(ArrayList<File> inFileArr){
        for (File inFile:inFileArr) {
            if (!inFile.delete()) {
                inFile.deleteOnExit();
            }
        }
    }

    /**
     * One job: searches one miRNA file against one genome split file and writes the recovered hits
     * to curOutTable. Search sets every field before it submits the job.
     */
    private class searchMachine implements Runnable {
        private File curMirFile;
        private File curGenomeFile;
        private File curOutTable;
        private int curThreadCounts;
        private boolean isRCGenome;
        /**
         * Default only; Search always overwrites it with the pipeline's eValue before submitting.
         */
        private int evalue=100000;

        @Override
        public void run() {
            try {
                DevTools.recordLog("..... SubJob [" + curThreadCounts + "] is Processing .....");
                
                // Same directory Search used as its working directory, so the bare file names in
                // the command resolve there.
                File genomeDir=inGenomeFile.getAbsoluteFile().getParentFile();
                
                DevTools.recordLog("..... SubJob [" + curThreadCounts + "] searching target site .....");
                // Raw aligner output, one file per job; the job number and genome file name keep
                // concurrent jobs' names apart.
                File outTable=File.createTempFile("TBtools", ".SubJob."+curThreadCounts + "."+this.curGenomeFile.getName()+".OutAlign",genomeDir);
                // Each job's aligner gets one thread while jobs run in parallel; with
                // alignWithMaxThread, the single job gets all ThreadNum threads.
                int threadNum=1;
                if (alignWithMaxThread) {
                    threadNum = ThreadNum;
                }
                String forwardCommand;
                if (TargetSoPipe.this.maxAlignment>0) {
                    // With defaults, this builds "fasta36 -w 100 -W 25 -E 10000.0 -m 10 -T 1 -i -U
                    // <mir> <genome>". The -m 10 output is what TargetSoEngine reads through
                    // setInFasta36m10File.
                    forwardCommand=aligner+" -w 100 -W 25 -E "+Double.toString(evalue)+" -m 10 -T "+threadNum+" -d "+TargetSoPipe.this.maxAlignment+" -i -U " + curMirFile.getName() + " " + curGenomeFile.getName();
                }else{
                    forwardCommand=aligner+"  -w 100 -W 25 -E "+Double.toString(evalue)+"  -m 10 -T "+threadNum+" -i -U " + curMirFile.getName() + " " + curGenomeFile.getName();
                }
                // Runs in genomeDir and blocks until the aligner exits, with its stdout written to
                // outTable.
                TargetSoPipe.this.executeCommand(forwardCommand, genomeDir, outTable);
                DevTools.recordLog("..... SubJob [" + curThreadCounts + "] screen Search result .....");
                // Holds the filtered hits in fragment coordinates until position recovery rewrites
                // them into curOutTable.
                File tmpForwardTable=File.createTempFile("TBtools", ".Table",genomeDir);
                TargetSoEngine Ts=new TargetSoEngine();
                Ts.setInFasta36m10File(outTable);
                Ts.setScoreCutOff(scoreCutOff);
                Ts.setTotalMaxMisM(maxMismatch);
                // Parser mode is chosen by the aligner's file name, not its path.
                // "/opt/bin/fasta36" gives Fasta36; "ssearch36", or any name without "fasta",
                // gives Ssearch36.
                if (new File(aligner).getName().contains("fasta")) {
                    Ts.setCurAligner(TargetSoEngine.aligner.Fasta36);
                } else {
                    Ts.setCurAligner(TargetSoEngine.aligner.Ssearch36);
                }
                Ts.setOutTable(tmpForwardTable);
                // Always false; strand is handled afterwards from isRCGenome during position
                // recovery.
                Ts.setGenomeIsRecCom(false);
                if (revTargetSo) {
                    Ts.setRevTargetSo(true);
                }else{
                    Ts.setRevTargetSo(false);
                }
                Ts.process();
                // Picks the recovery that matches how Search prepared the genome: fragment ids
                // need the undoer, while a copied genome only needs strand conversion.
                if (isFragment) {
                    //Recover the Pos Information
                    BufferedWriter bw = new BufferedWriter(new FileWriter(curOutTable));
                    postionRecover(curGenomeFile, tmpForwardTable, bw, isRCGenome);
                    bw.flush();
                    bw.close();
                } else {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(curOutTable));
                    // Without fragmentation, sequence ids already match the genome, so only
                    // reverse-strand coordinates change.
                    postionRecover_0(curGenomeFile, tmpForwardTable, bw, isRCGenome);
                    bw.flush();
                    bw.close();
                }
                // Only the job's intermediate files are removed here; curOutTable must survive
                // until Search merges it.
                if (isCleanTmp) {
                    tmpForwardTable.delete();
                    outTable.delete();
                }
                DevTools.recordLog("..... SubJob [" + curThreadCounts + "] is Finished .....");
            } catch (IOException ex) {
                Logger.getLogger(TargetSoPipe.class.getName()).log(Level.SEVERE, null, ex);
                // Rethrowing makes the Future fail with ExecutionException, which Search detects
                // after the pool ends.
                throw new RuntimeException(ex);
            } catch (Exception ex) {
                System.err.println("Current Genome is:"+inGenomeFile);
                Logger.getLogger(TargetSoPipe.class.getName()).log(Level.SEVERE, null, ex);
                // Any other failure, for example from TargetSoEngine, is logged with the genome
                // path and rethrown the same way.
                throw new RuntimeException(ex);
            }
        }

    }
        
    /**
     * Rewrites each tab-separated hit: column 1 is the sequence id, 2 the strand, 3 and 4 the
     * start and end. For reverse-complement genomes, positions are converted back to forward
     * coordinates.
     */
    private void postionRecover_0(File inFragmentGenome,File inTable,BufferedWriter bw,boolean isRevCOM) throws IOException{
        // Lengths come from the genome file passed in, which is the split file the job searched.
        QuickStatFasta qsf=new QuickStatFasta();
        qsf.setInFasta(inFragmentGenome);
        qsf.stat();
        //get the file information, keyed by the first word of each header as the table names them
        LinkedHashMap<String, Long> id2LenMap=new LinkedHashMap<String, Long>();
        // Keys are cut at the first whitespace because the aligner table names a sequence by the
        // first word of its header.
        for (String curId : qsf.getSeqLenMap().keySet()) {
            id2LenMap.put(curId.split("\\s+")[0], qsf.getSeqLenMap().get(curId));
        }
        
        BufferedReader br=new BufferedReader(new FileReader(inTable));
        String inline;
        while ((inline=br.readLine())!=null) {
            String[] info=inline.split("\t");
            if (isRevCOM) {
                // An id not in the map makes this unboxing throw NullPointerException, which fails
                // the job.
                long curLen=id2LenMap.get(info[1]);
                info[2]="-1";
                // Converts 1-based positions: with length 1000 and a hit at 10..30 on the reverse
                // complement, the forward range is 971..991, so start and end swap roles.
                long nStart=curLen-(Long.parseLong(info[4]))+1;
                long nEnd=curLen-(Long.parseLong(info[3]))+1;
                info[3]=Long.toString(nStart);
                info[4]=Long.toString(nEnd);
            }
            //Write out
            StringBuilder sb=new StringBuilder();
            for (String curCol:info) {
                sb.append(curCol).append("\t");
            }
            // Removes the tab appended after the last column.
            bw.write(sb.deleteCharAt(sb.length()-1).toString()+"\n");
        }
        bw.flush();
        br.close();
    }
    
    /**
     * Recover the Postion Information
     * @param inFragmentGenome
     * @param inTable
     * @param bw
     * @param isRevCOM if the Genome is the reverse seq  fragment ? 
     */
    private void postionRecover(File inFragmentGenome,File inTable,BufferedWriter bw,boolean isRevCOM) throws IOException{
        // Maps fragment ids and positions back to the original sequence id and position in the
        // file passed in.
        FastaFragmentUndoer ffu=new FastaFragmentUndoer(inFragmentGenome);

        BufferedReader br=new BufferedReader(new FileReader(inTable));
        String inline;
        while ((inline=br.readLine())!=null) {
            // Expects at least five tab-separated columns, with the fragment id in column 1 and
            // the start and end in columns 3 and 4.
            String[] info=inline.split("\t");
            if (isRevCOM) {
                long curLen=ffu.getLen(info[1]);
                // Mirrors the positions inside the fragment before mapping. With fragment length
                // 1000 and a hit at 10..30, getPos receives 970..990.
                SeqIdAndPos sip=ffu.getPos(info[1], curLen-Long.parseLong(info[4]), curLen-Long.parseLong(info[3]));
                info[1]=sip.getId();
                //mark as minus strand
                info[2]="-1";
                info[3]=Long.toString(sip.getStart());
                info[4]=Long.toString(sip.getEnd());
            } else {
                // Forward hits keep their strand column and only have the id and coordinates
                // translated.
                SeqIdAndPos sip=ffu.getPos(info[1], Long.parseLong(info[3]), Long.parseLong(info[4]));
                info[1]=sip.getId();
                info[3]=Long.toString(sip.getStart());
                info[4]=Long.toString(sip.getEnd());        
            }
            //Write out
            StringBuilder sb=new StringBuilder();
            for (String curCol:info) {
                sb.append(curCol).append("\t");
            }
            bw.write(sb.deleteCharAt(sb.length()-1).toString()+"\n");
            
        }
        bw.flush();
        br.close();
    }

    /**
     * Runs a command line split into arguments in WorkingDir, writes its stdout to OutFile and
     * echoes its stderr. Blocks until the process ends and both streams are drained.
     */
    private void executeCommand(String inCommand,File WorkingDir,File OutFile) throws InterruptedException, IOException{
        
        ArrayList<String> forwardCommandArrayList =OsShellCommander.getCommanderArrayList(inCommand);

        CommandStream cs = new CommandStream();
        // Both streams are read at the same time on their own threads, so the process cannot stall
        // with a full stdout or stderr pipe.
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(forwardCommandArrayList, WorkingDir.getAbsolutePath(),cs);
        final BufferedReader stdOUT = cs.getStdOutBr();
        final BufferedReader stdERR = cs.getStdErrBr();
        final BufferedWriter bw=new BufferedWriter(new FileWriter(OutFile));
        // A one-element array lets the anonymous thread hand its exception back, since captured
        // locals must be effectively final.
        final IOException[] writeErr=new IOException[1];
        Thread outPutThread = new Thread() {
            @Override
            public void run() {
                try {
                    String inline;
                    while ((inline = stdOUT.readLine()) != null) {
                        bw.write(inline + "\n");
                    }
                } catch (IOException ex) {
                    System.err.println("Exception: " + ex);
                    System.err.println("Fail to write output ["+inCommand+"]");
                    // Records the error and stops the process; the caller rethrows it.
                    writeErr[0]=ex;
                    // Stops the process after a write failure so it does not keep producing output
                    // that is no longer read.
                    cs.getProcess().destroy();
                    Logger.getLogger(TargetSoPipe.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        outPutThread.start();
        Thread errPutThread = new Thread() {
            @Override
            public void run() {
                String inline;
                try {
                    while ((inline = stdERR.readLine()) != null) {
                        System.err.println(inline);
                    }
                } catch (IOException ex) {
                    System.err.println("Exception: " + ex);
                    Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                }
            }    
        };
        errPutThread.start();
        // Spins until both reader threads end, which happens when the process closes its streams.
        while (outPutThread.isAlive() || errPutThread.isAlive()) {
        }
        // Called after both streams have reached end of stream, so it only collects the process
        // exit.
        cs.getProcess().waitFor();
        stdOUT.close();
        stdERR.close();
        bw.close();
        // A write failure fails the calling job, even though the process output was read to the
        // end or the process was stopped.
        if (writeErr[0]!=null) {
            throw writeErr[0];
        }
    }
    
    /**
     * Command-line entry point: reads the options, copies them into a TargetSoPipe and calls
     * Search once.
     */
    public static void main(String[] args) throws InterruptedException, Exception{
        ArgsParser ap=new ArgsParser();
        ap.addArgs("--inMIRfa","Set input miRNA.fa  file for search (Suggest Only One miRNA or One miRNA family One time)...");
        ap.addArgs("--inGenomeFa","Set input genome.fa file for search...");
        ap.addArgs("--outTable","Set output target table file");
        ap.addArgs("--evalue", "Set maximum evalue of fasta align, default is 10000 and auto tuned according to Size of the input data","10000");
        ap.addArgs("--isFragment", "Set if fragment genome before fasta search [true|false]", "false");
        ap.addArgs("--maxThreadNum", "Set number of max Threads to be used for target, which is only functioned for file size bigger than 100Mb", "6");
        ap.addArgs("--searchRevCom", "Whether to search rev and com Strand [true|false]", "true");
        ap.addArgs("--score","Set maximum cut score(penalty)","5");
        ap.addArgs("--maxMisM","Set maximum misMatch bases","6");
        ap.addArgs("--deleteTmp","Delete Tmp File [false|true]","false");
        ap.addArgs("--aligner", "Set the aligner prog [fasta36|ssearch36]","fasta36");
        ap.addArgs("--alignWithMaxThread", "Whether to align with the most threads? which might be used for fasta36 (I/O program...) [true|false]", "true");
        ap.addArgs("--maxAlign", "Set max aligned Subject to show, which might be useful for accerlate the prediction process but take some risks, -1 for no-limited", "-1");
        // If parsing fails, prints the parser's error and help text and does not search.
        if (ap.parseArgs(args)) {
            String inMIRfile = ap.getValue("--inMIRfa");
            String inGenomeFile=ap.getValue("--inGenomeFa");
            String outTable = ap.getValue("--outTable");
            String curOff = ap.getValue("--score");
            String curThreads=ap.getValue("--maxThreadNum");
            String isFragment=ap.getValue("--isFragment");
            String evalue = ap.getValue("--evalue");
            String aligner=ap.getValue("--aligner");

            // Numeric options go through Integer.parseInt, so a value such as "1e-3" for --evalue
            // throws NumberFormatException before Search starts.
            int maxMisMatch=Integer.parseInt(ap.getValue("--maxMisM"));
            String isSearchRevCom=ap.getValue("--searchRevCom");
            boolean isDeleteTmp=Boolean.parseBoolean(ap.getValue("--deleteTmp"));
            boolean alignWithMaxThread=Boolean.parseBoolean(ap.getValue("--alignWithMaxThread"));
            //set Max Align
            int maxalign=Integer.parseInt(ap.getValue("--maxAlign"));
            
            TargetSoPipe tsp = new TargetSoPipe();
            
            tsp.setMaxAlignment(maxalign);
            
            tsp.setAlignWithMaxThread(alignWithMaxThread);
            // Only the exact lowercase "true" turns these flags on, while --deleteTmp and
            // --alignWithMaxThread use Boolean.parseBoolean and accept any letter case.
            if (isFragment.equals("true")) {
                tsp.setIsFragment(true);
            } else {
                tsp.setIsFragment(false);
            }
            if (isSearchRevCom.equals("true")) {
                tsp.setIsSearchRevCom(true);
            } else {
                tsp.setIsSearchRevCom(false);
            }
            tsp.setAligner(aligner);
            // The e-value option can only take whole numbers here, and it reaches the aligner in
            // decimal form, for example 10000.0.
            tsp.seteValue(Integer.parseInt(evalue));
            tsp.setInGenomeFile(new File(inGenomeFile));
            tsp.setInMIRfile(new File(inMIRfile));
            tsp.setOutTable(new File(outTable));
            tsp.setScoreCutOff(Integer.parseInt(curOff));
            tsp.setThreadNum(Integer.parseInt(curThreads));
            tsp.setMaxMismatch(maxMisMatch);
            tsp.setIsCleanTmp(isDeleteTmp);
            // Exceptions from Search, including failed jobs, leave main and end the program with a
            // stack trace.
            tsp.Search();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
