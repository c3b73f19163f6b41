/*
 * Searches a protein file against a chosen subset of HMM profiles using the HMMER command-line
 * tools. All four File fields must be set before process() runs. process() first builds a
 * temporary profile file next to the output and indexes it with hmmpress. It then places the
 * protein file in the output directory under a whitespace-free name, by link or copy, and runs
 * hmmsearch there. Last, it removes the temporary profile and that placed protein file. The output
 * of each external command is streamed to standard error while the method waits for the process to
 * exit.
 */
package brasalor.bioDoer.LinuxPipe;

import brasalor.bioIO.BioSoftPipeServer.MuscleServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;
import sybeLia.OsShellCommander;
import sybeLia.SystemCommander;

public class simpleHmmscan {

    private File pfamHmmA;
    private File targetPep;
    private File pfamIdList;
    /**
     * Result path; if it names an existing directory, process() swaps in a fixed file name inside
     * it, and the file hmmsearch writes has whitespace turned into underscores.
     */
    private File finalOutFile;

    public File getPfamHmmA() {
        return pfamHmmA;
    }

    public void setPfamHmmA(File pfamHmmA) {
        this.pfamHmmA = pfamHmmA;
    }

    public File getTargetPep() {
        return targetPep;
    }

    public void setTargetPep(File targetPep) {
        this.targetPep = targetPep;
    }

    public File getPfamIdList() {
        return pfamIdList;
    }

    public void setPfamIdList(File pfamIdList) {
        this.pfamIdList = pfamIdList;
    }

    public File getFinalOutFile() {
        return finalOutFile;
    }

    public void setFinalOutFile(File finalOutFile) {
        this.finalOutFile = finalOutFile;
    }

    /**
     * finalOutFile is dereferenced first, so an unset field fails with NullPointerException before
     * any file is created; the method blocks until both external commands exit.
     */
    public void process() throws IOException, InterruptedException {
        if (finalOutFile.exists() && finalOutFile.isDirectory()) {
            finalOutFile = new File(finalOutFile, "TBtools.SimpleHMM.Result.xls");
        }
        // Later commands run in this directory and name files by bare name only, so the temporary
        // profile, the placed protein file and the result must all live here.
        String outDirFilePath = finalOutFile.getAbsoluteFile().getParentFile().getAbsolutePath();
        // Created inside outDirFilePath so hmmpress and hmmsearch can refer to it by getName()
        // alone.
        File tmpHmm = File.createTempFile("TBtools", ".hmm", new File(outDirFilePath));
        hmmInfoExtracter he = new hmmInfoExtracter();
        he.setInFile(pfamHmmA);
        he.setOutFile(tmpHmm);
        he.setIdList(pfamIdList);
        // tmpHmm has to be fully written here before hmmpress reads it below.
        he.process();
        //hmmpress components
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList();
        // The command is a single string, so any file name in it must not contain whitespace.
        cmdList.add("hmmpress " + tmpHmm.getName());
        final CommandStream csmStd = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList, outDirFilePath, csmStd);
        // stderr and stdout are drained on separate threads so the child cannot stall on a full
        // pipe buffer while this thread waits; stdout lines also go to System.err.
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd.getStdErrBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd.getStdOutBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        // Waits only for the process to exit; the reader threads may still be printing lines after
        // this returns.
        csmStd.getProcess().waitFor();
        //link file
        String modFilePath = finalOutFile.getAbsoluteFile().getParent() + File.separator + targetPep.getName().replaceAll("\\s+", "_");
        // Skipped when the protein file already sits at that path, which also keeps the later
        // delete away from the caller's input.
        if (!targetPep.getAbsoluteFile().getAbsolutePath().equals(modFilePath)) {
            ArrayList<String> commandArr = new ArrayList<>();
            for (String ss : OsShellCommander.getCommander()) {
                commandArr.add(ss);
            }
            SystemCommander.OsType curOsType = SystemCommander.getOsType();
            System.err.println(modFilePath);
            if (curOsType == SystemCommander.OsType.Windows) {
                // mklink takes the new link's path first and the existing file second, the reverse
                // of the order used on other systems below.
                commandArr.add("mklink");
                commandArr.add(modFilePath);
                commandArr.add(targetPep.getAbsolutePath());
                System.err.println("commandArr:"+commandArr);
                CommandResult cr = CommandExecutor.excuCommandWithPipe(commandArr);
                System.err.println(cr.getExitID());
                System.err.println(cr.getStderr());
                System.err.println(cr.getStdout());
                // A nonzero exit falls back to copying; a failed copy only prints a warning and
                // processing continues.
                if (cr.getExitID() != 0) {
                    if (!CopyFileUtil.copyFile(targetPep.getAbsolutePath(), modFilePath, false)) {
                        System.err.println("[Warning]:Copy file failed...");
                    }
                }
            } else {
                // link takes the existing file first and the new name second, creating a hard
                // link.
                commandArr.add("link");
                commandArr.add(targetPep.getAbsolutePath());
                commandArr.add(modFilePath);
                CommandResult cr = CommandExecutor.excuCommandWithPipe(commandArr);
                System.err.println(cr.getExitID());
                System.err.println(cr.getStderr());
                System.err.println(cr.getStdout());
                if (cr.getExitID() != 0) {
                    if (!CopyFileUtil.copyFile(targetPep.getAbsolutePath(), modFilePath, false)) {
                        System.err.println("[Warning]:Copy file failed...");
                    }
                }
            }
        }
        //run hmmsearch command line
        ArrayList<String> cmdList1 = OsShellCommander.getCommanderArrayList();
        // --pfamtblout writes the table to the whitespace-free form of the output name; profiles
        // come from the pressed tmpHmm, sequences from the placed file.
        cmdList1.add("hmmsearch --pfamtblout " + finalOutFile.getName().replaceAll("\\s+", "_") + " " + tmpHmm.getName() + " " + new File(modFilePath).getName());
        System.err.println(cmdList1);
        final CommandStream csmStd1 = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList1, outDirFilePath, csmStd1);
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd1.getStdErrBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd1.getStdOutBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        csmStd1.getProcess().waitFor();
        //unlink file
        System.err.println("target:" + targetPep.getAbsoluteFile().getAbsolutePath());
        System.err.println("subject:" + modFilePath);
        // Same test as before linking, so the file at modFilePath is deleted only when it is not
        // the input file itself.
        if (!targetPep.getAbsoluteFile().getAbsolutePath().equals(modFilePath)) {
            new File(modFilePath).delete();
        }
        tmpHmm.delete();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        File pfamHmmA = new File("D:\\BaiduYunDownload\\Pfam-A.hmm");
        File protein = new File("C:\\Users\\user\\Desktop\\其他人的项目\\projectA\\互惠Blast\\Arabidopsis_thaliana.genome.fna.pep.fa");
        File idList = new File("D:\\BaiduYunDownload\\idList.txt");
        File outFile = new File("D:\\BaiduYunDownload\\pfamOut.txt");
        simpleHmmscan sh = new simpleHmmscan();
        sh.setPfamHmmA(pfamHmmA);
        sh.setTargetPep(protein);
        sh.setPfamIdList(idList);
        sh.setFinalOutFile(outFile);
        sh.process();
    }

}
