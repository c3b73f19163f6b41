/*
 * Removes alignment columns that too many sequences leave as gaps. process reads every FASTA
 * record into an ordered map and rejects a record whose whitespace-free length differs from the
 * earlier ones. It then counts non-gap characters per column and writes each sequence with only
 * the columns whose non-gap fraction is at least ratio.
 */
package brasalor.bioIO.TrimMSA;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

public class trimMSA {


    private File inMSAfa;
    private File outMSAfa;
    private File outInfo;

    public File getInMSAfa() {
        return inMSAfa;
    }

    public void setInMSAfa(File inMSAfa) {
        this.inMSAfa = inMSAfa;
    }

    public File getOutMSAfa() {
        return outMSAfa;
    }
 

    public void setOutMSAfa(File outMSAfa) {
        this.outMSAfa = outMSAfa;
    }

    public File getOutInfo() {
        return outInfo;
    }

    public void setOutInfo(File outInfo) {
        this.outInfo = outInfo;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
    
    /**
     * With the default 0.95 and 20 sequences, a column needs at least 19 residues: 19/20 passes,
     * 18/20 does not.
     */
    private float ratio=0.95f;
    /**
     * Suffix counter for repeated ids, shared by all duplicates: a second A becomes A1.
     */
    private int dupNameCount = 1;

    public void process() throws IOException {

        LinkedHashMap<String, String> id2SeqMap = new LinkedHashMap<>();

        FastaReader fr = new FastaReader(inMSAfa);
        HashSet<Integer> seqLen = new HashSet<>();
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            String id = curFa.getId();
            // Only whitespace is stripped, and only '-' counts as a gap below.
            String seq = curFa.getSeq().replaceAll("\\s+", "");

            seqLen.add(seq.length());
            if (seqLen.size() > 1) {
                throw new IOException("Sequence ["
                        + id
                        + "] has length not equal to others. ["
                        + seqLen + "]");
            }
            if (id2SeqMap.containsKey(id)) {
                id = id + dupNameCount;
                dupNameCount++;
            }
            id2SeqMap.put(id, seq);

        }
        // Throws NoSuchElementException when the input has no records.
        int totalSite = seqLen.iterator().next();
        int[] existsNum=new int[totalSite];
        for (String curSeqId : id2SeqMap.keySet()) {
            char[] curBaseArr = id2SeqMap.get(curSeqId).toCharArray();
            for(int curPos=0;curPos<existsNum.length;curPos++) {
                if (curBaseArr[curPos]!='-') {
                    existsNum[curPos]++;
                }
            }
        }
        int numOfSeq=id2SeqMap.keySet().size();
        BufferedWriter bw=new BufferedWriter(new FileWriter(outMSAfa));
        for (String curSeqId : id2SeqMap.keySet()) {
            char[] curBaseArr = id2SeqMap.get(curSeqId).toCharArray();
            StringBuilder sb=new StringBuilder();
            for(int curPos=0;curPos<existsNum.length;curPos++) {
                // The same column test is made for every sequence, so all output records keep the
                // same columns.
                if ((float)existsNum[curPos]/numOfSeq >= ratio) {
                    sb.append(curBaseArr[curPos]);
                }
            }
            bw.write(">");
            bw.write(curSeqId);
            bw.newLine();
            bw.write(CommonNuc.format(sb.toString()));
            bw.newLine();
        }
        bw.close();

    }

    /**
     * Runs process with the default ratio on the two files built below.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inMSAfa", "set input multiple alignment file in Fasta format");
        ap.addArgs("--outMSAfa", "set output multiple alignment file in Fasta format");
        File inMSAfa = new File("I:\\Litchi.ERF.all.pep.fas");
        File outMSAfa = new File("I:\\Litchi.ERF.all.pep.filer.fas");
        
        trimMSA tm=new trimMSA();
        tm.setInMSAfa(inMSAfa);
        tm.setOutMSAfa(outMSAfa);
        tm.process();
    }
}
