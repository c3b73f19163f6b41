/*
 * Guesses a 3' adapter by voting across repeated small samples of a FASTQ file read through
 * FastqReader. Each sample of about maxReadNum reads is cut to 36 bases and collapsed to unique
 * sequences, and each pair of unique sequences is compared with StringTools.LCS. The most frequent
 * shared stretch of at least ten bases, replaced by any longer one that starts with it, is the
 * sample's vote. After up to sampleTime samples the top-voted sequence is extended the same way
 * and returned, with a support ratio printed when not quiet. One comparator, sorting map entries
 * by count, high to low, serves every ranking step.
 */
package brasalor.sRNA.Tools;

import brasalor.bioIO.FastX.Fastq;
import brasalor.bioIO.FastX.FastqReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

/**Predict & guess the 3' adapter sequences
 * for a given small RNA sequencing data;
 * the LCS between reads is used, with no mismatch allowed.
 */
public class sRNAseqAdapterPrediction {

    /**
     * @return the inFqfile
     */
    public File getInFqfile() {
        return inFqfile;
    }

    /**
     * @param inFqfile
     * the inFqfile to set
     */
    public void setInFqfile(File inFqfile) {
        this.inFqfile = inFqfile;
    }

    /**
     * @return the maxReadNum
     */
    public int getMaxReadNum() {
        return maxReadNum;
    }

    /**
     * @param maxReadNum
     * the maxReadNum to set
     */
    public void setMaxReadNum(int maxReadNum) {
        this.maxReadNum = maxReadNum;
    }

    /**
     * @return the isQuiet
     */
    public boolean isIsQuiet() {
        return isQuiet;
    }

    /**
     * @param isQuiet
     * the isQuiet to set
     */
    public void setIsQuiet(boolean isQuiet) {
        this.isQuiet = isQuiet;
    }

    /**
     * @return the sampleTime
     */
    public int getSampleTime() {
        return sampleTime;
    }

    /**
     * @param sampleTime
     * the sampleTime to set
     */
    public void setSampleTime(int sampleTime) {
        this.sampleTime = sampleTime;
    }
    private File inFqfile;
    /**
     * Batch size per sample; process reads up to one more than this value per batch.
     */
    private int maxReadNum = 40;
    private boolean isQuiet = true;
    /**
     * Upper bound on the number of batches, and so on the number of votes; fewer are taken if the
     * file runs out.
     */
    private int sampleTime = 1000; // the more, the better!

    public String process() throws IOException {
        FastqReader fqr = new FastqReader(inFqfile);
        // Sorts entries by count, highest first; ties compare as 0, and since Collections.sort is
        // stable, tied entries keep the HashMap iteration order.
        Comparator cp = new Comparator<Map.Entry<String, Integer>>() {

            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o1.getValue() - o2.getValue() == 0) ? 0
                        : (o1.getValue() - o2.getValue() > 0) ? -1 : 1;
            }
        };

        HashMap<String, Integer> adapter2Count = new HashMap();
        // Batches are consecutive and never overlap, because every batch keeps reading from the
        // same reader.
        for (int curTime = 0; curTime < sampleTime && fqr.hasNext(); curTime++) {
            // each sample takes the next batch of up to maxReadNum reads ...
            int recordCounts = 0;
            HashMap<String, Integer> read2Count = new HashMap();
            // The post-increment test passes for counts 0 through maxReadNum, so the default 40
            // reads up to 41 records.
            while (fqr.hasNext() && recordCounts++ <= maxReadNum) {
                Fastq curFq = fqr.getNext();
                String curSeq = curFq.getSeq();
                // Only the first 36 bases are kept, so longer reads that differ beyond that point
                // collapse into one key.
                if (curSeq.length() > 36) {
                    curSeq = curFq.getSeq().substring(0, 36);
                }
                if (read2Count.containsKey(curSeq)) {
                    int curCount = read2Count.get(curSeq);
                    curCount++;
                    read2Count.put(curSeq, curCount);
                } else {
                    read2Count.put(curSeq, 1);
                }

            }
            if (!isQuiet) {
                System.err.println("Totally [" + read2Count.keySet().size() + "] uniq reads.");
            }

            // Sorted by abundance, but the pair loop below visits every pair, so this order only
            // affects which pairs come first.
            ArrayList<Map.Entry<String, Integer>> list = new ArrayList(read2Count.entrySet());
            Collections.sort(list, cp);
            HashMap<String, Integer> lcs2Count = new HashMap();
            int maxCount = 0;
            // For n unique reads this runs n(n-1)/2 LCS calls, for example 820 for 41 distinct
            // reads.
            for (int i = 0; i < read2Count.size(); i++) {
                for (int j = i + 1; j < read2Count.size(); j++) {
                    String curLCS = StringTools.LCS(list.get(i).getKey(), list.get(j).getKey());  /// get the LCS Sequence;
                    // Shared stretches shorter than 10 bases are ignored, and each qualifying pair
                    // adds one to the count of its stretch.
                    if (curLCS.length() >= 10) {            // only consider at least 10 bp
                        if (lcs2Count.containsKey(curLCS)) {
                            lcs2Count.put(curLCS, lcs2Count.get(curLCS) + 1);
                            if (maxCount < lcs2Count.get(curLCS) + 1) {
                                maxCount = lcs2Count.get(curLCS) + 1;
                            }
                        } else {
                            lcs2Count.put(curLCS, 1);
                        }
                    }
                }
            }

            ArrayList<Map.Entry<String, Integer>> adlist = new ArrayList(lcs2Count.entrySet());
            Collections.sort(adlist, cp);

            if (!isQuiet) {
                for (int curi = 0; curi < Math.min(10, adlist.size()); curi++) {
                    System.err.println(adlist.get(curi));
                }
            }
            if (!adlist.isEmpty()) {
                // Starting from the most frequent stretch, any lower-ranked stretch that begins
                // with the current pick replaces it, so the pick can grow step by step, for
                // example a 10-base stretch to a 14-base one to an 18-base one.
                String maxAdapter = adlist.get(0).getKey(); // get the adapter with highest count;
                for (int curI = 1; curI < adlist.size(); curI++) {
                    String curAdapter = adlist.get(curI).getKey();
                    if (curAdapter.startsWith(maxAdapter)) {
                        maxAdapter = curAdapter;
                    }
                }
                if (!isQuiet) {
                    System.err.println("maxAdapter:" + maxAdapter);
                }
                // Each batch with any qualifying stretch casts exactly one vote.
                if (adapter2Count.containsKey(maxAdapter)) {
                    int curCount = adapter2Count.get(maxAdapter);
                    adapter2Count.put(maxAdapter, curCount + 1);
                } else {
                    adapter2Count.put(maxAdapter, 1);
                }
            } else if (!isQuiet) {
                System.err.println("No LCS found...");
            }
        }

        /********Calculate the curCount ratio *******************/
        ArrayList<Map.Entry<String, Integer>> adlist = new ArrayList(adapter2Count.entrySet());
        Collections.sort(adlist, cp);

        if (!isQuiet) {
            for (int curi = 0; curi < Math.min(10, adlist.size()); curi++) {
                System.err.println("Predicted Adapter:" + adlist.get(curi));
            }
        }

        // If no batch cast a vote, adlist is empty and get(0) throws IndexOutOfBoundsException.
        String finalAdapter = adlist.get(0).getKey();
        double totalCount = adlist.get(0).getValue();
        double curCount = adlist.get(0).getValue();
        // Votes for the winner's extensions and for its prefixes both count as support, and an
        // extension also becomes the new winner. Example: 600 votes for the winner, 200 for an
        // extension and 200 for another sequence give a 80% ratio.
        for (int curI = 1; curI < adlist.size(); curI++) {
            String curAdapter = adlist.get(curI).getKey();
            totalCount += adlist.get(curI).getValue();
            if (curAdapter.startsWith(finalAdapter)) {
                finalAdapter = curAdapter;
                curCount += adlist.get(curI).getValue();
            } else if (finalAdapter.startsWith(curAdapter)) {
                curCount += adlist.get(curI).getValue();
            }
        }

        if (!isQuiet) {
            System.err.println("==========Prediction Report============");
            System.err.println("curCount:" + curCount);
            System.err.println("totalCount:" + totalCount);
            // The ratio is curCount as a percentage of all votes cast.
            System.err.printf("Adatper with Ratio:\t%s\t%.2f\n", finalAdapter, curCount / totalCount * 100 );
        }

        if (fqr.hasNext()) {
            fqr.close();
        }
        return finalAdapter;

    }

    public static void main(String[] args) throws IOException {

        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFq", "Set input small RNA sequencig file, .gz is supported");
        ap.addArgs("--maxNum", "Set maximum number of read for prediction, the less, the better, >= 10", "40");
        ap.addArgs("--sampleTime", "Set sample times of read for prediction, the more, the better", "1000");
        ap.addArgs("--quiet", "Is quiet...", "true");

        if (ap.parseArgs(args)) {
            File inFq = new File(ap.getValue("--inFq"));
            int maxNum = Integer.parseInt(ap.getValue("--maxNum"));
            // Batch sizes below 10 are raised to 10.
            if (maxNum < 10) {
                maxNum = 10;
            }
            int sampleTime = Integer.parseInt(ap.getValue("--sampleTime"));
            boolean isQuiet = Boolean.parseBoolean(ap.getValue("--quiet"));
            sRNAseqAdapterPrediction srap = new sRNAseqAdapterPrediction();
            srap.setInFqfile(inFq);
            srap.setSampleTime(sampleTime);
            srap.setMaxReadNum(maxNum);
            srap.setIsQuiet(isQuiet);
            // Prints the file name and the predicted adapter, tab-separated, on standard output.
            System.out.println(inFq.getName() + "\t" + srap.process());
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
