/*
 * Reads FASTA records and writes, for each one, the longest stretch of the record's translation
 * that holds no '*' or 'X', under the same id. Each sequence has its whitespace removed and is
 * translated at offsets 0, 1 and 2, then its reverse complement at the same three offsets, giving
 * six frames. A single Translater is shared by all frames and records. Each translation is split
 * at those two characters and the longest piece across all six frames is kept.
 */
package brasalor.bioDoer.BLAST.wholeGenomeBlastN;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.ORF.Translater;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GetLongestCodingSequences {
    
    /**
     * Reused for every frame of every record, so one instance serves the whole file.
     */
    private Translater tl = new Translater();
    
    public GetLongestCodingSequences() throws IOException{
        
    }
    
    public void process(File inFile,File outFile) throws IOException{
        FastaReader fr = new FastaReader(inFile);
        BufferedWriter bw =new BufferedWriter(new FileWriter(outFile));
        while(fr.hasNext()){
            Fasta curFa = fr.getNext();
            String curId = curFa.getId();
            // Whitespace is removed so that the offsets 0 to 2 count sequence letters only.
            String curSeq = curFa.getSeq().replaceAll("\\s+","");
            String curCodingSeq = getLongestCodingSeq(curSeq);
            // Each input record yields one output record; if no frame gives a non-empty piece, the
            // empty string is written as its sequence.
            bw.write(">"+curId+"\n"+curCodingSeq);
            bw.newLine();
        }
        bw.close();
        
    }
    
    private String getLongestCodingSeq(String inDNAseq){
        String maxLenCoding =  "";
        int maxLen = 0;
        // The length guard keeps substring in range for short input: a sequence of length 2 is
        // read only at offsets 0 and 1.
        for(int curI = 0;curI < 3 && curI < inDNAseq.length();curI++){
            String curSeq = tl.translate(inDNAseq.substring(curI));
            String[] codingSet = curSeq.split("[\\*X]");
            for(String curCoding : codingSet){
                // Strict comparison means that on equal lengths the piece found first (earlier
                // frame, earlier position) wins.
                if(maxLen < curCoding.length()){
                    maxLen = curCoding.length();
                    maxLenCoding =curCoding;
                }
            }
        }
        
        // reverse complement, then scan its three frames as well
        inDNAseq = CommonNuc.RC(inDNAseq, false).replaceAll("\\s+","");
        
        for(int curI = 0;curI < 3 && curI < inDNAseq.length();curI++){
            String curSeq = tl.translate(inDNAseq.substring(curI));
            String[] codingSet = curSeq.split("[\\*X]");
            for(String curCoding : codingSet){
                if(maxLen < curCoding.length()){
                    maxLen = curCoding.length();
                    maxLenCoding =curCoding;
                }
            }
        }
        
        // An empty sequence never enters either loop, so it returns "".
        return maxLenCoding;
    }
    
    public static void main(String[] args) throws IOException{
        GetLongestCodingSequences glcs = new GetLongestCodingSequences();
        File inFile =new File("G:\\其他人的项目\\ExampleUser\\新的基因组-2019\\Lchinese_genome\\Lchinesis_genome.Chr\\Lchinesis_genome.Chr.fasta.TBtools.fa.fragmentGenome");
        File outFile =new File("G:\\其他人的项目\\ExampleUser\\新的基因组-2019\\Lchinese_genome\\Lchinesis_genome.Chr\\Lchinesis_genome.Chr.fasta.TBtools.fa.fragmentGenome.coding");
        
        
        glcs.process(inFile,outFile);
    }

}
