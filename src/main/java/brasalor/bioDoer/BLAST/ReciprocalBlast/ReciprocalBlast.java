package brasalor.bioDoer.BLAST.ReciprocalBlast;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reciprocal BLAST between two sequence sets: the query set against the subject set and back.
 * <p>
 * For each sequence, the best hits (first distinct subjects in BLAST's order, at least the
 * minimum identity, at most retainBestHitNum) are kept in each direction. The result
 * [outDirAndPrefix]_[query file name]_and_[subject file name].ID.Mapping.Result.xls has no header
 * and one line per query/hit pair found in either direction:
 * query, S1_match (rank of the hit among the query's hits, "-" if only found backwards), hit,
 * S2_match (rank of the query among the hit's hits, "-" if only found forwards), the bit score,
 * and "Hit" when the pair was found in both directions, else "OneWay". Rank 1 on both sides is a
 * reciprocal best hit.
 */
public class ReciprocalBlast {

    private File inQueryFile;
    private File inSubjectFile;
    private String outDirAndPrefix;
    private int retainBestHitNum = 5;
    private int numOfThread = 2;
    /**
     * Minimum percent identity (0 to 100) of a kept hit.
     */
    private double minIndentity = 0;
    /**
     * When true, the BLAST tables and the databases built for them are deleted at the end.
     */
    private boolean cleanTmp = false;

    public void setInQueryFile(File inQueryFile) {
        this.inQueryFile = inQueryFile;
    }

    public void setInSubjectFile(File inSubjectFile) {
        this.inSubjectFile = inSubjectFile;
    }

    public void setOutDirAndPrefix(String outDirAndPrefix) {
        this.outDirAndPrefix = outDirAndPrefix;
    }

    public void setRetainBestHitNum(int retainBestHitNum) {
        this.retainBestHitNum = retainBestHitNum;
    }

    public void setNumOfThread(int numOfThread) {
        this.numOfThread = numOfThread;
    }

    public void setMinIndentity(String minIndentity) {
        // A value that is not a number throws NumberFormatException here.
        this.minIndentity = Double.parseDouble(minIndentity);
    }

    public void setCleanTmp(boolean cleanTmp) {
        this.cleanTmp = cleanTmp;
    }

    /**
     * Runs both searches and writes the ID mapping table.
     */
    public void conductBlast() throws IOException, InterruptedException {
        // With prefix "out/run" and files "a.fa" and "b.fa", this gives "out/run_a.fa_and_b.fa".
        // The tables and the result are named from that.
        String pairName = outDirAndPrefix + "_" + inQueryFile.getName() + "_and_" + inSubjectFile.getName();
        File forwardTab = new File(pairName + ".forward.blast.xls");
        File reverseTab = new File(pairName + ".reverse.blast.xls");
        try {
            blast(inQueryFile, inSubjectFile, forwardTab);
            // The roles swap for the second search, so a database is built next to each input
            // file.
            blast(inSubjectFile, inQueryFile, reverseTab);
            LinkedHashMap<String, LinkedHashMap<String, String>> forwardHits = readBestHits(forwardTab);
            LinkedHashMap<String, LinkedHashMap<String, String>> reverseHits = readBestHits(reverseTab);

            BufferedWriter bw = new BufferedWriter(new FileWriter(pairName + ".ID.Mapping.Result.xls"));
            for (Map.Entry<String, LinkedHashMap<String, String>> queryEntry : forwardHits.entrySet()) {
                String query = queryEntry.getKey();
                // The rank counts every kept hit in map order, which is the same position rankOf
                // gives from the other side.
                int rank = 1;
                for (Map.Entry<String, String> hitEntry : queryEntry.getValue().entrySet()) {
                    // When the hit has no kept hits of its own in the reverse table, get gives
                    // null and rankOf gives "-".
                    String backRank = rankOf(query, reverseHits.get(hitEntry.getKey()));
                    bw.write(query + "\t" + rank++ + "\t" + hitEntry.getKey() + "\t" + backRank + "\t"
                            + hitEntry.getValue() + "\t" + (backRank.equals("-") ? "OneWay" : "Hit"));
                    bw.newLine();
                }
            }
            // Only pairs that the forward map lacks are written here. Pairs found both ways were
            // already written above as "Hit", so no pair appears twice.
            for (Map.Entry<String, LinkedHashMap<String, String>> subjectEntry : reverseHits.entrySet()) {
                String subject = subjectEntry.getKey();
                int rank = 1;
                for (Map.Entry<String, String> hitEntry : subjectEntry.getValue().entrySet()) {
                    String query = hitEntry.getKey();
                    if (rankOf(subject, forwardHits.get(query)).equals("-")) {
                        // Columns are swapped back so the query file's sequence comes first and
                        // the subject's third, matching the forward lines.
                        bw.write(query + "\t-\t" + subject + "\t" + rank + "\t" + hitEntry.getValue() + "\tOneWay");
                        bw.newLine();
                    }
                    // The rank advances for unwritten hits too, so it stays the hit's position in
                    // the reverse list.
                    rank++;
                }
            }
            bw.close();
        } finally {
            // Only the two tables are removed here. Their databases go through setIsCleanBuiltDb,
            // and the mapping result is kept.
            if (cleanTmp) {
                forwardTab.delete();
                reverseTab.delete();
            }
        }
    }

    private void blast(File query, File subject, File outTab) throws IOException, InterruptedException {
        CompareTwoSeqSet cts = new CompareTwoSeqSet();
        cts.setQueryFasta(query);
        cts.setSubjectFasta(subject);
        cts.setOutBlastResult(outTab);
        cts.setOutFmt("6");
        cts.setThreadNum(numOfThread);
        cts.setIsCleanBuiltDb(cleanTmp);
        cts.compare();
    }

    /**
     * Reads a -outfmt 6 table into query -> (hit -> bit score of its first, best line), keeping
     * BLAST's order and only hits passing the identity threshold, at most retainBestHitNum.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String>> readBestHits(File blastTab) throws IOException {
        LinkedHashMap<String, LinkedHashMap<String, String>> bestHits = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        BufferedReader br = new BufferedReader(new FileReader(blastTab));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            // In a default -outfmt 6 line, column 2 is percent identity and column 11 is the bit
            // score. Shorter lines are skipped. A query whose lines all fail the threshold gets no
            // entry.
            if (cols.length < 12 || Double.parseDouble(cols[2]) < minIndentity) {
                continue;
            }
            LinkedHashMap<String, String> hits = bestHits.get(cols[0]);
            if (hits == null) {
                hits = new LinkedHashMap<String, String>();
                bestHits.put(cols[0], hits);
            }
            // Only the first line for each subject counts, so later HSPs of the same pair are
            // ignored. Once retainBestHitNum distinct hits are held, further lines for that query
            // add nothing.
            if (!hits.containsKey(cols[1]) && hits.size() < retainBestHitNum) {
                hits.put(cols[1], cols[11].trim());
            }
        }
        br.close();
        return bestHits;
    }

    /**
     * The 1-based rank of id among hits, or "-" when absent.
     */
    private static String rankOf(String id, LinkedHashMap<String, String> hits) {
        if (hits != null) {
            int rank = 1;
            for (String curHit : hits.keySet()) {
                if (curHit.equals(id)) {
                    return Integer.toString(rank);
                }
                rank++;
            }
        }
        return "-";
    }
}
