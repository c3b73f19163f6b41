/*
 * Keeps one shell process running and sends it one command at a time through its stdin, returning
 * what the command writes to stdout. The constructor starts the process through CommandExecutor
 * and takes the stdin writer and the stdout reader from the CommandStream. It also starts a thread
 * that copies stderr to System.err, so that pipe keeps draining. input() appends an echo of a
 * marker word and reads stdout up to that marker, so calls on one instance must not overlap.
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

public class CliServer {

    BufferedWriter bw;
    BufferedReader br;
    CommandStream cs;

    public String input(String inseq) throws IOException, InterruptedException {
        // the echoed marker tells where the command's output ends
        bw.write(inseq + ";echo TBtoolsDone");
        bw.newLine();
        bw.flush();
        String inLine;
        StringBuilder resultString = new StringBuilder();
        // Lines are joined with no separator, so the outputs "a" and "b" return "ab". If stdout
        // ends before the marker, the text read so far is returned.
        while ((inLine = br.readLine()) != null) {
            System.err.println(inLine);
            if (inLine.equals("TBtoolsDone")) {
                break;
            } else if (inLine.endsWith("TBtoolsDone")) {
                resultString.append(inLine.replace("TBtoolsDone", ""));
                break;
            }
            resultString.append(inLine);
        }
        return resultString.toString();
    }

    /**
     * Closing the writer ends the process's input, and any later input() call fails when it
     * writes.
     */
    public void close() throws IOException {
        bw.close();
    }

    public CliServer(String initCommand) throws IOException, InterruptedException {
        this(initCommand, null);
    }

    public CliServer(String initCommand, String forceWorkingDir) throws IOException, InterruptedException {
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList(initCommand);
        cs = new CommandStream();
        if (forceWorkingDir == null) {
            CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, cs);
        } else {
            CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, forceWorkingDir, cs);
        }
        bw = cs.getStdInBw();
        br = cs.getStdOutBr();
        // The thread ends when the process closes stderr. An IOException is logged, not rethrown.
        new Thread() {
            @Override
            public void run() {
                String inLine;
                try {
                    BufferedReader errBr = cs.getStdErrBr();
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }

                } catch (IOException ex) {
                    Logger.getLogger(CliServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }.start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        CliServer rs = new CliServer("bash.exe --login -i");
        rs.input("echo hello > abcdef");
        rs.input("cat <abcdef");

    }
}
