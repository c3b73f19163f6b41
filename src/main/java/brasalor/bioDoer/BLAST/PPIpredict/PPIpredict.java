/*
 * Filters an interaction table down to high-scoring pairs whose two proteins both appear as FASTA
 * headers in the subject set. It then runs ReciprocalBlast of the query set against the subject
 * set and keeps one subject hit per query, ranked by a five-level confidence label. The filtered
 * table and the confidence mapping are written under wkDir and then reread, and each table row is
 * re-emitted once for every pairing of the queries mapped to its two subjects. All four File
 * fields must be set before process is called, since it dereferences each of them.
 */
package brasalor.bioDoer.BLAST.PPIpredict;

import brasalor.bioDoer.BLAST.ReciprocalBlast.ReciprocalBlast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

/**
 * Predicts protein-protein interactions for query proteins by mapping them
 * onto the subject proteins of an interaction database.
 */
public class PPIpredict {

    private File queryPep;
    private File subjectPep;
    private File subjectRelationShip;
    private File wkDir;

    public File getQueryPep() {
        return queryPep;
    }

    public void setQueryPep(File queryPep) {
        this.queryPep = queryPep;
    }

    public File getSubjectPep() {
        return subjectPep;
    }

    public void setSubjectPep(File subjectPep) {
        this.subjectPep = subjectPep;
    }

    public File getSubjectRelationShip() {
        return subjectRelationShip;
    }

    public void setSubjectRelationShip(File subjectRelationShip) {
        this.subjectRelationShip = subjectRelationShip;
    }

    public File getWkDir() {
        return wkDir;
    }

    public void setWkDir(File wkDir) {
        this.wkDir = wkDir;
    }

    public int getNumberOfThread() {
        return numberOfThread;
    }

    public void setNumberOfThread(int numberOfThread) {
        this.numberOfThread = numberOfThread;
    }

    public int getMiniMumScore() {
        return miniMumScore;
    }

    public void setMiniMumScore(int miniMumScore) {
        this.miniMumScore = miniMumScore;
    }
    /**
     * Passed to ReciprocalBlast as its thread count; it is 4 unless changed through the setter.
     */
    private int numberOfThread = 4;
    /**
     * Inclusive lower bound on the last column of an interaction row: with 900, a row ending in
     * 900 is kept and one ending in 899 is dropped.
     */
    private int miniMumScore = 900;

    /**
     * Each stage reads the file the previous one wrote, so the order is fixed: filtered table,
     * then BLAST and the confidence mapping, then the joined PPI table.
     */
    public void process() throws InterruptedException, Exception {
        System.err.println("hello.....");
       File filteredDb = new File(wkDir, subjectPep.getName() + ".filteredDb");
       int filteredRelationShipCount = 0;
       
       BufferedWriter fileredDbBw = new BufferedWriter(new FileWriter(filteredDb));
       
       /*
            Select proteins in local seq reference
            Select records with high scores
        */
        HashSet<String> subjectPepIdSet = new HashSet<String>();
        BioFileReader_charSet subjectSeqBio = new BioFileReader_charSet(subjectPep);
        String subjectLine;
        while((subjectLine = subjectSeqBio.readLine()) != null){
            if(subjectLine.startsWith(">")){
                // Keeps only the first whitespace-separated token after '>', so the header ">P1
                // kinase" registers "P1". Table IDs must match that token exactly.
                subjectPepIdSet.add(subjectLine.substring(1).split("\\s+")[0]);
            }
        }
        subjectSeqBio.close();
        
        BioFileReader_charSet bio = new BioFileReader_charSet(subjectRelationShip);
        String inLine;
        while((inLine = bio.readLine()) != null){
            // Skips the header row, which is recognised only by its leading "protein1" text.
            if(inLine.startsWith("protein1")){
                continue;
            }
            String[] cols = inLine.split("\\s+");
            // The score is taken from the last column whatever the column count. A non-integer
            // value there raises NumberFormatException.
            if(Integer.parseInt(cols[cols.length - 1]) >= miniMumScore){
                // both proteins must be in the subject protein set
                if(subjectPepIdSet.contains(cols[0]) && subjectPepIdSet.contains(cols[1] )){
                    filteredRelationShipCount++;
                    // Rows are rewritten tab-separated, so the later split on "\t" yields the same
                    // columns the whitespace split produced here.
                    fileredDbBw.write(StringTools.join(cols, "\t"));
                    fileredDbBw.newLine();
                    
                }
            }
        }
        bio.readLine();
        bio.close();
        fileredDbBw.close(); // 关闭 filteredDb 的文件流
        // The empty filtered file has already been closed, so it stays on disk when this exception
        // propagates.
        if(filteredRelationShipCount == 0){
            throw new IOException("ID in Subject Protein Set might NOT Match Database ID or miniMum Score is Set Too High.");
        }
        System.err.println("filteredRelationShipCount:" + filteredRelationShipCount);
        /*
            output prefix: query.vs.subject
        */
        File outFilePrefix = new File(wkDir, queryPep.getName() + ".vs." + subjectPep.getName());
        // ReciprocalBlast writes its outputs under this separate prefix, while the files written
        // afterwards use outFilePrefix.
        File outFileAndPrefix = new File(wkDir, "TBtools5599187596209721314RBH");
        
        ReciprocalBlast rb = new ReciprocalBlast();
		
        // ReciprocalBlast
        rb.setInQueryFile(queryPep);
        rb.setInSubjectFile(subjectPep);
        rb.setOutDirAndPrefix(outFileAndPrefix.getAbsolutePath());
        rb.setRetainBestHitNum(5);
        rb.setNumOfThread(numberOfThread);
        rb.setMinIndentity("0");
        rb.setCleanTmp(true);
        rb.conductBlast();
        /*
            keep the best-confidence subject mapping of each query protein
        */
        File mappingConfidenceFile = new File(outFilePrefix + ".mapping.confidence");

        HashSet<String> seenIdSet = new HashSet<String>();
        BufferedWriter bw = new BufferedWriter(new FileWriter(mappingConfidenceFile));
        
        // the target output files is [prefix]_[queryPep.filename]_and_[subjectPep.filename].ID.Mapping.Result.xls
        File idMappingResult = new File(outFileAndPrefix.getAbsolutePath() + "_" + queryPep.getName() + "_and_" + subjectPep.getName() + ".ID.Mapping.Result.xls");
        
        // Reads the mapping file once per level, best to worst. Because seenIdSet keeps the first
        // level at which a query appears, a query with a Good row early in the file and an
        // Excellent row later is still written as Excellent.
        for(String level: new String[]{"Excellent", "Good", "Average", "Fair", "Poor"}){
            BufferedReader br =new BufferedReader(new FileReader(idMappingResult));
            String mappingLine;
            while((mappingLine = br.readLine()) != null){
                //0 query
                //1 S1_match
                //2 hit
                //3 S2_match
                //4 score
                //5 Orthology
                String[] cols = mappingLine.split("\t");
                String flag = "";
                // For example, Orthology "Hit" with S1_match "1" and S2_match "0" gives Good, and
                // S1 "0" with S2 "1" gives Average. Any Orthology value other than "Hit" gives
                // Poor whatever the match columns hold.
                if(cols[5].equals("Hit")){
                    if(cols[1].equals("1") && cols[3].equals("1")){
                        flag = "Excellent";
                    }else if(cols[1].equals("1")){
                        flag = "Good";
                    }else if(cols[3].equals("1")){
                        flag = "Average";
                    }else{
                        flag = "Fair";
                    }
                }else{
                    flag = "Poor";
                }

                if(flag.equals(level)){
                    // Within one level the first row in file order wins, so each query appears at
                    // most once in the confidence file.
                    if(!seenIdSet.contains(cols[0])){
                        seenIdSet.add(cols[0]);
                        bw.write(cols[0] + "\t" + cols[2] + "\t" + flag);
                        bw.newLine();
                    }
                }
            }
            br.close();
        }
        bw.close();

        /* 
            PPI prediction
        */
        File resultPPIFile = new File(outFilePrefix  + ".PPI.prediction.tab");
        BufferedWriter ppiBw = new BufferedWriter(new FileWriter(resultPPIFile));
        
        // A subject can be the chosen hit of several queries, so each subject maps to a list of
        // "query:level" strings rather than a single ID.
        HashMap<String, ArrayList<String>> subjectIdtoQueryIdSet = new HashMap<String, ArrayList<String>>();
        BufferedReader confidenceFileBr = new BufferedReader(new FileReader(mappingConfidenceFile));
        String conLine;
        while((conLine = confidenceFileBr.readLine()) != null){
            //0 query
            //1 subject
            //2 flag str
            String[] cols = conLine.split("\t");
            if(!subjectIdtoQueryIdSet.containsKey(cols[1])){
                subjectIdtoQueryIdSet.put(cols[1], new ArrayList<String>());
            }
            subjectIdtoQueryIdSet.get(cols[1]).add(cols[0] + ":" + cols[2]);
        }
        confidenceFileBr.close();

        // columns 0 and 1 hold subject protein IDs
        BufferedReader filterDbBr = new BufferedReader(new FileReader(filteredDb));
        String fLine;
        while((fLine = filterDbBr.readLine()) != null){
            String[] cols = fLine.split("\t");
            if(subjectIdtoQueryIdSet.containsKey(cols[0]) && subjectIdtoQueryIdSet.containsKey(cols[1])){
                ArrayList<String> fromSet = subjectIdtoQueryIdSet.get(cols[0]);
                ArrayList<String> toSet = subjectIdtoQueryIdSet.get(cols[1]);
                // Emits the cross product of both lists. If subject A maps from Q1 and Q2 and
                // subject B from Q3, the row "A B 950" becomes "Q1:Good Q3:Excellent 950" and
                // "Q2:Fair Q3:Excellent 950". Overwriting cols in place is harmless because both
                // ID columns are reassigned before every write.
                for(String fromId: fromSet){
                    for(String toId: toSet){
                        cols[0] = fromId;
                        cols[1] = toId;
                        // subject IDs replaced by mapped query IDs
                        ppiBw.write(StringTools.join(cols, "\t"));
                        ppiBw.newLine();
                    }
                }
            }
        }
        ppiBw.close();
        filterDbBr.close();
    }

    /**
     * Runs process on fixed local inputs with the default thread count and score threshold.
     */
    public static void main(String[] args) throws Exception {
        PPIpredict ppi = new PPIpredict();
        ppi.setQueryPep(new File("D:\\示例用户数据\\菠萝ERF\\Pineapple_Exp\\pineapple_ABCE\\query.fa"));
		ppi.setSubjectPep(new File("D:\\示例用户数据\\菠萝ERF\\Pineapple_Exp\\pineapple_ABCE\\target.fa"));
		ppi.setWkDir(new File("D:\\示例用户数据\\菠萝ERF\\Pineapple_Exp\\pineapple_ABCE"));
		ppi.setSubjectRelationShip(new File("D:\\示例用户数据\\菠萝ERF\\Pineapple_Exp\\pineapple_ABCE\\3702.protein.links.full.v11.5.txt.gz"));

        ppi.process();
    }
}
