package brasalor.bioDoer.BLAST;

import brasalor.bioDoer.BLAST.BlastZone.BlastZone.MakeBlastDBonTheFly;
import brasalor.bioIO.FastX.GuessMolecularType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.StringTools;

/**
 * BLASTs a query sequence set against a subject sequence set with NCBI BLAST+ (found on PATH).
 * <p>
 * A BLAST database is built from the subject FASTA next to it (same directory, same name), then
 * the query is searched against it. The program is the one set with setSpecifiedBlastType, or
 * else follows the molecule types: nucl/nucl blastn, nucl/prot blastx, prot/nucl tblastn,
 * prot/prot blastp.
 */
public class CompareTwoSeqSet {

    private File queryFasta;
    private File subjectFasta;
    private File outBlastResult;
    private String specifiedBlastType;
    /**
     * The -outfmt value, e.g. "5" (XML), "6" (tabular) or "6 qseqid sseqid ...".
     */
    private String outFmt = "5";
    private String evalue = "1e-5";
    private String threadNum = "2";
    /**
     * Hits kept per query; null leaves BLAST's default.
     */
    private String numberOfBlastHit;
    /**
     * When true, the database files built next to the subject are deleted after the search.
     */
    private boolean isCleanBuiltDb = false;

    public void setQueryFasta(File queryFasta) {
        this.queryFasta = queryFasta;
    }

    public void setSubjectFasta(File subjectFasta) {
        this.subjectFasta = subjectFasta;
    }

    public void setOutBlastResult(File outBlastResult) {
        this.outBlastResult = outBlastResult;
    }

    public void setSpecifiedBlastType(String specifiedBlastType) {
        this.specifiedBlastType = specifiedBlastType;
    }

    public void setOutFmt(String outFmt) {
        this.outFmt = outFmt;
    }

    public void setEvalue(String evalue) {
        this.evalue = evalue;
    }

    /**
     * This has the same effect as the String overload; the count goes to -num_threads as text.
     */
    public void setThreadNum(int threadNum) {
        this.threadNum = Integer.toString(threadNum);
    }

    public void setThreadNum(String threadNum) {
        this.threadNum = threadNum;
    }

    public void setNumberOfBlastHit(String numberOfBlastHit) {
        this.numberOfBlastHit = numberOfBlastHit;
    }

    public void setIsCleanBuiltDb(boolean isCleanBuiltDb) {
        this.isCleanBuiltDb = isCleanBuiltDb;
    }

    /**
     * Builds the subject database and runs the search into outBlastResult.
     *
     * @throws IOException if a program can not be started or BLAST exits with an error
     */
    public void compare() throws IOException, InterruptedException {
        String blastType = specifiedBlastType;
        if (blastType == null || blastType.trim().isEmpty()) {
            // The type is guessed only when none is set or it is blank. A set type is passed
            // through trimmed.
            blastType = guessBlastType(GuessMolecularType.isNuclFile(queryFasta), GuessMolecularType.isNuclFile(subjectFasta));
        }
        File dbDir = subjectFasta.getAbsoluteFile().getParentFile();
        // makeblastdb takes no whitespace in a database name, so it is built under the encoded
        // name in the subject's directory, and BLAST runs there with that relative name.
        String dbName = StringTools.encodeNonVisableAsciiStrToIntStr(subjectFasta.getName());
        // This is taken before makeblastdb runs. Database files of this name that were already
        // there are left alone even when cleaning.
        HashSet<String> filesBefore = new HashSet<String>(Arrays.asList(dbDir.list()));
        try {
            MakeBlastDBonTheFly mbdf = new MakeBlastDBonTheFly();
            mbdf.setInFile(subjectFasta);
            // In and out are the same file, so the database gets the subject's name in the
            // subject's folder, which is where dbName and dbDir point.
            mbdf.setOutFile(subjectFasta);
            mbdf.process();

            ArrayList<String> commands = new ArrayList<String>(Arrays.asList(blastType.trim(),
                    "-query", queryFasta.getAbsolutePath(), "-db", dbName,
                    "-out", outBlastResult.getAbsolutePath(), "-outfmt", outFmt,
                    "-evalue", evalue, "-num_threads", threadNum));
            addHitNumArgs(commands, outFmt, numberOfBlastHit);
            runBlastCommand(commands, dbDir);
        } finally {
            if (isCleanBuiltDb) {
                // Only files that did not exist before the build are removed.
                for (String curName : dbDir.list()) {
                    // The "." after the name ties the match to this database: with dbName "x",
                    // "x.nhr" matches but "xy.nhr" does not.
                    if (curName.startsWith(dbName + ".") && !filesBefore.contains(curName)) {
                        new File(dbDir, curName).delete();
                    }
                }
            }
        }
    }

    private static String guessBlastType(boolean isQueryNucl, boolean isSubjectNucl) {
        if (isQueryNucl) {
            return isSubjectNucl ? "blastn" : "blastx";
        }
        return isSubjectNucl ? "tblastn" : "blastp";
    }

    /**
     * Adds the limit on hits per query: -max_target_seqs for tabular and XML output, and
     * -num_descriptions/-num_alignments for the report formats (-outfmt 0 to 4), which refuse
     * -max_target_seqs. Nothing is added when numberOfHits is null.
     */
    public static void addHitNumArgs(ArrayList<String> commands, String outFmt, String numberOfHits) {
        if (numberOfHits == null) {
            return;
        }
        // Only the leading number of outFmt decides the options: "6 qseqid sseqid" gives 6. A
        // non-numeric format throws NumberFormatException, but only when a hit number is set.
        int fmtNum = Integer.parseInt(outFmt.trim().split("\\s+")[0]);
        if (fmtNum <= 4) {
            commands.addAll(Arrays.asList("-num_descriptions", numberOfHits, "-num_alignments", numberOfHits));
        } else {
            // numberOfHits is passed on as text without any check.
            commands.addAll(Arrays.asList("-max_target_seqs", numberOfHits));
        }
    }

    /**
     * Runs a BLAST+ program in workDir, echoing its output to stderr.
     *
     * @throws IOException when it exits with a non-zero code
     */
    public static void runBlastCommand(ArrayList<String> commands, File workDir) throws IOException, InterruptedException {
        System.err.println("Running: " + StringTools.join(commands, " "));
        CommandStream cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(commands, workDir.getAbsolutePath(), cs);
        CommandExecutor.processCommandStreamSTDOUTandSTDERR(cs);
        int exitValue = cs.getProcess().waitFor();
        if (exitValue != 0) {
            // The message names the program, e.g. "blastp failed with exit code 2."
            throw new IOException(commands.get(0) + " failed with exit code " + exitValue + ".");
        }
    }
}
