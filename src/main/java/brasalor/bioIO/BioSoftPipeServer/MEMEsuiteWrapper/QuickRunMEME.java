/*
 * Runs the MEME motif-discovery program on one sequence file inside a chosen working directory.
 * process checks the directory, copies two bundled resource files there, and places the input
 * there under a name without whitespace. It then builds the option string from the fields and runs
 * "meme" with that directory as its current directory. Program output is echoed to stderr, with
 * lines about illegal characters flagged. process waits for the program to exit before removing
 * the two resource files.
 */
package brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper;

import brasalor.bioIO.BioSoftPipeServer.CliServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;
import sybeLia.DeleteFileUtil;
import sybeLia.OsShellCommander;
import sybeLia.getJarBinFile;

public class QuickRunMEME {

    /**
     * Both must be set before process; workingDir must exist and be writable.
     */
    private File inFile;
    private File workingDir;

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(File workingDir) {
        this.workingDir = workingDir;
    }

    public int getNumberOfMotif() {
        return numberOfMotif;
    }

    public void setNumberOfMotif(int numberOfMotif) {
        this.numberOfMotif = numberOfMotif;
    }

    public int getMinMotifWidth() {
        return minMotifWidth;
    }

    public void setMinMotifWidth(int minMotifWidth) {
        this.minMotifWidth = minMotifWidth;
    }

    public int getMaxMotifWidth() {
        return maxMotifWidth;
    }

    public void setMaxMotifWidth(int maxMotifWidth) {
        this.maxMotifWidth = maxMotifWidth;
    }

    public double getMaxEvalue() {
        return maxEvalue;
    }

    public void setMaxEvalue(double maxEvalue) {
        this.maxEvalue = maxEvalue;
    }

    public SITEDISTRIBUTION getMiningMode() {
        return miningMode;
    }

    public void setMiningMode(SITEDISTRIBUTION miningMode) {
        this.miningMode = miningMode;
    }

    public void setOtherParas(String otherParas) {
        this.otherParas = otherParas;
    }

    /**
     * Chooses the -mod value written by process: zoops, oops or anr respectively.
     */
    public static enum SITEDISTRIBUTION {

        ZeroOrOneOccurPerSeq, OneOccurPerSeq, AnyNumberOfOccurPerSeq
    }
    /**
     * With these defaults the options after the file name read " -evt 10.0 -nmotifs 3 -minw 6
     * -maxw 50 -mod zoops".
     */
    private int numberOfMotif = 3;
    private int minMotifWidth = 6;
    private int maxMotifWidth = 50;
    private double maxEvalue = 10;
    private SITEDISTRIBUTION miningMode = SITEDISTRIBUTION.ZeroOrOneOccurPerSeq;
    /**
     * Extra meme options, appended as given after the mode; empty unless set.
     */
    private String otherParas = "";

    public void process() throws IOException, InterruptedException {
        if (!workingDir.exists() || !workingDir.canWrite()) {
            throw new IOException("Please set a valid working directory...");
        }
        prepareFileTo(workingDir);
        /**
         * Make sure the file name has no space in it
         */
        String realPath2InFile = inFile.getAbsolutePath();
        // A copy is made when the name has whitespace or the file is not directly in workingDir.
        // For example, "C:\in\my seqs.txt" becomes "my_seqs.txt" inside workingDir. The copy stays
        // after the run.
        if (inFile.getName().matches(".*\\s+.*") || !realPath2InFile.equals(workingDir.getAbsolutePath() + File.separator + inFile.getName())) {
            realPath2InFile = workingDir.getAbsolutePath() + File.separator + inFile.getName().replaceAll("\\s+", "_");
            CopyFileUtil.copyFile(inFile.getAbsolutePath(), realPath2InFile, true);
        }
        File realInFile = new File(realPath2InFile);
        StringBuilder parameterSb = new StringBuilder();
        // The file name must come first, because runCommand puts "." and the separator directly in
        // front of prefix to form a relative path.
        parameterSb.append(realInFile.getName());
        parameterSb.append(" -evt ");
        parameterSb.append(Double.toString(maxEvalue));
        parameterSb.append(" -nmotifs ");
        parameterSb.append(Integer.toString(numberOfMotif));
        parameterSb.append(" -minw ");
        parameterSb.append(Integer.toString(minMotifWidth));
        parameterSb.append(" -maxw ");
        parameterSb.append(Integer.toString(maxMotifWidth));
        parameterSb.append(" -mod ");
        if (miningMode == SITEDISTRIBUTION.ZeroOrOneOccurPerSeq) {
            parameterSb.append("zoops ");
        } else if (miningMode == SITEDISTRIBUTION.OneOccurPerSeq) {
            parameterSb.append("oops ");
        } else {
            parameterSb.append("anr ");
        }
        parameterSb.append(" ").append(otherParas).append(" ");

        runCommand("meme", parameterSb.toString(), workingDir);

        deleteTmpFile(workingDir);
    }

    private void runCommand(String inProgInPath, String prefix, File outDir) throws InterruptedException, IOException {
        final CommandStream cs;
        // With defaults on Windows this reads "meme .\in.txt -evt 10.0 ...". The path is relative
        // to outDir, which becomes the process's current directory.
        String initCommand = inProgInPath + " ." + File.separator + prefix;
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList(initCommand);
        // Prints the split command so the exact invocation can be checked.
        System.err.println("cmdList:" + cmdList);
        cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, outDir.getAbsolutePath(), cs);
        // Each stream gets its own reader thread so that neither pipe fills and stalls meme.
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = cs.getStdOutBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        // Lines reporting an illegal character in the input get an "Exception:"
                        // prefix but are still printed; every other line passes through unchanged,
                        // on both streams.
                        if (inLine.contains("Illegal character")) {
                            System.err.println("Exception:" + inLine);
                            continue;
                        }
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(CliServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = cs.getStdErrBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        if (inLine.contains("Illegal character")) {
                            System.err.println("Exception:" + inLine);
                            continue;
                        }
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(CliServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        // Waits for meme to exit; the reader threads are not joined, so trailing output may appear
        // after process continues.
        cs.getProcess().waitFor();
    }

    private void prepareFileTo(File workingDir) {
        // The same two bundled resources used for MAST runs are copied into workingDir under fixed
        // names.
        String templateFile = getJarBinFile.getStripts(getClass(), "/brasalor/bioIO/BioSoftPipeServer/MEMEsuiteWrapper/template.eps", "template", "eps");
        String plibFile = getJarBinFile.getStripts(getClass(), "/brasalor/bioIO/BioSoftPipeServer/MEMEsuiteWrapper/prior30.plib", "prior30", "plib");
        CopyFileUtil.copyFile(templateFile, workingDir.getAbsolutePath() + File.separator + "template.eps", true);
        CopyFileUtil.copyFile(plibFile, workingDir.getAbsolutePath() + File.separator + "prior30.plib", true);
    }

    private void deleteTmpFile(File workingDir) {
        // Reached only when runCommand returns normally; otherwise both copied resources stay in
        // workingDir.
        DeleteFileUtil.deleteFile(workingDir.getAbsolutePath() + File.separator + "template.eps");
        DeleteFileUtil.deleteFile(workingDir.getAbsolutePath() + File.separator + "prior30.plib");
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        QuickRunMEME qrm = new QuickRunMEME();
        qrm.setInFile(new File("C:\\Users\\user\\Desktop\\TBtools\\TBtools安装文件\\oldTmp\\bin\\AtMYB.pep.txt"));
        qrm.setWorkingDir(new File("C:\\Users\\user\\Desktop\\TBtools\\TBtools安装文件\\oldTmp\\bin"));
        qrm.process();
    }
}
