/*
 * Runs the MAST command-line program in a chosen working directory against a motif file and a
 * sequence file. process checks the directory, copies two bundled resource files into it, and
 * places the inputs there under names without whitespace. It then builds the option string from
 * the fields and runs "mast" with that directory as its current directory. Program output is
 * echoed to stderr while process blocks until the program exits, after which the two resource
 * files are removed.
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

public class QuickRunMAST {


    /**
     * All three must be set before process; workingDir must exist and be writable.
     */
    private File motifFile, sequenceFile, workingDir;

    public File getMotifFile() {
        return motifFile;
    }

    public void setMotifFile(File motifFile) {
        this.motifFile = motifFile;
    }

    public File getSequenceFile() {
        return sequenceFile;
    }

    public void setSequenceFile(File sequenceFile) {
        this.sequenceFile = sequenceFile;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(File workingDir) {
        this.workingDir = workingDir;
    }

    public String getMotifToUse() {
        return motifToUse;
    }

    public void setMotifToUse(String motifToUse) {
        this.motifToUse = motifToUse;
    }

    public double getMaxSequenceEvalue() {
        return maxSequenceEvalue;
    }

    public void setMaxSequenceEvalue(double maxSequenceEvalue) {
        this.maxSequenceEvalue = maxSequenceEvalue;
    }

    public double getMaxMotifPvalue() {
        return maxMotifPvalue;
    }

    public void setMaxMotifPvalue(double maxMotifPvalue) {
        this.maxMotifPvalue = maxMotifPvalue;
    }

    public String getOtherParas() {
        return otherParas;
    }

    public void setOtherParas(String otherParas) {
        this.otherParas = otherParas;
    }
    /**
     * Motif identifiers, each passed as its own -mi option; null or empty adds no -mi option.
     */
    private String motifToUse;

    /**
     * Passed as -ev and -mt; with these defaults the options read " -ev 10.0 -mt 1.0E-4", because
     * Double.toString switches to exponent form for such small values.
     */
    private double maxSequenceEvalue = 10;
    private double maxMotifPvalue = 1E-4;
    private String otherParas = "";

    public void process() throws IOException, InterruptedException {
        if (!workingDir.exists() || !workingDir.canWrite()) {
            throw new IOException("Please set a valid working directory...");
        }
        // Done before the inputs are placed, so the resource files sit beside them when mast runs.
        prepareFileTo(workingDir);
        /**
         * Make sure the file name has no space in it
         */
        String realPath2MotifFile = motifFile.getAbsolutePath();
        // A copy is made when the name contains whitespace or the file is not directly inside
        // workingDir. Example: "/data/my motif.xml" with workingDir "/tmp/w" is copied to
        // "/tmp/w/my_motif.xml". Such copies stay in workingDir afterwards; only the two resource
        // files are deleted.
        if (motifFile.getName().matches(".*\\s+.*") || !realPath2MotifFile.equals(workingDir.getAbsolutePath() + File.separator + motifFile.getName())) {
            realPath2MotifFile = workingDir.getAbsolutePath() + File.separator + motifFile.getName().replaceAll("\\s+", "_");
            CopyFileUtil.copyFile(motifFile.getAbsolutePath(), realPath2MotifFile, true);
        }
        String realPath2SequenceFile = sequenceFile.getAbsolutePath();
        if (sequenceFile.getName().matches(".*\\s+.*") || !realPath2SequenceFile.equals(workingDir.getAbsolutePath() + File.separator + sequenceFile.getName())) {
            realPath2SequenceFile = workingDir.getAbsolutePath() + File.separator + sequenceFile.getName().replaceAll("\\s+", "_");
            CopyFileUtil.copyFile(sequenceFile.getAbsolutePath(), realPath2SequenceFile, true);
        }
        File realMotifFile = new File(realPath2MotifFile);
        File realSequenceFile = new File(realPath2SequenceFile);
        StringBuilder parameterSb = new StringBuilder();
        parameterSb.append(" -ev ");
        parameterSb.append(Double.toString(maxSequenceEvalue));
        parameterSb.append(" -mt ");
        parameterSb.append(Double.toString(maxMotifPvalue));
        if(motifToUse!=null && !motifToUse.isEmpty()){
            // Each token gets its own "-mi". Empty tokens from adjacent separators, as in "1, 2",
            // are skipped.
            for(String curNum:motifToUse.split("[,\\s;]+")){
                // Example: "1, 3;5" splits into 1, 3 and 5 and adds " -mi 1  -mi 3  -mi 5 ". A
                // leading separator, as in " 2", yields an empty first token, which this skips.
                if(curNum.isEmpty()) continue;
                parameterSb.append(" -mi ").append(curNum).append(" ");
            }
        }
        // otherParas (the panel's Other Parameters field) is inserted as given, without checks.
        parameterSb.append(" ").append(otherParas).append(" ");
        // Only bare file names are given, because mast runs with workingDir as its current
        // directory and both inputs are now there.
        parameterSb.append(realMotifFile.getName()).append(" ");
        parameterSb.append(realSequenceFile.getName()).append(" ");
        
        runCommand("mast", parameterSb.toString(), workingDir);

        deleteTmpFile(workingDir);
    }

    private void runCommand(String inProgInPath, String prefix, File outDir) throws InterruptedException, IOException {
        final CommandStream cs;
        // prefix begins with a space, so the program name and the options stay separated.
        String initCommand = inProgInPath + prefix;
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList(initCommand);
        cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, outDir.getAbsolutePath(), cs);
        // Stdout and stderr are each drained on their own thread so that a full pipe on either
        // stream cannot stall the process; both are echoed to stderr.
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = cs.getStdOutBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    // Read failures are logged under the CliServer class name rather than this
                    // class.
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
                        System.err.println( inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(CliServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        // Blocks until mast exits; the reader threads are not joined, so the last lines may print
        // after this returns.
        cs.getProcess().waitFor();
    }

    private void prepareFileTo(File workingDir) {
        // getStripts yields a path to the bundled resource, which is then copied into workingDir
        // under a fixed name.
        String templateFile = getJarBinFile.getStripts(getClass(), "/brasalor/bioIO/BioSoftPipeServer/MEMEsuiteWrapper/template.eps", "template", "eps");
        String plibFile = getJarBinFile.getStripts(getClass(), "/brasalor/bioIO/BioSoftPipeServer/MEMEsuiteWrapper/prior30.plib", "prior30", "plib");
        CopyFileUtil.copyFile(templateFile, workingDir.getAbsolutePath() + File.separator + "template.eps", true);
        CopyFileUtil.copyFile(plibFile, workingDir.getAbsolutePath() + File.separator + "prior30.plib", true);
    }

    private void deleteTmpFile(File workingDir) {
        // Reached only when runCommand returns normally; an exception earlier in process leaves
        // both files in workingDir.
        DeleteFileUtil.deleteFile(workingDir.getAbsolutePath() + File.separator + "template.eps");
        DeleteFileUtil.deleteFile(workingDir.getAbsolutePath() + File.separator + "prior30.plib");
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        QuickRunMAST qrm = new QuickRunMAST();
        qrm.setSequenceFile(new File("F:\\Users\\user\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\MYB转录因子\\拟南芥和苹果的myb\\AthMYBseq.sim.fas"));
        qrm.setMotifFile(new File("C:\\Users\\user\\Desktop\\TBtools\\meme_out\\meme.xml"));
        qrm.setWorkingDir(new File("C:\\Users\\user\\Desktop\\TBtools\\TBtools安装文件\\oldTmp\\bin"));
        qrm.process();
    }
}
