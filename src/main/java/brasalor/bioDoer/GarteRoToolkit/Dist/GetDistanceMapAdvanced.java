/*
 * Like GetDistanceMap, but for a SimpleDataframe whose rows are already doubles: it gathers the
 * row names and rows and calls DistanceAdvanced.getDistanceMap.
 */
package brasalor.bioDoer.GarteRoToolkit.Dist;

import java.util.LinkedHashMap;

import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;

/**
 * Pairwise distances between the rows of a SimpleDataframe.
 */
public class GetDistanceMapAdvanced {

    public enum DistMethod {
        Euclidean, Manhattan, Pearson
    }

    private DistMethod useMethod = DistMethod.Euclidean;

    public void setUseMethod(DistMethod useMethod) {
        this.useMethod = useMethod;
    }

    public LinkedHashMap<String, LinkedHashMap<String, Double>> getDistanceMap(SimpleDataframe inDataFrame) {
        String[] names = inDataFrame.getRowNames();
        double[][] rows = new double[names.length][];
        for (int i = 0; i < names.length; i++) {
            rows[i] = inDataFrame.getRow(i);
        }
        // Maps this class's DistMethod to GetDistanceMap.DistMethod by constant name; both enums
        // list the same three names, so valueOf finds each one.
        return DistanceAdvanced.getDistanceMap(names, rows, GetDistanceMap.DistMethod.valueOf(useMethod.name()));
    }
}
