/*
 * Computes distances between numeric rows and collects them into a symmetric map. GetDistanceMap
 * and GetDistanceMapAdvanced turn their frames into name and row arrays and call getDistanceMap,
 * which calls getDistance once per pair of rows. For the Pearson method, getDistance derives its
 * value from the array form of the Pearson coefficient; the list overload only copies into arrays
 * and defers to it.
 */
package brasalor.bioDoer.GarteRoToolkit.Dist;

import java.util.ArrayList;

/**
 * Distances and correlations between two numeric vectors of the same length.
 */
public class DistanceAdvanced {

    /**
     * Pearson correlation coefficient; NaN when either vector has no variance.
     */
    public static double getPearsonCorrelationCoefficient(double[] x, double[] y) {
        // Two passes: the means first, then the centred sums, so that cov / sqrt(varX * varY) is
        // the coefficient. Example: x = {1,2,3} and y = {2,4,6} give means 2 and 4, cov 4, varX 2
        // and varY 8, so the result is 4 / sqrt(16) = 1.
        int n = x.length;
        double meanX = 0;
        double meanY = 0;
        for (int i = 0; i < n; i++) {
            meanX += x[i];
            meanY += y[i];
        }
        meanX /= n;
        meanY /= n;
        double cov = 0;
        double varX = 0;
        double varY = 0;
        for (int i = 0; i < n; i++) {
            double dx = x[i] - meanX;
            double dy = y[i] - meanY;
            cov += dx * dy;
            varX += dx * dx;
            varY += dy * dy;
        }
        return cov / Math.sqrt(varX * varY);
    }

    /**
     * Unboxes both lists into primitive arrays and hands them to the array overload.
     */
    public static double getPearsonCorrelationCoefficient(ArrayList<Double> x, ArrayList<Double> y) {
        double[] xArr = new double[x.size()];
        double[] yArr = new double[y.size()];
        for (int i = 0; i < xArr.length; i++) {
            xArr[i] = x.get(i);
        }
        for (int i = 0; i < yArr.length; i++) {
            yArr[i] = y.get(i);
        }
        return getPearsonCorrelationCoefficient(xArr, yArr);
    }

    static double getDistance(double[] x, double[] y, GetDistanceMap.DistMethod method) {
        double dist = 0;
        // Pearson becomes a distance as 1 - r, running from 0 at r = 1 to 2 at r = -1.
        if (method == GetDistanceMap.DistMethod.Pearson) {
            return 1 - getPearsonCorrelationCoefficient(x, y);
        }
        for (int i = 0; i < x.length; i++) {
            double d = x[i] - y[i];
            // Manhattan sums |d|; any other method sums d * d and takes the root at the end.
            // Example: (0,0) against (3,4) gives 7 for Manhattan and 5 for Euclidean.
            dist += method == GetDistanceMap.DistMethod.Manhattan ? Math.abs(d) : d * d;
        }
        return method == GetDistanceMap.DistMethod.Manhattan ? dist : Math.sqrt(dist);
    }

    /**
     * Symmetric map row -> (row -> distance) over every pair of distinct rows, in row order.
     */
    static java.util.LinkedHashMap<String, java.util.LinkedHashMap<String, Double>> getDistanceMap(
            String[] names, double[][] rows, GetDistanceMap.DistMethod method) {
        java.util.LinkedHashMap<String, java.util.LinkedHashMap<String, Double>> distanceMap = new java.util.LinkedHashMap<>();
        for (String name : names) {
            distanceMap.put(name, new java.util.LinkedHashMap<String, Double>());
        }
        // Each unordered pair is computed once (j > i) and stored in both directions; no row gets
        // an entry for itself.
        for (int i = 0; i < names.length; i++) {
            for (int j = i + 1; j < names.length; j++) {
                double distance = getDistance(rows[i], rows[j], method);
                distanceMap.get(names[i]).put(names[j], distance);
                distanceMap.get(names[j]).put(names[i], distance);
            }
        }
        return distanceMap;
    }
}
