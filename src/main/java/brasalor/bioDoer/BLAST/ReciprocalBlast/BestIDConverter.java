/*
 * Runs ReciprocalBlast on a query and a subject protein set, then reduces its ID mapping table to
 * one subject per query. Each kept pair is labelled Excellent, Good, Average, Fair or Poor from
 * the two match columns and the Orthology column. The ranking rereads the mapping table once per
 * label, best first, so each query is written at the label of its best row. The main method fills
 * the four settings from command-line arguments before calling process.
 */
package brasalor.bioDoer.BLAST.ReciprocalBlast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

import sybeLia.ArgsParser;

/** 
 * Runs reciprocal BLAST between two protein sets and writes, for each query,
 * its best mapped subject ID together with a confidence level.
 * input sequence file and output path.
 */

public class BestIDConverter {

    File queryPep;
    File subjectPep;
    File outFileAndPrefix;
    /**
     * No default is set, so the value stays 0 unless the setter or the --threads argument supplies
     * one.
     */
    int numberOfThread;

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

    public File getOutFileAndPrefix() {
        return outFileAndPrefix;
    }

    public void setOutFileAndPrefix(File outFileAndPrefix) {
        this.outFileAndPrefix = outFileAndPrefix;
    }

    public int getNumberOfThread() {
        return numberOfThread;
    }

    public void setNumberOfThread(int numberOfThread) {
        this.numberOfThread = numberOfThread;
    }

    public void process() throws IOException, Exception {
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

        // Written as the prefix path plus ".IDconverted.Result.xls", with the columns query,
        // subject and label.
        File mappingConfidenceFile = new File(outFileAndPrefix + ".IDconverted.Result.xls");

        HashSet<String> seenIdSet = new HashSet<String>();
        BufferedWriter bw = new BufferedWriter(new FileWriter(mappingConfidenceFile));
        // The name is built from the absolute prefix path and both input file names. For example,
        // prefix /w/out with a.fa and b.fa gives /w/out_a.fa_and_b.fa.ID.Mapping.Result.xls.
        File idMappingResult = new File(outFileAndPrefix.getAbsolutePath() + "_" + queryPep.getName() + "_and_" + subjectPep.getName() + ".ID.Mapping.Result.xls");
        
        // seenIdSet carries across the five passes, so a query written in the Excellent pass is
        // skipped in every later one.
        for (String level : new String[]{"Excellent", "Good", "Average", "Fair", "Poor"}) {
            BufferedReader br = new BufferedReader(new FileReader(idMappingResult));
            String mappingLine;
            while ((mappingLine = br.readLine()) != null) {
                //0 query
                //1 S1_match
                //2 hit
                //3 S2_match
                //4 score
                //5 Orthology
                String[] cols = mappingLine.split("\t");
                String flag = "";
                // Only rows whose Orthology is "Hit" can rank above Poor. Among them, "1" in both
                // match columns gives Excellent, and "1" only in S1_match or only in S2_match
                // gives Good or Average.
                if (cols[5].equals("Hit")) {
                    if (cols[1].equals("1") && cols[3].equals("1")) {
                        flag = "Excellent";
                    } else if (cols[1].equals("1")) {
                        flag = "Good";
                    } else if (cols[3].equals("1")) {
                        flag = "Average";
                    } else {
                        flag = "Fair";
                    }
                } else {
                    flag = "Poor";
                }

                if (flag.equals(level)) {
                    if (!seenIdSet.contains(cols[0])) {
                        seenIdSet.add(cols[0]);
                        bw.write(cols[0] + "\t" + cols[2] + "\t" + flag);
                        bw.newLine();
                    }
                }
            }
            br.close();
        }
        bw.close();
    }

    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inQuery", "Set Input Query Protein Set");
        ap.addArgs("--Subject", "Set Input Subject Protein Set");
        ap.addArgs("--OutPrefix", "Set Output Path to File Prefix");
        ap.addArgs("--threads", "Set Number of Threads for BLAST");
        
        // If parsing fails, the error and help text go to standard error and nothing runs.
        if (ap.parseArgs(args)) {
            File queryPep = new File(ap.getValue("--inQuery"));
            File subjectPep = new File(ap.getValue("--Subject"));
            File outPrefix = new File(ap.getValue("--OutPrefix"));
            // A non-numeric --threads value throws NumberFormatException before any BLAST work
            // starts.
            int threads = Integer.parseInt(ap.getValue("--threads"));
            
            BestIDConverter bic = new BestIDConverter();
            bic.setNumberOfThread(threads);
            bic.setQueryPep(queryPep);
            bic.setSubjectPep(subjectPep);
            bic.setOutFileAndPrefix(outPrefix);
            bic.process();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
