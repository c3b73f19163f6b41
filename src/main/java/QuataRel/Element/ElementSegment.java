/*
 * A one-pixel line whose ends are scaled from data units each time it is drawn.
 */
package QuataRel.Element;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;

import QuataRel.Setting.GeomScalar;
import QuataRel.Tools.GeomConstants;

/**
 * Straight line between two points given in data coordinates, stroked in its fill color (black
 * unless set).
 */
public class ElementSegment extends GeomElement {

    private ElementSegment(double x1, double y1, double x2, double y2, GeomScalar scalar) {
        super(x1, y1, x2, y2, scalar);
        // The line is painted with fill, so this replaces the gray default with black.
        this.fill = Color.BLACK;
    }

    /**
     * The two ends may be given in either order.
     */
    public static ElementSegment getOneSegment(double x1, double y1, double x2, double y2, GeomScalar scalar) {
        return new ElementSegment(x1, y1, x2, y2, scalar);
    }

    @Override
    public GeomConstants.ElementType getElementType() {
        return GeomConstants.ElementType.Segment;
    }

    @Override
    public void draw(Graphics2D g2d) {
        // Only fill and fillAlpha apply here; color and colorAlpha have no effect. The composite
        // is restored afterwards, but the paint and stroke set here remain on g2d.
        Composite oldComposite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
        g2d.setPaint(fill);
        g2d.setStroke(new BasicStroke(1f));
        g2d.draw(getCurShape());
        g2d.setComposite(oldComposite);
    }

    @Override
    public Shape getCurShape() {
        return new Line2D.Double(scalar.Xscale(inX1), scalar.Yscale(inY1), scalar.Xscale(inX2), scalar.Yscale(inY2));
    }
}
