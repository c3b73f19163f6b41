/*
 * Parses every cell of a DataFrame of strings into doubles and passes the row names and rows to
 * DistanceAdvanced.getDistanceMap. The method comes from setUseMethod and is Euclidean until it is
 * set.
 */
package brasalor.bioDoer.GarteRoToolkit.Dist;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import QuataRel.dataframe.DataFrame;

/**
 * Pairwise distances between the rows (named by the row names) of a numeric DataFrame.
 */
public class GetDistanceMap {

    /**
     * Also the type DistanceAdvanced switches on, which is why GetDistanceMapAdvanced maps its own
     * constants onto these by name.
     */
    public enum DistMethod {
        Euclidean, Manhattan, Pearson
    }

    private DistMethod useMethod = DistMethod.Euclidean;

    public void setUseMethod(DistMethod useMethod) {
        this.useMethod = useMethod;
    }

    public LinkedHashMap<String, LinkedHashMap<String, Double>> getDistanceMap(DataFrame inDataFrame) {
        int rowNum = inDataFrame.rowNums();
        String[] names = new String[rowNum];
        double[][] rows = new double[rowNum][];
        for (int i = 0; i < rowNum; i++) {
            names[i] = inDataFrame.getRowNames().get(i);
            ArrayList<String> row = inDataFrame.getRowAt(i);
            rows[i] = new double[row.size()];
            for (int j = 0; j < rows[i].length; j++) {
                // Double.parseDouble reads each cell, so a non-numeric cell throws
                // NumberFormatException.
                rows[i][j] = Double.parseDouble(row.get(j));
            }
        }
        return DistanceAdvanced.getDistanceMap(names, rows, useMethod);
    }
}
