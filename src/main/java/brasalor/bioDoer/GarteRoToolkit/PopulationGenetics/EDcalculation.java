/*
 * Reads a tab-separated VCF and, for each variant with usable AD values in four configured
 * samples, measures how far each bulk's allele fractions lie from its parent's. For each such
 * variant it writes one line with chromosome, position, position+1 and the summed distance. The
 * #CHROM header supplies the sample names that map data columns to samples, so it must come before
 * the data lines. A line is skipped when any of the four AD fields is absent or ".".
 */
package brasalor.bioDoer.GarteRoToolkit.PopulationGenetics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class EDcalculation {
    public File getOutFile() {
        return outFile;
    }
    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
    public File getInVCF() {
        return inVCF;
    }
    public void setInVCF(File inVCF) {
        this.inVCF = inVCF;
    }
    /**
     * Sample column names matched against the #CHROM header: the low bulk is compared with the low
     * parent, and the high bulk with the high parent.
     */
    private String lowBulk="SRR11300859";
    private String highBulk="SRR11300860";
    private String lowParent="SRR11300862";
    private String highParent="SRR11300861";
    private File outFile;
    private File inVCF;
    public void process() throws FileNotFoundException, IOException {
        BufferedWriter bw=new BufferedWriter(new FileWriter(outFile));
        BufferedReader br=new BufferedReader(new FileReader(inVCF));
        String inLine=null;
        String[] cols=null;
        while((inLine=br.readLine())!=null) {
            if(inLine.startsWith("#")) {
                // Only the #CHROM line is kept; its column names from index 9 onward label the
                // sample fields.
                if(inLine.startsWith("#CHROM")) {
                    cols=inLine.split("\t");
                }
            }else {
                String[] curCols=inLine.split("\t");
                String chr=curCols[0];
                String startPos=curCols[1];
                // FORMAT keys are paired with each sample's colon-separated values by position, so
                // a sample with fewer values than keys has no entry for the later keys and get
                // returns null.
                String[] format=curCols[8].split(":");
                LinkedHashMap<String, HashMap<String,String>> sample2infoMap=new LinkedHashMap<String, HashMap<String,String>>();
                for(int curI=9;curI<curCols.length;curI++) {
                    HashMap<String, String> attrMap=new HashMap<String, String>();
                    sample2infoMap.put(cols[curI], attrMap);
                    String[] infoArr=curCols[curI].split(":");
                    for(int curIndex=0;curIndex<infoArr.length;curIndex++) {
                        attrMap.put(format[curIndex], infoArr[curIndex]);
                    }
                }
                String lowBulkAD=sample2infoMap.get(lowBulk).get("AD");
                String highBulkAD=sample2infoMap.get(highBulk).get("AD");
                String lowParentAD=sample2infoMap.get(lowParent).get("AD");
                String highParentAD=sample2infoMap.get(highParent).get("AD");
                if(lowBulkAD==null||lowBulkAD.equals(".")||highBulkAD==null||highBulkAD.equals(".")
                        ||lowParentAD==null||lowParentAD.equals(".")||highParentAD==null||highParentAD.equals(".")) {
                    continue;
                }

                // Only the first two AD counts, reference and first alternate, are used; any
                // further alleles are ignored.
                double lowBulk_freq_Ref=Double.parseDouble(lowBulkAD.split(",")[0]);
                double lowBulk_freq_Alt=Double.parseDouble(lowBulkAD.split(",")[1]);
                double highBulk_freq_Ref=Double.parseDouble(highBulkAD.split(",")[0]);
                double highBulk_freq_Alt=Double.parseDouble(highBulkAD.split(",")[1]);

                double lowParent_freq_Ref=Double.parseDouble(lowParentAD.split(",")[0]);
                double lowParent_freq_Alt=Double.parseDouble(lowParentAD.split(",")[1]);
                double highParent_freq_Ref=Double.parseDouble(highParentAD.split(",")[0]);
                double highParent_freq_Alt=Double.parseDouble(highParentAD.split(",")[1]);

                // Euclidean distance between the (ref, alt) fraction pairs of bulk and parent.
                // Bulk AD 30,10 gives (0.75, 0.25) and parent AD 40,0 gives (1, 0), so the
                // distance is sqrt(0.0625+0.0625) ≈ 0.354. If a sample's two counts sum to zero,
                // its fractions are NaN.
                double lowDist=Math.sqrt(Math.pow(lowBulk_freq_Ref/(lowBulk_freq_Ref+lowBulk_freq_Alt)-lowParent_freq_Ref/(lowParent_freq_Ref+lowParent_freq_Alt),2)+Math.pow(lowBulk_freq_Alt/(lowBulk_freq_Ref+lowBulk_freq_Alt)-lowParent_freq_Alt/(lowParent_freq_Ref+lowParent_freq_Alt),2));
                double highDist=Math.sqrt(Math.pow(highBulk_freq_Ref/(highBulk_freq_Ref+highBulk_freq_Alt)-highParent_freq_Ref/(highParent_freq_Ref+highParent_freq_Alt),2)+Math.pow(highBulk_freq_Alt/(highBulk_freq_Ref+highBulk_freq_Alt)-highParent_freq_Alt/(highParent_freq_Ref+highParent_freq_Alt),2));
                // The end column is position+1, and the score is the sum of the low and high
                // distances.
                bw.write(chr+"\t"+startPos+"\t"+(Integer.parseInt(startPos)+1)+"\t"+(highDist+lowDist));
                bw.newLine();
            }
        }
        br.close();
        bw.close();
    }

    /**
     * Example run on a fixed input VCF and output table.
     */
    public static void main(String[] args) throws IOException {
        EDcalculation edc=new EDcalculation();
        edc.setInVCF(new File("H:\\BSASeq\\snps.vcf"));
        edc.setOutFile(new File("H:\\BSASeq\\out.tab"));
        edc.process();
    }
}
