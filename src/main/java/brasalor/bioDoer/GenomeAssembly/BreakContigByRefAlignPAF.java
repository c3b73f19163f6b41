/*
 * Parses each line of the PAF file set through setInPAF with PafRecord.parseLine and prints to
 * standard error every record whose alen exceeds size; nothing is written to a file, and setInPAF
 * must be called before process.
 */
package brasalor.bioDoer.GenomeAssembly;

import brasalor.bioDoer.GarteRoToolkit.Paf.PafRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Report PAF alignments longer than the size threshold
 *
 */
public class BreakContigByRefAlignPAF {

    private File inPAF;

    public File getInPAF() {
        return inPAF;
    }

    public void setInPAF(File inPAF) {
        this.inPAF = inPAF;
    }
    /**
     * Compared against each record's alen with a strict greater-than, so a value of exactly
     * 1,000,000 is not reported; there is no setter, so this limit is fixed.
     */
    private int size = 1000000;

    public void process() throws FileNotFoundException, IOException {
        //Load PAF
        BufferedReader br = new BufferedReader(new FileReader(inPAF));
        String inLine = "";
        while ((inLine = br.readLine()) != null) {
            PafRecord par = PafRecord.parseLine(inLine);
            if(par.alen>size){
                System.err.println(par);
            }
        }
        br.close();
    }

    public static void main(String[] args) throws IOException {
        File inPaf = new File("I:\\banana-genome-hub.southgreen.frnode5042918\\allPng\\merge.haps.fa.2.musa2.paf");
        BreakContigByRefAlignPAF bcbr = new BreakContigByRefAlignPAF();
        bcbr.setInPAF(inPaf);
        bcbr.process();
    }

}
