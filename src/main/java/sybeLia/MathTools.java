package sybeLia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Summary statistics and scaling of numbers. Variance and standard deviation are those of a
 * sample (divided by n - 1). An empty input gives NaN.
 */
public class MathTools {

    /**
     * True for a cell marked as missing: null, blank, "NA" or "NaN". Other text is not NA (a
     * layout's sample name, or a value that the caller then parses).
     */
    public static boolean isNA(String value) {
        if (value == null) {
            return true;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() || trimmed.equalsIgnoreCase("NA") || trimmed.equalsIgnoreCase("NaN");
    }

    /**
     * Parses each cell; NA cells become NaN.
     */
    public static ArrayList<Double> formatStringArrayList(ArrayList<String> values) {
        ArrayList<Double> doubles = new ArrayList<Double>();
        for (String curValue : values) {
            doubles.add(isNA(curValue) ? Double.NaN : Double.parseDouble(curValue.trim()));
        }
        return doubles;
    }

    public static double getSum(ArrayList<Double> values) {
        double sum = 0;
        for (double curValue : values) {
            sum += curValue;
        }
        return sum;
    }

    public static double getMean(ArrayList<Double> values) {
        if (values.isEmpty()) {
            return Double.NaN;
        }
        return getSum(values) / values.size();
    }

    public static double getMin(ArrayList<Double> values) {
        return values.isEmpty() ? Double.NaN : Collections.min(values);
    }

    public static double getMax(ArrayList<Double> values) {
        return values.isEmpty() ? Double.NaN : Collections.max(values);
    }

    public static Double getMin(double[] values) {
        return getMin(toList(values));
    }

    public static Double getMax(double[] values) {
        return getMax(toList(values));
    }

    public static double getMedian(ArrayList<Double> values) {
        return quantile(sorted(values), 0.5);
    }

    public static double getVar(ArrayList<Double> values) {
        if (values.size() < 2) {
            return Double.NaN;
        }
        double mean = getMean(values);
        double sumSquare = 0;
        for (double curValue : values) {
            sumSquare += (curValue - mean) * (curValue - mean);
        }
        return sumSquare / (values.size() - 1);
    }

    public static double getSd(ArrayList<Double> values) {
        return Math.sqrt(getVar(values));
    }

    /**
     * z-scores: (value - mean) / sd.
     */
    public static ArrayList<Double> getNormalized(ArrayList<Double> values) {
        double mean = getMean(values);
        double sd = getSd(values);
        ArrayList<Double> scaled = new ArrayList<Double>();
        for (double curValue : values) {
            scaled.add((curValue - mean) / sd);
        }
        return scaled;
    }

    public static double[] getNormalized(double[] values) {
        return toArray(getNormalized(toList(values)));
    }

    /**
     * Min-max scaling to [0, 1].
     */
    public static ArrayList<Double> getZero2OneScaled(ArrayList<Double> values) {
        double min = getMin(values);
        double max = getMax(values);
        ArrayList<Double> scaled = new ArrayList<Double>();
        for (double curValue : values) {
            scaled.add((curValue - min) / (max - min));
        }
        return scaled;
    }

    public static double[] getZero2OneScaled(double[] values) {
        return toArray(getZero2OneScaled(toList(values)));
    }

    public static EightNumbers eightNum(List<? extends Number> values) {
        EightNumbers en = new EightNumbers();
        if (values.isEmpty()) {
            return en;
        }
        ArrayList<Double> doubles = new ArrayList<Double>();
        for (Number curValue : values) {
            doubles.add(curValue.doubleValue());
        }
        ArrayList<Double> sortedValues = sorted(doubles);
        en.min = sortedValues.get(0);
        en.max = sortedValues.get(sortedValues.size() - 1);
        en.mean = getMean(doubles);
        en.median = quantile(sortedValues, 0.5);
        en.lowQuantile = quantile(sortedValues, 0.25);
        en.highQuantile = quantile(sortedValues, 0.75);
        double iqr = en.highQuantile - en.lowQuantile;
        en.lowIQR = en.lowQuantile - 1.5 * iqr;
        en.highIQR = en.highQuantile + 1.5 * iqr;
        return en;
    }

    /**
     * Quantile of sorted values, interpolated between the two nearest ranks.
     */
    private static double quantile(ArrayList<Double> sortedValues, double prob) {
        if (sortedValues.isEmpty()) {
            return Double.NaN;
        }
        double pos = prob * (sortedValues.size() - 1);
        int lower = (int) Math.floor(pos);
        int upper = (int) Math.ceil(pos);
        return sortedValues.get(lower) + (pos - lower) * (sortedValues.get(upper) - sortedValues.get(lower));
    }

    private static ArrayList<Double> sorted(ArrayList<Double> values) {
        ArrayList<Double> sortedValues = new ArrayList<Double>(values);
        Collections.sort(sortedValues);
        return sortedValues;
    }

    private static ArrayList<Double> toList(double[] values) {
        ArrayList<Double> list = new ArrayList<Double>();
        for (double curValue : values) {
            list.add(curValue);
        }
        return list;
    }

    private static double[] toArray(ArrayList<Double> values) {
        double[] array = new double[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }
}
