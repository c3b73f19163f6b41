/*
 * Annotates each candidate miRNA record in a tab-separated list by aligning its mature and star
 * sequences against a nucleotide reference with the external blastn tool. process first builds the
 * BLAST database when its index files are missing. It then writes both sequences of every row to a
 * temporary FASTA under -M and -S suffixed IDs, runs blastn and tallies which miR-number family
 * each query hits. The most frequent family per query becomes its homolog, and a second pass over
 * the input appends matureHomo, starHomo and Flag columns. Paths, column positions and the
 * temp-file policy must be set through the setters before process is called.
 */
package brasalor.sRNA.Miner.miRNA;

import brasalor.bioDoer.BLAST.BlastZone.BlastZone.MakeBlastDBonTheFly;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.OsShellCommander;

/**
 * Configured through its setters, as main does, and then run by calling process; the fields are
 * only read during a run.
 */
public class DetectKnownMiR {

    private File inFile;
    private File inKnownDB;
    private File outFile;

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getInKnownDB() {
        return inKnownDB;
    }

    public void setInKnownDB(File inKnownDB) {
        this.inKnownDB = inKnownDB;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }
    
    /**
     * Zero-based column index into each tab-split input row; the default 0 matches the default
     * main advertises.
     */
    private int idColIndex = 0;

    public int getIdColIndex() {
        return idColIndex;
    }

    public void setIdColIndex(int idColIndex) {
        this.idColIndex = idColIndex;
    }

    public int getMatureSeqIndex() {
        return matureSeqIndex;
    }

    public void setMatureSeqIndex(int matureSeqIndex) {
        this.matureSeqIndex = matureSeqIndex;
    }

    public int getStarSeqIndex() {
        return starSeqIndex;
    }

    public void setStarSeqIndex(int starSeqIndex) {
        this.starSeqIndex = starSeqIndex;
    }

    public int getStarAbundanceIndex() {
        return starAbundanceIndex;
    }

    public void setStarAbundanceIndex(int starAbundanceIndex) {
        this.starAbundanceIndex = starAbundanceIndex;
    }

    public boolean isKeepTmp() {
        return keepTmp;
    }

    public void setKeepTmp(boolean keepTmp) {
        this.keepTmp = keepTmp;
    }

    /**
     * Zero-based indexes with defaults 5, 6 and 10. A negative starAbundanceIndex turns off the
     * abundance test in the Flag step, so that column is then never parsed.
     */
    private int matureSeqIndex = 5;
    private int starSeqIndex = 6;
    private int starAbundanceIndex = 10;
    
    /**
     * When true, the temporary FASTA and BLAST files are left on disk and their paths are printed
     * to stderr instead of being deleted.
     */
    private boolean keepTmp = false;
   
    public void process() throws IOException, InterruptedException {
        this.makeblastdbIfNeed();
        // The temporary FASTA gets two records per input row. query2Seq keeps the same sequences
        // by query ID so that alignment lengths can later be compared with the full query length.
        File tmpSeqFile = File.createTempFile("TBtools.", ".tmpSeq");
        BufferedWriter seqBw = new BufferedWriter(new FileWriter(tmpSeqFile));
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        String inLine;
        HashMap<String,String> query2Seq = new HashMap<>();
        while((inLine = br.readLine())!= null){
            // Header rows are recognised only by this prefix. Every other line is split and
            // indexed, so each needs at least as many columns as the largest configured index.
            if (inLine.startsWith("miRNA_ID")){
                continue;
            }
            String[] cols = inLine.split("\t");
            String curId = cols[this.idColIndex];
            String matureSeq = cols[this.matureSeqIndex];
            String starSeq = cols[this.starSeqIndex];
            // The -M and -S suffixes keep the mature and star queries of one record apart. If an
            // ID repeats across rows, its later sequences overwrite the earlier query2Seq entries.
            seqBw.write(">" +curId + "-M");
            seqBw.newLine();
            seqBw.write(matureSeq);
            seqBw.newLine();
            seqBw.write(">" +curId + "-S");
            seqBw.newLine();
            seqBw.write(starSeq);
            seqBw.newLine();
            query2Seq.put(curId + "-M", matureSeq);
            query2Seq.put(curId + "-S", starSeq);
        }
        seqBw.close();
        br.close();
        File tmpBlastFile = File.createTempFile("TBtools.", ".tmpBlast");
        
        // The first six tabular fields (query, subject, identity, alignment length, mismatches,
        // gap opens) are the ones parsed below. Word size 4 and evalue 1 let very short sequences
        // still produce hits.
        String BlastCommandToExcute = "blastn -db " + this.inKnownDB.getAbsolutePath()  + " -query " + tmpSeqFile.getAbsolutePath() + " -out " + tmpBlastFile.getAbsolutePath() + " -evalue 1 -num_threads 2 -outfmt \"6 qseqid sseqid pident length mismatch gapopen qstart qend sstart send evalue bitscore slen\" -word_size 4";
        ArrayList<String> curCMDs = OsShellCommander.getCommanderArrayList(BlastCommandToExcute);
        CommandStream cms = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERR(curCMDs, cms);
        // Both output streams are drained on separate threads so that blastn cannot stall on a
        // full pipe buffer while this thread waits for it. Each line is echoed to stderr with a
        // prefix.
        new Thread(){
            
            @Override
            public void run(){
                BufferedReader br = cms.getStdErrBr();
                String errInfo;
                try {
                    while((errInfo = br.readLine())!= null){
                        System.err.println("[StdErr]" + errInfo);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(DetectKnownMiR.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        
        new Thread(){
            
            @Override
            public void run(){
                BufferedReader br = cms.getStdOutBr();
                String errInfo;
                try {
                    while((errInfo = br.readLine())!= null){
                        System.err.println("[StdOut]" + errInfo);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(DetectKnownMiR.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
        // A nonzero exit is raised as an IOException before the result file is opened, so output
        // from a failed run is not parsed.
        if (cms.getProcess().waitFor() != 0){
            throw new IOException("blastn exited with status " + cms.getProcess().exitValue());
        }
        BufferedReader blastBr = new BufferedReader(new FileReader(tmpBlastFile));
        HashMap<String, HashMap<String,Integer>> mir2KnownCounts = new HashMap<>();
        // Case-sensitive and unanchored, so only the first miR-plus-digits run of a subject ID is
        // kept. For example, ath-miR156a and ath-miR156b both count as miR156, and subjects
        // lacking such a run are skipped.
        Pattern miRFamilyPattern = Pattern.compile("(miR\\d+)");
        HashMap<String,Integer> queryHitCount = new HashMap<>();
        while ((inLine = blastBr.readLine()) != null){
            String[] cols = inLine.split("\t");
            double identity = Double.parseDouble(cols[2]);
            String curSeq = query2Seq.get(cols[0]);
            // Example of the filter below: a 21-nt query aligned over 20 nt with 1 mismatch and no
            // gap gives 1+0+(21-20)=2 differences, and 21 <= 20+2 holds, so it is kept if identity
            // is at least 80.
            int queryLen = curSeq.length();
            int alignLen = Integer.parseInt(cols[3]);
            int misM = Integer.parseInt(cols[4]);
            int gap = Integer.parseInt(cols[5]);
            Matcher curM = miRFamilyPattern.matcher(cols[1]);
            if (!curM.find()){
                continue;
            }
            String curKnown = curM.group(1);
            // keep near full-length hits with at most 4 differences, up to 10 hits per query
            if (identity >= 80 && queryLen <= alignLen +2  && (misM+gap+(queryLen-alignLen)) <=4){
                // The cap counts only hits that passed the filter. Once a query has 10, its later
                // lines are ignored, so which hits count depends on the order blastn writes them.
                if (queryHitCount.containsKey(cols[0])){
                    if (queryHitCount.get(cols[0]) >=10){
                        continue;
                    }else{
                        queryHitCount.put(cols[0], queryHitCount.get(cols[0])+1);
                    }
                }else{
                    queryHitCount.put(cols[0], 1);
                }
                // mir2KnownCounts maps each query ID to the number of kept hits per family.
                if(mir2KnownCounts.containsKey(cols[0])){
                    HashMap<String,Integer> knownCounts = mir2KnownCounts.get(cols[0]);
                    if (knownCounts.containsKey(curKnown)){
                        knownCounts.put(curKnown, knownCounts.get(curKnown)+1);
                    }else{
                        knownCounts.put(curKnown,1);
                    }
                }else{
                    HashMap<String,Integer> knownCounts = new HashMap<>();
                    knownCounts.put(curKnown, 1);
                    mir2KnownCounts.put(cols[0], knownCounts);
                }
            }
        }
        HashMap<String,String> mir2KnownMap = new HashMap<>();
        for (String curID : mir2KnownCounts.keySet()){
            
            // Sorting by descending count puts the most-hit family first. Collections.sort is
            // stable, so tied families keep the HashMap's iteration order, which is unspecified.
            List<Map.Entry<String, Integer>> curListCounts = new ArrayList<>(mir2KnownCounts.get(curID).entrySet());
            Collections.sort(curListCounts, new Comparator<Map.Entry<String, Integer>>(){

                @Override
                public int compare(Map.Entry<String,Integer> t, Map.Entry<String,Integer> t1) {
                    if (t.getValue() > t1.getValue()){
                        return -1;
                    }else if(t.getValue() < t1.getValue()){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            });
            // Each inner map was created holding one entry, so get(0) exists. Queries with no kept
            // hit never get a key and later read as NA.
            mir2KnownMap.put(curID, curListCounts.get(0).getKey());
        }
        blastBr.close();
        BufferedWriter finalBw = new BufferedWriter(new FileWriter(this.outFile));
        BufferedReader finalBr = new BufferedReader(new FileReader(this.inFile));
        // The first line is copied as the header regardless of its content, while the first pass
        // skipped only lines starting with miRNA_ID.
        String header = finalBr.readLine();
        finalBw.write(header+"\tmatureHomo\tstarHomo\tFlag");
        finalBw.newLine();
        
        while((inLine = finalBr.readLine())!=null){
            String[] cols = inLine.split("\t");
            String curId = cols[this.idColIndex];
            String matureHomo;
            if (mir2KnownMap.containsKey(curId + "-M")){
                matureHomo = mir2KnownMap.get(curId + "-M");
            }else{
                matureHomo = "NA";
            }
            String starHomo;
            if (mir2KnownMap.containsKey(curId + "-S")){
                starHomo = mir2KnownMap.get(curId + "-S");
            }else{
                starHomo = "NA";
            }
            String flag;
            // When the abundance test is on and the star value is below 1, the result is Unlikely
            // with no homolog or only a star homolog, and Probable with a mature homolog.
            // Otherwise these cases give Novel, Known and Known. Example: mature miR156, star NA
            // and abundance 0 gives Probable.
            if (matureHomo.equals("NA") && starHomo.equals("NA")){
                if (starAbundanceIndex >=0 && Double.parseDouble(cols[this.starAbundanceIndex]) < 1){
                    flag = "Unlikely";
                }else{
                    flag = "Novel";
                }
            }else if (matureHomo.equals("NA")){
                if (starAbundanceIndex >=0 && Double.parseDouble(cols[this.starAbundanceIndex]) < 1){
                    flag = "Unlikely";
                }else{
                    flag = "Known";
                }
            }else{
                if (starAbundanceIndex >=0 && Double.parseDouble(cols[this.starAbundanceIndex]) < 1){
                    flag = "Probable";
                }else{
                    flag = "Known";
                }
            }
            finalBw.write(inLine + "\t" + matureHomo + "\t" + starHomo + "\t" + flag);
            finalBw.newLine();
        }
        finalBr.close();
        finalBw.close();
        if (keepTmp){
            System.err.println("tmpSeqFile:" + tmpSeqFile.getAbsolutePath());
            System.err.println("tmpBlastFile:" + tmpBlastFile.getAbsolutePath());
        }else{
            tmpSeqFile.delete();
            tmpBlastFile.delete();
        }
    }

    /**
     * Runs makeblastdb on the reference only when neither a single-volume .nhr nor a first-volume
     * .00.nhr index sits beside it, so a reference already indexed is reused. The database takes
     * the reference's own path as its name. Tool output is relayed on two threads, and a nonzero
     * exit is reported as an InterruptedException.
     */
    private void makeblastdbIfNeed() throws IOException, InterruptedException {
        
        if (!new File(this.inKnownDB.getAbsolutePath() + ".nhr").exists() && !new File(this.inKnownDB.getAbsolutePath() + ".00.nhr").exists()){
            String commandToExcute = "makeblastdb -in " + this.inKnownDB.getAbsolutePath() + " -input_type fasta -dbtype nucl  -out " + this.inKnownDB.getAbsolutePath();
            ArrayList<String> commands = OsShellCommander.getCommanderArrayList(commandToExcute);
            System.err.println(commands);
            CommandStream csm = new CommandStream();
            CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERR(commands, csm);
            final BufferedReader stdOUT = csm.getStdOutBr();
            final BufferedReader stdERR = csm.getStdErrBr();
            
            new Thread(){
                 @Override
                 public void run(){
                    String inline;
                    try {
                        while((inline = stdOUT.readLine())!=null){
                            System.out.println(inline);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }.start();
    
            new Thread(){
                @Override
                public void run(){
                    String inline;
                    try {
                        while((inline = stdERR.readLine())!=null){
                            System.err.println(inline);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(MakeBlastDBonTheFly.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }.start();
            
            csm.getProcess().waitFor();
            if (csm.getProcess().exitValue()!= 0){
                throw new InterruptedException("Something Error...");
            }
        }
    }

    /**
     * Parses the options, with column indexes defaulting to 0, 5, 6 and 10 and keepTmp to false,
     * then copies them into a new instance and runs process. If parsing fails, it prints the
     * parser's error and help text instead.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inMiRList", "set input miRNA list file");
        ap.addArgs("--miRBaseDB", "set input miRBase DB file, which could be generated by ExtractKnownPlantMIR function");
        ap.addArgs("--outList", "set output miRNA list file");
        ap.addArgs("--idColIndex","set column number of unique record ID, default for MIRmerged Result","0");
        ap.addArgs("--matureColIndex", "set column number of mature miRNA, default for MIRmerged Result","5");
        ap.addArgs("--starColIndex","set column number of miRNA star, default for MIRmerged Result","6");
        ap.addArgs("--starAbundanceIndex", "set column number of miRNA star, default for MIRmerged Result, -1 for no check","10");
        ap.addArgs("--keepTmp", "whether to keep tmp file", "false");
        
        if (ap.parseArgs(args)){
            File inFile = new File(ap.getValue("--inMiRList"));
            File miRBaseDb = new File(ap.getValue("--miRBaseDB"));
            File outFile = new File(ap.getValue("--outList"));
            int idColIndex = Integer.parseInt(ap.getValue("--idColIndex"));
            int matureColIndex = Integer.parseInt(ap.getValue("--matureColIndex"));
            int starColIndex = Integer.parseInt(ap.getValue("--starColIndex"));
            int starAbundanceIndex = Integer.parseInt(ap.getValue("--starAbundanceIndex"));
            boolean keepTmp = Boolean.parseBoolean(ap.getValue("--keepTmp"));
            DetectKnownMiR dkmr = new DetectKnownMiR();
            dkmr.setInFile(inFile);
            dkmr.setOutFile(outFile);
            dkmr.setInKnownDB(miRBaseDb);
            dkmr.setIdColIndex(idColIndex);
            dkmr.setMatureSeqIndex(matureColIndex);
            dkmr.setStarSeqIndex(starColIndex);
            dkmr.setStarAbundanceIndex(starAbundanceIndex);
            dkmr.setKeepTmp(keepTmp);
            dkmr.process();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
