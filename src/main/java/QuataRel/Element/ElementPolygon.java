/*
 * A filled, outlined polygon whose corners are kept in data units and rescaled on every
 * getCurShape call.
 */
package QuataRel.Element;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.ArrayList;

import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;

/**
 * Closed polygon through points given in data coordinates as x,y,x,y...
 */
public class ElementPolygon extends GeomElement {

    private final double[] xyPairs;

    /**
     * Needs at least one x,y pair, since the first pair becomes both corners passed to
     * GeomElement.
     */
    private ElementPolygon(double[] xyPairs, GeomScalar scalar) {
        super(xyPairs[0], xyPairs[1], xyPairs[0], xyPairs[1], scalar);
        this.xyPairs = xyPairs;
    }

    /**
     * Copies the boxed list into a primitive array; a null entry fails on unboxing.
     */
    public static ElementPolygon getOnePloygon(ArrayList<Double> xyPairs, GeomScalar scalar) {
        double[] arr = new double[xyPairs.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = xyPairs.get(i);
        }
        return new ElementPolygon(arr, scalar);
    }

    @Override
    public GeomConstants.ElementType getElementType() {
        return GeomConstants.ElementType.Polygon;
    }

    @Override
    public Shape getCurShape() {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(scalar.Xscale(xyPairs[0]), scalar.Yscale(xyPairs[1]));
        // Joins the values two at a time, so with an odd count the last lone value is skipped:
        // length 5 draws only two corners.
        for (int i = 2; i + 1 < xyPairs.length; i += 2) {
            path.lineTo(scalar.Xscale(xyPairs[i]), scalar.Yscale(xyPairs[i + 1]));
        }
        path.closePath();
        return path;
    }
}
