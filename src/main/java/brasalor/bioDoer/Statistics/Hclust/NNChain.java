/*
 * Loads a tab-separated data file with JSAT and clusters it by single-link agglomerative
 * clustering with Euclidean distance using PriorityHAC. It cuts the result into 30 clusters. It
 * then prints each cluster's points, followed by one line per row with its assigned cluster and
 * the row itself, all to standard error.
 */
package brasalor.bioDoer.Statistics.Hclust;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import jsat.SimpleDataSet;
import jsat.classifiers.DataPoint;
import jsat.clustering.dissimilarity.SingleLinkDissimilarity;
import jsat.clustering.hierarchical.NNChainHAC;
import jsat.clustering.hierarchical.PriorityHAC;
import jsat.io.CSV;
import jsat.linear.distancemetrics.EuclideanDistance;

public class NNChain
{

    public static void main(String[] args) throws IOException
    {
        NNChainHAC priorityHAC = new NNChainHAC(new SingleLinkDissimilarity());
        HashSet<Integer> classification=new HashSet<>();
        classification.add(0);
        // The arguments give a tab delimiter, one header line to skip, '#' as the comment
        // character, and column 0 as a categorical column.
        SimpleDataSet easyData10=CSV.read(new BufferedReader(new FileReader("I:\\JSATtEST\\Data.txt")), '\t',1,'#',classification);
        System.out.println("cluster(dataset, int)");
        int[] targetInt=new int[easyData10.getSampleSize()];
        int[] rrInt = new int[easyData10.getSampleSize()];
        PriorityHAC priorityHAC1=new PriorityHAC(new SingleLinkDissimilarity(new EuclideanDistance()));
        // The dendrogram is built across the range from 0 up to the number of samples.
        // getClusterDesignations then writes a 30-cluster cut into rrInt, one label per row.
        priorityHAC1.cluster(easyData10, 0, targetInt.length);
        priorityHAC1.getClusterDesignations(rrInt,30);
        int count =0;
        for(List<DataPoint> dp:PriorityHAC.createClusterListFromAssignmentArray(rrInt, easyData10)){
            System.err.println("dp"+count++ +":"+dp);
        }
        for(int curIII =0; curIII < rrInt.length;curIII++)
        {
            System.err.println(targetInt[curIII]+"\t"+rrInt[curIII]+"\t"+easyData10.getBackingList().get(curIII));
        }
    }
}
