/*
 * Counts, for every pair of query contigs, how many fixed-size bins of the reference targets they
 * both align into. process reads the PAF file from setInPAF and fills a map from bin to contig
 * names. It then turns every bin holding two or more contigs into pair counts and writes the pairs
 * to the file from setOutConflictCount, highest count first. Both files must be set before process
 * is called, and binSize defaults to 10000.
 */
package brasalor.bioDoer.GenomeAssembly;

import brasalor.bioDoer.GarteRoToolkit.Paf.PafRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import sybeLia.ArgsParser;

/**
 * Calculate conflict by paf
 *
 */
public class CalculateConflictByRefAlignPAF {

    private File inPAF;

    public File getInPAF() {
        return inPAF;
    }

    public void setInPAF(File inPAF) {
        this.inPAF = inPAF;
    }

    public long getBinSize() {
        return binSize;
    }

    public void setBinSize(long binSize) {
        this.binSize = binSize;
    }

    public File getOutConflictCount() {
        return outConflictCount;
    }

    public void setOutConflictCount(File outConflictCount) {
        this.outConflictCount = outConflictCount;
    }
    private long binSize = 10000;
    private File outConflictCount;

    public void process() throws FileNotFoundException, IOException {
        //Load PAF
        BufferedReader br = new BufferedReader(new FileReader(inPAF));
        String inLine = "";
        // Maps each bin of a target sequence (its name and bin index) to the sorted, de-duplicated
        // query contig names that align into it.
        TreeMap<String,TreeSet<String>> bin2Contigs = new TreeMap<String,TreeSet<String>>();
        long startBin,endBin;
        while ((inLine = br.readLine()) != null) {
            PafRecord pr = PafRecord.parseLine(inLine);
            
            // Integer division maps target coordinates to bin indices, and the loop below marks
            // every bin from start to end inclusive; e.g. with binSize 10000, tstart 15000 and
            // tend 32000 give bins 1, 2 and 3.
            startBin = pr.tstart/binSize;
            endBin = pr.tend/binSize;
            for(long overlapBin = startBin; overlapBin<=endBin;overlapBin++){
                // The key joins target name and bin index with a tab, so equal bin numbers on
                // different targets stay apart; the TreeSet drops repeats, so a contig with
                // several alignments in one bin is listed once there.
                String curBin = pr.tname + "\t" + overlapBin;
                if(!bin2Contigs.containsKey(curBin)){
                  bin2Contigs.put(curBin, new TreeSet<String>());
                }
                bin2Contigs.get(curBin).add(pr.qname);
            }
        }
        br.close();
        
        //PraseBins
        HashMap<ContigPair,Integer> conflictCounts =new HashMap<ContigPair, Integer>();
        for(String curBin:bin2Contigs.keySet()){
            TreeSet<String> curTreeSet = bin2Contigs.get(curBin);
            ArrayList<String> curArr =new ArrayList<String>();
            curArr.addAll(curTreeSet);
            // Each unordered pair is counted once per bin it shares, and a bin with a single
            // contig adds nothing; with contigs a, b and c in one bin, the pairs (a,b), (a,c) and
            // (b,c) each gain 1.
            for(int i=0;i<curArr.size()-1;i++){
                for(int j=i+1;j<curArr.size();j++){
                    ContigPair cp = new ContigPair(curArr.get(i),curArr.get(j));
                    if(!conflictCounts.containsKey(cp)){
                        conflictCounts.put(cp, 0);
                    }
                    conflictCounts.put(cp,conflictCounts.get(cp)+1);
                }
            }
        }
        
        //Sort
        List<Map.Entry<ContigPair, Integer>> list = new ArrayList<Map.Entry<ContigPair, Integer>>(conflictCounts.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<ContigPair, Integer>>() {
            @Override
            public int compare(Map.Entry<ContigPair, Integer> o1, Map.Entry<ContigPair, Integer> o2) {
                // Negating the comparison sorts counts in descending order; pairs with equal
                // counts keep the HashMap's iteration order, which is unspecified.
                return -o1.getValue().compareTo(o2.getValue());
            }
        });
        //Output to File
        BufferedWriter bw = new BufferedWriter(new FileWriter(outConflictCount));
        for(Map.Entry<ContigPair, Integer> curCp : list){
            // Each line holds the two contig names from ContigPair.toString, then the number of
            // bins they share.
            bw.write(curCp.getKey()+"\t"+curCp.getValue());
            bw.newLine();
        }
        bw.close();
    }
    /**
     * Unordered pair key: the constructor stores the lexically smaller name first, so (b,a) and
     * (a,b) are equal, and hashCode is built from the same ordered fields, so equal pairs hash
     * alike.
     */
    class ContigPair{
         String contig_1 ;
         String contig_2;

        public ContigPair(String contig_1, String contig_2) {
            if(contig_1.compareTo(contig_2)<0){
                this.contig_1 = contig_1;
                this.contig_2 = contig_2;
            }else{
                this.contig_1 = contig_2;
                this.contig_2 = contig_1;
            }
        }

        @Override
        public boolean equals(Object cp) {
            ContigPair inCp = (ContigPair) cp;
            return this.contig_1.equals(inCp.contig_1) && this.contig_2.equals(inCp.contig_2); 
        }

        @Override
        public int hashCode() {
            return (contig_1+contig_2).hashCode();
        }
         @Override
        public String toString(){
            return contig_1+"\t"+contig_2;
        }
         
    }
    
    public static void main(String[] args) throws IOException{
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inPAF", "Set an Input Paf file");
        ap.addArgs("--outFile", "Set an Output Conflict Frequency File");
        ap.addArgs("--binSize", "Set BIN Size for conflit count", "10000");
        if (ap.parseArgs(args)) {
            File inPaf = new File(ap.getValue("--inPAF"));
            File outConflictFile = new File(ap.getValue("--outFile"));
            // Parsed as an int and widened to the long field; the default text 10000 matches the
            // field's initial value.
            int binSize = Integer.parseInt(ap.getValue("--binSize"));

            CalculateConflictByRefAlignPAF pbrp = new CalculateConflictByRefAlignPAF();
            pbrp.setInPAF(inPaf);
            pbrp.setOutConflictCount(outConflictFile);
            pbrp.setBinSize(binSize);
            pbrp.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
