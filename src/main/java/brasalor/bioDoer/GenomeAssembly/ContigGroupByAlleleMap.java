/*
 * Groups contigs that each hold a hit for the same gene in miniprot output and tallies how often
 * each contig group occurs. process first counts, per gene, the hits on each contig. It then keeps
 * only genes found on exactly ployPoid distinct contigs, turns their sorted contig names into a
 * group key and counts genes per key. The groups are written most frequent first, one per line as
 * the count followed by the tab-separated contig names, the layout HomoConflictBasedPartition
 * reads.
 */
package brasalor.bioDoer.GenomeAssembly;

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

import sybeLia.ArgsParser;
import sybeLia.StringTools;

/**
 * Aanlysis the groups using MiniprotGFF
 *
 */
public class ContigGroupByAlleleMap {

    private File outContigGrpMap;
    private File inMiniprotGff;
    private int ployPoid;

    public File getInMiniprotGff() {
        return inMiniprotGff;
    }

    public void setInMiniprotGff(File inMiniprotGff) {
        this.inMiniprotGff = inMiniprotGff;
    }

    public int getPloyPoid() {
        return ployPoid;
    }

    public void setPloyPoid(int ployPoid) {
        this.ployPoid = ployPoid;
    }

    public File getOutContigGrpMap() {
        return outContigGrpMap;
    }

    public void setOutContigGrpMap(File outContigGrpMap) {
        this.outContigGrpMap = outContigGrpMap;
    }

    public void process() throws FileNotFoundException, IOException {
        //Initialize Files
        BufferedReader br = new BufferedReader(new FileReader(inMiniprotGff));
        String inLine = "";
        HashMap<String, HashMap<String, Integer>> gene2ContigCouts = new HashMap<String, HashMap<String, Integer>>();
        while ((inLine = br.readLine()) != null) {
            // Only lines starting with ##PAF are used; in these tab-split lines column 1 gives the
            // gene id and column 6 the contig id.
            if (inLine.startsWith("##PAF")) {
                String[] info = inLine.split("\t");
                String geneId = info[1];
                String contigId = info[6];
                if(!gene2ContigCouts.containsKey(geneId)){
                    gene2ContigCouts.put(geneId,new HashMap<String, Integer>());
                }
                HashMap<String, Integer> contig2Count = gene2ContigCouts.get(geneId);
                if(!contig2Count.containsKey(contigId)){
                    contig2Count.put(contigId,0);
                }
                 contig2Count.put(contigId,contig2Count.get(contigId)+1);
            }
        }
        br.close();

        HashMap<String,Integer> alleleGroupCount = new HashMap<String, Integer>();
        for(String curGene : gene2ContigCouts.keySet()){
            HashMap<String, Integer> contigCount = gene2ContigCouts.get(curGene);
            //Filter the low possibility alleles
            if(contigCount.size()!=ployPoid){
                continue;
            }
            ArrayList<String> alleleGrps =new ArrayList<String>();
            alleleGrps.addAll(contigCount.keySet());
            // Sorting makes the key independent of hit order: a gene on ctgB, ctgA and ctgC with
            // ployPoid 3 gives the key ctgA, ctgB, ctgC joined by tabs, the same key as any other
            // gene on those three contigs.
            Collections.sort(alleleGrps);
            String curGrpsKey = StringTools.join(alleleGrps, "\t");
            if(!alleleGroupCount.containsKey(curGrpsKey)){
                alleleGroupCount.put(curGrpsKey,0);
            }
            alleleGroupCount.put(curGrpsKey,alleleGroupCount.get(curGrpsKey)+1);
        }
        
        
        
        //Sort the groups by count
        List<Map.Entry<String, Integer>> entryList = new ArrayList<Map.Entry<String, Integer>>(alleleGroupCount.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
                // Negation gives descending counts, so the first output line is the most common
                // group; ties follow unspecified HashMap order.
                return -entry1.getValue().compareTo(entry2.getValue());
            }
        });
        // In the end we just print the distribution
        BufferedWriter bw = new BufferedWriter(new FileWriter(outContigGrpMap));

        for (Map.Entry<String, Integer> entry : entryList) {
            bw.write(entry.getValue()+"\t"+entry.getKey());
            bw.newLine();
        }
        bw.close();

    }
    
    public static void main(String[] args) throws IOException{
       
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inMiniprotGff", "Set input miniprot gff file");
        ap.addArgs("--ployPoid", "Set number of polypoid");
        ap.addArgs("--outContigGrpMap", "Set output config grp map");
        //Parser
       
       
        if (ap.parseArgs(args)) {
            File inMiniprotGff = new File(ap.getValue("--inMiniprotGff"));
            File outContigGrpMap = new File(ap.getValue("--outContigGrpMap"));
            // Parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException
            // before any file is read.
            int numOfPolyPoid = Integer.parseInt(ap.getValue("--ployPoid"));
            ContigGroupByAlleleMap cgam = new ContigGroupByAlleleMap();
            cgam.setInMiniprotGff(inMiniprotGff);
            cgam.setPloyPoid(numOfPolyPoid);
            cgam.setOutContigGrpMap(outContigGrpMap);
            cgam.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
        
               
    }
}
