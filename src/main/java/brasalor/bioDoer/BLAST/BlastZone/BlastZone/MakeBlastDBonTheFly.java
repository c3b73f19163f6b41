/*
 * Builds a BLAST database from one FASTA file by running makeblastdb as an external process and
 * streaming the file into its standard input. The caller sets inFile and outFile, then calls
 * process(). process() picks nucl or prot from a guess on the input, derives the database name
 * from outFile, and starts the command in outFile's directory. Three threads run alongside it: two
 * copy the tool's stdout and stderr to System.err with tags, and one writes the input lines and
 * then closes stdin. process() then blocks until the tool exits and reports whether the exit code
 * was zero.
 */
package brasalor.bioDoer.BLAST.BlastZone.BlastZone;

import brasalor.bioIO.FastX.GuessMolecularType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

public class MakeBlastDBonTheFly {

    /**
     * Source FASTA, read line by line into makeblastdb's stdin; it must be set before process().
     */
    private File inFile;
    /**
     * Only its name and parent directory are used: the name yields the database name and the
     * parent becomes the working directory.
     */
    private File outFile;

    /**
     * @return the inFile
     */
    public File getInFile() {
        return inFile;
    }

    /**
     * @param inFile the inFile to set
     */
    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    /**
     * @return the outFile
     */
    public File getOutFile() {
        return outFile;
    }

    /**
     * @param outFile the outFile to set
     */
    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public void process() throws IOException, InterruptedException {
        String molecularType = "nucl";
        // Defaults to nucleotide; any file GuessMolecularType does not accept as nucleotide is
        // treated as protein.
        if (!GuessMolecularType.isNuclFile(this.inFile)) {
            molecularType = "prot";
        }
        // The name is used for both -out and -title; it is relative, so the database files land in
        // the working directory passed below.
        String dbName = StringTools.encodeNonVisableAsciiStrToIntStr(this.outFile.getName());
        // No -in option is given: the FASTA text arrives on standard input from the writer thread
        // below.
        ArrayList<String> commands = new ArrayList<String>(Arrays.asList(
                "makeblastdb", "-blastdb_version", "4", "-input_type", "fasta", "-dbtype", molecularType,
                "-out", dbName, "-title", dbName));
        CommandStream csm = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(commands, this.outFile.getAbsoluteFile().getParent(), csm);
        final BufferedReader stdOUT = csm.getStdOutBr();
        final BufferedReader stdERR = csm.getStdErrBr();

        // stdout and stderr are drained on separate threads so the tool cannot block on a full
        // pipe while input is still being written.
        new Thread() {
            @Override
            public void run() {
                String inline;
                try {
                    while ((inline = stdOUT.readLine()) != null) {
                        System.err.println("[STDOUT]:" + inline);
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
                        System.err.println("[STDERR]:" + inline);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        final BufferedWriter stdIN = csm.getStdInBw();
        // feed the input file to makeblastdb through its stdin
        new Thread() {
            @Override
            public void run() {

                BioFileReader_charSet bio;
                String inline;
                try {
                    bio = new BioFileReader_charSet(inFile);
                    while ((inline = bio.readLine()) != null) {
                        stdIN.write(inline);
                        stdIN.newLine();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        stdIN.close();
                    } catch (IOException ex) {
                        Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }


            }
        }.start();

        csm.getProcess().waitFor();
        // A nonzero exit only prints a message; process() returns normally either way.
        if (csm.getProcess().exitValue() != 0) {
            System.err.println("Error...");
        } else {
            System.err.println("Finished...");
        }

    }

    /**
     * Demo run with the same path as input and output, so the database is named after the input
     * file in its own folder.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File inFile = new File("C:\\Users\\jdoe\\Desktop\\OsjERF.pep");
        File outFile = new File("C:\\Users\\jdoe\\Desktop\\OsjERF.pep");
        MakeBlastDBonTheFly mbdf = new MakeBlastDBonTheFly();
        mbdf.setInFile(inFile);
        mbdf.setOutFile(outFile);
        mbdf.process();
    }
}
