package QuataRel.Setting;

/**
 * Maps data coordinates of a JJplot2 canvas to pixels and back. Data x runs from xMin to xMax over
 * plotWidth pixels starting at offsetX; data y runs upward from yMin to yMax over plotHeight
 * pixels, so yMax sits at offsetY. The plot changes these values when it is resized or laid out,
 * and every element holding this scalar follows.
 */
public class GeomScalar {

    double xMin;
    double xMax;
    double yMin;
    double yMax;
    double plotWidth;
    double plotHeight;
    double offsetX;
    double offsetY;

    public GeomScalar(double xMin, double xMax, double yMin, double yMax, double plotWidth, double plotHeight) {
        setDataRange(xMin, xMax, yMin, yMax);
        setPlotSize(plotWidth, plotHeight);
    }

    public void setDataRange(double xMin, double xMax, double yMin, double yMax) {
        this.xMin = xMin;
        // An empty range is widened by one so the mapping stays finite.
        this.xMax = xMax == xMin ? xMin + 1 : xMax;
        this.yMin = yMin;
        this.yMax = yMax == yMin ? yMin + 1 : yMax;
    }

    public void setPlotSize(double plotWidth, double plotHeight) {
        this.plotWidth = plotWidth;
        this.plotHeight = plotHeight;
    }

    /**
     * Not set by the constructor, so both offsets start at 0 until the plot sets them.
     */
    public void setOffset(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public double getXMin() {
        return xMin;
    }

    public double getXMax() {
        return xMax;
    }

    public double getYMin() {
        return yMin;
    }

    public double getYMax() {
        return yMax;
    }

    /**
     * Example: xMin 0, xMax 10, plotWidth 200, offsetX 50 maps x = 5 to 150.
     */
    public double Xscale(double x) {
        return offsetX + (x - xMin) / (xMax - xMin) * plotWidth;
    }

    /**
     * Pixel y grows downward, so the data y is flipped. With yMin 0, yMax 10, plotHeight 200 and
     * offsetY 0, y = 10 maps to 0 and y = 0 maps to 200.
     */
    public double Yscale(double y) {
        return offsetY + (yMax - y) / (yMax - yMin) * plotHeight;
    }

    /**
     * Inverse of Xscale. A plotWidth of 0 gives an infinite or NaN result.
     */
    public double XunScale(double px) {
        return xMin + (px - offsetX) / plotWidth * (xMax - xMin);
    }

    public double YunScale(double py) {
        return yMax - (py - offsetY) / plotHeight * (yMax - yMin);
    }

    /**
     * A pixel length along y as a data length.
     */
    public double YunZeroScale(double pixelLen) {
        return pixelLen / plotHeight * (yMax - yMin);
    }

    /**
     * A data length along y in whole pixels.
     */
    public int YzeroScale(int dataLen) {
        // Truncated toward zero. For a range of 10 and plotHeight 200, dataLen 3 gives 60.
        return (int) (dataLen / (yMax - yMin) * plotHeight);
    }
}
