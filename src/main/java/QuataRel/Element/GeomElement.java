package QuataRel.Element;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import QuataRel.Advance.JJAction;
import QuataRel.Advance.JJMouseAdapter;
import QuataRel.Setting.GeomScalar;
import QuataRel.Setting.JJObjectBounds;
import QuataRel.Tools.GeomConstants;

/**
 * A drawing element of the JJplot2 engine. It keeps its position in data coordinates (inX1, inY1,
 * inX2, inY2) and the plot's scalar, so its shape on screen follows every resize. The outline is
 * drawn in color with colorAlpha, the inside filled with fill and fillAlpha.
 */
public abstract class GeomElement {

    protected double inX1;
    protected double inY1;
    protected double inX2;
    protected double inY2;
    protected GeomScalar scalar;
    protected Color fill = Color.GRAY;
    protected float fillAlpha = 1f;
    protected Color color = Color.BLACK;
    protected float colorAlpha = 1f;
    protected boolean gradient = false;
    private final ArrayList<JJAction> myAction = new ArrayList<JJAction>();

    protected GeomElement(double x1, double y1, double x2, double y2, GeomScalar scalar) {
        this.inX1 = x1;
        this.inY1 = y1;
        this.inX2 = x2;
        this.inY2 = y2;
        this.scalar = scalar;
    }

    public abstract GeomConstants.ElementType getElementType();

    /**
     * The shape on the canvas, in pixels, for the scalar's current state.
     */
    public abstract Shape getCurShape();

    public void draw(Graphics2D g2d) {
        Shape shape = getCurShape();
        Composite oldComposite = g2d.getComposite();
        // Fill first, outline second, so the outline stays visible over the fill. A null color or
        // an alpha of 0 or below skips that pass.
        if (fill != null && fillAlpha > 0) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
            if (gradient) {
                Rectangle2D b = shape.getBounds2D();
                // Vertical over the shape's bounds, from two steps brighter at the top to one step
                // darker at the bottom.
                g2d.setPaint(new GradientPaint((float) b.getX(), (float) b.getY(), fill.brighter().brighter(),
                        (float) b.getX(), (float) b.getMaxY(), fill.darker()));
            } else {
                g2d.setPaint(fill);
            }
            g2d.fill(shape);
        }
        if (color != null && colorAlpha > 0) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, colorAlpha));
            g2d.setPaint(color);
            g2d.setStroke(new BasicStroke(1f));
            g2d.draw(shape);
        }
        // Only the composite is restored; paint and stroke stay as last set.
        g2d.setComposite(oldComposite);
    }

    /**
     * Bounds in pixels for the scalar's current state, given as the min and max corners.
     */
    public JJObjectBounds getOutBounds() {
        Rectangle2D b = getCurShape().getBounds2D();
        return new JJObjectBounds(b.getMinX(), b.getMinY(), b.getMaxX(), b.getMaxY());
    }

    public GeomElement setFill(Color fill) {
        this.fill = fill;
        return this;
    }

    public Color getFill() {
        return fill;
    }

    public GeomElement setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
        return this;
    }

    public GeomElement setColorAlpha(float colorAlpha) {
        this.colorAlpha = colorAlpha;
        return this;
    }

    /**
     * Outline alpha on the 0..255 scale.
     */
    public GeomElement setColorAlpha(int colorAlpha) {
        // For example, 128 gives about 0.502. Values above 255 give an alpha over 1, which
        // AlphaComposite.getInstance rejects with IllegalArgumentException when the outline is
        // drawn.
        return setColorAlpha(colorAlpha / 255f);
    }

    public GeomElement setGradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    public GeomElement addMyAction(JJAction action) {
        myAction.add(action);
        return this;
    }

    /**
     * Returns the live list, so adding to it adds actions to this element.
     */
    public ArrayList<JJAction> getMyAction() {
        return myAction;
    }

    /**
     * Runs every action of this element, in the order they were added.
     */
    public void action(JJMouseAdapter adapter) {
        // An action that adds to this element's actions during the loop makes the loop throw
        // ConcurrentModificationException.
        for (JJAction curAction : myAction) {
            curAction.act(adapter, this);
        }
    }

    /**
     * Moves the element by dx, dy in data units.
     */
    public void moveBy(double dx, double dy) {
        inX1 += dx;
        inX2 += dx;
        inY1 += dy;
        inY2 += dy;
    }

    public double getInY1() {
        return inY1;
    }

    public void setInY1(double inY1) {
        this.inY1 = inY1;
    }

    public double getInY2() {
        return inY2;
    }

    public void setInY2(double inY2) {
        this.inY2 = inY2;
    }

    /**
     * The pixel rectangle spanned by the two data corners, whatever their order.
     */
    protected Rectangle2D pixelRect() {
        // For example, pixel corners (50, 200) and (10, 80) give x 10, y 80, width 40 and height
        // 120.
        double px1 = scalar.Xscale(inX1);
        double px2 = scalar.Xscale(inX2);
        double py1 = scalar.Yscale(inY1);
        double py2 = scalar.Yscale(inY2);
        return new Rectangle2D.Double(Math.min(px1, px2), Math.min(py1, py2), Math.abs(px2 - px1), Math.abs(py2 - py1));
    }
}
