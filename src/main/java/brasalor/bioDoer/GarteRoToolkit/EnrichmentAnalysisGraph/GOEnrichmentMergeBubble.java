/*
 * Merges several tab-separated GO enrichment tables into one long table of term, sample, p-value
 * and gene ratio for a bubble chart. process() reads every input file twice: the first pass picks,
 * per file, up to numOfTerm terms with the lowest p-values among rows at or below levelCutoff and
 * not above cutoff, pooling their names in one shared set. The second pass rereads each file and
 * keeps any row whose name is in that set and passes the p-value cutoff. Both parsing passes go
 * through parseLine, and inGoEnrichFileArr and outFile must be set before process() is called.
 */
package brasalor.bioDoer.GarteRoToolkit.EnrichmentAnalysisGraph;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class GOEnrichmentMergeBubble {
    private ArrayList<File> inGoEnrichFileArr;

    public ArrayList<File> getInGoEnrichFileArr() {
        return inGoEnrichFileArr;
    }

    public void setInGoEnrichFileArr(ArrayList<File> inGoEnrichFileArr) {
        this.inGoEnrichFileArr = inGoEnrichFileArr;
    }

    public double getCutoff() {
        return cutoff;
    }

    public void setCutoff(double cutoff) {
        this.cutoff = cutoff;
    }

    public int getNumOfTerm() {
        return numOfTerm;
    }

    public void setNumOfTerm(int numOfTerm) {
        this.numOfTerm = numOfTerm;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public int getLevelCutoff() {
        return levelCutoff;
    }

    public void setLevelCutoff(int levelCutoff) {
        this.levelCutoff = levelCutoff;
    }
    
    /**
     * Defaults: p-value cutoff 0.05, GO level at most 2, up to 7 terms taken from each file.
     */
    private double cutoff = 0.05;
    private int levelCutoff = 2;
    private int numOfTerm = 7;
    private File outFile;
    
    public void process() throws IOException {
       // Union of chosen term names across all files, so a term chosen in one file is also
       // reported for every other file where it passes the p-value cutoff.
       HashSet<String >collectedTerms = new HashSet<String>();
       
       for (File curFile : inGoEnrichFileArr) {
           ArrayList<GOEnrichmentTermInfo> termArr = new ArrayList<GOEnrichmentTermInfo>();
           BioFileReader_charSet bio = new BioFileReader_charSet(curFile);
           String inLine;
           while ((inLine = bio.readLine()) != null) {
               // Only the header is skipped by this prefix; every other line must hold ten
               // tab-separated fields or parseLine throws.
               if (inLine.startsWith("GO_Name")) {
                   continue;
               }
               GOEnrichmentTermInfo curTerm = parseLine(inLine);
               // Written as !(p > cutoff) so a p-value equal to the cutoff is kept, e.g. 0.05 with
               // cutoff 0.05, and a NaN p-value also passes.
               if (curTerm.goLevel <= levelCutoff && !(curTerm.pvalue > cutoff)) {
                   termArr.add(curTerm);
               }
           }
           bio.close();
           // Ascending p-value puts the most significant terms first; Collections.sort is stable,
           // so ties keep their file order.
           Collections.sort(termArr, new Comparator<GOEnrichmentTermInfo>() {

                public int compare(GOEnrichmentTermInfo o1, GOEnrichmentTermInfo o2) {
                    return Double.compare(o1.pvalue, o2.pvalue);
                }
            });

            // Takes min(numOfTerm, rows kept): a file with 3 passing rows and numOfTerm 7
            // contributes all 3, and an empty file contributes none.
            for (int curCount = 0; curCount < numOfTerm && curCount < termArr.size(); curCount++) {
                collectedTerms.add(termArr.get(curCount).goName);
            }    

       }
       // LinkedHashMap keeps output grouped in input file order; the inner HashMap leaves term
       // order within a file unspecified, and a repeated name in one file keeps only its last row.
       LinkedHashMap<File, HashMap<String, GOEnrichmentTermInfo>> file2Info = new LinkedHashMap<File, HashMap<String, GOEnrichmentTermInfo>>();
       for (File curFile : inGoEnrichFileArr) {
           HashMap<String, GOEnrichmentTermInfo> termArr = new HashMap<String, GOEnrichmentTermInfo>();
           file2Info.put(curFile, termArr);
           BioFileReader_charSet bio = new BioFileReader_charSet(curFile);
           String inLine;
           while ((inLine = bio.readLine()) != null) {
               if (inLine.startsWith("GO_Name")) {
                   continue;
               }
               GOEnrichmentTermInfo curTerm = parseLine(inLine);
               // Level is not checked in this pass, so a pooled name is kept from this file at any
               // GO level.
               if (collectedTerms.contains(curTerm.goName) && !(curTerm.pvalue > cutoff)) {
                   termArr.put(curTerm.goName, curTerm);
               }
           }
           bio.close();
       }
       BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
       bw.write("TermNanme\tSample\tpvalue\tgeneRatio");
       bw.newLine();
       for (File curFile : file2Info.keySet()) {
           HashMap<String, GOEnrichmentTermInfo> termArr = file2Info.get(curFile);
           for (String curTerm : termArr.keySet()) {
               // Gene ratio is hitInSet / numOfSet in double arithmetic, e.g. 12 / 300 gives 0.04;
               // numOfSet 0 yields Infinity or NaN rather than an exception.
               bw.write(curTerm + "\t" + curFile.getName() + "\t" + termArr.get(curTerm).pvalue + "\t" + ((double) termArr.get(curTerm).hitInSet / (double)termArr.get(curTerm).numOfSet));
               bw.newLine();
           }
       }
       bw.close();
    }
    
    /**
     * Fields are read by zero-based position 0 to 9; extra columns are ignored, and fewer columns
     * throw ArrayIndexOutOfBoundsException.
     */
    private GOEnrichmentTermInfo parseLine(String inLine) throws NumberFormatException {
        String[] curCols = inLine.split("\t");
        GOEnrichmentTermInfo curTerm = new GOEnrichmentTermInfo();
        curTerm.goName = curCols[0];
        curTerm.goId = curCols[1];
        curTerm.goLevel = Integer.parseInt(curCols[2]);
        curTerm.pvalue = Double.parseDouble(curCols[3]);
        curTerm.enrichmentScore = Double.parseDouble(curCols[4]);
        curTerm.hitInSet = Integer.parseInt(curCols[5]);
        curTerm.hitInBackGround = Integer.parseInt(curCols[6]);
        curTerm.numOfSet = Integer.parseInt(curCols[7]);
        curTerm.numOfBackGround = Integer.parseInt(curCols[8]);
        curTerm.geneList = curCols[9];
        
        return curTerm;
    }
    
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inDir", "set input directory");
        // Default used when --inDir is not given on the command line.
        ap.setValue("--inDir","C:\\Users\\demo\\Desktop\\commonpeak_GO_BP");
        if (ap.parseArgs(args)) {
            File inDir = new File(ap.getValue("--inDir"));
            ArrayList<File> fileArr = new ArrayList<File>();
            // Every entry in the directory except merged.xls is treated as input, including
            // subdirectories.
            for (File curFile : inDir.listFiles()) {
                if (curFile.getName().equals("merged.xls")) {
                    continue;
                }
                fileArr.add(curFile);
            }
            GOEnrichmentMergeBubble gemb = new GOEnrichmentMergeBubble();
            gemb.setInGoEnrichFileArr(fileArr);
            // Output is written into the input directory itself, which is why the listing above
            // skips that name on a later run; cutoffs stay at their defaults.
            gemb.setOutFile(new File(inDir, "merged.xls"));
            gemb.process();
        } else {
            // On failed argument parsing, print the error and usage text instead of running.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
    
}
