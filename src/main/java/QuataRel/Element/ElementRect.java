/*
 * A plain axis-aligned rectangle, filled and outlined by GeomElement.draw.
 */
package QuataRel.Element;

import java.awt.Shape;

import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;

/**
 * Rectangle between two corners given in data coordinates.
 */
public class ElementRect extends GeomElement {

    private ElementRect(double x1, double y1, double x2, double y2, GeomScalar scalar) {
        super(x1, y1, x2, y2, scalar);
    }

    public static ElementRect getOneRect(double x1, double y1, double x2, double y2, GeomScalar scalar) {
        return new ElementRect(x1, y1, x2, y2, scalar);
    }

    @Override
    public GeomConstants.ElementType getElementType() {
        return GeomConstants.ElementType.Rect;
    }

    @Override
    public Shape getCurShape() {
        // pixelRect orders the corners, so (2,5)-(1,3) and (1,3)-(2,5) give the same rectangle,
        // rebuilt from the scalar on every call.
        return pixelRect();
    }
}
