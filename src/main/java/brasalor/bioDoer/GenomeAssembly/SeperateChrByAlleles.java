/*
 * Counts, for each contig, how many protein alignment hits fall on each chromosome. A
 * tab-separated gene-to-chromosome table is loaded into a map first. Then every line of the
 * alignment file that starts with "##PAF" adds one to the contig's tally for the gene's
 * chromosome. Rows are written as contig, chromosome and count, so all three files must be set
 * before process().
 */
package brasalor.bioDoer.GenomeAssembly;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class SeperateChrByAlleles {

    private File gene2chrMapFile;
    private File inMiniprotGff;
    private File outFile;

    public File getGene2chrMapFile() {
        return gene2chrMapFile;
    }

    public void setGene2chrMapFile(File gene2chrMapFile) {
        this.gene2chrMapFile = gene2chrMapFile;
    }

    public File getInMiniprotGff() {
        return inMiniprotGff;
    }

    public void setInMiniprotGff(File inMiniprotGff) {
        this.inMiniprotGff = inMiniprotGff;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public void process() throws IOException {
        HashMap<String, String> gene2ChrMap = new HashMap<>();
        // If a gene id appears twice, the later line replaces the earlier chromosome.
        BioFileReader_charSet bio = new BioFileReader_charSet(this.gene2chrMapFile);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            String[] info = inLine.split("\t");
            gene2ChrMap.put(info[0], info[1]);
        }
        bio.close();

        BufferedReader br = new BufferedReader(new FileReader(this.inMiniprotGff));
        HashMap<String, HashMap<String, Integer>> contig2ChrCounts = new HashMap<>();
        while ((inLine = br.readLine()) != null) {
            // The "##PAF" tag is field 0 of the split, which shifts the PAF columns by one: field
            // 1 is the query name and field 6 is the target name.
            if (!inLine.startsWith("##PAF")) {
                continue;
            }

            String[] info = inLine.split("\t");
            String geneId = info[1];
            String contigId = info[6];
            // Hits whose gene has no chromosome in the table are dropped and never create a contig
            // entry.
            if (gene2ChrMap.containsKey(geneId)) {
                String chrId = gene2ChrMap.get(geneId);
                if (!contig2ChrCounts.containsKey(contigId)) {
                    HashMap<String, Integer> chrCounts = new HashMap<>();
                    contig2ChrCounts.put(contigId, chrCounts);
                }
                HashMap<String, Integer> chrCounts = contig2ChrCounts.get(contigId);
                if (!(chrCounts.containsKey(chrId))) {
                    chrCounts.put(chrId, 0);
                }
                // Example: three hits of genes mapped to chr1 on contig x give the row x, chr1, 3.
                chrCounts.put(chrId, chrCounts.get(chrId)+1);
                
            }
        }
        br.close();
        
        BufferedWriter bw = new BufferedWriter(new FileWriter(this.outFile));
        // Rows come out in HashMap iteration order, not sorted by contig or chromosome.
        for(String curContig:contig2ChrCounts.keySet()){
            HashMap<String,Integer> contig2ChrMap = contig2ChrCounts.get(curContig);
            for(String curChr:contig2ChrMap.keySet()){
                bw.write(curContig+"\t" + curChr + "\t" + contig2ChrMap.get(curChr));
                bw.newLine();
            }
        }
        bw.close();
        
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGene2ChrMap", "Set inputput gene to chr mapping file, [geneId\\tChrId]");
        ap.addArgs("--inMiniprotGff", "Set inputput miniprot gff file, protein to contigs");
        ap.addArgs("--outMap", "Set output contig id to chr mapping file");

        // All three options are read only when parsing succeeds; otherwise the error and the help
        // text go to stderr.
        if (ap.parseArgs(args)) {
            File inGene2ChrMap = new File(ap.getValue("--inGene2ChrMap"));
            File inMiniprotGff = new File(ap.getValue("--inMiniprotGff"));
            File outMap = new File(ap.getValue("--outMap"));
            SeperateChrByAlleles scba = new SeperateChrByAlleles();
            scba.setInMiniprotGff(inMiniprotGff);
            scba.setGene2chrMapFile(inGene2ChrMap);
            scba.setOutFile(outMap);
            scba.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
