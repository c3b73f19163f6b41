/*
 * Checks row-to-row distances from GetDistanceMap on a small three-row DataFrame, and the Pearson
 * correlation helpers of DistanceAdvanced for both array and list inputs.
 */
package brasalor.bioDoer.GarteRoToolkit.Dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import QuataRel.dataframe.DataFrame;

import org.junit.Test;

public class GetDistanceMapTest {

    /**
     * Rows a=(0,0), b=(3,4) and c=(1,1) over columns x and y; a and b form a 3-4-5 triangle, so
     * their distances are easy to check.
     */
    private static DataFrame frame() {
        DataFrame df = new DataFrame();
        ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
        rows.add(new ArrayList<String>(Arrays.asList("0", "0")));
        rows.add(new ArrayList<String>(Arrays.asList("3", "4")));
        rows.add(new ArrayList<String>(Arrays.asList("1", "1")));
        df.setDf(rows);
        df.setRowNames(new ArrayList<String>(Arrays.asList("a", "b", "c")));
        df.setColNames(new ArrayList<String>(Arrays.asList("x", "y")));
        return df;
    }

    @Test
    public void rowDistancesAreSymmetricAndFollowTheMethod() {
        GetDistanceMap gdm = new GetDistanceMap();
        gdm.setUseMethod(GetDistanceMap.DistMethod.Euclidean);
        // The result is keyed by row name twice; every row is compared with the others but not
        // with itself.
        LinkedHashMap<String, LinkedHashMap<String, Double>> dist = gdm.getDistanceMap(frame());
        assertEquals(5.0, dist.get("a").get("b"), 1e-12);
        assertEquals(5.0, dist.get("b").get("a"), 1e-12);
        // From b to c: (3-1)^2 + (4-1)^2 = 4 + 9 = 13.
        assertEquals(Math.sqrt(13), dist.get("b").get("c"), 1e-12);
        assertFalse(dist.get("a").containsKey("a"));
        gdm.setUseMethod(GetDistanceMap.DistMethod.Manhattan);
        // Manhattan from a to b: |3| + |4| = 7; the same instance recomputes using the newly set
        // method.
        assertEquals(7.0, gdm.getDistanceMap(frame()).get("a").get("b"), 1e-12);
    }

    @Test
    public void pearsonCorrelationOfLinearAndOppositeVectors() {
        double[] x = {1, 2, 3, 4};
        assertEquals(1.0, DistanceAdvanced.getPearsonCorrelationCoefficient(x, new double[]{2, 4, 6, 8}), 1e-12);
        assertEquals(-1.0, DistanceAdvanced.getPearsonCorrelationCoefficient(x, new double[]{4, 3, 2, 1}), 1e-12);
        // For (1,2,3) and (1,3,2) the deviations are (-1,0,1) and (-1,1,0), giving a product sum
        // of 1 over sqrt(2 * 2), which is 0.5.
        assertEquals(0.5, DistanceAdvanced.getPearsonCorrelationCoefficient(
                new ArrayList<Double>(Arrays.asList(1.0, 2.0, 3.0)), new ArrayList<Double>(Arrays.asList(1.0, 3.0, 2.0))), 1e-12);
    }
}
