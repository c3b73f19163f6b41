/*
 * Runs a ParaTask over a text file in parallel and joins the results. process splits inLineFile
 * into at most numberOfThreads parts with FileLineSplit and gives each part its own temp output
 * file. It submits one pool job per part, waits for all of them, then concatenates the outputs in
 * part order into outFile with FileMerge. All four fields must be set before process is called.
 * The first IOException from any job is thrown after every job has ended, and then no merge is
 * done.
 */
package brasalor.bioDoer.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CurrTime;

public class ParaRunner {

    private File inLineFile;
    private File outFile;
    private int numberOfThreads;

    private ParaTask paraTask;

    public File getInLineFile() {
        return inLineFile;
    }

    public void setInLineFile(File inLineFile) {
        this.inLineFile = inLineFile;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public int getNumberOfThreads() {
        return numberOfThreads;
    }

    public void setNumberOfThreads(int numberOfThreads) {
        this.numberOfThreads = numberOfThreads;
    }

    public ParaTask getParaTask() {
        return paraTask;
    }

    public void setParaTask(ParaTask paraTask) {
        this.paraTask = paraTask;
    }

    public void process() throws IOException {
        System.err.println(CurrTime.fetchPretty() + ":Start split file.");
//        Split the file
        File[] tmpSplitFiles = FileLineSplit.Split(inLineFile, numberOfThreads);
        System.err.println(CurrTime.fetchPretty() + ":File splited.");
//        Create out put file
        File[] outSplitFiles = new File[tmpSplitFiles.length];
//        Create thread to run           
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(numberOfThreads);
        // compareAndSet keeps only the first failure; later ones are logged only.
        final AtomicReference<IOException> jobFailure = new AtomicReference<IOException>();
        // Split may return fewer parts than threads, for example 3 lines with 8 threads give 3
        // parts, so the part count bounds the loop.
        for (int i = 0; i < numberOfThreads && i < outSplitFiles.length; ++i) {
//            Create temp files
            outSplitFiles[i] = File.createTempFile("TBtools", ".para");
//            Create job
            final File curInFile = tmpSplitFiles[i];
            final File curOutFile = outSplitFiles[i];
            // One-based job number, used only in log messages.
            final int j = i+1;
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        System.err.println(CurrTime.fetchPretty() + ":start job [" + j+ "].");
                        FileLineCounts flc = new FileLineCounts();
                        // Prints the part's line count to stderr before the task runs.
                        System.err.println(flc.linuNumber(curInFile));
                        // An IOException from the count skips this call. It is kept and thrown
                        // by process once all jobs have ended, so no merge is done.
                        paraTask.run(curInFile, curOutFile);
//                        Print Info
                        System.err.println(CurrTime.fetchPretty() + ":Fished job ["+ j+ "].");
                    } catch (IOException ex) {
                        // An unchecked exception from the task is not caught here and not
                        // recorded, so process still merges.
                        Logger.getLogger(ParaRunner.class.getName()).log(Level.SEVERE, null, ex);
                        jobFailure.compareAndSet(null, ex);
                    }

                }
            });

        }
        System.err.println(CurrTime.fetchPretty() + ":Submit Finished...");
        threadPoolExecutor.shutdown();
        // Waits by polling until every submitted job has ended.
        while (!threadPoolExecutor.isTerminated()) {
        }
        if (jobFailure.get() != null) {
            throw jobFailure.get();
        }
        System.err.println(CurrTime.fetchPretty() + ":Start merging files.");
        // Parts are merged in split order, so results from earlier input lines come first
        // whichever job finished first.
        FileMerge.concat(outFile, outSplitFiles);
        System.err.println(CurrTime.fetchPretty() + ":File merged.");
    }

}
