/*
 * Prints, for each column of a tab-separated table with row and column names, how many rows hold
 * the less frequent value, treating entries as 0/1. process writes name and count to standard
 * error and returns an empty string.
 */
package brasalor.bioDoer.markerDesign;

import java.io.File;
import java.io.IOException;

import sybeLia.DataStructure.DataFrame.Double.DataFrameReader;
import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;

public class MarkerFilter {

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
        String[] colNames = sdf.getColNames();
        int size = sdf.getRowNames().length;
        for (String curName : colNames) {
            double sum = 0;
            for (double curDouble : sdf.getCol(curName)) {
                sum += curDouble;
            }
            double sum_r= size-sum;
            // Rows not summed are taken as the other value; for example, 10 rows summing to 7
            // gives min(7, 3) = 3.
            double diff_count=Math.min(sum, sum_r);
            System.err.println(curName+"\t"+diff_count);
        }

        return "";
    }

    public static void main(String[] args) throws Exception {
        File inMarketInfo = new File("I:\\重测序标记开发\\transpose_remove_two.tab");
        MarkerFilter md = new MarkerFilter();
        md.setInMarker(inMarketInfo);
        md.process();
    }
}
