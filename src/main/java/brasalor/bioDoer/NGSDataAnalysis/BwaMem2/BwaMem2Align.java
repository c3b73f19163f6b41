/*
 * Runs bwa-mem2 mem as a child process on one or two read files against a prebuilt index, and
 * copies the aligner's standard output line by line into a SAM file. process builds the command
 * text, checks that the tool directory exists and that file names use a plain character set, then
 * starts the command in the index's parent directory. Two threads drain standard output and
 * standard error at the same time, so neither pipe fills and stalls the aligner. process waits for
 * the child, joins both threads, then closes the streams.
 */
package brasalor.bioDoer.NGSDataAnalysis.BwaMem2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.OsShellCommander;

public class BwaMem2Align {

    private File inBwaMem2Index;
    private File[] inFiles;
    private File outFile;

    public File getInBwaMem2Index() {
        return inBwaMem2Index;
    }

    public void setInBwaMem2Index(File inBwaMem2Index) {
        this.inBwaMem2Index = inBwaMem2Index;
    }

    public File[] getInFiles() {
        return inFiles;
    }

    public void setInFiles(File[] inFiles) {
        this.inFiles = inFiles;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public int getNumberOfAlignCPU() {
        return numberOfAlignCPU;
    }

    public void setNumberOfAlignCPU(int numberOfAlignCPU) {
        this.numberOfAlignCPU = numberOfAlignCPU;
    }
    /**
     * Sent to bwa-mem2 as the -t thread count; stays 2 unless the setter is called before process.
     */
    private int numberOfAlignCPU = 2;
    /**
     * Stays null when outFile is null, so aligner output is still read, which keeps the pipe
     * moving, but is then dropped.
     */
    private BufferedWriter samOut;
    BufferedReader stdOUT;
    BufferedReader stdERR;

    public void process() throws IOException, InterruptedException {
        
        String basicCommand = "bwa-mem2 mem ";
        // -M is the bwa option that marks shorter split hits as secondary.
        basicCommand += " -M ";

        // Trace: for "SRR11300860_1.fastq.gz" the lazy group 1 stops at "_", "1*" takes "1" and
        // the rest matches ".fastq.gz", so the prefix is "SRR11300860". For
        // "SRR11300860_2.fastq.gz" no "_" is followed by 1s and ".f", so the whole name is kept
        // and a warning is printed. An empty inFiles array throws here.
        Matcher curMatcher = Pattern.compile("(^.*?)((\\.?R)|_)1*\\.f(ast)?[qa](.gz)?$", Pattern.CASE_INSENSITIVE).matcher(inFiles[0].getName());
        String samplePrefix;

        if (curMatcher.matches()) {
            samplePrefix = curMatcher.group(1);
        } else {
            samplePrefix = inFiles[0].getName();
            System.err.println("[Warning]:Can't decide a best output prefix...[" + inFiles[0].getName() + "]");
        }
        System.err.println("samplePrefix:" + samplePrefix);

        basicCommand += " -t " + numberOfAlignCPU + " ";

        if (outFile != null) {
            System.err.println("OutFile:" + outFile.getAbsolutePath());
            samOut = new BufferedWriter(new FileWriter(outFile));
        }
        String bin = "E:\\cygwin\\BinForWin64\\bwa-mem2\\ncbi-blast-slim_64\\bin";
        System.err.println("bin:" + bin);

        if (!(new File(bin).exists())) {
            throw new IOException("Primer Server Plugin is broken, please re-install it.");
        } else {
            for (File curFile : new File(bin).listFiles()) {
                curFile.setExecutable(true);
            }
        }

        // The index is passed by bare name and found through the working directory given at 108,
        // so its name is limited to word characters, dots and spaces; read files go in with their
        // full path but get the same name check.
        if (!this.inBwaMem2Index.getName().matches("[\\w_. ]+")) {
            throw new IOException("Input Genome Sequence File Name is Too Complex [ " + this.inBwaMem2Index.getName() + " ]");
        }
        for (File curReadFile : this.inFiles) {
            if (!curReadFile.getName().matches("[\\w_. ]+")) {
                throw new IOException("Input Genome Sequence File Name is Too Complex [ " + curReadFile.getAbsolutePath() + " ]");
            }
        }
        ArrayList<String> cmdList;
        // One file gives a single-end run; with two or more, only the first two go in as a read
        // pair.
        if (this.inFiles.length == 1) {
            cmdList = OsShellCommander.getCommanderArrayList(basicCommand + " \"" + this.inBwaMem2Index.getName() + "\" \"" + this.inFiles[0] + "\"");
        } else {
            cmdList = OsShellCommander.getCommanderArrayList(basicCommand + " \"" + this.inBwaMem2Index.getName() + "\" \"" + this.inFiles[0] + "\" \"" + this.inFiles[1] + "\"");
        }
        CommandStream cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList, this.inBwaMem2Index.getParentFile().getAbsolutePath(), bin, cs);
        stdOUT = cs.getStdOutBr();
        stdERR = cs.getStdErrBr();
        // Copies each stdout line into samOut until the stream ends, which happens when the child
        // closes its output.
        Thread outPutThread = new Thread() {
            @Override
            public void run() {
                try {
                    String inline;
                    while ((inline = stdOUT.readLine()) != null) {
                        if (samOut != null) {
                            samOut.write(inline);
                            samOut.newLine();
                        }
                    }
                } catch (IOException ex) {
                    System.err.println("OUTPUT IOException: " + ex);
                    // A write failure ends the whole JVM with a failure exit status.
                    System.exit(1);
                }
            }
        };
        outPutThread.start();
        Thread errPutThread = new Thread() {
            @Override
            public void run() {
                try {
                    String inline;
                    while ((inline = stdERR.readLine()) != null) {
                        System.err.println("[STERR]:" + inline);
                    }
                } catch (IOException ex) {
                    System.err.println("STDERR IOException: " + ex);
                }
            }
        };

        errPutThread.start();
        // Blocks until the child exits; the joins that follow make sure every buffered line is
        // copied before the streams and samOut are closed.
        cs.getProcess().waitFor(365, TimeUnit.DAYS);
        outPutThread.join();
        errPutThread.join();

        stdOUT.close();
        stdERR.close();
        if (samOut != null) {
            samOut.close();
        }
        System.err.println("Aligning Finished.");
    }

    /**
     * Demo run: single-end alignment of the first FASTQ with six threads, writing the SAM to a
     * file.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File inBwaMem2Index = new File("I:\\BSAseqDemo\\ChineseLong_genome_v3.fa");
        File inFq_1 = new File("I:\\BSAseqDemo\\SRR11300860_1.fastq.gz");
        File inFq_2 = new File("I:\\BSAseqDemo\\SRR11300860_2.fastq.gz");
        File outSAMfile = new File("C:\\Users\\user\\Desktop\\SRR11300860.java.sam");
        int numOfCPU = 6;
        BwaMem2Align bma = new BwaMem2Align();
        bma.setInBwaMem2Index(inBwaMem2Index);
        bma.setOutFile(outSAMfile);
        bma.setNumberOfAlignCPU(numOfCPU);
        bma.setInFiles(new File[]{inFq_1});
        bma.process();
    }
}
