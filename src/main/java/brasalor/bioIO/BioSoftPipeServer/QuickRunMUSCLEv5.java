/*
 * Aligns a sequence file with muscle5. The chosen method, the two iteration counts and an optional
 * thread count are turned into one command line. That command is run as an external process, and
 * the call blocks until the process exits.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.OsShellCommander;

public class QuickRunMUSCLEv5 {

    public QuickRunMUSCLEv5() {

    }

    /**
     * @return the consitersIteration
     */
    public int getConsitersIteration() {
        return consitersIteration;
    }

    /**
     * @param consitersIteration the consitersIteration to set
     */
    public void setConsitersIteration(int consitersIteration) {
        this.consitersIteration = consitersIteration;
    }

    /**
     * @return the refineIteration
     */
    public int getRefineIteration() {
        return refineIteration;
    }

    /**
     * @param refineIteration the refineIteration to set
     */
    public void setRefineIteration(int refineIteration) {
        this.refineIteration = refineIteration;
    }

    /**
     * @return the numberOfThreads
     */
    public int getNumberOfThreads() {
        return numberOfThreads;
    }

    /**
     * @param numberOfThreads the numberOfThreads to set
     */
    public void setNumberOfThreads(int numberOfThreads) {
        this.numberOfThreads = numberOfThreads;
    }

    /**
     * Each constant carries a muscle5 subcommand flag, and toString returns that flag, so the
     * constant can be appended straight into the command.
     */
    public enum ALIGNMETHOD {
        ALIGN("-align"), SUPER5("-super5");
        private String inStr;

        ALIGNMETHOD(String inStr) {
            this.inStr = inStr;
        }

        public String toString() {
            return inStr;
        }
    }

    /**
     * @return the alignMethod
     */
    public ALIGNMETHOD getAlignMethod() {
        return alignMethod;
    }

    /**
     * @param alignMethod the alignMethod to set
     */
    public void setAlignMethod(ALIGNMETHOD alignMethod) {
        this.alignMethod = alignMethod;
    }

    /**
     * The defaults give -align, -consiters 2, -refineiters 100 and no -threads flag.
     */
    private int consitersIteration = 2;
    private int refineIteration = 100;
    /**
     * Zero leaves out -threads; any other value, negative included, is passed through unchecked.
     */
    private int numberOfThreads = 0;

    private ALIGNMETHOD alignMethod = ALIGNMETHOD.ALIGN;

    /**
     * With the defaults and 4 threads the command is "muscle5 -align <seq> -output <aln>
     * -consiters 2 -refineiters 100 -threads 4 ", with both paths formatted by
     * CommandExecutor.prettyFilePath. The input path follows the method flag directly, with no -in
     * flag.
     */
    public void runMUSCLE(File sequenceFile, File outAlnFile) throws InterruptedException, IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("muscle5 ");
        sb.append(alignMethod.toString()).append(" ");
        sb.append(CommandExecutor.prettyFilePath(sequenceFile)).append(" ");
        sb.append("-output").append(" ");
        sb.append(CommandExecutor.prettyFilePath(outAlnFile)).append(" ");
        sb.append("-consiters").append(" ");
        sb.append(Integer.toString(consitersIteration)).append(" ");
        sb.append("-refineiters").append(" ");
        sb.append(Integer.toString(refineIteration)).append(" ");
        if (numberOfThreads != 0) {
            sb.append("-threads").append(" ");
            sb.append(Integer.toString(numberOfThreads)).append(" ");
        }
        // The raw command and its split argument list are printed to stderr before launch.
        System.err.println("sb.toString():" + sb.toString());
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList(sb.toString());
        System.err.println("cmdList:" + cmdList);
        CommandStream cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, cs);
        CommandExecutor.processCommandStreamSTDOUTandSTDERR(cs);
        // Stdin is closed because nothing is written to it, then the call waits for muscle5 to
        // exit.
        cs.getStdInBw().close();
        cs.getProcess().waitFor();
    }


    /**
     * Aligns a fixed local file with the default settings.
     */
    public static void main(String[] args) throws IOException, InterruptedException {

        File inSeqFile = new File("F:\\Users\\JDoe\\Documents\\Tencent Files\\100000000\\FileRecv\\LcATG.pep.fa");
        File outAlnFile = new File("F:\\Users\\JDoe\\Documents\\Tencent Files\\100000000\\FileRecv\\LcATG.pep.aln");

        QuickRunMUSCLEv5 ms = new QuickRunMUSCLEv5();
        ms.runMUSCLE(inSeqFile, outAlnFile);

    }

}
