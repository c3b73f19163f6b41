package sybeLia;

/**
 * Box-plot summary of a list of numbers, in ascending order of the parts: min, lowIQR (first
 * quartile minus 1.5 IQR), lowQuantile (first quartile), median, highQuantile (third quartile),
 * highIQR (third quartile plus 1.5 IQR), max; and the mean.
 */
public class EightNumbers {

    /**
     * NaN until set, so any part that was never filled shows as NaN. E.g. first quartile 2 and
     * third quartile 6 give IQR 4, lowIQR -4 and highIQR 12; these may lie outside min and max.
     */
    public double min = Double.NaN;
    public double lowIQR = Double.NaN;
    public double lowQuantile = Double.NaN;
    public double median = Double.NaN;
    public double mean = Double.NaN;
    public double highQuantile = Double.NaN;
    public double highIQR = Double.NaN;
    public double max = Double.NaN;

    @Override
    public String toString() {
        return "min=" + min + ", lowIQR=" + lowIQR + ", lowQuantile=" + lowQuantile + ", median=" + median
                + ", mean=" + mean + ", highQuantile=" + highQuantile + ", highIQR=" + highIQR + ", max=" + max;
    }
}
