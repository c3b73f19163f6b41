/*
 * Turns set outlines given in data units into a clickable Venn panel and can show it in a window.
 * draw adds one filled outline and one title per set. It then rebuilds every exclusive region
 * geometrically with Area, labels each non-empty one with the size of its item set at its most
 * open grid point, and attaches an action that lists those items. Region items come from the
 * GetOverlapSets map, matched by key.
 */
package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ShowMessage;

/**
 * Draws a Venn diagram whose set outlines are given as shapes in data units (y up): each outline
 * becomes a filled polygon, and the size of every region is written where that region is widest
 * open, clickable to list its items. Used by the diagrams of five and more sets, whose regions
 * are too many to place by hand.
 */
class VennRegionDrawer {

    /**
     * Builds the panel: the sets in order with their titles and outlines; regions maps
     * GetOverlapSets keys to their items.
     */
    static JIGBasePanel draw(String[] titles, Shape[] outlines, Color[] colors, Point2D[] titlePos,
            HashMap<String, HashSet<String>> regions, Rectangle2D dataBounds) throws Exception {
        JIGBasePanel curJbp = new JIGBasePanel(750, 750);
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(25, 25), new Point2D.Double(725, 725)});
        curSubPanel.setPanelScalarX(new Scalar(dataBounds.getMinX(), dataBounds.getMaxX(), 0, 700));
        // Min and max y are passed in the reverse order of x, so larger data y ends up higher on
        // the panel.
        curSubPanel.setPanelScalarY(new Scalar(dataBounds.getMaxY(), dataBounds.getMinY(), 0, 700));
        Font titleFont = new Font("Arial", Font.BOLD, 14);
        Font countFont = new Font("Arial", Font.PLAIN, 12);
        for (int i = 0; i < outlines.length; i++) {
            JIGElement outline = new JIGElement();
            outline.setElementType(ElementType.Polygon);
            // The shape is flattened to a point list, since the outline element takes points
            // rather than curves.
            outline.setPoints(polygonPoints(outlines[i]));
            outline.setDrawColor(Color.BLACK);
            outline.setFillColor(colors[i]);
            outline.setFillAlpha(0.3f);
            outline.setFixedPosX(true);
            outline.setFixedPosY(true);
            curSubPanel.addElement(outline);

            JIGElement title = new JIGElement();
            title.setElementType(ElementType.Text);
            title.setText(titles[i]);
            title.setPoints(new Point2D[]{titlePos[i]});
            title.setDrawColor(colors[i].darker());
            title.setRelativePosArr(new Float[]{-0.5f, 0f});
            title.setFont(titleFont);
            curSubPanel.addElement(title);
        }
        int n = outlines.length;
        // Each mask from 1 to 2^n - 1 is one combination, with bit i meaning outline i; five
        // outlines give 31 regions and six give 63.
        for (int mask = 1; mask < (1 << n); mask++) {
            Area region = new Area();
            ArrayList<String> members = new ArrayList<String>();
            boolean first = true;
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) != 0) {
                    members.add(titles[i]);
                    if (first) {
                        // The region starts as the first member's outline, because intersecting
                        // onto the empty new Area() would always stay empty.
                        region = new Area(outlines[i]);
                        first = false;
                    } else {
                        region.intersect(new Area(outlines[i]));
                    }
                }
            }
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) == 0) {
                    // Removing every non-member makes the shape exclusive, the same meaning as the
                    // items GetOverlapSets puts under that key.
                    region.subtract(new Area(outlines[i]));
                }
            }
            Point2D labelPos = labelPoint(region);
            // A combination the geometry does not produce gets no label and no action.
            if (labelPos == null) {
                continue;
            }
            // Members are gathered in title order, but the key is order-independent, so it matches
            // GetOverlapSets; the map must hold every drawn combination, or items.size() fails.
            final HashSet<String> items = regions.get(GetOverlapSets.getOverlapSetStringKey(members.toArray(new String[0])));
            // For example, members A and C give "A & C Common", and A alone gives "A Uniq".
            final String regionTitle = String.join(" & ", members) + (members.size() == 1 ? " Uniq" : " Common");
            JIGElement count = new JIGElement();
            count.setElementType(ElementType.Text);
            count.setText(Integer.toString(items.size()));
            count.setPoints(new Point2D[]{labelPos});
            count.setDrawColor(Color.BLACK);
            count.setRelativePosArr(new Float[]{-0.5f, 0.5f});
            count.setFont(countFont);
            curSubPanel.addElement(count);
            // items and regionTitle are fresh final locals in each loop pass, so every label's
            // action lists its own region.
            curSubPanel.addAction(count, new JIGAction() {
                @Override
                public void run(JIGElement curEle) {
                    StringBuilder tmpSb = new StringBuilder();
                    for (String curItem : items) {
                        tmpSb.append(curItem).append("\n");
                    }
                    // Items appear one per line, in HashSet iteration order.
                    ShowMessage sm = new ShowMessage(regionTitle, tmpSb.toString());
                    sm.setVisible(true);
                }
            });
        }
        curJbp.addSubPanel(curSubPanel);
        return curJbp;
    }

    /**
     * Shows the panel in a window with its save button.
     */
    static void show(JIGBasePanel curJbp, String title) {
        JFrame curJf = new JFrame(title);
        // Closing the window disposes only this frame and leaves the rest of the program running.
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(new JScrollPane(curJbp), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(curJbp.getSaveGraphButton());
        curJf.add(buttonPanel, BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);
    }

    private static Point2D[] polygonPoints(Shape shape) {
        ArrayList<Point2D> points = new ArrayList<Point2D>();
        double[] coords = new double[6];
        // With a flattening iterator and flatness 0.005 data units, curves arrive as line
        // segments, so only MOVETO, LINETO and CLOSE segments remain.
        for (PathIterator pi = shape.getPathIterator(null, 0.005); !pi.isDone(); pi.next()) {
            int type = pi.currentSegment(coords);
            // SEG_CLOSE carries no coordinates, so it adds no point.
            if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
                points.add(new Point2D.Double(coords[0], coords[1]));
            }
        }
        return points.toArray(new Point2D[0]);
    }

    /**
     * The inside point of the region farthest from its outline, found on a 40 x 40 grid over its
     * bounds (its bounds centre when the region is thinner than the grid); null for an empty region.
     */
    private static Point2D labelPoint(Area region) {
        if (region.isEmpty()) {
            return null;
        }
        Rectangle2D b = region.getBounds2D();
        ArrayList<Point2D> inside = new ArrayList<Point2D>();
        ArrayList<Point2D> outside = new ArrayList<Point2D>();
        int steps = 40;
        // The grid runs one step past each edge (indices -1 to 41), which gives a ring of points
        // outside the bounds; points near the edge of the bounds therefore still have a close
        // outside neighbour.
        for (int i = -1; i <= steps + 1; i++) {
            for (int j = -1; j <= steps + 1; j++) {
                Point2D p = new Point2D.Double(b.getX() + b.getWidth() * i / steps, b.getY() + b.getHeight() * j / steps);
                // Ring points count as outside even if contains would say otherwise.
                if (i >= 0 && i <= steps && j >= 0 && j <= steps && region.contains(p)) {
                    inside.add(p);
                } else {
                    outside.add(p);
                }
            }
        }
        Point2D best = null;
        double bestDist = -1;
        for (Point2D p : inside) {
            double minDist = Double.MAX_VALUE;
            for (Point2D q : outside) {
                // Squared distances order the same as distances, so sqrt is skipped; the nearest
                // outside grid point stands in for the nearest outline point.
                minDist = Math.min(minDist, p.distanceSq(q));
            }
            // Strict comparison keeps the first of equally good points, in grid order.
            if (minDist > bestDist) {
                bestDist = minDist;
                best = p;
            }
        }
        // When no grid point falls inside (a sliver thinner than the grid spacing), the bounds
        // centre is used, and it may itself lie outside the region.
        return best == null ? new Point2D.Double(b.getCenterX(), b.getCenterY()) : best;
    }
}
