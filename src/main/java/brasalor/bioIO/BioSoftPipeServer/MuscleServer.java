/*
 * Runs an external command, here muscle, as a child process with piped stdin, stdout and stderr,
 * sends it two sequences as FASTA and collects its stdout. A background thread drains stderr so
 * the child is not held up by a full error pipe. Because input closes stdin, each instance handles
 * a single pair.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.OsShellCommander;

public class MuscleServer {

    BufferedWriter bw;
    BufferedReader br;
    CommandStream cs;

    /**
     * Writes the two records, closes stdin so the child sees end of input, then reads stdout until
     * end of stream, echoing each line to stderr. Lines are joined without separators, so headers
     * and sequence text run together in the returned string.
     */
    public String input(String inSeq1, String inSeq2) throws IOException, InterruptedException {
        this.bw.write(">seq1");
        this.bw.newLine();
        this.bw.write(inSeq1);
        this.bw.newLine();
        this.bw.write(">seq2");
        this.bw.newLine();
        this.bw.write(inSeq2);
        this.bw.newLine();
        this.bw.close();
        String inLine;
        StringBuilder resultString = new StringBuilder();
        while ((inLine = br.readLine()) != null) {
            System.err.println(inLine);
            resultString.append(inLine);
        }
        System.err.println("?????????????");
        return resultString.toString();
    }

    public void close() throws IOException {
        this.bw.close();
    }

    /**
     * Starts the command in the default working directory.
     */
    public MuscleServer(String initCommand) throws IOException, InterruptedException {
        this(initCommand, null);
    }

    /**
     * The command string is split into an argument list; a null forceWorkingDir selects the
     * variant without a directory.
     */
    public MuscleServer(String initCommand, String forceWorkingDir) throws IOException, InterruptedException {
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList(initCommand);
        this.cs = new CommandStream();
        if (forceWorkingDir == null) {
            CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, this.cs);
        } else {
            CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, forceWorkingDir,  this.cs);
        }
        this.bw = this.cs.getStdInBw();
        this.br = this.cs.getStdOutBr();
        // Copies every stderr line to this process's stderr until the stream ends; a read error is
        // logged and ends the thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = cs.getStdErrBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }.start();

    }

    public static void main(String[] args) throws IOException, InterruptedException {
        // Sample run with -quiet on two short sequences.
        MuscleServer rs = new MuscleServer("muscle -quiet");
        rs.input("CATATAATATAGAATCATTGTTATGTAACGTTGAGTTATCCCTTAGG", "CATATAATATAGATCATTGTTATGTAACGTTGAGTTATCCCTTAGG");
    }
}
