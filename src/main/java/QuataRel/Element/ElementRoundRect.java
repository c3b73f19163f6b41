package QuataRel.Element;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;

/**
 * Rectangle with rounded corners between two corners given in data coordinates; the corners are
 * rounded by half the shorter side.
 */
public class ElementRoundRect extends GeomElement {

    private ElementRoundRect(double x1, double y1, double x2, double y2, GeomScalar scalar) {
        super(x1, y1, x2, y2, scalar);
    }

    public static ElementRoundRect getOneRect(double x1, double y1, double x2, double y2, GeomScalar scalar) {
        return new ElementRoundRect(x1, y1, x2, y2, scalar);
    }

    @Override
    public GeomConstants.ElementType getElementType() {
        return GeomConstants.ElementType.RoundRect;
    }

    @Override
    public Shape getCurShape() {
        Rectangle2D r = pixelRect();
        // RoundRectangle2D takes the arc's full width. For example, 40 by 20 px gives arc 10, so
        // each corner has a radius of 5, a quarter of the shorter side.
        double arc = Math.min(r.getWidth(), r.getHeight()) / 2;
        return new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), arc, arc);
    }
}
