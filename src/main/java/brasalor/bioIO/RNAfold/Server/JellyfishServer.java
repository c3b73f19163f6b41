/*
 * Keeps one `jellyfish query -l -i` process running against a k-mer database and answers count
 * lookups over its standard input and output. The constructor starts the process, takes the
 * process's input writer and output reader from the CommandStream, and starts a thread that copies
 * its error stream to System.err. Each query writes one sequence line and reads one reply line, so
 * calls must strictly alternate on a single instance. The main method sends every non-header line
 * of an input file through query and writes the lines whose count is above zero.
 */
package brasalor.bioIO.RNAfold.Server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.ArgsParser;
import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.OsShellCommander;

public class JellyfishServer {

    BufferedWriter bw;
    BufferedReader br;
    CommandStream cs;

    /**
     * Blocks until the process prints one reply line. If the stream has ended, readLine gives null
     * and Long.parseLong throws NumberFormatException.
     */
    public long query(String inseq) throws IOException, InterruptedException {
        this.bw.write(inseq);
        this.bw.newLine();
        // Without the flush the line stays buffered, the process never sees it, and readLine waits
        // forever.
        this.bw.flush();
        return Long.parseLong(this.br.readLine());
    }

    public void close() throws IOException {
        this.br.close();
        this.bw.close();
    }

    public JellyfishServer(File inJellyfishDb) throws IOException, InterruptedException {
        // Only the database file name is passed, not its path. This works because the next call
        // runs the command in the database's parent directory.
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList("jellyfish query -l -i " + inJellyfishDb.getName());
        this.cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, inJellyfishDb.getAbsoluteFile().getParent(), this.cs);
        this.bw = this.cs.getStdInBw();
        this.br = this.cs.getStdOutBr();

        // Reads the error stream on its own thread so it is drained while query waits on standard
        // output. The loop ends when the process closes its error stream.
        new Thread() {
            @Override
            public void run() {
                BufferedReader br = cs.getStdErrBr();
                String inLine;
                try {
                    while ((inLine = br.readLine()) != null) {
                        System.err.println("Error:" + inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(JellyfishServer.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

        }.start();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--jfDb", "Set jellyfish database filepath");
        ap.addArgs("--inFa", "Set input kmer file to be query");
        ap.addArgs("--outCount", "Set output kmer count file");

        ap.setValue("--jfDb", "C:\\Program Files\\TBtools\\bin\\Oryza_sativa.genome.fna.20.kmer.jf");
        ap.setValue("--inFa", "C:\\Program Files\\TBtools\\bin\\Oryza_sativa.genome.fragment.fna");
        ap.setValue("--outCount", "C:\\Program Files\\TBtools\\bin\\Oryza_sativa.genome.fna.count");

        if (ap.parseArgs(args)) {
            File inJfdb = new File(ap.getValue("--jfDb"));
            JellyfishServer jfs = new JellyfishServer(inJfdb);
            BufferedWriter bw = new BufferedWriter(new FileWriter(ap.getValue("--outCount")));
            BioFileReader_charSet bio = new BioFileReader_charSet(new File(ap.getValue("--inFa")));
            String inLine;
            int count = 0;
            long curCount;
            String seq;
            while ((inLine = bio.readLine()) != null) {
                // Lines starting with ">" are skipped. Every other line is queried whole, so a
                // sequence wrapped over several lines is looked up one line at a time.
                if (inLine.startsWith(">")) {
                    continue;
                } else {
                    seq = inLine;
                    curCount = jfs.query(seq);
                    if (curCount > 0) {
                        bw.write(seq + "\t" + curCount);
                        bw.newLine();
                    }
                }
                // count rises on every line, headers included, and the test uses the value before
                // the increment. On the first line it tests 0, then prints 1/2 = 0. After 201
                // lines it tests 200 and prints 201/2 = 100.
                if (count++ % 200 == 0) {
                    System.err.println("count:" + count / 2);
                }
            }
            bw.close();
            jfs.close();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
