package brasalor.bioDoer.BLAST.BlastZone.BlastZone;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import sybeLia.StringTools;

/**
 * Runs one BLAST+ search (blastn, blastp, blastx, tblastn or tblastx, found on PATH) of a query
 * FASTA against a Blast Zone database.
 * <p>
 * The subject is the database as the Blast Zone lists it: its folder plus its plain name. The
 * files on disk carry the encoded name that MakeBlastDBonTheFly gives them, so BLAST runs in that
 * folder with the encoded name.
 */
public class BlastOnTheFly {

    /**
     * Output formats offered by the Blast Zone, with their -outfmt numbers.
     */
    public enum OUTBLASTFMT {
        XML("5"), Pairwise("0"), Table("6");

        private final String outFmt;

        OUTBLASTFMT(String outFmt) {
            this.outFmt = outFmt;
        }
    }

    private File queryFile;
    private File subjectFile;
    private File outFile;
    private String blastType = "blastn";
    private OUTBLASTFMT outFmt = OUTBLASTFMT.XML;
    /**
     * Short mode uses the short-query tasks of blastn and blastp; other programs have none.
     */
    private boolean shortQuery = false;
    private double evalue = 1e-5;
    private int numberOfHis = 20;
    private int numOfThread = 2;

    public void setQueryFile(File queryFile) {
        this.queryFile = queryFile;
    }

    public void setSubjectFile(File subjectFile) {
        this.subjectFile = subjectFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public void setBlastType(String blastType) {
        this.blastType = blastType;
    }

    public void setOutFmt(OUTBLASTFMT outFmt) {
        this.outFmt = outFmt;
    }

    public void setShortQuery(boolean shortQuery) {
        this.shortQuery = shortQuery;
    }

    public void setEvalue(double evalue) {
        this.evalue = evalue;
    }

    public void setNumberOfHis(int numberOfHis) {
        this.numberOfHis = numberOfHis;
    }

    public void setNumOfThread(int numOfThread) {
        this.numOfThread = numOfThread;
    }

    /**
     * Runs the search and writes outFile.
     *
     * @throws IOException if BLAST can not be started or exits with an error
     */
    public void process() throws IOException, InterruptedException {
        // getAbsoluteFile comes first, because a bare name like "db" has a null parent otherwise.
        File dbDir = subjectFile.getAbsoluteFile().getParentFile();
        // Only the name is encoded. -db receives this bare name, which resolves because BLAST runs
        // in dbDir.
        String dbName = StringTools.encodeNonVisableAsciiStrToIntStr(subjectFile.getName());
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the addAll calls below
        // would throw otherwise.
        ArrayList<String> commands = new ArrayList<String>(Arrays.asList(blastType,
                "-query", queryFile.getAbsolutePath(), "-db", dbName,
                "-out", outFile.getAbsolutePath(), "-outfmt", outFmt.outFmt,
                "-evalue", Double.toString(evalue), "-num_threads", Integer.toString(numOfThread)));
        // Short mode gives "blastn-short" or "blastp-short". For the other programs, shortQuery is
        // silently ignored.
        if (shortQuery && (blastType.equals("blastn") || blastType.equals("blastp"))) {
            commands.addAll(Arrays.asList("-task", blastType + "-short"));
        }
        // The hit-limit arguments are left to addHitNumArgs, which also gets the format code.
        CompareTwoSeqSet.addHitNumArgs(commands, outFmt.outFmt, Integer.toString(numberOfHis));
        CompareTwoSeqSet.runBlastCommand(commands, dbDir);
    }
}
