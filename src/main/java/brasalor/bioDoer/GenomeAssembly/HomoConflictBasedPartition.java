/*
 * Splits contigs into as many clusters as the first group line has contigs, placing each contig in
 * the one cluster whose members share no group with it. process reads the contig group map twice.
 * The first pass sums, for every contig, the counts of all lines it shares with each other contig.
 * The second pass seeds one cluster per contig of the first line and assigns later contigs using
 * those conflicts, and the clusters are written as a cluster number and a contig per line.
 */
package brasalor.bioDoer.GenomeAssembly;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * Partition the homo contigs by using conflicts
 *
 */
public class HomoConflictBasedPartition {

    /**
     * lowFreq has no option here, so it keeps its default 0 and every line with a count above 0
     * takes part in assignment.
     */
    public static void main(String[] args) throws IOException {
        //Initialize
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inContigGrpMap", "Set input contig group map");
        ap.addArgs("--outPhasedMap", "Set output partition map");
        //Parser
        if (ap.parseArgs(args)) {
            File contigGrpMap = new File(ap.getValue("--inContigGrpMap"));
            File outPhasedMap = new File(ap.getValue("--outPhasedMap"));

            HomoConflictBasedPartition hbp = new HomoConflictBasedPartition();
            hbp.setInContigGrpMap(contigGrpMap);
            hbp.setOutPhasedMap(outPhasedMap);
            //Analysis
            hbp.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }


    }
    private File inContigGrpMap;
    private File outPhasedMap;

    public File getInContigGrpMap() {
        return inContigGrpMap;
    }

    public void setInContigGrpMap(File inContigGrpMap) {
        this.inContigGrpMap = inContigGrpMap;
    }

    public File getOutPhasedMap() {
        return outPhasedMap;
    }

    public void setOutPhasedMap(File outPhasedMap) {
        this.outPhasedMap = outPhasedMap;
    }

    public int getLowFreq() {
        return lowFreq;
    }

    public void setLowFreq(int lowFreq) {
        this.lowFreq = lowFreq;
    }
    /**
     * Lines whose count is at most this value are skipped when assigning contigs, but they still
     * add conflicts in the first pass, and the first line is never filtered.
     */
    private int lowFreq = 0;

    public void process() throws IOException {
        //Initialize Files
        BioFileReader_charSet br = new BioFileReader_charSet(inContigGrpMap);
        String inLine = "";
        HashMap<String, HashMap<String, Integer>> conflictMap = new HashMap<String, HashMap<String, Integer>>();
        //Grab conflicts
        //Load conflict Map
        while ((inLine = br.readLine()) != null) {
            String[] info = inLine.split("\t");
            int freq = Integer.parseInt(info[0]);
            // Every ordered pair of distinct columns is recorded, so the map is symmetric: a line
            // "4 A B C" adds 4 to A's entries for B and C, to B's for A and C, and to C's for A
            // and B.
            for (int i = 1; i < info.length; i++) {
                String curContig = info[i];
                for (int j = 1; j < info.length; j++) {
                    if (i == j) {
                        continue;
                    }
                    //Put the Conflict to a Map
                    if (!conflictMap.containsKey(curContig)) {
                        conflictMap.put(curContig, new HashMap<String, Integer>());
                    }
                    HashMap<String, Integer> conflictCountMap = conflictMap.get(curContig);
                    if (!conflictCountMap.containsKey(info[j])) {
                        conflictCountMap.put(info[j], 0);
                    }
                    conflictCountMap.put(info[j], conflictCountMap.get(info[j]) + freq);
                }
            }
        }
        br.close();
         //Cluster the contigs, seeded by the first group
        br = new BioFileReader_charSet(inContigGrpMap);
        inLine = br.readLine();
        String[] fCols = inLine.split("\t");
        HashMap<String, HashSet<String>> clusters = new HashMap<String, HashSet<String>>();
        for (int k = 1; k < fCols.length; k++) {
            HashSet<String> newCluster = new HashSet<String>();
            newCluster.add(fCols[k]);
            clusters.put(fCols[k], newCluster);
        }
        while ((inLine = br.readLine()) != null) {
            String[] info = inLine.split("\t");
            int freq = Integer.parseInt(info[0]);
            if (freq<= lowFreq) {
                continue;
            }
            for (int l = 1; l < info.length; l++) {
                // Only cluster keys, which are the seed contigs, are skipped here; contigs placed
                // in a cluster earlier are not keys and are tested again each time they appear.
                if (!clusters.containsKey(info[l])) {
                    //Search
                    HashMap<String, Integer> conflictCountMap = conflictMap.get(info[l]);
                    HashSet<String> confictCluster = new HashSet<String>();
                    // A cluster conflicts when any of its members shares at least one group line
                    // with the contig, whatever that line's count.
                    for (String curCluster : clusters.keySet()) {
                        for (String curContig : clusters.get(curCluster)) {
                            if (conflictCountMap.containsKey(curContig)) {
                                confictCluster.add(curCluster);
                                break;
                            }
                        }
                    }
                    // E.g. seeds A, B, C, D and line "5 A B C X": X conflicts with the clusters of
                    // A, B and C, so if no line pairs X with D it joins D's cluster; if two or
                    // more clusters are free, X stays unassigned.
                    if (confictCluster.size() == (clusters.size() - 1)) {//Only one cluster without conflict
                        //Add the contig to the non-conflicting cluster
                        for (String curCluster : clusters.keySet()) {
                            if (!confictCluster.contains(curCluster)) {
                                clusters.get(curCluster).add(info[l]);
                            }
                        }
                    }
                }
            }
        }
        br.close();
        //Output the clusters
        int ccc = 1;
        BufferedWriter bw = new BufferedWriter(new FileWriter(outPhasedMap));
        // Cluster numbers follow HashMap iteration over the seed names, so they need not match the
        // seeds' order in the first line.
        for (String curCluster : clusters.keySet()) {
            for (String curContig : clusters.get(curCluster)) {
                bw.write(ccc + "\t" + curContig);
                bw.newLine();
            }
            ccc++;
        }
        bw.close();
        
    }
}
