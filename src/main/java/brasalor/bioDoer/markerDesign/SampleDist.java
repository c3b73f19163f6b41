/*
 * Prints pairwise distances between the rows of a tab-separated table with row and column names.
 * getDistanceMap counts the positions where two rows hold different values. process writes each
 * pair as a "row, row, distance" line to standard error, once in each direction, and returns an
 * empty string.
 */
package brasalor.bioDoer.markerDesign;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import sybeLia.DataStructure.DataFrame.Double.DataFrameReader;
import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;

public class SampleDist {

    public File getInMarker() {
        return inMarker;
    }

    public void setInMarker(File inMarker) {
        this.inMarker = inMarker;
    }

    private File inMarker;

    public String process() throws IOException, Exception {
        DataFrameReader dfr = new DataFrameReader().setColSep("\t").setIsRowNames(true).setIsColNames(true).setInFileTable(this.inMarker);
        SimpleDataframe sdf = dfr.loadFromFile();
        LinkedHashMap<String, LinkedHashMap<String, Double>> distMap = getDistanceMap(sdf);
        for (String curSample_1 : distMap.keySet()) {
            for (String curSample_2 : distMap.get(curSample_1).keySet()) {
                System.err.println(curSample_1 + "\t" + curSample_2 + "\t" + distMap.get(curSample_1).get(curSample_2));
            }
        }

        return "";
    }

    /**
     * Unlike the column distance in MarkerDist, values are compared for plain inequality with no
     * 0/1 flip, so rows (0,1,1) and (1,0,0) are at distance 3. Each pair is computed once and
     * stored under both rows, and a table with one row yields an empty map.
     */
    public LinkedHashMap<String, LinkedHashMap<String, Double>> getDistanceMap(SimpleDataframe inDataFrame) throws Exception {
        LinkedHashMap<String, LinkedHashMap<String, Double>> distanceMap = new LinkedHashMap<String, LinkedHashMap<String, Double>>();
        String[] rowNames = inDataFrame.getRowNames();
        int colNum = inDataFrame.getColNames().length;
        int size = rowNames.length;
        for (int index = 0; index < size; index++) {
            String curSample1 = rowNames[index];
            for (int indexIn = index + 1; indexIn < size; indexIn++) {
                String curSample2 = rowNames[indexIn];
                double[] statusArr_1 = inDataFrame.getRow(curSample1);
                double[] statusArr_2 = inDataFrame.getRow(curSample2);
                double distance = 0;
                // Positions are walked up to the first row's length, so all rows must have the
                // same number of values.
                for (int i = 0; i < statusArr_1.length; i++) {
                    if (statusArr_1[i] != statusArr_2[i]) {
                        distance += 1;
                    }
                }
                if (distanceMap.containsKey(curSample1)) {
                    distanceMap.get(curSample1).put(curSample2, distance);
                } else {
                    LinkedHashMap<String, Double> newDistMap = new LinkedHashMap<String, Double>();
                    newDistMap.put(curSample2, distance);
                    distanceMap.put(curSample1, newDistMap);
                }
                if (distanceMap.containsKey(curSample2)) {
                    distanceMap.get(curSample2).put(curSample1, distance);
                } else {
                    LinkedHashMap<String, Double> newDistMap = new LinkedHashMap<String, Double>();
                    newDistMap.put(curSample1, distance);
                    distanceMap.put(curSample2, newDistMap);
                }
            }
        }
        return distanceMap;
    }

    public static void main(String[] args) throws IOException, Exception {
        File inMarketInfo = new File("I:\\重测序标记开发\\transpose_remove_two.tab");
        SampleDist md = new SampleDist();
        md.setInMarker(inMarketInfo);
        md.process();
    }
}
