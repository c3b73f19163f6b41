/*
 * Runs the MCScanX workflow for one genome inside a given output directory. It first stages the
 * BLAST and GFF inputs there under a shared prefix with no whitespace. It then runs MCScanX and
 * duplicate_gene_classifier as external processes in that directory and runs TandemDupFinder on
 * the same staged files. Last, it rewrites the numeric .gene_type result as a labelled
 * .genetype.tab.xls table. runCommand blocks until each tool exits, so each step starts only after
 * the previous one has finished.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;
import sybeLia.OsShellCommander;

/**
 * 直接将blast文件和gff文件复制到outputDir目录中进行分析。
 */
public class QuickRunMCScan {

    public QuickRunMCScan() {
    }

    public void runMCScanX(String path2BlastFile, String path2SimGffFile, String path2ResultDir) throws IOException, InterruptedException {
        File outDir = new File(path2ResultDir);
        // Both a missing path and a path that is a regular file are rejected before anything is
        // copied.
        if (!outDir.exists() || !outDir.isDirectory()) {
            throw new IOException("Please set a valid output directory");
        }

        File inBlastFile = new File(path2BlastFile);
        File inGffFile = new File(path2SimGffFile);
        String prefix;
        // Names pair up when the blast name without ".blast" equals the gff name without ".gff":
        // at.blast with at.gff gives prefix "at". String.replace removes every occurrence, not
        // only the suffix, so "a.blast.x.blast" becomes "a.x".
        if (inBlastFile.getName().replace(".blast", "").equals(inGffFile.getName().replace(".gff", ""))) {
            prefix = inBlastFile.getName().replace(".blast", "");
            /**
             * 仅复制空格未处理过的文件
             */
            if (!path2BlastFile.equals(outDir.getAbsolutePath() + File.separator + inBlastFile.getName()) || inBlastFile.getName().matches(".*\\s+.*")) {
                // The copy is skipped only when the input already is the file at its target path
                // in outDir and its name has no whitespace. Otherwise each whitespace run in the
                // copied name becomes "_", matching the prefix cleaned below.
                CopyFileUtil.copyFile(path2BlastFile, outDir.getAbsolutePath() + File.separator + inBlastFile.getName().replaceAll("\\s+", "_"), true);
            }
            if (!path2SimGffFile.equals(outDir.getAbsolutePath() + File.separator + inGffFile.getName()) || inGffFile.getName().matches(".*\\s+.*")) {
                CopyFileUtil.copyFile(path2SimGffFile, outDir.getAbsolutePath() + File.separator + inGffFile.getName().replaceAll("\\s+", "_"), true);
            }
        } else {
            // Unpaired names use the full blast file name as prefix and stage both inputs under
            // it: x.blast with y.gff gives prefix "x.blast", staged as x.blast.blast and
            // x.blast.gff.
            prefix = inBlastFile.getName();
            if (!path2BlastFile.equals(outDir.getAbsolutePath() + File.separator + inBlastFile.getName() + ".blast") || inBlastFile.getName().matches(".*\\s+.*")) {
                CopyFileUtil.copyFile(path2BlastFile, outDir.getAbsolutePath() + File.separator + inBlastFile.getName().replaceAll("\\s+", "_") + ".blast", true);
            }
            if (!path2SimGffFile.equals(outDir.getAbsolutePath() + File.separator + inBlastFile.getName() + ".gff") || inBlastFile.getName().matches(".*\\s+.*")) {
                CopyFileUtil.copyFile(path2SimGffFile, outDir.getAbsolutePath() + File.separator + inBlastFile.getName().replaceAll("\\s+", "_") + ".gff", true);
            }
        }
        // The prefix gets the same whitespace-to-underscore rewrite as the copied names, so the
        // tools and TandemDupFinder find the staged files.
        prefix = prefix.replaceAll("\\s+", "_");
        runCommand("MCScanX", prefix, outDir);
        runCommand("duplicate_gene_classifier", prefix, outDir);

        // TandemDupFinder reads the staged prefix.blast and prefix.gff directly and writes its own
        // table next to the other results.
        TandemDupFinder tdf = new TandemDupFinder();
        tdf.setInBlast(new File(outDir, prefix + ".blast"));
        tdf.setInGffFile(new File(outDir, prefix + ".gff"));
        tdf.setOutFile(new File(outDir, prefix + ".TBtools.TDF.tab.xls"));
        tdf.setMaxGaps(3);
        tdf.setMaxIndirectTime(1);
        tdf.process();

        /**
         * *.gene_type文件转换为*.genetype.tab.xls文件
         */
        File dupTypeFile = new File(outDir.getAbsolutePath() + File.separator + prefix + ".gene_type");
        // Conversion is skipped without notice when no .gene_type file is present.
        if (dupTypeFile.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(dupTypeFile));
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outDir.getAbsolutePath() + File.separator + prefix + ".genetype.tab.xls")));
            bw.write("# Note from JDoe:");
            bw.newLine();
            bw.write("# Singleton means that the gene is single-copy, which should not be the type of members of gene families.");
            bw.newLine();
            bw.write("# Dispersed means that the gene might arise from transposition, such as 'replicative transposition', 'non-replicative tranposition' or 'conservative tranpostion'");
            bw.newLine();
            bw.write("# Proximal means that the gene might arise from small-scale transposition or arise from tandem duplication and insertion of some other genes");
            bw.newLine();
            bw.write("# WGD or segmental means that the gene might arise from Whole Genome Duplication or Segmental Duplication.");
            bw.newLine();
            bw.write("# !Important Note Again: I do not guarantee the reliability of the explanation.");
            bw.newLine();
            String inLine;
            while ((inLine = br.readLine()) != null) {
                // Each line must hold at least a gene id and a type code separated by a tab. Codes
                // 0 to 4 become labels and any other code is written unchanged, so "g1\t3" becomes
                // "g1\tTandem".
                String[] cols = inLine.split("\t");
                String geneId = cols[0];
                String dupType = cols[1];
                if (dupType.equals("0")) {
                    dupType = "Singleton";
                } else if (dupType.equals("1")) {
                    dupType = "Dispersed";
                } else if (dupType.equals("2")) {
                    dupType = "Proximal";
                } else if (dupType.equals("3")) {
                    dupType = "Tandem";
                } else if (dupType.equals("4")) {
                    dupType = "WGD or Segmental";
                }
                bw.write(geneId + "\t" + dupType);
                bw.newLine();
            }
            bw.close();
            br.close();
            // The numeric file is removed once converted, leaving only the labelled table.
            dupTypeFile.delete();
        }
    }

    /**
     * Runs "<program> ./<prefix>" with outDir as the working directory, so the relative prefix
     * resolves to the staged files. Stdout and stderr each get their own reader thread and are
     * echoed to System.err, so neither pipe fills and stalls the tool. The method returns once the
     * process exits, without joining those threads.
     */
    private void runCommand(String inProgInPath, String prefix, File outDir) throws InterruptedException, IOException {
        String initCommand = inProgInPath + " ." + File.separator + prefix;
        final CommandStream cs = new CommandStream();
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList(initCommand);
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, outDir.getAbsolutePath(), cs);

        Thread stdThread = new Thread() {
            public void run() {
                try {
                    BufferedReader errBr = cs.getStdOutBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    // A read failure is logged under CliServer's logger and ends only that reader
                    // thread.
                    Logger.getLogger(CliServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        stdThread.start();
        Thread errThread = new Thread() {
            public void run() {
                try {
                    BufferedReader errBr = cs.getStdErrBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(CliServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        errThread.start();
        cs.getProcess().waitFor();
    }

    /**
     * Runs the whole workflow on fixed local paths.
     */
    public static void main(String[] args) throws IOException, InterruptedException {

        String path2BlastFile = "E:\\cygwin4MCscanX\\MCScanX\\MCScanX\\at.blast";
        String path2SimGffFile = "E:\\cygwin4MCscanX\\MCScanX\\MCScanX\\at.gff";
        String outPutDir = "E:\\cygwin4MCscanX\\Test";
        QuickRunMCScan ms = new QuickRunMCScan();
        ms.runMCScanX(path2BlastFile, path2SimGffFile, outPutDir);

    }

}
