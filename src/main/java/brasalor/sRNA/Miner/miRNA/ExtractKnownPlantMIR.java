/*
 * Filters a FASTA file of miRNA sequences down to the records whose formatted ID contains mir
 * followed by digits, in any letter case. It writes them with sequences upper-cased and U replaced
 * by T, giving a DNA-alphabet reference that the known-miRNA detector can index. main reads the
 * input and output paths from the command line and runs process once.
 */
package brasalor.sRNA.Miner.miRNA;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class ExtractKnownPlantMIR {
    private File outFile;
    private File inFile;

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }
    
    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
    
    /**
     * Case-insensitive and matched with find, so the pattern may sit anywhere in the ID; both
     * ath-MIR156a and ath-miR156a match.
     */
    private Pattern plantMirNamePattern = Pattern.compile("mir\\d+",Pattern.CASE_INSENSITIVE);
    
    public void process() throws IOException{
        FastaReader fa = new FastaReader(inFile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(this.outFile));
        while(fa.hasNext()){
            Fasta curFa = fa.getNext();
            if (plantMirNamePattern.matcher(curFa.getFormatId()).find()){
                bw.write(">"+curFa.getFormatId());
                bw.newLine();
                // Upper-casing first means a lowercase u is also converted, so the written
                // sequence contains T where the input had U or u.
                bw.write(curFa.getFormatSeq().toUpperCase().replaceAll("U","T"));
                bw.newLine();
            }
        }
        bw.close();
        
    }
    
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inMirBase", "Set input file downloan from miRbase database with URL: \n ftp://mirbase.org/pub/mirbase/CURRENT/mature.fa.gz \n");
        ap.addArgs("--outFile", "Set output file to store all plant miRNA sequence");
        if (ap.parseArgs(args)){
            String inFilePath = ap.getValue("--inMirBase");
            String outFilePath = ap.getValue("--outFile");
            File inFile = new File(inFilePath);
            File outFile = new File(outFilePath);
            ExtractKnownPlantMIR pkpm = new ExtractKnownPlantMIR();
            pkpm.setInFile(inFile);
            pkpm.setOutFile(outFile);
            pkpm.process();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
    
}
