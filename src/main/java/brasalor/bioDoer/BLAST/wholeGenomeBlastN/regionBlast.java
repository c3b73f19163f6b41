/*
 * Runs a BLAST search for each pair of genome regions listed in a tab-separated file and writes
 * all hits to one table with genome coordinates. Before the loop, process makes sure both genomes
 * have a formatted ".TBtools.fa" copy and a ".fai" index, and it opens an index-based extracter on
 * each one. Each region line is extracted from genome A and genome B, written to temporary FASTA
 * files, and compared by CompareTwoSeqSet using outfmt 6. The hit lines are then rewritten so that
 * ids show the chromosome and positions are shifted by the region starts.
 */
package brasalor.bioDoer.BLAST.wholeGenomeBlastN;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;

public class regionBlast {

    private File inGenomeA;

    public File getInGenomeA() {
        return inGenomeA;
    }

    public void setInGenomeA(File inGenomeA) {
        this.inGenomeA = inGenomeA;
    }

    public File getInGenomeB() {
        return inGenomeB;
    }

    public void setInGenomeB(File inGenomeB) {
        this.inGenomeB = inGenomeB;
    }

    public File getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(File regionInfo) {
        this.regionInfo = regionInfo;
    }

    public double getEvalue() {
        return evalue;
    }

    public void setEvalue(double evalue) {
        this.evalue = evalue;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public File getOutTab6File() {
        return outTab6File;
    }

    public void setOutTab6File(File outTab6File) {
        this.outTab6File = outTab6File;
    }

    public String getCurBlastType() {
        return curBlastType;
    }

    public void setCurBlastType(String curBlastType) {
        this.curBlastType = curBlastType;
    }
    /**
     * Tab-separated region list, one pair per line: chromosome, start and end in genome A, then
     * chromosome, start and end in genome B.
     */
    private File inGenomeB;
    private File regionInfo;
    private File outTab6File;
    private double evalue = 1e-5;
    private int threads = 6;
    /**
     * The BLAST program passed to CompareTwoSeqSet; main never changes it, so the command line
     * always runs tblastx.
     */
    private String curBlastType = "tblastx";

    public void process() throws IOException, Exception {

        // Both the formatted copy and its index must exist to skip formatting; if either one is
        // missing, both are rebuilt from inGenomeA.
        File inGenomeFile = new File(inGenomeA.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa");
        File inGenomeFileIndex = new File(inGenomeA.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa.fai");
        
        if (inGenomeFile.exists() && inGenomeFileIndex.exists()) {
            System.err.println("...FA index exists, skip...");
        } else {
            System.err.println("...Format Fasta File and Build FA index...");
            MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inGenomeA, 60, inGenomeFile);
        }

        SeqExtracterAccordingFAindex seafA = new SeqExtracterAccordingFAindex();
        // Set before initialize so that the start and end values from the region file are read in
        // the extracter's zero-start mode.
        seafA.setZeroStart(true);
        seafA.initialize(inGenomeFile, inGenomeFileIndex);
        
        
        
        // Same preparation as for genome A, with files placed next to inGenomeB.
        File inGenomeFile1 = new File(inGenomeB.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa");
        File inGenomeFileIndex1 = new File(inGenomeB.getAbsoluteFile().getAbsolutePath() + ".TBtools.fa.fai");
        if (inGenomeFile1.exists() && inGenomeFileIndex1.exists()) {
            System.err.println("...FA index exists, skip...");
        } else {
            System.err.println("...Format Fasta File and Build FA index...");
            MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inGenomeB, 60, inGenomeFile1);
        }

        SeqExtracterAccordingFAindex seafB = new SeqExtracterAccordingFAindex();
        seafB.setZeroStart(true);
        seafB.initialize(inGenomeFile1, inGenomeFileIndex1);
        
        BufferedReader regionBr = new BufferedReader(new FileReader(regionInfo));
        BufferedWriter regionBlastBw = new BufferedWriter(new FileWriter(outTab6File));
        
        String inLine ;
        while((inLine = regionBr.readLine())!=null){
            // Lines starting with '#' and blank or whitespace-only lines are skipped without a
            // warning.
            if(inLine.startsWith("#")||inLine.matches("\\s*")) continue;
            String[] curCols = inLine.split("\t");
            // Columns past the sixth are ignored. A non-numeric position makes Long.parseLong
            // throw, and that ends the whole run.
            if(curCols.length < 6){
                System.err.println("[Warning]: Skip line:["+inLine+"] which contains less than six columns...");
                continue;
            }
            String chrA = curCols[0];
            long startA = Long.parseLong(curCols[1]);
            long endA = Long.parseLong(curCols[2]);
            
            // The id packs chromosome, start and end with the "#==#" separator. BLAST carries it
            // into the result lines, and the parsing loop recovers the chromosome and start from
            // it. Chromosome names must not contain the separator.
            Fasta curFastaA = seafA.getOneFastaSubSeq(chrA+"#==#"+startA+"#==#"+endA, chrA, startA, endA);
            
            String chrB = curCols[3];
            long startB = Long.parseLong(curCols[4]);
            long endB = Long.parseLong(curCols[5]);
            
            Fasta curFastaB = seafB.getOneFastaSubSeq(chrB+"#==#"+startB+"#==#"+endB, chrB, startB, endB);
            
            // Each region pair gets its own query and subject files, plus one result file, and all
            // three are deleted once the hits are copied.
            File tmpFileA = File.createTempFile("tmpFileA", "fa");
            File tmpFileB = File.createTempFile("tmpFileB", "fa");
            
            BufferedWriter bwA = new BufferedWriter(new FileWriter(tmpFileA));
            BufferedWriter bwB = new BufferedWriter(new FileWriter(tmpFileB));
            
                bwA.write(">"+curFastaA.getId());
                bwA.newLine();
                bwA.write(curFastaA.getSeq());
                bwA.newLine();
                
                bwB.write(">"+curFastaB.getId());
                bwB.newLine();
                bwB.write(curFastaB.getSeq());
                bwB.newLine();
            
            bwA.close();
            bwB.close();
            
            File tmpBlastResult = File.createTempFile("tmpResult", "tab");
            
            CompareTwoSeqSet cts = new CompareTwoSeqSet();
            cts.setQueryFasta(tmpFileA);
            cts.setSubjectFasta(tmpFileB);
            cts.setOutBlastResult(tmpBlastResult);
            // Threads and e-value are passed as strings because the setters take text.
            cts.setThreadNum(Integer.toString(threads));
            cts.setEvalue(Double.toString(evalue));
            cts.setSpecifiedBlastType(curBlastType);
            cts.setOutFmt("6");
            cts.compare();
            
            BufferedReader resultReader = new BufferedReader(new FileReader(tmpBlastResult));
            
            // inLine is reused here; the outer loop reads the next region line into it after this
            // loop ends.
            while((inLine = resultReader.readLine())!=null){
                String[] blast6Cols = inLine.split("\t");
                // regionA[0] is the chromosome and regionA[1] the region start from the packed id;
                // index 2, the end, is not used.
                String[] regionA = blast6Cols[0].split("#==#");
                String[] regionB = blast6Cols[1].split("#==#");
                blast6Cols[0] = regionA[0];
                blast6Cols[1] = regionB[0];
                
                //6.qstart
                //7.qend
                //8.sstart
                //9.send
                blast6Cols[6] = Long.toString(Long.parseLong(blast6Cols[6])+Long.parseLong(regionA[1]));
                // Positions from BLAST are relative to the extracted piece, so the region start is
                // added. For example, start 1000 with qstart 5 becomes 1005. The same rule is
                // applied to the subject columns below.
                blast6Cols[7] = Long.toString(Long.parseLong(blast6Cols[7])+Long.parseLong(regionA[1]));
                
                blast6Cols[8] = Long.toString(Long.parseLong(blast6Cols[8])+Long.parseLong(regionB[1]));
                blast6Cols[9] = Long.toString(Long.parseLong(blast6Cols[9])+Long.parseLong(regionB[1]));
                
                StringBuilder curSb = new StringBuilder();
                for(String curCol : blast6Cols){
                    curSb.append(curCol).append("\t");
                }
                // Dropping the last character removes the trailing tab added by the loop, so the
                // line keeps the same column count as the BLAST line.
                regionBlastBw.write(curSb.deleteCharAt(curSb.length()-1).toString());
                regionBlastBw.newLine();
            }
            resultReader.close();
            tmpFileA.delete();
            tmpFileB.delete();
            tmpBlastResult.delete();
        }
        regionBr.close();
        regionBlastBw.close();

    }
    
    /**
     * Declares the four file options and the two numeric options with their defaults, reads them,
     * and runs process; if parsing fails, it prints the error and the help text instead.
     */
    public static void main(String[] args) throws Exception{
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--genomeA", "Set input genomeA sequence in Fasta format");
        ap.addArgs("--genomeB", "Set input genomeB sequence in Fasta format");
        ap.addArgs("--compRegion", "Set input regionInfo to compare with \"ChrA1\\tStartPos\\tEndPos\\tChrB4\\tStartPos\\tEndPos\"");
        ap.addArgs("--outTab", "Set output blastTab file");
        ap.addArgs("--evalue", "Set maximum evalue", "1e-5");
        ap.addArgs("--thread", "Set number of thread to use", "2");
        
        // Preset values for the four file options.
        ap.setValue("--genomeA", "C:\\Users\\exampleuser\\Desktop\\comp\\Dil.genome1.fa");
        ap.setValue("--genomeB", "C:\\Users\\exampleuser\\Desktop\\comp\\Lchinesis_genome.Chr.fasta");
        ap.setValue("--compRegion","C:\\Users\\exampleuser\\Desktop\\comp\\新建文本文档.txt");
        ap.setValue("--outTab","C:\\Users\\exampleuser\\Desktop\\comp\\1.txt");
        
        if(ap.parseArgs(args)){
            regionBlast rb = new regionBlast();
            File genomeAFile = new File(ap.getValue("--genomeA"));
            File genomeBFile = new File(ap.getValue("--genomeB"));
            File regionCompFile = new File(ap.getValue("--compRegion"));
            File outTableFile = new File(ap.getValue("--outTab"));
            
            double evalue = Double.parseDouble(ap.getValue("--evalue"));
            int thread = Integer.parseInt(ap.getValue("--thread"));
            
            rb.setInGenomeA(genomeAFile);
            rb.setInGenomeB(genomeBFile);
            rb.setOutTab6File(outTableFile);
            rb.setEvalue(evalue);
            rb.setRegionInfo(regionCompFile);
            rb.setThreads(thread);
            
            rb.process();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
