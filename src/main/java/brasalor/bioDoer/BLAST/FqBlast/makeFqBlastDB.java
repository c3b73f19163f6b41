/*
 * Turns a FASTQ or FASTA file into a nucleotide BLAST database in a chosen directory and reports
 * the outcome as an enum value. makeDb first checks the directory. It then writes a temporary
 * FASTA beside the future database, converting FASTQ or copying FASTA, checks that makeblastdb
 * runs, and runs it in that directory on the temporary file. Two threads drain the output streams.
 * After the tool exits the temporary file is deleted, and the exit code decides between Success
 * and MakeDbErr. An IOException or InterruptedException in these steps also ends as MakeDbErr,
 * except a conversion failure, which yields FqTransformatToFaErr.
 */
package brasalor.bioDoer.BLAST.FqBlast;

import brasalor.bioDoer.BLAST.BlastZone.BlastZone.MakeBlastDBonTheFly;
import brasalor.bioDoer.LinuxPipe.FastqAndFasta;
import brasalor.bioIO.FastX.CheckFxType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;
import sybeLia.EnvirmentVarTest;

public class makeFqBlastDB {

    /**
     * Constant order follows the numeric codes 0 to 6 in makeDb's comment, so ordinal() gives the
     * same numbers.
     */
    public enum MakeFqBlastDBResultType {

        Success,
        OutDirNoExists,
        PathContainSpace,
        CanntFoundmakeblastdb,
        CanFoundBlastDB,
        FqTransformatToFaErr,
        MakeDbErr,
    }

    /**
     * 返回值 0:成功 1:out文件夹不存在 2:输出路径中含有空格 3:找不到makeblastdb 4:所在文件夹中已经存在blastDB数据库
     * 5:fastq转换为fasta出错 6:执行makeblastdb出错
     */
    public static MakeFqBlastDBResultType makeDb(String inFq, String outDBDir) {
        try {
            if (!(new File(outDBDir).exists()) || !(new File(outDBDir).isDirectory())) {
                return MakeFqBlastDBResultType.OutDirNoExists;
            }
            // Temporary FASTA path: the input file name with each whitespace run turned into one
            // underscore. For example, "my reads.fq" with outDBDir /data becomes
            // /data/my_reads.fq, or /data/my_reads.fq.JD when that path already exists.
            String outDBprefix = outDBDir + File.separator + (new File(inFq)).getName().replaceAll("\\s+", "_");
            if ((new File(outDBprefix)).exists()) {
                outDBprefix += ".JD";
            }
            // Input not recognised as FASTQ or FASTA stops here, before makeblastdb is looked for.
            CheckFxType.FxType curTxType = CheckFxType.check(inFq);
            if (curTxType == CheckFxType.FxType.Fastq) {
                try {
                    FastqAndFasta.fq2fa(inFq, outDBprefix);
                } catch (IOException ex) {
                    Logger.getLogger(makeFqBlastDB.class.getName()).log(Level.SEVERE, null, ex);
                    ex.printStackTrace();
                    return MakeFqBlastDBResultType.FqTransformatToFaErr;
                }
            } else if (curTxType == CheckFxType.FxType.Fasta) {
                if (!CopyFileUtil.copyFile(inFq, outDBprefix, false)) {
                    return MakeFqBlastDBResultType.FqTransformatToFaErr;
                }
            } else {
                return MakeFqBlastDBResultType.FqTransformatToFaErr;
            }


            String makeDbProg = "makeblastdb";

            // Prints the availability check; this runs the help command once more than the test
            // below.
            System.err.println(EnvirmentVarTest.isCommandReturnZero(makeDbProg + " -h"));


            if (!EnvirmentVarTest.isCommandReturnZero(makeDbProg + " -h")) {
                return MakeFqBlastDBResultType.CanntFoundmakeblastdb;
            }


            // Only the bare name is passed, since the process runs with outDBDir as its directory.
            // It doubles as -out, so the database files share the temporary file's prefix.
            String dbName = (new File(outDBprefix)).getName();
            ArrayList<String> commands = new ArrayList<String>();
            commands.add(makeDbProg);
            // -blastdb_version 4 is added unless the JVM reports a 32-bit data model.
            if (!System.getProperty("sun.arch.data.model").equals("32")) {
                commands.addAll(Arrays.asList("-blastdb_version", "4"));
            }
            // The molecule type is always nucl here, whatever the input holds; -parse_seqids keeps
            // the FASTA identifiers in the database.
            commands.addAll(Arrays.asList("-in", dbName, "-input_type", "fasta", "-dbtype", "nucl", "-out", dbName, "-parse_seqids"));
            System.err.println(commands);
            CommandStream csm = new CommandStream();

            CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(commands, outDBDir, csm);
            final BufferedReader stdOUT = csm.getStdOutBr();
            final BufferedReader stdERR = csm.getStdErrBr();

            // Each stream is read on its own thread so the tool cannot stall on a full pipe while
            // waitFor blocks.
            new Thread() {
                @Override
                public void run() {
                    String inline;
                    try {
                        while ((inline = stdOUT.readLine()) != null) {
                            System.out.println(inline);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }.start();

            new Thread() {
                @Override
                public void run() {
                    String inline;
                    try {
                        while ((inline = stdERR.readLine()) != null) {
                            System.err.println(inline);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }.start();
            // A nonzero exit code from makeblastdb is reported as MakeDbErr once the temporary
            // FASTA is deleted.
            int exitCode = csm.getProcess().waitFor();

            (new File(outDBprefix)).delete();
            if (exitCode != 0) {
                return MakeFqBlastDBResultType.MakeDbErr;
            }
            return MakeFqBlastDBResultType.Success;
        } catch (IOException ex) {
            Logger.getLogger(makeFqBlastDB.class.getName()).log(Level.SEVERE, null, ex);
            return MakeFqBlastDBResultType.MakeDbErr;
        } catch (InterruptedException ex) {
            Logger.getLogger(makeFqBlastDB.class.getName()).log(Level.SEVERE, null, ex);
            return MakeFqBlastDBResultType.MakeDbErr;
        }
    }


    /**
     * Demo run on a FASTA file with its desktop folder as the output directory; the enum result is
     * printed.
     */
    public static void main(String[] args) {
        String infq = "C:\\Users\\jdoe\\Desktop\\ssss.fa";
        String outFa = "C:\\Users\\jdoe\\Desktop";
        System.err.println(makeFqBlastDB.makeDb(infq, outFa));

    }
}
