package brasalor.bioDoer.BLAST.BlastZone.BlastZone;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

/**
 * Fetches sequences from a Blast Zone database by their ids into a FASTA file.
 * <p>
 * The ids (one per line) are matched against the first word of each FASTA header, the same id
 * the Blast Zone takes from a hit definition. Databases are built without -parse_seqids, so the
 * records are read with "blastdbcmd -entry all" and filtered here. Output keeps database order.
 */
public class FecthSeqFromDB {

    private File dbFile;
    private File inFile;
    private File outFile;

    /**
     * The database as the Blast Zone lists it: its folder plus its plain (decoded) name.
     */
    public void setDbFile(File dbFile) {
        this.dbFile = dbFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    /**
     * @throws IOException if blastdbcmd can not be started or exits with an error
     */
    public void process() throws IOException, InterruptedException {
        // Ids are trimmed and blank lines skipped, so spacing around an id does not matter. The
        // set makes a repeated id harmless.
        HashSet<String> idSet = new HashSet<String>();
        BioFileReader_charSet idReader = new BioFileReader_charSet(inFile);
        String inLine;
        while ((inLine = idReader.readLine()) != null) {
            if (!inLine.trim().isEmpty()) {
                idSet.add(inLine.trim());
            }
        }
        idReader.close();

        // Database files carry the encoded name, so blastdbcmd runs in their folder with it.
        File dbDir = dbFile.getAbsoluteFile().getParentFile();
        String dbName = StringTools.encodeNonVisableAsciiStrToIntStr(dbFile.getName());
        ArrayList<String> commands = new ArrayList<String>(Arrays.asList("blastdbcmd", "-db", dbName, "-entry", "all"));
        CommandStream cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(commands, dbDir.getAbsolutePath(), cs);
        final BufferedReader stdERR = cs.getStdErrBr();
        // Stderr is drained on its own thread while stdout is read here. Otherwise blastdbcmd
        // could block on a full stderr pipe and stop producing stdout.
        Thread errThread = new Thread() {
            @Override
            public void run() {
                String errLine;
                try {
                    while ((errLine = stdERR.readLine()) != null) {
                        System.err.println("[STDERR]:" + errLine);
                    }
                } catch (IOException ex) {
                    System.err.println("Exception: " + ex);
                }
            }
        };
        errThread.start();

        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        BufferedReader stdOUT = cs.getStdOutBr();
        // This stays false until the first header, so nothing before a '>' line is written.
        boolean isWanted = false;
        while ((inLine = stdOUT.readLine()) != null) {
            if (inLine.startsWith(">")) {
                // Only the first word of the header counts: ">abc some text" gives "abc". The flag
                // carries over to the sequence lines up to the next header, so a record's lines
                // are either all written or all dropped.
                isWanted = idSet.contains(inLine.substring(1).trim().split("\\s+")[0]);
            }
            if (isWanted) {
                bw.write(inLine);
                bw.newLine();
            }
        }
        bw.close();
        // Joining first means every stderr line is printed before the exit code is checked.
        errThread.join();
        // The exit code is read only after outFile has been written and closed. A failing run
        // therefore throws with whatever output came before the failure already on disk.
        int exitValue = cs.getProcess().waitFor();
        if (exitValue != 0) {
            throw new IOException("blastdbcmd failed with exit code " + exitValue + ".");
        }
    }
}
