/*
 * Runs one `RNAfold --noPS` process and folds sequences one at a time over its input and output.
 * The constructor checks that `RNAfold -h` exits with zero before starting it. fold writes one
 * sequence and reads exactly two lines back: a sequence line, then a structure line ending in an
 * energy in parentheses. close closes both streams.
 */
package brasalor.bioIO.RNAfold.Server;

import brasalor.bioIO.RNAfold.FoldInfo;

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

public class RNAfoldServer {

    BufferedWriter bw;
    BufferedReader br;
    CommandStream cs;
    /**
     * Group 1 is the first run of non-space characters, which is the structure. Group 2 is the
     * number inside the parentheses. For example, "((..)). ( -1.20)" gives "((..))." and " -1.20";
     * parseDouble trims the space and returns -1.20.
     */
    Pattern compilePattern = Pattern.compile("(\\S+)\\s*\\(([ 0-9.\\-]+)\\)\\s*");

    public FoldInfo fold(String inseq) throws IOException, InterruptedException {
        this.bw.write(inseq);
        this.bw.newLine();
        this.bw.flush();
        // The stored sequence is the first reply line, not inseq. The second line carries the
        // structure and energy.
        String foldSeq = this.br.readLine();
        String foldStruc = this.br.readLine();
        Matcher m = compilePattern.matcher(foldStruc);
        FoldInfo fif = new FoldInfo();
        fif.setInpuSeq(foldSeq);
        // matches() must cover the whole line. Any extra text after the closing parenthesis, other
        // than whitespace, takes the exception branch.
        if (m.matches()) {
            fif.setFoldStructure(m.group(1));
            fif.setMfe(Double.parseDouble(m.group(2)));
            return fif;
        } else {
            throw new IOException("TBtools FoldResult Parsing Error, Please Contact JD(dev@support.example).");
        }
    }

    public void close() throws IOException {
        this.br.close();
        this.bw.close();
    }

    public RNAfoldServer() throws IOException, InterruptedException {
        if (!EnvirmentVarTest.isCommandReturnZero("RNAfold -h")) {
            throw new IOException("\n===========\nPlease check whether RNAfold could be found in your working environment.\n===========\n");
        }
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList("RNAfold --noPS");
        this.cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, this.cs);
        this.bw = this.cs.getStdInBw();
        this.br = this.cs.getStdOutBr();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        RNAfoldServer rs = new RNAfoldServer();

        FoldInfo curFi;
        for (int i = 0; i < 100; i++) {
            curFi = rs.fold("CAUAUAAUAUAGAAUCAUUGUUAUGUAACGUUGAGUUAUCCCUUAGGAGAGUGACCUUCCGAGGUCUAGCGUUGAGUGUAUAAUAUAGAAUCAUUGUUAUCUAACGAUGACAAAAACUUUCUCAUAAUAAGGUUAAUGUUUCAGCUAUUGGUGAUUGAGAAUAUAAUGUUCGUAUCUUUCCAGUCUUGUAGGAAUGAAGUAAUGUUCUUAGCAAAUUCGCAUUUAAAUAUUUAGACUCAUUGUAAUAAAAUUCAGUUUCCUCCAACAUCUCAAACUUGUAUAAUAUUUCUUUUGUG");
            System.err.println(curFi);
        }

    }

}
