/*
 * Aligns reads with bwa-mem2 like BwaMem2Align, but streams the reads into the aligner's standard
 * input ("-" in place of read paths) and runs the command under powershell -Command. Three threads
 * share the CommandStream: one writes reads into stdin, one copies stdout into the SAM file, one
 * echoes stderr. With a single file the input thread copies its raw bytes unchanged; with two
 * files it interleaves one four-line record from each file and adds -p so bwa-mem2 reads the
 * stream as interleaved pairs. process waits for the child, joins the output thread and then
 * closes the writers.
 */
package brasalor.bioDoer.NGSDataAnalysis.BwaMem2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.OsShellCommander;

public class BwaMem2Align_PipeIn {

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
     * Sent to bwa-mem2 as -t; stays 2 unless set before process.
     */
    private int numberOfAlignCPU = 2;
    private BufferedWriter samOut;
    BufferedReader stdOUT;
    BufferedReader stdERR;
    BufferedWriter stdIN;
    /**
     * Checked by the stdout and stderr loops; the shown code only ever assigns false, so those
     * loops stop when readLine returns null.
     */
    private boolean isEndOfInput = false;
    /**
     * Created once per instance and reused by every process call and by all three threads.
     */
    CommandStream cs = new CommandStream();

    public void process() throws IOException, InterruptedException {
        isEndOfInput = false;

        String basicCommand = "bwa-mem2 mem ";
        basicCommand += " -M ";

        // Trace: "SRR11300860_1.fastq.gz" yields prefix "SRR11300860"; a name with no "_" or "R"
        // followed by 1s and ".f…" keeps the full name and prints a warning.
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

        // Unlike the other checks, spaces are rejected here; read names are not checked because
        // Java opens those files itself instead of passing them on the command line.
        if (!this.inBwaMem2Index.getName().matches("[\\w_.]+")) {
            throw new IOException("Input Genome Sequence File Name is Too Complex [ " + this.inBwaMem2Index.getName() + " ]");
        }
        ArrayList<String> cmdList;
        if (this.inFiles.length == 1) {
            // "-" makes bwa-mem2 read the reads from standard input.
            cmdList = OsShellCommander.getCommanderArrayList(basicCommand + " \"" + this.inBwaMem2Index.getName() + "\" - ");
        } else {
            // -p tells bwa-mem2 that the single stdin stream holds pairs interleaved record by
            // record, which is the layout the input thread writes.
            cmdList = OsShellCommander.getCommanderArrayList(basicCommand + "  -p \"" + this.inBwaMem2Index.getName() + "\" - ");
        }
        System.err.println("cmdList:" + cmdList);
        // replace the default shell prefix with powershell
        cmdList.remove(0);
        cmdList.remove(0);
        // After these four calls the list begins "powershell", "-Command", followed by the
        // original entries from the third one on; the list needs at least two entries or remove(0)
        // throws.
        cmdList.add(0, "-Command");
        cmdList.add(0, "powershell");
        System.err.println("cmdList:" + cmdList);

        // The index's parent directory is the working directory, so the bare index name passed
        // above resolves against it.
        CommandExecutor.excuCommandWithPipeWithBINWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList, this.inBwaMem2Index.getParentFile().getAbsolutePath(), bin, cs);
        // Reads through cs.getStdOutBr() on each pass and writes each line to samOut when an
        // output file was set.
        Thread outPutThread = new Thread() {
            @Override
            public void run() {

                try {
                    String inline;
                    System.err.println("isEndOfInput:" + isEndOfInput);

                    while (!isEndOfInput) {
                        // A null line or isEndOfInput ends this loop.
                        if ((inline = cs.getStdOutBr().readLine()) != null) {
                            if (samOut != null) {
                                samOut.write(inline);
                                samOut.newLine();
                            }
                        } else {
                            break;
                        }
                    }
                    System.err.println("isEndOfInput:" + isEndOfInput);
                    // Printed once the aligner's stdout has ended.
                    System.err.println("XXXXXXXXXXXXXXXXXXXXXXXXXX no output...XXXXXXXXXXXXXXXXXX");
                } catch (IOException ex) {
                    System.err.println("OUTPUT IOException: " + ex);
                    // A write failure ends the whole JVM with status 1.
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
                    while (!isEndOfInput) {
                        if ((inline = cs.getStdErrBr().readLine()) != null) {
                            System.err.println("[STERR]:" + inline);
                        } else {
                            break;
                        }
                    }
                    System.err.println("isEndOfInput:" + isEndOfInput);

                    System.err.println("XXXXXXXXXXXXXXXXXXXXXXXXXX no error...XXXXXXXXXXXXXXXXXX");

                } catch (IOException ex) {
                    System.err.println("STDERR IOException: " + ex);
                }
            }
        };
        errPutThread.start();
        // Feeds stdin; count tracks how many read pairs were written in the paired case.
        Thread inPutThread = new Thread() {

            @Override
            public void run() {
                int count = 0;
                try {
                    if (inFiles.length == 1) {
                        isEndOfInput = false;
                        FileInputStream fileIn = new FileInputStream(inFiles[0]);
                        OutputStream in = cs.getProcess().getOutputStream();
                        // Copies in chunks of up to 30 × 1024 × 1024 = 31,457,280 bytes, writing
                        // only the size bytes read on each pass.
                        byte[] bytes = new byte[30 * 1024 * 1024];
                        int size = 0;
                        while ((size = fileIn.read(bytes)) != -1) {
                            in.write(bytes, 0, size);
                        }
                        fileIn.close();
                        // Closing the process's stdin marks end of input, so bwa-mem2 can finish
                        // and exit.
                        in.close();
                    } else {
                        BioFileReader_charSet bio_1 = new BioFileReader_charSet(inFiles[0]);
                        BioFileReader_charSet bio_2 = new BioFileReader_charSet(inFiles[1]);
                        stdIN = new BufferedWriter(new OutputStreamWriter(cs.getProcess().getOutputStream()));
                        String inline;
                        StringBuilder sb = new StringBuilder();
                        // Each pass takes the line just read plus three more from file 1, then
                        // four from file 2, so both files must hold four-line FASTQ records in the
                        // same pair order. For example, 1,000 passes write 8,000 lines and leave
                        // count at 1000.
                        while ((inline = bio_1.readLine()) != null) {
                            sb.append(inline).append("\r\n");
                            sb.append(bio_1.readLine()).append("\r\n");
                            sb.append(bio_1.readLine()).append("\r\n");
                            sb.append(bio_1.readLine()).append("\r\n");

                            sb.append(bio_2.readLine()).append("\r\n");
                            sb.append(bio_2.readLine()).append("\r\n");
                            sb.append(bio_2.readLine()).append("\r\n");
                            sb.append(bio_2.readLine()).append("\r\n");

                            stdIN.write(sb.toString());
                            // Clears the builder so each pass writes only its own pair.
                            sb.delete(0, sb.length());
                            count++;
                        }
                        bio_1.close();
                        bio_2.close();
                        // Closing stdin signals end of input to the aligner.
                        stdIN.close();

                        System.err.println("count:" + count);
                    }
                } catch (IOException ex) {
                    System.err.println("count:" + count);
                    System.err.println("Input IOException: " + ex);
                }
            }
        };

        inPutThread.start();
        // Waits up to 365 days for the aligner to exit; the return value is not checked.
        cs.getProcess().waitFor(365, TimeUnit.DAYS);

        // Only the output thread is joined, so every SAM line is written before samOut is closed
        // below.
        outPutThread.join();
        if (stdIN != null) {
            stdIN.close();
        }
        if (stdOUT != null) {
            stdOUT.close();
        }
        if (stdERR != null) {
            stdERR.close();
        }
        if (samOut != null) {
            samOut.close();
        }
        System.err.println("Aligning Finished.");
    }

    /**
     * Demo run: single-end alignment of the first FASTQ, streamed through stdin with six threads.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File inBwaMem2Index = new File("I:\\BSAseqDemo\\ChineseLong_genome_v3.fa");
        File inFq_1 = new File("I:\\BSAseqDemo\\SRR11300860_1.fastq.gz");
        File inFq_2 = new File("I:\\BSAseqDemo\\SRR11300860_2.fastq.gz");
        File outSAMfile = new File("C:\\Users\\user\\Desktop\\SRR11300860.java.sam");
        int numOfCPU = 6;
        BwaMem2Align_PipeIn bma = new BwaMem2Align_PipeIn();
        bma.setInBwaMem2Index(inBwaMem2Index);
        bma.setOutFile(outSAMfile);
        bma.setNumberOfAlignCPU(numOfCPU);
        bma.setInFiles(new File[]{inFq_1});
        bma.process();
    }
}
