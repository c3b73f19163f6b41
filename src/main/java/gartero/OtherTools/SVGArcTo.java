package gartero.OtherTools;

import java.awt.geom.Arc2D;

/**
 * Turns one SVG elliptical arc step (endpoint form: current point, radii, x-axis rotation, flags,
 * end point) into the centre form of the SVG 1.1 implementation notes (F.6.5, F.6.6). The Arc2D
 * returned is the unrotated arc: its frame is centred on the arc centre, and the caller rotates it
 * by the x-axis rotation about that centre. Arc2D angles run counterclockwise on screen while the
 * SVG parametric angle runs with y, so start and extent are the negated SVG angles.
 */
public class SVGArcTo {

    public static Arc2D computeArc(double x0, double y0, double rx, double ry, double angle,
            boolean largeArcFlag, boolean sweepFlag, double x, double y) {
        // The sign of a radius is ignored; only its size matters.
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // F.6.2: a zero radius, or an end point equal to the start, makes a straight line (or
        // nothing); an empty arc on the end point gives that line when appended connected.
        if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) {
            return new Arc2D.Double(x, y, 0, 0, 0, 0, Arc2D.OPEN);
        }
        // % keeps the sign of the angle, which does not affect cos or sin.
        double phi = Math.toRadians(angle % 360.0);
        double cosPhi = Math.cos(phi);
        double sinPhi = Math.sin(phi);
        // Step 1: the start point in the ellipse's own frame, relative to the chord midpoint.
        double dx2 = (x0 - x) / 2.0;
        double dy2 = (y0 - y) / 2.0;
        double x1 = cosPhi * dx2 + sinPhi * dy2;
        double y1 = -sinPhi * dx2 + cosPhi * dy2;
        // F.6.6: radii too small to reach the end point are scaled up just enough.
        double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
        // lambda > 1 means no ellipse with these radii passes through both points. Scaling by
        // sqrt(lambda) makes lambda exactly 1. Example: (0,0) to (4,0) with radius 1 gives lambda
        // 4 and radius 2, a half circle.
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        // Step 2: the centre in the ellipse's own frame.
        double rx2 = rx * rx;
        double ry2 = ry * ry;
        double num = rx2 * ry2 - rx2 * y1 * y1 - ry2 * x1 * x1;
        double den = rx2 * y1 * y1 + ry2 * x1 * x1;
        // Rounding can leave num a little below 0 after scaling; max(0, ...) keeps sqrt from
        // giving NaN. den is 0 only for equal end points, which returned earlier.
        double coef = Math.sqrt(Math.max(0, num / den));
        // Equal flags pick the centre on the other side of the chord.
        if (largeArcFlag == sweepFlag) {
            coef = -coef;
        }
        double cx1 = coef * rx * y1 / ry;
        double cy1 = -coef * ry * x1 / rx;
        // Step 3: the centre in user space.
        double cx = cosPhi * cx1 - sinPhi * cy1 + (x0 + x) / 2.0;
        double cy = sinPhi * cx1 + cosPhi * cy1 + (y0 + y) / 2.0;
        // Step 4: start angle and sweep.
        double ux = (x1 - cx1) / rx;
        double uy = (y1 - cy1) / ry;
        double vx = (-x1 - cx1) / rx;
        double vy = (-y1 - cy1) / ry;
        double theta1 = Math.toDegrees(Math.atan2(uy, ux));
        // atan2 of the cross product and the dot product gives the signed angle from u to v, in
        // -180..180 degrees.
        double dTheta = Math.toDegrees(Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy));
        // The sweep's sign follows sweepFlag: false gives a negative sweep and true a positive
        // one.
        if (!sweepFlag && dTheta > 0) {
            dTheta -= 360;
        } else if (sweepFlag && dTheta < 0) {
            dTheta += 360;
        }
        return new Arc2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry, -theta1, -dTheta, Arc2D.OPEN);
    }
}
