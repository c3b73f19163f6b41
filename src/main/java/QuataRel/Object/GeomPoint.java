/*
 * Turns two DataFrame columns into drawable dot elements, one per row. setDf and setAes must both
 * be called before getXValues, getYValues or getElements, because column reads df and aes
 * directly. getElements parses both columns, pairs the values by row index and wraps each pair in
 * a PointElement. That element keeps the data coordinates and the shared GeomScalar, so its pixel
 * position is worked out each time it is drawn and follows later changes to the scalar.
 */
package QuataRel.Object;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

import QuataRel.Element.GeomElement;
import QuataRel.Object.Setting.Aesthetics;
import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;
import QuataRel.dataframe.DataFrame;

/**
 * Scatter layer: one point per DataFrame row, at the columns named by the aesthetics, drawn as a
 * dot of a fixed pixel diameter.
 */
public class GeomPoint {

    /**
     * Dot diameter in pixels, not data units; it is handed unscaled to each PointElement.
     */
    private double fixedPointSize = 2;
    private DataFrame df;
    private Aesthetics aes;

    public GeomPoint setFixedPointSize(double fixedPointSize) {
        this.fixedPointSize = fixedPointSize;
        return this;
    }

    public GeomPoint setDf(DataFrame df) {
        this.df = df;
        return this;
    }

    public void setAes(Aesthetics aes) {
        this.aes = aes;
    }

    public double[] getXValues() {
        return column(aes.getX());
    }

    public double[] getYValues() {
        return column(aes.getY());
    }

    private double[] column(String colName) {
        ArrayList<String> col = df.getColAt(colName);
        double[] values = new double[col.size()];
        for (int i = 0; i < values.length; i++) {
            // A cell that is not a number makes parseDouble throw NumberFormatException, which
            // fails the whole layer; an empty column gives an empty array.
            values[i] = Double.parseDouble(col.get(i));
        }
        return values;
    }

    /**
     * The dots of this layer on the given scalar.
     */
    public ArrayList<GeomElement> getElements(GeomScalar scalar) {
        double[] xs = getXValues();
        double[] ys = getYValues();
        ArrayList<GeomElement> elements = new ArrayList<GeomElement>();
        // Rows are paired by index, so the y column must be at least as long as the x column.
        for (int i = 0; i < xs.length; i++) {
            elements.add(new PointElement(xs[i], ys[i], fixedPointSize, scalar));
        }
        return elements;
    }

    private static class PointElement extends GeomElement {

        private final double size;

        PointElement(double x, double y, double size, GeomScalar scalar) {
            // The same point is passed as both corners, so the element spans a single data
            // position.
            super(x, y, x, y, scalar);
            this.size = size;
            this.fill = java.awt.Color.BLACK;
            this.colorAlpha = 0f;
        }

        @Override
        public GeomConstants.ElementType getElementType() {
            return GeomConstants.ElementType.Point;
        }

        @Override
        public Shape getCurShape() {
            // Half the size is subtracted to centre the dot: size 2 at pixel (100, 50) gives a 2×2
            // ellipse whose box starts at (99, 49).
            return new Ellipse2D.Double(scalar.Xscale(inX1) - size / 2, scalar.Yscale(inY1) - size / 2, size, size);
        }
    }
}
