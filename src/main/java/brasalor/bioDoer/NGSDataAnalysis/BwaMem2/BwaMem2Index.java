/*
 * Builds a bwa-mem2 index for a reference sequence file by running "bwa-mem2 index" through
 * SystemCommander, with the file's parent directory as the working directory and the tool
 * directory passed as bin.
 */
package brasalor.bioDoer.NGSDataAnalysis.BwaMem2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.SystemCommander;

public class BwaMem2Index {

    public static void process(File inFile) throws IOException, InterruptedException {
        String bin = "E:\\cygwin\\BinForWin64\\bwa-mem2\\ncbi-blast-slim_64\\bin";
        System.err.println("bin:" + bin);

        if (!(new File(bin).exists())) {
            throw new IOException("Primer Server Plugin is broken, please re-install it.");
        } else {
            for (File curFile : new File(bin).listFiles()) {
                curFile.setExecutable(true);
            }
        }

        // The name goes into the command bare and quoted, so only word characters, dots and spaces
        // are allowed; a File with no parent path would make getParentFile at 455 return null.
        if (!inFile.getName().matches("[\\w_. ]+")) {
            throw new IOException("Input Genome Sequence File Name is Too Complex [ " + inFile.getName() + " ]");
        }

        String command = "bwa-mem2 index \"" + inFile.getName() + "\"";
        SystemCommander sc = new SystemCommander();
        ArrayList<String> commandArr = new ArrayList<>();
        commandArr.add(command);
        sc.setCrossPlatformCommand(commandArr);
        sc.excuteCommandsAndOutputStdOrSte(inFile.getParentFile().getAbsolutePath(), bin);
        System.err.println("Index Building Finished.");
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        process(new File("I:\\BSAseqDemo\\ChineseLong_genome_v3.fa"));
    }
}
