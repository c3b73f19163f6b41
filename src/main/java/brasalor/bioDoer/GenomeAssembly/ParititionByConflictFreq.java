/*
 * Reads a tab-separated file of pairwise conflict counts (id, id, count) and splits the ids into
 * polyPoid groups, so that ids which conflict heavily end up in different groups. Each line is
 * stored in both directions in a weight map, and its count is also added to a per-id total. Seed
 * groups come from startCluster, or are picked greedily starting from the id with the highest
 * total. Every other id, taken by descending total, joins the group it conflicts with least. The
 * result is written as id and 1-based group number, so inConflictFreq and outClusterFile must be
 * set before process().
 */
package brasalor.bioDoer.GenomeAssembly;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sybeLia.ArgsParser;

public class ParititionByConflictFreq {
    private File inConflictFreq;

    public File getInConflictFreq() {
        return inConflictFreq;
    }

    public void setInConflictFreq(File inConflictFreq) {
        this.inConflictFreq = inConflictFreq;
    }

    public int getPolyPoid() {
        return polyPoid;
    }

    public void setPolyPoid(int polyPoid) {
        this.polyPoid = polyPoid;
    }

    public ArrayList<ArrayList<String>> getStartCluster() {
        return startCluster;
    }

    public void setStartCluster(ArrayList<ArrayList<String>> startCluster) {
        this.startCluster = startCluster;
    }

    public File getOutClusterFile() {
        return outClusterFile;
    }

    public void setOutClusterFile(File outClusterFile) {
        this.outClusterFile = outClusterFile;
    }
    /**
     * Number of groups to build and the length of the per-group sum array; defaults to 3.
     */
    private int polyPoid = 3;
    /**
     * When non-empty, these lists are used directly as the groups, so process() appends new ids
     * into the caller's own lists.
     */
    private ArrayList<ArrayList<String>> startCluster;
    private File outClusterFile;

    public void process() throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(this.inConflictFreq));
        HashMap<String, HashMap<String, Integer>> conflictFreqMap = new HashMap<>();
        HashMap<String, Integer> conflictCountMap = new HashMap<>();
        String inLine;
        
        // Duplicate or reversed pairs accumulate: lines "a b 2" and "b a 1" give a->b = 3 and b->a
        // = 3.
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            //as the file only contains one-way conflict relationship, thus
            //for x,y,3, we need to record both x-y and y-x
            if (!conflictFreqMap.containsKey(cols[0])) {
                conflictFreqMap.put(cols[0], new HashMap<>());
            }
            HashMap<String, Integer> c_1 = conflictFreqMap.get(cols[0]);
            if (!c_1.containsKey(cols[1])) {
                c_1.put(cols[1], 0);
            }
            c_1.put(cols[1], c_1.get(cols[1]) + Integer.parseInt(cols[2]));

            if (!conflictFreqMap.containsKey(cols[1])) {
                conflictFreqMap.put(cols[1], new HashMap<>());
            }
            HashMap<String, Integer> c_2 = conflictFreqMap.get(cols[1]);
            if (!c_2.containsKey(cols[0])) {
                c_2.put(cols[0], 0);
            }
            c_2.put(cols[0], c_2.get(cols[0]) + Integer.parseInt(cols[2]));
            
            if(!conflictCountMap.containsKey(cols[0])){
                conflictCountMap.put(cols[0], 0);
            }
            if(!conflictCountMap.containsKey(cols[1])){
                conflictCountMap.put(cols[1], 0);
            }
            // Each line adds its count to both ids, so in the example above a and b each get a
            // total of 3.
            conflictCountMap.put(cols[0], conflictCountMap.get(cols[0]) + Integer.parseInt(cols[2]));
            conflictCountMap.put(cols[1], conflictCountMap.get(cols[1]) + Integer.parseInt(cols[2]));
        }
        br.close();

        //sorted by total conflict count, descending
        List<Map.Entry<String,Integer>> list = new ArrayList<Map.Entry<String,Integer>>(conflictCountMap.entrySet());
        // The sort is stable, so ids with equal totals keep the map's iteration order, which
        // HashMap does not define.
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                 return -o1.getValue().compareTo(o2.getValue());  
            }
        });
        
        ArrayList<String> preCluster = new ArrayList<>();
        ArrayList<ArrayList<String>> clusters;
        
        // Every member of the given groups goes into preCluster, so the assignment loop below
        // skips them.
        if (!(startCluster == null || startCluster.isEmpty())) {
            clusters = startCluster;
            for (ArrayList<String> clusterArr : startCluster) {
                preCluster.addAll(clusterArr);
            }
        } else {
            // An empty input leaves list empty, and this get(0) then throws
            // IndexOutOfBoundsException.
            preCluster.add(list.get(0).getKey());
            // Each round adds the non-seed neighbour whose summed conflict with all current seeds
            // is largest. Example: a seed a with a-b=5 and a-c=2 picks b; the next round sums each
            // candidate over both a and b.
            while (preCluster.size() < this.polyPoid) {
                //get for all of top existing genes
                ArrayList<String> configArr = new ArrayList<>();
                for (String curContig : preCluster) {
                    configArr.addAll(conflictFreqMap.get(curContig).keySet());
                }
                int max = Integer.MIN_VALUE;
                String maxContig = "";
                for (String curCluster : configArr) {
                    if (preCluster.contains(curCluster)) {
                        continue;
                    }

                    int confictSum = 0;
                    for (String curContig : preCluster) {
                        if (conflictFreqMap.get(curContig).containsKey(curCluster)) {
                            confictSum += conflictFreqMap.get(curContig).get(curCluster);
                        }
                    }
                    // The strict comparison keeps the first candidate on ties; duplicate entries
                    // in configArr get identical sums, so they do not change the pick.
                    if (max < confictSum) {
                        max = confictSum;
                        maxContig = curCluster;
                    }
                }
                System.err.println("maxContig:" + maxContig);
                preCluster.add(maxContig);
            }
            System.err.println("preCluster:" + preCluster);
            //the existing ancestor genes are the starting points
            clusters = new ArrayList<>();
            for (String curCluster : preCluster) {
                ArrayList<String> curClusterArr = new ArrayList<>();
                curClusterArr.add(curCluster);
                clusters.add(curClusterArr);
            }
        }

        // Ids are placed in descending order of total conflict, so the most conflicting ids fix
        // the groups before the lighter ones join.
        for (int i = 0; i < list.size(); i++) {
            String curContig = list.get(i).getKey();  
            if (preCluster.contains(curContig)) {
                continue;
            }

            // cIndex follows the order of clusters, so sum slot i belongs to group i.
            int[] conflicSum = new int[polyPoid];
            int cIndex = 0;
            for (ArrayList<String> curCluster : clusters) {
                conflicSum[cIndex] = 0;
                for (String hitCluster : curCluster) {
                    // A pair never seen in the input counts as zero conflict.
                    if (!conflictFreqMap.get(curContig).containsKey(hitCluster)) {
                        continue;
                    }
                    conflicSum[cIndex] += conflictFreqMap.get(curContig).get(hitCluster);
                }
                cIndex++;
            }

            int minIndex = 0;
            int minConflictSum = Integer.MAX_VALUE;
            // A tie goes to the lowest index: sums [4,0,0] put the id in group index 1.
            for (int ip = 0; ip < polyPoid; ip++) {
                if (minConflictSum > conflicSum[ip]) {
                    minIndex = ip;
                    minConflictSum = conflicSum[ip];
                }
            }
            //assign to the min conflict sum
            clusters.get(minIndex).add(curContig);
            
        }
        // Seeds and assigned ids are written alike; group numbers start at 1 and follow the list
        // order of clusters.
        BufferedWriter bw = new BufferedWriter(new FileWriter(this.outClusterFile));
        int cluster = 1;
        for (ArrayList<String> curCluster : clusters) {
            System.err.println("curCluster:" + curCluster);
            for (String curContig : curCluster) {
                bw.write(curContig + "\t" + cluster);
                bw.newLine();
            }
            cluster++;
        }
        bw.close();
        
    }

    /**
     * Parses three options and runs one partition; setValue gives every option a value before the
     * command line is read.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inConflictFreq", "set an input conflict frequcy");
        ap.addArgs("--polyPoid", "set target polyPoid");
        ap.addArgs("--outCluster", "set output cluster file");

        ap.setValue("--inConflictFreq", "C:\\Users\\user01\\Downloads\\Muse20230904090402\\chr08.contig.fa.2.chr08.ref.fa.musa2.conflict");
        ap.setValue("--polyPoid", "3");
        ap.setValue("--outCluster", "C:\\Users\\user01\\Downloads\\Muse20230904090402\\chr08.contig.fa.2.chr08.ref.fa.musa2.conflict.cluster.txt");
        if (ap.parseArgs(args)) {
            ParititionByConflictFreq pbcf = new ParititionByConflictFreq();         
            File inConflictFreqFile = new File(ap.getValue("--inConflictFreq"));
            File outClusterFile = new File(ap.getValue("--outCluster"));
            // A non-integer value here throws NumberFormatException before any file is opened.
            int polyPoid = Integer.parseInt(ap.getValue("--polyPoid"));
            
            pbcf.setInConflictFreq(inConflictFreqFile);
            pbcf.setPolyPoid(polyPoid);
            pbcf.setOutClusterFile(outClusterFile);
            pbcf.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
