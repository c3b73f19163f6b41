/*
 * Runs one RNAduplex process and sends it pairs of sequences. The constructor first checks that
 * `RNAduplex -h` exits with zero, then starts the process and keeps its input writer and output
 * reader. fold writes the two sequences as two lines and reads a single result line. It parses
 * that line into a DuplexInfo, or returns null at end of stream or when the line does not match
 * the pattern. There is no close method, so the process stays open for the life of the object.
 */
package brasalor.bioIO.RNAfold.Server;

import brasalor.bioIO.RNAfold.DuplexInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.EnvirmentVarTest;
import sybeLia.OsShellCommander;

public class RNAduplexServer {

    BufferedWriter bw;
    BufferedReader br;
    CommandStream cs;
    /**
     * The groups are: 1 and 2, the dot-bracket structures joined by "&"; 3-4 and 5-6, two
     * comma-separated ranges split by ":"; and 7, the text in parentheses. For example,
     * "((.((&)).)) 1,5 : 3,7 (-5.20)" gives "((.((", ")).))", 1, 5, 3, 7 and "-5.20".
     * Double.parseDouble trims spaces, so "( -5.20)" also parses.
     */
    Pattern compilePattern = Pattern.compile("^([().]+)&([().]+)\\s*(\\d+),(\\d+)\\s*:\\s*(\\d+),(\\d+)\\s*\\(([ 0-9.\\-]+)\\)$");

    public static boolean isRNAduplexExcutable() throws IOException, InterruptedException {
        return EnvirmentVarTest.isCommandReturnZero("RNAduplex -h");
    }

    public RNAduplexServer() throws IOException, InterruptedException {
        if (!isRNAduplexExcutable()) {
            throw new IOException("\n===========\nPlease check whether RNAduplex could be found in your working environment.\n===========\n");
        }
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList("RNAduplex");
        this.cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, this.cs);
        this.bw = this.cs.getStdInBw();
        this.br = this.cs.getStdOutBr();
    }

    public DuplexInfo fold(String shortSeq, String longSeq) throws IOException {
        BufferedWriter bw = this.cs.getStdInBw();
        bw.write(shortSeq);
        bw.newLine();
        bw.write(longSeq);
        bw.newLine();
        bw.flush();
        String inline = this.br.readLine();
        // Null means the process's output has ended. A line that does not match returns null too,
        // so callers cannot tell the two cases apart.
        if (inline == null) {
            return null;
        }
        Matcher curM = this.compilePattern.matcher(inline);
        if (curM.matches()) {
            DuplexInfo di = new DuplexInfo();
            di.setQuerySeq(shortSeq);
            di.setTargetSeq(longSeq);
            di.setQueryStruct(curM.group(1));
            di.setTargetStruct(curM.group(2));
            // Each range is stored as a two-element array {first, second}. The query range comes
            // from groups 3-4 and the target range from groups 5-6.
            di.setQueryHitRange(new int[]{Integer.parseInt(curM.group(3)), Integer.parseInt(curM.group(4))});
            di.setTargetHitRange(new int[]{Integer.parseInt(curM.group(5)), Integer.parseInt(curM.group(6))});
            di.setMfe(Double.parseDouble(curM.group(7)));
            return di;
        }
        return null;

    }

    public static void main(String[] args) throws IOException, InterruptedException {
        RNAduplexServer riServer = new RNAduplexServer();
        DuplexInfo curDi;
        for (int i = 0; i < 1000; i++) {
            curDi = riServer.fold("GTTAATAATCAATACTCAATTAATAATAGTCATGTATTATAATAAAGTAGTTTAAGTACATATAGAAATTAATTTAAGGTCGAACCCACGACGAACGTGAGGTATAAGCAAGGGACTCTTCATTTGACAAGGGTTCGCATGGAATTCAGC", "ATGCTTGTCAAGTGATAAGTCTTTTGCAGGTTAACCTTTGTTTCGTTGTCTGTTCGACCTTGACTTATCATATATCGTACCAGAACTAACTAGTCAAAATTGCTTAAATGATACGAT");
            System.err.println(curDi);
        }

    }
}
