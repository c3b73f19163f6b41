/*
 * Builds an all-against-all similarity table for the sequences of a FASTA file and writes it as a
 * tab-separated matrix. process reads the input through calc(File), which loads every record into
 * a list and passes it to calc(ArrayList). That method reuses one Needleman-Wunsch aligner for
 * each ordered pair, self pairs included. Results go into a LinkedHashMap from the first
 * sequence's id to a list of sim entries, so rows and columns both follow input order. The input
 * and output files must be set before process is called.
 */
package brasalor.bioDoer.Aligner.SequenceSimilarityMatrix;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CalculateSimilarity {
    private File inFile;
    private File outSimMat;
    /**
     * Loads every record before any alignment starts, because the pairwise loop indexes the whole
     * list; the reader is closed before the alignments begin.
     */
    public LinkedHashMap<String,ArrayList<sim>> calc(File inFa) throws IOException {
        ArrayList<Fasta> faArr = new ArrayList<>();
        FastaReader fr = new FastaReader(inFa);
        while (fr.hasNext()){
            Fasta curFa = fr.getNext();
            faArr.add(curFa);
        }
        fr.close();
        return calc(faArr);
    }
    public LinkedHashMap<String,ArrayList<sim>> calc(ArrayList<Fasta> faArr) throws IOException {
        LinkedHashMap<String,ArrayList<sim>> seq2SimMap = new LinkedHashMap<>();
        NeedleManWunschAlign mnwa = new NeedleManWunschAlign();
        // n sequences cost n*n alignments: both (x,y) and (y,x) are aligned, plus each sequence
        // against itself, so 3 records give 9 alignments.
        for (int i = 0; i < faArr.size(); i++) {
            Fasta xFa = faArr.get(i);
            for (int j = 0; j < faArr.size(); j++) {
                Fasta yFa = faArr.get(j);
                mnwa.setxId(xFa.getFormatId());
                // Whitespace is stripped so sequence text broken over lines or padded with blanks
                // is aligned as one string.
                mnwa.setxSeq(xFa.getSeq().replaceAll("\\s+",""));
                mnwa.setyId(yFa.getFormatId());
                mnwa.setySeq(yFa.getSeq().replaceAll("\\s+",""));
                // A list is created once per x id; if two records share an id, both rows append to
                // the same list, which then holds 2n entries.
                if (!seq2SimMap.containsKey(mnwa.getxId())){
                    seq2SimMap.put(mnwa.getxId(),new ArrayList<>());
                }
                sim curSim = new sim();
                curSim.seqId = mnwa.getyId();
                // align() runs only after all four setters, so each call sees the current pair on
                // the shared aligner.
                curSim.similarity = mnwa.align().similariy();
                seq2SimMap.get(mnwa.getxId()).add(curSim);
            }
        }
        return seq2SimMap;
    }

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getOutSimMat() {
        return outSimMat;
    }

    public void setOutSimMat(File outSimMat) {
        this.outSimMat = outSimMat;
    }

    public void process() throws IOException {
        LinkedHashMap<String,ArrayList<sim>> seq2SimMap = calc(inFile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outSimMat));
        StringBuilder sb = new StringBuilder();
        sb.append("\t");
        // Header row: sequence ids taken from the first entry only
        for (String curSeq : seq2SimMap.keySet()){
            ArrayList<sim> curSimArr = seq2SimMap.get(curSeq);
            for (sim curSim : curSimArr){
                sb.append(curSim.seqId).append("\t");
            }
            break;
        }
        // deleteCharAt drops the trailing tab; on an empty map only the leading tab was appended,
        // so an empty header line is written.
        bw.write(sb.deleteCharAt(sb.length()-1).toString());
        bw.newLine();
        sb.delete(0,sb.length());
        for (String curSeq : seq2SimMap.keySet()){
            sb.append(curSeq).append("\t");
            ArrayList<sim> curSimArr = seq2SimMap.get(curSeq);
            for (sim curSim : curSimArr){
                // Scores are scaled by 100 and rounded to two places, so 0.8534 is written as
                // 85.34.
                sb.append(String.format("%.2f",curSim.similarity*100)).append("\t");
            }
            bw.write(sb.deleteCharAt(sb.length()-1).toString());
            bw.newLine();
            sb.delete(0,sb.length());
        }
        bw.close();
    }

    public static void main(String[] args) throws IOException {
        CalculateSimilarity cs = new CalculateSimilarity();
        cs.setInFile(new File("C:\\Users\\user\\Desktop\\基因组学与生物信息学\\新课件\\AthARF.seq.fa"));
        cs.setOutSimMat(new File("C:\\Users\\user\\Desktop\\基因组学与生物信息学\\新课件\\AthARF.seq.sim"));
        cs.process();
    }
}
