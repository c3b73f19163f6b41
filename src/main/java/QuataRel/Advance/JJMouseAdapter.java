/*
 * Mouse handler for a JJplot2GUI plot that selects, recolors, triggers and zooms its geometric
 * elements. A press hit-tests every element and stores the last hit element and the press point in
 * the shared JJMouseCommunicator; a left release clears both. A double click scales the plot by 2
 * for the left button or 0.5 otherwise, then rescrolls so the clicked plot point stays under the
 * pointer. A single click with Ctrl opens a color chooser for the first element hit; without Ctrl
 * it runs the first hit element that has actions.
 */
package QuataRel.Advance;

import QuataRel.Element.GeomElement;
import QuataRel.Setting.JJObjectBounds;
import QuataRel.Tools.GeomConstants;

import java.awt.Color;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import jjplot2.JJplot2;
import jjplot2.JJplot2GUI;

import sybeLia.GUItools.ColorSelector;

public class JJMouseAdapter extends MouseAdapter {

    public JJplot2 getJp() {
        return jp;
    }

    public void setJp(JJplot2 jp) {
        // The cast throws ClassCastException for any JJplot2 that is not a JJplot2GUI; the
        // constructor casts the same way.
        this.jp = (JJplot2GUI) jp;
    }

    public JFrame getJf() {
        return jf;
    }

    public void setJf(JFrame jf) {
        this.jf = jf;
    }
    /**
     * Hit box size in pixels; the box is built from p minus these sizes, so it spans one pixel up
     * and to the left of the pointer.
     */
    private double hitHeight = 1;
    private double hitWidth = 1;
    private JJplot2GUI jp;
    private JFrame jf;
    private JJMouseCommunicator jmc;
    private int curClickedCounts = 1;

    public JJMouseAdapter(JJplot2 jp, JFrame jf, JJMouseCommunicator jmc) {
        this.jp = (JJplot2GUI) jp;
        this.jf = jf;
        this.jmc = jmc;
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        // Only a left release clears the selection and press point; other buttons keep them.
        if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            try {
                jmc.setPrePos(null);
                jmc.setSelectedElement(null);

                Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, "Mouse Left Release", "Mouse Left Release");
            } catch (Exception ex) {
                Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {

        Point2D p = me.getPoint();
        Rectangle2D hitRegion = new Rectangle2D.Double(p.getX() - hitWidth, p.getY() - hitHeight, hitWidth, hitHeight);
        LinkedHashSet<GeomElement> elementArr = this.jp.getGeomElementArr();
        // There is no break, so every element is tested; when several overlap, the last one in set
        // order stays selected.
        for (GeomElement curGe : elementArr) {
            Shape sp = curGe.getCurShape();
            // Text elements are tested against their outer bounds, inclusive on all four sides,
            // rather than against their shape.
            if (curGe.getElementType() == GeomConstants.ElementType.Text) {
                JJObjectBounds job = curGe.getOutBounds();
                if ((p.getX() >= job.MinX) && (p.getX() <= job.MaxX) && (job.MinY <= p.getY()) && (job.MaxY >= p.getY())) {
                    jmc.setSelectedElement(curGe);
                    jmc.setPrePos(me.getPoint());
                }
            } else if (sp.intersects(hitRegion)) {
                jmc.setSelectedElement(curGe);
                jmc.setPrePos(me.getPoint());
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        Point2D p = me.getPoint();

        int count = me.getClickCount();
        // Prints the click in plot coordinates, unscaled from the pixel position.
        System.err.println("Click Pos:\t"
            + this.getJp().getScalar().XunScale(p.getX()) + "," + this.getJp().getScalar().YunScale(p.getY()));

        // Only counts of exactly 1 or 2 are handled; a triple click does nothing.
        if (count == 2) {
            Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, "Click count = 2", "Click count = 2");

            double fold = 2d;

            if ((MouseEvent.BUTTON1_MASK & me.getModifiers()) != 0) {
                Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, "Click left", "Click left");
            } else {
                fold = 0.5;
                Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, "Click right", "Click right");
            }

            try {

                // Keeps the clicked point fixed on screen. The code saves the point's plot
                // coordinates and its offset from the scroll position, resizes, then scrolls so
                // the rescaled point keeps that offset. Example: pointer x 300 with scroll 100
                // gives offset 200; if Xscale then maps the point to 600, the scroll becomes 400.
                int curJspX = this.jp.getJsp().getHorizontalScrollBar().getValue();
                int curJspY = this.jp.getJsp().getVerticalScrollBar().getValue();
                double canvasX = this.jp.getScalar().XunScale(p.getX());
                double canvasY = this.jp.getScalar().YunScale(p.getY());

                double intervalX = p.getX() - curJspX;
                double intervalY = p.getY() - curJspY;

                // The int cast truncates, so halving an odd size drops a pixel; for example 101
                // becomes 50.
                jp.setWidth((int) (fold * jp.getWidth()));
                jp.setHeight((int) (fold * jp.getHeight()));
                // Refreshing comes before the scroll update, so the new scroll values are computed
                // after the plot is redrawn at its new size.
                jp.refresh();

                this.jp.getJsp().getHorizontalScrollBar().setValue((int) (jp.getScalar().Xscale(canvasX) - intervalX));
                this.jp.getJsp().getVerticalScrollBar().setValue((int) (jp.getScalar().Yscale(canvasY) - intervalY));
            } catch (Exception ex) {
                Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (count == 1) {
            Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, "Click count = 1", "Click count = 1");
            GeomElement hitGe = null;

            Rectangle2D hitRegion = new Rectangle2D.Double(p.getX() - hitWidth, p.getY() - hitHeight, hitWidth, hitHeight);

            LinkedHashSet<GeomElement> elementArr = this.jp.getGeomElementArr();

            if ((me.getModifiers() & MouseEvent.CTRL_MASK) != 0) {
                Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, "Click with CTRL", "Click with CTRL");
                // Stops at the first hit, unlike mousePressed, which keeps the last.
                for (GeomElement curGe : elementArr) {
                    Shape sp = curGe.getCurShape();
                    if (curGe.getElementType() == GeomConstants.ElementType.Text) {
                        JJObjectBounds job = curGe.getOutBounds();
                        if ((p.getX() >= job.MinX) && (p.getX() <= job.MaxX) && (job.MinY <= p.getY()) && (job.MaxY >= p.getY())) {
                            hitGe = curGe;
                            break;
                        }
                    } else if (sp.intersects(hitRegion)) {
                        hitGe = curGe;
                        break;
                    }
                }

                try {
                    if (hitGe != null) {
                        System.err.println("Now change color...");
                        Color curOriginColor = hitGe.getFill();
                        ColorSelector cpda = ColorSelector.getInstance();
                        cpda.display(curOriginColor);
                        Color upColor = cpda.getSelectedColor();
                        // This compares identity, so refresh is skipped only when the chooser
                        // returns the very same Color object; an equal but distinct color is still
                        // applied.
                        if (upColor == curOriginColor) {
                            return;
                        } else {
                            hitGe.setFill(upColor);
                        }
                        this.jp.refresh();

                    }
                } catch (IOException ex) {
                    Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, "Click without CTRL", "Click without CTRL");
                // Elements with an empty action list are skipped, so a click reaches a later
                // element underneath that has actions.
                for (GeomElement curGe : elementArr) {
                    Shape sp = curGe.getCurShape();

                    if (curGe.getElementType() == GeomConstants.ElementType.Text) {
                        JJObjectBounds job = curGe.getOutBounds();
                        if ((p.getX() >= job.MinX) && (p.getX() <= job.MaxX) && (job.MinY <= p.getY()) && (job.MaxY >= p.getY())) {
                            if (!curGe.getMyAction().isEmpty()) {
                                hitGe = curGe;
                                break;
                            }
                        }
                    } else if (sp.intersects(hitRegion)) {
                        if (!curGe.getMyAction().isEmpty()) {
                            hitGe = curGe;
                            break;
                        }
                    }
                }

                try {
                    if (hitGe != null) {
                        System.err.println("Now action...");
                        // The action receives this adapter as its argument; only the first
                        // matching element is run.
                        hitGe.action(this);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(JJMouseAdapter.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }
    }
}
