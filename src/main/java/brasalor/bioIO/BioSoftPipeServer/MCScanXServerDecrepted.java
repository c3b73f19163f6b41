/*
 * Drives MCScanX through a Cygwin bash shell on Windows. The constructor runs bash.exe and the
 * Cygwin setup program and judges them present by exit code 0. The install methods feed shell
 * lines into an interactive bash session held by CliServer. runMCScanX copies the blast and gff
 * inputs into the result directory under a shared prefix, then runs MCScanX there. The intended
 * order is installNecessaryPackages, installMCScanX, then runMCScanX.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.CopyFileUtil;

public class MCScanXServerDecrepted {

    /**
     * A missing bash is fatal. A missing setup program only raises a Swing dialog and construction
     * continues.
     */
    public MCScanXServerDecrepted() throws IOException, InterruptedException {
        if (!this.bashExists()) {
            throw new IOException("Please ADD bin directory of cygwin to the Environment.");
        }
        if (!this.setupExists()) {
            JOptionPane.showMessageDialog(null, "It might due to that setup-x86_64.exe is not in bin directory of cygwin,\nPlease check it.\nOr if you are sure that it indeed exists, just analysis your data.");
        }
    }

    /**
     * True only when the probe command exits with code 0.
     */
    public boolean bashExists() throws IOException, InterruptedException {
        CommandResult cr = CommandExecutor.excuCommand("bash.exe -help");
        return cr.getExitID() == 0;
    }

    public boolean setupExists() throws IOException, InterruptedException {
        CommandResult cr = CommandExecutor.excuCommand("setup-x86_64.exe -h");
        return cr.getExitID() == 0;
    }

    /**
     * Installs, through the Cygwin setup program, the comma-separated packages that the download,
     * unzip and build in installMCScanX rely on.
     */
    public void installNecessaryPackages() throws IOException, InterruptedException {
        CliServer rs = new CliServer("bash.exe --login -i");
        String pkg = "wget,unzip,make,gcc-g++";
        String command = "setup-x86_64.exe -q -P " + pkg;
        rs.input(command);
        rs.close();
    }

    /**
     * Runs in the login shell's start directory: download the archive, unpack it, patch three
     * headers, build with make, and add the build directory to PATH in ~/.bashrc.
     */
    public void installMCScanX() throws IOException, InterruptedException {
        CliServer rs = new CliServer("bash.exe --login -i");
        System.err.println(rs.input("wget http://chibba.pgml.uga.edu/mcscan2/MCScanX.zip"));
        System.err.println(rs.input("unzip MCScanX.zip"));
        System.err.println(rs.input("cd MCScanX"));

        // Each header gets "#include <unistd.h>" prepended by writing a .mod copy and moving it
        // over the original.
        String installCommand = "for file in msa.h dissect_multiple_alignment.h detect_collinear_tandem_arrays.h;do\n"
                + "    (echo \"#include <unistd.h>\";cat $file) > $file.mod;\n"
                + "    mv $file.mod $file;\n"
                + "done";
        rs.input(installCommand);
        rs.input("make");
        // The backquoted pwd expands now to the MCScanX directory, while the escaped \$PATH is
        // written literally, giving a line such as "export PATH=/home/u/MCScanX:$PATH".
        rs.input("echo export PATH=`pwd`:\\$PATH >> ~/.bashrc");
        rs.input("source ~/.bashrc\ncd ~");
        rs.close();
    }

    /**
     * MCScanX is run with a prefix and reads <prefix>.blast and <prefix>.gff from its directory;
     * this method puts both files there first.
     */
    public void runMCScanX(String path2BlastFile, String path2SimGffFile, String path2ResultDir) throws IOException, InterruptedException {
        File outDir = new File(path2ResultDir);
        // An invalid directory only prints a message and returns, with no exception.
        if (!(outDir.exists() && outDir.isDirectory())) {
            System.err.println("Please set a valid output directory");
            return;
        }
        CliServer rs = new CliServer("bash.exe -i", path2ResultDir);
        File inBlastFile = new File(path2BlastFile);
        File inGffFile = new File(path2SimGffFile);
        String prefix;
        // Matching stems, e.g. at.blast and at.gff, give prefix "at" and copies under their own
        // names. Otherwise the prefix is the whole blast name, e.g. x.blast with y.gff gives
        // prefix "x.blast" and copies x.blast.blast and x.blast.gff.
        if (inBlastFile.getName().replace(".blast", "").equals(inGffFile.getName().replace(".gff", ""))) {
            prefix = inBlastFile.getName().replace(".blast", "");
            // Copying is skipped when the input path string already equals the target path.
            if (!path2BlastFile.equals(outDir.getAbsolutePath() + File.separator + inBlastFile.getName())) {
                CopyFileUtil.copyFile(path2BlastFile, outDir.getAbsolutePath() + File.separator + inBlastFile.getName(), true);
            }
            if (!path2SimGffFile.equals(outDir.getAbsolutePath() + File.separator + inGffFile.getName())) {
                CopyFileUtil.copyFile(path2SimGffFile, outDir.getAbsolutePath() + File.separator + inGffFile.getName(), true);
            }
        } else {
            prefix = inBlastFile.getName();
            if (!path2BlastFile.equals(outDir.getAbsolutePath() + File.separator + inBlastFile.getName()+".blast")) {
                CopyFileUtil.copyFile(path2BlastFile, outDir.getAbsolutePath() + File.separator + inBlastFile.getName()+".blast", true);
            }
            if (!path2SimGffFile.equals(outDir.getAbsolutePath() + File.separator + inBlastFile.getName()+".gff")) {
                CopyFileUtil.copyFile(path2SimGffFile, outDir.getAbsolutePath() + File.separator + inBlastFile.getName()+".gff", true);
            }
        }

        // The shell was started in path2ResultDir, so the prefix resolves against the staged
        // copies.
        rs.input("MCScanX " + prefix);
        rs.close();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        String path2BlastFile = "C:\\Users\\user\\Desktop\\MCScanTest\\Input\\at.blast";
        String path2SimGffFile = "C:\\Users\\user\\Desktop\\MCScanTest\\Input\\at.gff";
        String outPutDir = "C:\\Users\\user\\Desktop\\MCScanTest";
        MCScanXServerDecrepted ms = new MCScanXServerDecrepted();
        ms.runMCScanX(path2BlastFile, path2SimGffFile, outPutDir);
    }
}
