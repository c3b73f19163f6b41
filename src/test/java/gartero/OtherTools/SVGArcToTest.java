package gartero.OtherTools;

import static org.junit.Assert.assertEquals;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * SVG endpoint arcs turned into centre form: the caller rotates the returned arc by the x-axis
 * rotation about its centre, and the result must run from the start to the end point.
 */
public class SVGArcToTest {

    /**
     * The arc is rotated about its own centre by the x-axis angle, as callers place it.
     */
    private static Shape placed(Arc2D arc, double angle) {
        return AffineTransform.getRotateInstance(Math.toRadians(angle), arc.getCenterX(), arc.getCenterY()).createTransformedShape(arc);
    }

    /**
     * Returns the first and last point of the path. A segment's end point is its last coordinate
     * pair: index 4 for cubic, 2 for quad, 0 otherwise.
     */
    private static Point2D[] ends(Shape s) {
        double[] c = new double[6];
        Point2D first = null;
        Point2D last = null;
        for (PathIterator pi = s.getPathIterator(null); !pi.isDone(); pi.next()) {
            int type = pi.currentSegment(c);
            int n = type == PathIterator.SEG_CUBICTO ? 4 : type == PathIterator.SEG_QUADTO ? 2 : 0;
            // SEG_CLOSE carries no coordinates.
            if (type != PathIterator.SEG_CLOSE) {
                last = new Point2D.Double(c[n], c[n + 1]);
                if (first == null) {
                    first = last;
                }
            }
        }
        return new Point2D[]{first, last};
    }

    @Test
    public void flagsPickTheSideOfTheChordAndTheLongerWay() {
        // SVG y grows downward: sweep 1 turns clockwise on screen, over the top of the chord
        Rectangle2D over = SVGArcTo.computeArc(10, 50, 40, 40, 0, false, true, 90, 50).getBounds2D();
        // Endpoints (10,50) and (90,50) with radius 40 give a half circle centred at (50,50). It
        // reaches y 10 above the chord or y 90 below it.
        assertEquals(10, over.getMinY(), 1e-6);
        assertEquals(50, over.getMaxY(), 1e-6);
        Rectangle2D under = SVGArcTo.computeArc(10, 50, 40, 40, 0, false, false, 90, 50).getBounds2D();
        assertEquals(50, under.getMinY(), 1e-6);
        assertEquals(90, under.getMaxY(), 1e-6);
        // the large-arc flag picks the longer way: radius 50 on a chord of 60, the short arc
        // bulges 10 above it, the long one 90 (centre 40 above the chord)
        Arc2D small = SVGArcTo.computeArc(20, 50, 50, 50, 0, false, true, 80, 50);
        Arc2D large = SVGArcTo.computeArc(20, 50, 50, 50, 0, true, true, 80, 50);
        // Half the chord is 30, so the centre sits sqrt(50² - 30²) = 40 from it. The short arc's
        // top is 50 - 10 = 40, and the long arc's is 50 - 90 = -40.
        assertEquals(40, small.getBounds2D().getMinY(), 1e-6);
        assertEquals(-40, large.getBounds2D().getMinY(), 1e-6);
        // The two arcs together make one full turn.
        assertEquals(Math.abs(small.getAngleExtent()) + Math.abs(large.getAngleExtent()), 360, 1e-6);
    }

    @Test
    public void rotatedEllipseArcRunsFromStartToEndPoint() {
        // Each row is x1, y1, rx, ry, angle, large-arc, sweep, x2, y2.
        double[][] cases = {{0, 0, 30, 10, 30, 0, 1, 40, 25}, {5, -7, 12, 40, -60, 1, 0, 20, 30}, {100, 100, 50, 20, 135, 0, 0, 60, 140}};
        for (double[] c : cases) {
            Arc2D arc = SVGArcTo.computeArc(c[0], c[1], c[2], c[3], c[4], c[5] > 0, c[6] > 0, c[7], c[8]);
            Point2D[] ends = ends(placed(arc, c[4]));
            assertEquals(c[0], ends[0].getX(), 1e-6);
            assertEquals(c[1], ends[0].getY(), 1e-6);
            assertEquals(c[7], ends[1].getX(), 1e-6);
            assertEquals(c[8], ends[1].getY(), 1e-6);
        }
    }

    @Test
    public void radiiTooSmallAreScaledUpToReachTheEndPoint() {
        // Radius 10 cannot span a chord of 100, so the radius becomes 50 with the centre at the
        // chord's midpoint.
        Arc2D arc = SVGArcTo.computeArc(0, 0, 10, 10, 0, false, true, 100, 0);
        assertEquals(50, arc.getCenterX(), 1e-6);
        assertEquals(0, arc.getCenterY(), 1e-6);
        assertEquals(100, arc.getWidth(), 1e-6);
    }

    @Test
    public void zeroRadiusGivesAnEmptyArcOnTheEndPoint() {
        // A zero radius collapses the arc onto the end point with no extent.
        Arc2D arc = SVGArcTo.computeArc(0, 0, 0, 10, 0, false, true, 30, 40);
        assertEquals(30, arc.getCenterX(), 1e-9);
        assertEquals(40, arc.getCenterY(), 1e-9);
        assertEquals(0, arc.getAngleExtent(), 1e-9);
    }
}
