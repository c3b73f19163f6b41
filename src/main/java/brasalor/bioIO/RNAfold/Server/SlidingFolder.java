/*
 * Folds overlapping 300-base windows of the first record in a fixed FASTA file. It uses a single
 * RNAfoldServer and prints each FoldInfo to System.err.
 */
package brasalor.bioIO.RNAfold.Server;

import brasalor.bioIO.FastX.FastaReader;

import java.io.File;
import java.io.IOException;

//通过滑窗口的方法来进行RNA折叠。
public class SlidingFolder {

    private File inFile = new File("H:\\PlantsRNADatabase\\miRNA\\Oryza_sativa\\FinalTest\\App\\Chr1_10000_20000.fna");

    private RNAfoldServer rfs;

    public SlidingFolder() throws IOException, InterruptedException {

        this.rfs = new RNAfoldServer();
    }

    public void proecess() throws IOException, InterruptedException {
        FastaReader fr = new FastaReader(inFile);
        // Whitespace is removed so that window offsets count only sequence characters.
        String inSeq = fr.getNext().getSeq().replaceAll("\\s+", "");
        int curLen = inSeq.length();
        System.err.println(curLen);
        // Windows are 300 long with a step of 50, and only full windows are folded. For length
        // 1000, the starts run 0, 50, ..., 700, giving 15 windows. For length 1020 the last start
        // is still 700, so bases 1000-1019 are never folded. A sequence shorter than 300 yields no
        // windows.
        for (int curPos = 0; curPos + 300 <= curLen; curPos += 50) {
            System.err.println(this.rfs.fold(inSeq.substring(curPos, curPos + 300)));
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        SlidingFolder sf = new SlidingFolder();
        sf.proecess();
    }

}
