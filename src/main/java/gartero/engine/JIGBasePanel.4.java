package gartero.engine;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import javax.swing.JPanel;

import gartero.OtherTools.CalcUtils;

/**
 * Swing panel holding sub panels by id. It builds Java2D shapes for elements and listens for mouse
 * and action events.
 */
public class JIGBasePanel extends JPanel
        implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {

    /**
     * Sub panels keyed by panel id, kept in insertion order. The Ray and ArcIn link types look up
     * their panel here.
     */
    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<>();

    boolean defaultFontWarning = false;

    /**
     * Parameter step used when CuteShape samples each cubic segment, so each segment contributes
     * about 100 points. The loop counter is a float, so accumulated rounding makes the exact count
     * and the last sampled u approximate.
     */
    private double stepForSelfCal = 0.01;
    /**
     * Fraction of the distance from a vertex to its shifted midpoint that CuteShape keeps for each
     * Bezier control point. At 0 the controls sit on the vertices and every segment becomes
     * straight, so the result is the plain polygon; larger values round the corners more.
     */
    private double scaleForSelfCal = 0.6;

    /**
     * Builds the outline of an element from its element type, or for handles and panels from its
     * component type, then rotates or moves it when asked and updates its link point. g2d is used
     * only for the default font. The result stays null when no branch matches. An element without
     * a font gets the default one assigned.
     */
    public Shape getShape(JIGElement curEle, Graphics2D g2d, boolean rotate, boolean translate) {

        Font defaultFont;
        if (g2d != null) {
            defaultFont = g2d.getFont();
        } else {
            // If the g2d is null, then it just get a default font.
            if (!defaultFontWarning) {
                defaultFontWarning = true;
                System.err.println("g2d is null. Use default font.");
            }
            defaultFont = new Font("Arial", Font.PLAIN, 14);
        }

        Point2D[] curPointArr = curEle.getPoints();

        Shape curShape = null;

        // Handles with no element type get a 10 by 10 square (anchor) or circle (angle) centred on
        // point 0. They return early, so no rotation, translation or link point update applies.
        if (curEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint
                && curEle.getElementType() == null) {

            double len = 10.0;
            curShape = new Rectangle2D.Double(curEle.getPoints()[0].getX() - len / 2,
                    curEle.getPoints()[0].getY() - len / 2, len, len);
            return curShape;
        } else if (curEle.getComponentType() == JIGConstants.ComponentType.AnglePoint
                && curEle.getElementType() == null) {

            double len = 10.0;
            curShape = new Ellipse2D.Double(curEle.getPoints()[0].getX() - len / 2,
                    curEle.getPoints()[0].getY() - len / 2, len, len);
            return curShape;
        }

        if (curEle.getElementType() == JIGConstants.ElementType.Line) {
            if (curPointArr.length == 2) {
                curShape = new Line2D.Double(curPointArr[0], curPointArr[1]);
            } else {
                GeneralPath gp = new GeneralPath();
                // Points pair up into separate segments (0-1, 2-3, and so on). Five points give
                // two segments and the fifth is ignored.
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    Shape inShape = new Line2D.Double(curPointArr[curI], curPointArr[curI + 1]);
                    gp.append(inShape, false);
                }
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Polygon) {

            // Needs at least one point, and closePath joins the last point back to the first.
            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            for (int index = 1; index < curPointArr.length; index++) {
                s.lineTo(curPointArr[index].getX(), curPointArr[index].getY());
            }
            s.closePath();
            curShape = s;

        } else if (curEle.getElementType() == JIGConstants.ElementType.CuteShape) {
            ArrayList<Point2D> curvePoint = new ArrayList<>();

            int originCount = curPointArr.length;
            Point2D[] midpoints = new Point2D[originCount];
            for (int i = 0; i < originCount; i++) {
                // Wraps so the last midpoint lies between the last and the first vertex.
                int nexti = (i + 1) % originCount;
                midpoints[i] = new Point2D.Double();
                midpoints[i].setLocation((curPointArr[i].getX() + curPointArr[nexti].getX()) / 2,
                        (curPointArr[i].getY() + curPointArr[nexti].getY()) / 2);
            }
            //extrapoints to determine the control points of bezier.
            Point2D[] extrapoints = new Point2D[2 * originCount];
            for (int i = 0; i < originCount; i++) {
                // Wraps so vertex 0 pairs with the midpoint of the last edge.
                int backi = (i + originCount - 1) % originCount;

                // midinmid is the midpoint of the two edge midpoints next to vertex i, and the
                // offset moves that midpoint-to-midpoint segment so its centre lands on the
                // vertex. The tangent at each vertex is therefore parallel to the chord joining
                // its two neighbours. Example: vertex (0,0) with previous vertex (-4,0) and next
                // vertex (0,4) has edge midpoints (-2,0) and (0,2), so midinmid is (-1,1) and the
                // offset is (1,-1).
                Point2D midinmid = new Point2D.Double();
                midinmid.setLocation((midpoints[i].getX() + midpoints[backi].getX()) / 2,
                        (midpoints[i].getY() + midpoints[backi].getY()) / 2);

                double offsetx = curPointArr[i].getX() - midinmid.getX();
                double offsety = curPointArr[i].getY() - midinmid.getY();

                int extraindex = 2 * i;
                extrapoints[extraindex] = new Point2D.Double();
                // The shifted back midpoint becomes the incoming control point (even index 2i). In
                // the example it is (-2,0)+(1,-1) = (-1,-1), which the next step pulls to
                // (-0.6,-0.6) with scale 0.6.
                extrapoints[extraindex].setLocation(midpoints[backi].getX() + offsetx, midpoints[backi].getY() + offsety);

                double addx = (extrapoints[extraindex].getX() - curPointArr[i].getX()) * scaleForSelfCal;
                double addy = (extrapoints[extraindex].getY() - curPointArr[i].getY()) * scaleForSelfCal;
                extrapoints[extraindex].setLocation(curPointArr[i].getX() + addx, curPointArr[i].getY() + addy);

                int extranexti = (extraindex + 1) % (2 * originCount);
                extrapoints[extranexti] = new Point2D.Double();
                // The shifted forward midpoint becomes the outgoing control point (odd index
                // 2i+1). In the example it is (1,1), pulled to (0.6,0.6). Both controls stay on
                // one line through the vertex, so neighbouring segments join without a corner.
                extrapoints[extranexti].setLocation(midpoints[i].getX() + offsetx, midpoints[i].getY() + offsety);

                addx = (extrapoints[extranexti].getX() - curPointArr[i].getX()) * scaleForSelfCal;
                addy = (extrapoints[extranexti].getY() - curPointArr[i].getY()) * scaleForSelfCal;
                extrapoints[extranexti].setLocation(curPointArr[i].getX() + addx, curPointArr[i].getY() + addy);

            }
            Point2D[] controlPoint = new Point2D[4];
            for (int i = 0; i < originCount; i++) {
                controlPoint[0] = curPointArr[i];

                int extraindex = 2 * i;
                controlPoint[1] = extrapoints[extraindex + 1];

                // Segment i uses vertex i, its own outgoing control (2i+1), the incoming control
                // of vertex i+1 (2i+2, wrapped to 0 for the last vertex), and vertex i+1.
                int extranexti = (extraindex + 2) % (2 * originCount);
                controlPoint[2] = extrapoints[extranexti];

                int nexti = (i + 1) % originCount;
                controlPoint[3] = curPointArr[nexti];
                // Sampling goes from u = 1 down toward 0 in float steps. The points of all
                // segments are collected in order and later joined with straight lines.
                for (float u = 1; u >= 0; u -= stepForSelfCal) {
                    double px = bezier3funcX(u, controlPoint);
                    double py = bezier3funcY(u, controlPoint);
                    Point2D tempP = new Point2D.Double(px, py);
                    curvePoint.add(tempP);
                }
            }

            // The sampled points are joined by straight lines and closed, so at least one vertex
            // is required.
            GeneralPath s = new GeneralPath();
            s.moveTo(curvePoint.get(0).getX(), curvePoint.get(0).getY());
            for (int index = 1; index < curvePoint.size(); index++) {
                s.lineTo(curvePoint.get(index).getX(), curvePoint.get(index).getY());
            }
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.HorizonalTrapezium) {
            if (curPointArr.length < 4) {
                System.err.println("Trapezium need four point to get shape for drawing.");
            }

            GeneralPath s = new GeneralPath();
            if (curPointArr[0].getY() < curPointArr[2].getY()) {
                //up first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                // With pair 0/1 on top, the larger of its two y values is used and pair 2/3 takes
                // its smaller y. Both edges are flattened toward each other. Example: y 10 and 12
                // give upY 12, and y 50 and 48 give downY 48.
                double upY = curPointArr[0].getY() > curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() > curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                // The quad is drawn as upStart, upEnd, downStart, downEnd. It only stays free of
                // self-crossing when the two edges run in opposite directions. Non-Link components
                // keep the point order they were given.
                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }
                s.moveTo(upStartX, upY);
                s.lineTo(upEndX, upY);

                s.lineTo(downStartX, downY);
                s.lineTo(downEndX, downY);

            } else {
                //down first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                // Here pair 0/1 is the lower one, so its smaller y is taken and pair 2/3 takes its
                // larger y. The edges are again flattened toward the inside. "up" and "down" name
                // the point pairs, not screen positions.
                double upY = curPointArr[0].getY() < curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() < curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }
                // When pair 0/1 lies below, the path starts on the edge built from points 2 and 3.
                s.moveTo(downStartX, downY);
                s.lineTo(downEndX, downY);

                s.lineTo(upStartX, upY);
                s.lineTo(upEndX, upY);

            }
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) {
            if (curPointArr.length < 4) {
                System.err.println("BrezierRegion need four point to get shape for drawing.");
            }

            GeneralPath s = new GeneralPath();
            if (curPointArr[0].getY() < curPointArr[2].getY()) {
                //up first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                double upY = curPointArr[0].getY() > curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() > curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }

                if (curEle.getDesignatedRotateAngle() != null) {

                    Point2D designatedPoint = ((JIGElement[]) curEle.getInfo())[0].getDesignatedRotatePoint();
                    float designatedAngle = ((JIGElement[]) curEle.getInfo())[0].getDesignatedRotateAngle();

                    // Rotates the up-edge endpoints about the designated point of the first
                    // element in getInfo() using x' = px + (x-px)cos - (y-py)sin and y' = py +
                    // (x-px)sin + (y-py)cos. This is the same convention as
                    // AffineTransform.getRotateInstance, so positive angles turn clockwise on
                    // screen. Example: (10,0) turned 90 degrees about (0,0) becomes (0,10).
                    // getInfo() must hold a JIGElement array with at least one entry.
                    double upStartTmpX = upStartX * Math.cos(Math.toRadians(designatedAngle)) + upY * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getX() - (designatedPoint.getX() * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)));
                    double upEndTmpX = upEndX * Math.cos(Math.toRadians(designatedAngle)) + upY * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getX() - (designatedPoint.getX() * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() * (-1.0D) * Math.sin(Math.toRadians(designatedAngle)));
                    double upStartTmpY = upStartX * Math.sin(Math.toRadians(designatedAngle)) + upY * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() - (designatedPoint.getX() * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getY() * Math.cos(Math.toRadians(designatedAngle)));
                    double upEndTmpY = upEndX * Math.sin(Math.toRadians(designatedAngle)) + upY * Math.cos(Math.toRadians(designatedAngle)) + designatedPoint.getY() - (designatedPoint.getX() * Math.sin(Math.toRadians(designatedAngle)) + designatedPoint.getY() * Math.cos(Math.toRadians(designatedAngle)));

                    upStartX = upStartTmpX;
                    upEndX = upEndTmpX;

                    // Only the up edge is rotated here. The down edge and the curve control
                    // heights are still built from downY.
                    s.moveTo(upStartX, upStartTmpY);
                    s.lineTo(upEndX, upEndTmpY);

                    // Each side is a cubic whose first control shares the x of the start point and
                    // whose second shares the x of the end point, both at the height halfway
                    // between the edges. The sides therefore leave and enter each edge vertically
                    // as an S-curve. Example: upY 0 and downY 100 put both controls at y 50.
                    s.curveTo(upEndX, (upStartTmpY + downY) / 2, downStartX, (upEndTmpY + downY) / 2, downStartX, downY);

                    s.lineTo(downEndX, downY);

                    s.curveTo(downEndX, (upStartTmpY + downY) / 2, upStartX, (upEndTmpY + downY) / 2, upStartX, upStartTmpY);

                } else {
                    s.moveTo(upStartX, upY);
                    s.lineTo(upEndX, upY);

                    // Unrotated case: the same S-shaped side, from the end of the up edge down to
                    // the start of the down edge.
                    s.curveTo(upEndX, (upY + downY) / 2, downStartX, (upY + downY) / 2, downStartX, downY);

                    s.lineTo(downEndX, downY);

                    s.curveTo(downEndX, (upY + downY) / 2, upStartX, (upY + downY) / 2, upStartX, upY);
                }
            } else {
                //down first
                double upStartX = curPointArr[0].getX();
                double upEndX = curPointArr[1].getX();
                double upY = curPointArr[0].getY() < curPointArr[1].getY() ? curPointArr[0].getY() : curPointArr[1].getY();

                double downStartX = curPointArr[2].getX();
                double downEndX = curPointArr[3].getX();
                double downY = curPointArr[2].getY() < curPointArr[3].getY() ? curPointArr[3].getY() : curPointArr[2].getY();

                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    //Links run the up edge left to right and the down edge right to left.
                    if (upStartX > upEndX) {
                        double tmp = upStartX;
                        upStartX = upEndX;
                        upEndX = tmp;
                    }
                    if (downStartX < downEndX) {
                        double tmp = downStartX;
                        downStartX = downEndX;
                        downEndX = tmp;
                    }

                }
                s.moveTo(downStartX, downY);
                s.lineTo(downEndX, downY);

                // With the 0/1 pair below, the path starts on the down edge and the sides use the
                // same mid-height controls.
                s.curveTo(downEndX, (upY + downY) / 2, upStartX, (upY + downY) / 2, upStartX, upY);

                s.lineTo(upEndX, upY);

                s.curveTo(upEndX, (upY + downY) / 2, downStartX, (upY + downY) / 2, downStartX, downY);
            }
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.PolyLine) {

            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            for (int index = 1; index < curPointArr.length; index++) {
                s.lineTo(curPointArr[index].getX(), curPointArr[index].getY());
            }
            curShape = s;

        } else if (curEle.getElementType() == JIGConstants.ElementType.Brezier) {
            if (curPointArr.length == 3) {
                curShape = new QuadCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(), curPointArr[1].getX(), curPointArr[1].getY(), curPointArr[2].getX(), curPointArr[2].getY());

            } else if (curPointArr.length == 4) {
                curShape = new CubicCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(), curPointArr[1].getX(), curPointArr[1].getY(), curPointArr[2].getX(), curPointArr[2].getY(), curPointArr[3].getX(), curPointArr[3].getY());
            } else if (curPointArr.length == 2) {
                //The two points are the start and end points of bezier. 
                //There are two control points to make the curve smooth.
                double middleY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2;
                curShape = new CubicCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(),
                        curPointArr[0].getX(), middleY, curPointArr[1].getX(), middleY, curPointArr[1].getX(), curPointArr[1].getY());

            } else {
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    double middleY = (curPointArr[curI].getY() + curPointArr[curI + 1].getY()) / 2;
                    Shape inShape = new CubicCurve2D.Double(curPointArr[curI].getX(), curPointArr[curI].getY(),
                            curPointArr[curI].getX(), middleY, curPointArr[curI + 1].getX(), middleY, curPointArr[curI + 1].getX(), curPointArr[curI + 1].getY());
                    gp.append(inShape, false);
                }
                curShape = gp;
            }

        } else if (curEle.getElementType() == JIGConstants.ElementType.Path) {
            // Each character of the element text is one path command, and the points are consumed
            // in order from getPoints(). Upper and lower case are handled alike. H and V take a
            // full point just like L. Z also advances the point index, so the point list needs an
            // entry for every Z. Characters that are not commands consume no points but still
            // become preStep, so a space between C and S makes S fall back to a quadratic.
            char[] stepArr = curEle.getText().toCharArray();
            Point2D[] pointArr = curEle.getPoints();

            int curI = 0;
            GeneralPath gp = new GeneralPath();

            // Without a fill rule the path keeps the GeneralPath default of non-zero winding.
            if (curEle.getFillRule() != null) {
                if (curEle.getFillRule() == JIGConstants.FillRule.EvenOdd) {
                    gp.setWindingRule(GeneralPath.WIND_EVEN_ODD);
                } else {
                    gp.setWindingRule(GeneralPath.WIND_NON_ZERO);
                }

            }

            char preStep = ' ';
            for (int i = 0; i < stepArr.length; i++) {
                char curStep = stepArr[i];

                if (curStep == 'M' || curStep == 'm') {
                    gp.moveTo(pointArr[curI].getX(), pointArr[curI].getY());
                    curI++;
                } else if (curStep == 'L' || curStep == 'l'
                        || curStep == 'H' || curStep == 'h' || curStep == 'V' || curStep == 'v') {
                    gp.lineTo(pointArr[curI].getX(), pointArr[curI].getY());
                    curI++;
                } else if (curStep == 'C' || curStep == 'c') {
                    Point2D firstPoint = pointArr[curI];
                    curI++;
                    Point2D secodingPoint = pointArr[curI];
                    curI++;
                    Point2D thirdPoint = pointArr[curI];
                    curI++;
                    gp.curveTo(firstPoint.getX(), firstPoint.getY(), secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                } else if (curStep == 'S' || curStep == 's') {
                    if (preStep == 'C' || preStep == 'c' || preStep == 'S' || preStep == 's') {
                        // The first control of the smooth cubic reflects the previous second
                        // control through the previous end point: 2*end - control. Example:
                        // control (4,2) and end (6,4) give (8,6).
                        Point2D firstPoint = new Point2D.Double(2 * pointArr[curI - 1].getX() - pointArr[curI - 2].getX(),
                                2 * pointArr[curI - 1].getY() - pointArr[curI - 2].getY());

                        Point2D secondPoint = pointArr[curI];
                        curI++;
                        Point2D thirdPoint = pointArr[curI];
                        curI++;
                        gp.curveTo(firstPoint.getX(), firstPoint.getY(), secondPoint.getX(), secondPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                    } else {
                        // When S does not follow C or S, its two points form a quadratic with a
                        // single control.
                        Point2D secodingPoint = pointArr[curI];
                        curI++;
                        Point2D thirdPoint = pointArr[curI];
                        curI++;
                        gp.quadTo(secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                    }
                } else if (curStep == 'Q' || curStep == 'q') {

                    Point2D secodingPoint = pointArr[curI];
                    curI++;
                    Point2D thirdPoint = pointArr[curI];
                    curI++;
                    gp.quadTo(secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());

                } else if (curStep == 'T' || curStep == 't') {

                    // T reflects the two points before it in the same way whatever command came
                    // earlier, so it needs at least two points already consumed.
                    Point2D secodingPoint = new Point2D.Double(2 * pointArr[curI - 1].getX() - pointArr[curI - 2].getX(),
                            2 * pointArr[curI - 1].getY() - pointArr[curI - 2].getY());
                    Point2D thirdPoint = pointArr[curI];
                    curI++;
                    gp.quadTo(secodingPoint.getX(), secodingPoint.getY(), thirdPoint.getX(), thirdPoint.getY());
                } else if (curStep == 'A' || curStep == 'a') {

                    // An arc takes eight points. p0 is the frame's upper-left corner, and p1 minus
                    // p6 gives the width and height. p2 and p3.x hold angles stored as offset p6
                    // and scale p5 - p6. p4 is the rotation centre.
                    Point2D p0 = pointArr[curI++];

                    Point2D p1 = pointArr[curI++];

                    Point2D p2 = pointArr[curI++];

                    Point2D p3 = pointArr[curI++];

                    Point2D p4 = pointArr[curI++];

                    Point2D p5 = pointArr[curI++];

                    Point2D p6 = pointArr[curI++];

                    Point2D p7 = pointArr[curI++];

                    //Arc values are stored as points offset by p6 and scaled by p5 - p6.
                    double xStep = p6.getX();
                    double yStep = p6.getY();
                    double xScaleFactor = p5.getX() - p6.getX();
                    double yScaleFactor = p5.getY() - p6.getY();

                    Arc2D.Double arc = new Arc2D.Double();
                    arc.x = p0.getX();
                    arc.y = p0.getY();
                    arc.width = p1.getX() - p6.getX();
                    arc.height = p1.getY() - p6.getY();
                    // Example: p6 (100,100) and p5 (101,101) give a scale of 1, so p2 (130,190)
                    // decodes to start 30 and extent 90 degrees. p5 must differ from p6 in both
                    // coordinates, or the division gives infinite or NaN angles.
                    arc.start = (p2.getX() - xStep) / xScaleFactor;
                    arc.extent = (p2.getY() - yStep) / yScaleFactor;

                    AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians((p3.getX() - xStep) / xScaleFactor), p4.getX(), p4.getY());
                    Shape s = t.createTransformedShape(arc);
                    // Appending with connect true joins the current point to the start of the arc
                    // with a straight line.
                    gp.append(s, true);

                } else if (curStep == 'Z' || curStep == 'z') {
                    gp.closePath();
                    curI++;
                }
                preStep = curStep;
            }
            curShape = gp;

        } else if (curEle.getElementType() == JIGConstants.ElementType.VerticalTruningLink) {
            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            // Elbow that goes vertically first, then horizontally. Example: (0,0) and (10,20) run
            // to (0,20) and then to (10,20).
            s.lineTo(curPointArr[0].getX(), curPointArr[1].getY());
            s.lineTo(curPointArr[1].getX(), curPointArr[1].getY());
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.HorizonTruningLink) {
            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            // Elbow that goes horizontally first, then vertically.
            s.lineTo(curPointArr[1].getX(), curPointArr[0].getY());
            s.lineTo(curPointArr[1].getX(), curPointArr[1].getY());
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RightRectLink) {
            // The offset to the right equals the vertical distance between the points. Example:
            // (0,0) and (0,30) draw (30,0) to (30,30) to (0,30).
            double bubbleWidth = Math.abs(curPointArr[1].getY() - curPointArr[0].getY());

            GeneralPath s = new GeneralPath();
            s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            s.moveTo(curPointArr[0].getX() + bubbleWidth, curPointArr[0].getY());
            s.lineTo(curPointArr[1].getX() + bubbleWidth, curPointArr[1].getY());
            s.lineTo(curPointArr[1].getX(), curPointArr[1].getY());
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RightBubbleLink) {
            double bubbleWidth = Math.abs(curPointArr[1].getY() - curPointArr[0].getY());
            double middleY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2;
            // The control point lies right of point 0 by the vertical distance, at mid height.
            // Example: (0,0) and (0,40) put the control at (40,20), so the curve reaches x 20 at
            // its middle.
            curShape = new QuadCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(),
                    curPointArr[0].getX() + bubbleWidth, middleY, curPointArr[1].getX(), curPointArr[1].getY());
        } else if (curEle.getElementType() == JIGConstants.ElementType.Rectangle
                || curEle.getComponentType() == JIGConstants.ComponentType.Panel) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            // Adding 1 and later subtracting 1 cancel, so the rectangle spans exactly from corner
            // to corner. Example: (10,20) and (4,5) give x 4, y 5, width 6 and height 15.
            double width = maxX - minX + 1;
            double height = maxY - minY + 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            curShape = new Rectangle2D.Double(minX, minY, width - 1, height - 1);

        } else if (curEle.getElementType() == JIGConstants.ElementType.TopLeftTriangle
                || curEle.getElementType() == JIGConstants.ElementType.TopRightTriangle
                || curEle.getElementType() == JIGConstants.ElementType.BottomLeftTriangle
                || curEle.getElementType() == JIGConstants.ElementType.BottomRightTriangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX + 1;
            double height = maxY - minY + 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            GeneralPath gp = new GeneralPath();
            // Each variant is a right triangle in the box with its right angle at the corner its
            // name gives.
            if (curEle.getElementType() == JIGConstants.ElementType.TopLeftTriangle) {
                gp.moveTo(minX, minY);
                gp.lineTo(maxX, minY);
                gp.lineTo(minX, maxY);
                gp.closePath();
            } else if (curEle.getElementType() == JIGConstants.ElementType.TopRightTriangle) {
                gp.moveTo(minX, minY);
                gp.lineTo(maxX, minY);
                gp.lineTo(maxX, maxY);
                gp.closePath();
            } else if (curEle.getElementType() == JIGConstants.ElementType.BottomLeftTriangle) {
                gp.moveTo(minX, minY);
                gp.lineTo(minX, maxY);
                gp.lineTo(maxX, maxY);
                gp.closePath();
            } else if (curEle.getElementType() == JIGConstants.ElementType.BottomRightTriangle) {
                gp.moveTo(maxX, minY);
                gp.lineTo(maxX, maxY);
                gp.lineTo(minX, maxY);
                gp.closePath();
            } else {
                curShape = new Rectangle2D.Double(minX, minY, width - 1, height - 1);
            }
            curShape = gp;

        } else if (curEle.getElementType() == JIGConstants.ElementType.TowardEastRect) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            // Unlike Rectangle, this box shrinks by one before the clamp to at least 1.
            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }
            // The pointed end takes a tenth of the width, capped at 50. Example: a width of 200
            // gives 20, and 1000 gives 50.
            double triangleLen = width / 10.0;
            if (triangleLen > 50) {
                triangleLen = 50.0;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, minY);
            s.lineTo(maxX - triangleLen, minY);
            s.lineTo(maxX, (minY + maxY) / 2.0);
            s.lineTo(maxX - triangleLen, maxY);
            s.lineTo(minX, maxY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.TowardWestRect) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }
            double triangleLen = width / 10.0;
            if (triangleLen > 50) {
                triangleLen = 50.0;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, (minY + maxY) / 2.0);
            s.lineTo(minX + triangleLen, minY);
            s.lineTo(maxX, minY);
            s.lineTo(maxX, maxY);
            s.lineTo(minX + triangleLen, maxY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardSouth
                || curEle.getElementType() == JIGConstants.ElementType.ArrowTowardNorth
                || curEle.getElementType() == JIGConstants.ElementType.ArrowTowardEast
                || curEle.getElementType() == JIGConstants.ElementType.ArrowTowardWest) {
            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double controlX = curPointArr[2].getX();
            double controlY = curPointArr[2].getY();

            // The control point is clamped into the box first, so the shaft and head never reach
            // outside it.
            if (controlX > maxX) {
                controlX = maxX;
            }
            if (controlX < minX) {
                controlX = minX;
            }
            if (controlY > maxY) {
                controlY = maxY;
            }
            if (controlY < minY) {
                controlY = minY;
            }

            if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardSouth) {

                double arrowX = (minX + maxX) / 2;
                double arrowY = maxY;

                // Half the width of the shaft is the control point's distance to the nearer side.
                // Example: x from 0 to 100 with control x 30 gives a shaft from 30 to 70. A
                // control at the centre gives a zero-width shaft. controlY is where the head
                // starts.
                double halfArrowWidth = Math.min(controlX - minX, maxX - controlX);

                GeneralPath s = new GeneralPath();
                s.moveTo(minX + halfArrowWidth, minY);
                s.lineTo(maxX - halfArrowWidth, minY);
                s.lineTo(maxX - halfArrowWidth, controlY);
                s.lineTo(maxX, controlY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(minX, controlY);
                s.lineTo(minX + halfArrowWidth, controlY);
                s.closePath();
                curShape = s;
            } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardNorth) {
                double arrowX = (minX + maxX) / 2;
                double arrowY = minY;

                double halfArrowWidth = Math.min(controlX - minX, maxX - controlX);

                GeneralPath s = new GeneralPath();
                s.moveTo(minX + halfArrowWidth, maxY);
                s.lineTo(maxX - halfArrowWidth, maxY);
                s.lineTo(maxX - halfArrowWidth, controlY);
                s.lineTo(maxX, controlY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(minX, controlY);
                s.lineTo(minX + halfArrowWidth, controlY);
                s.closePath();
                curShape = s;
            } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardWest) {

                double arrowX = minX;
                double arrowY = (minY + maxY) / 2;

                // For the sideways arrows, controlY sets the shaft thickness and controlX is where
                // the head starts.
                double halfArrowWidth = Math.min(controlY - minY, maxY - controlY);

                GeneralPath s = new GeneralPath();
                s.moveTo(maxX, minY + halfArrowWidth);
                s.lineTo(maxX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(controlX, minY);
                s.lineTo(controlX, minY + halfArrowWidth);
                s.closePath();
                curShape = s;
            } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowTowardEast) {
                double arrowX = maxX;
                double arrowY = (minY + maxY) / 2;

                double halfArrowWidth = Math.min(controlY - minY, maxY - controlY);

                GeneralPath s = new GeneralPath();
                s.moveTo(minX, minY + halfArrowWidth);
                s.lineTo(minX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY - halfArrowWidth);
                s.lineTo(controlX, maxY);
                s.lineTo(arrowX, arrowY);
                s.lineTo(controlX, minY);
                s.lineTo(controlX, minY + halfArrowWidth);
                s.closePath();
                curShape = s;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.DonwTriangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, minY);
            s.lineTo(maxX, minY);
            // The apex sits at the bottom centre of the box.
            s.lineTo((minX + maxX) / 2D, maxY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.UpTriangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }

            GeneralPath s = new GeneralPath();
            s.moveTo(minX, maxY);
            s.lineTo(maxX, maxY);
            // The apex sits at the top centre of the box.
            s.lineTo((minX + maxX) / 2D, minY);
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.Triangle
                || curEle.getElementType() == JIGConstants.ElementType.TriangleNoPolar) {
            GeneralPath s = new GeneralPath();
            s.moveTo(curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
            s.lineTo(curEle.getPoints()[1].getX(), curEle.getPoints()[1].getY());
            s.lineTo(curEle.getPoints()[2].getX(), curEle.getPoints()[2].getY());
            s.closePath();
            curShape = s;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RoundRectangle) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }

            double width = maxX - minX - 1;
            double height = maxY - minY - 1;

            if (width < 1) {
                width = 1;
            }
            if (height < 1) {
                height = 1;
            }
            // The corner arc size is a fifth of the shorter side, but at least 10. Example: a 100
            // by 40 box gives 99 by 39, so 7.8 is raised to 10.
            double roundLen;
            if (width < height) {
                roundLen = width / 5.0;
            } else {
                roundLen = height / 5.0;
            }
            if (roundLen < 10.0) {
                roundLen = 10;
            }
            curShape = new RoundRectangle2D.Double(minX, minY, width, height, roundLen, roundLen);
        } else if (curEle.getElementType() == JIGConstants.ElementType.Circle) {

            if (curPointArr.length == 2) {
                double centerX = (curPointArr[0].getX() + curPointArr[1].getX()) / 2.0;
                double centerY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2.0;
                // The two points are the ends of a diameter. Example: (0,0) and (6,8) give D 10,
                // centre (3,4) and frame (-2,-1,10,10).
                double D = Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[1].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[1].getY(), 2.0));

                double d = D / 2.0;
                double startX = centerX - d;
                double srartY = centerY - d;
                curShape = new Ellipse2D.Double(startX, srartY, D, D);
            } else {
                // Each consecutive pair is one circle, all in one path, and a trailing odd point
                // is ignored.
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    double centerX = (curPointArr[curI].getX() + curPointArr[curI + 1].getX()) / 2.0;
                    double centerY = (curPointArr[curI].getY() + curPointArr[curI + 1].getY()) / 2.0;
                    double D = Math.sqrt(Math.pow(curPointArr[curI].getX() - curPointArr[curI + 1].getX(), 2.0) + Math.pow(curPointArr[curI].getY() - curPointArr[curI + 1].getY(), 2.0));

                    double d = D / 2.0;
                    double startX = centerX - d;
                    double srartY = centerY - d;
                    Shape inShape = new Ellipse2D.Double(startX, srartY, D, D);
                    gp.append(inShape, false);
                }
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Point) {
            if (curPointArr.length == 2) {
                double centerX = (curPointArr[0].getX() + curPointArr[1].getX()) / 2.0;
                double centerY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2.0;
                double D = Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[1].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[1].getY(), 2.0));
                // The diameter is at least 2, so a pair of equal points still shows a dot.
                if (D < 2) {
                    D = 2;
                }
                double d = D / 2.0;
                double startX = centerX - d;
                double srartY = centerY - d;
                curShape = new Ellipse2D.Double(startX, srartY, D, D);
            } else {
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI + 1 < curPointArr.length; curI += 2) {
                    double centerX = (curPointArr[curI].getX() + curPointArr[curI + 1].getX()) / 2.0;
                    double centerY = (curPointArr[curI].getY() + curPointArr[curI + 1].getY()) / 2.0;
                    double D = Math.sqrt(Math.pow(curPointArr[curI].getX() - curPointArr[curI + 1].getX(), 2.0) + Math.pow(curPointArr[curI].getY() - curPointArr[curI + 1].getY(), 2.0));
                    if (D < 2) {
                        D = 2;
                    }
                    double d = D / 2.0;
                    double startX = centerX - d;
                    double srartY = centerY - d;
                    Shape inShape = new Ellipse2D.Double(startX, srartY, D, D);
                    gp.append(inShape, false);
                }
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Arc) {

            if (curPointArr.length < 3) {
                System.err.println("Warning: Missing Point Pos for Arc");
            } else {
                // Point 2 is the centre, and the radius is the larger of its distances to points 0
                // and 1, so both points lie on or inside the circle.
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[2].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[2].getY(), 2.0)));
                double startX = curPointArr[2].getX() - d;
                double startY = curPointArr[2].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                // The y difference is taken as centre minus point, which flips screen y so the
                // angles run counterclockwise on screen as Arc2D expects. The arc sweeps
                // counterclockwise from point 1's angle to point 0's. Example: angles 30 and 300
                // give -270, wrapped to an extent of 90.
                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                }
                // Equal angles leave the extent at 0, so the arc is empty.
                curShape = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Pie) {

            if (curPointArr.length < 3) {
                System.err.println("Warning: Missing Point Pos for Arcj");
            } else {
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[2].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[2].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[2].getY(), 2.0)));
                double startX = curPointArr[2].getX() - d;
                double startY = curPointArr[2].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[2].getX(), curPointArr[2].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                }
                curShape = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.PIE);
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Ring) {

            if (curPointArr.length < 5) {
                System.err.println("Warning: Missing Point Pos for Ring");
            } else {
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[4].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[4].getY(), 2.0)));
                double startX = curPointArr[4].getX() - d;
                double startY = curPointArr[4].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[1].getY());
                // Unlike Arc and Pie, equal angles become a full 360-degree ring, but only when
                // angleOne is above 0. Both at angle 0 keep an extent of 0.
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                } else if (extendAngle == 0D && angleOne > 0) {
                    extendAngle = 360.0D;
                }
                // Points 2 and 3 give the radius and angles of the second circle, and point 4 is
                // the common centre.
                double ind = Math.max(
                        Math.sqrt(Math.pow(curPointArr[2].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[2].getY() - curPointArr[4].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[3].getX() - curPointArr[4].getX(), 2.0) + Math.pow(curPointArr[3].getY() - curPointArr[4].getY(), 2.0)));
                double instartX = curPointArr[4].getX() - ind;
                double instartY = curPointArr[4].getY() - ind;
                double inwidth = 2.0D * ind;
                double inheight = 2.0D * ind;

                double inangleOne = CalcUtils.getAngle(curPointArr[2].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[2].getY());
                double inangleTwo = CalcUtils.getAngle(curPointArr[3].getX() - curPointArr[4].getX(), curPointArr[4].getY() - curPointArr[3].getY());

                double inextendAngle = inangleOne - inangleTwo;
                if (inextendAngle < 0) {

                    inextendAngle += 360.0D;

                } else if (inextendAngle == 0D && inangleOne > 0) {
                    inextendAngle = 360.0D;
                }

                // The larger circle minus the smaller one gives the band, which is then cut to the
                // larger circle's pie, so only the larger circle's angles bound the sector.
                if (d > ind) {

                    Shape outPie = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.PIE);

                    Shape inCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);

                    Shape bigCircle = new Ellipse2D.Double(startX, startY, width, height);
                    Area outArea = new Area(bigCircle);
                    outArea.subtract(new Area(inCircle));

                    outArea.intersect(new Area(outPie));
                    curShape = outArea;
                } else {
                    Shape inoutPie = new Arc2D.Double(instartX, instartY, inwidth, inheight, inangleTwo, inextendAngle, java.awt.geom.Arc2D.PIE);
                    Shape bigCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);
                    Shape outCircle = new Ellipse2D.Double(startX, startY, width, height);
                    Area outArea = new Area(bigCircle);
                    outArea.subtract(new Area(outCircle));
                    outArea.intersect(new Area(inoutPie));
                    curShape = outArea;
                }
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowClockwise) {

            if (curPointArr.length < 5) {
                System.err.println("Warning: Missing Point Pos for Ring");
            } else {
                // Same layout as Ring, except points 4 to 6 form the arrow head triangle and point
                // 7 is the centre.
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[7].getY(), 2.0)));
                double startX = curPointArr[7].getX() - d;
                double startY = curPointArr[7].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                } else if (extendAngle == 0D && angleOne > 0) {
                    extendAngle = 360.0D;
                }
                double ind = Math.max(
                        Math.sqrt(Math.pow(curPointArr[2].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[2].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[3].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[3].getY() - curPointArr[7].getY(), 2.0)));
                double instartX = curPointArr[7].getX() - ind;
                double instartY = curPointArr[7].getY() - ind;
                double inwidth = 2.0D * ind;
                double inheight = 2.0D * ind;

                double inangleOne = CalcUtils.getAngle(curPointArr[2].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[2].getY());
                double inangleTwo = CalcUtils.getAngle(curPointArr[3].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[3].getY());

                double inextendAngle = inangleOne - inangleTwo;
                if (inextendAngle < 0) {

                    inextendAngle += 360.0D;

                } else if (inextendAngle == 0D && inangleOne > 0) {
                    inextendAngle = 360.0D;
                }

                Area mergedArea = null;
                if (d > ind) {

                    Shape outPie = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle, java.awt.geom.Arc2D.PIE);

                    Shape inCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);

                    mergedArea = new Area(outPie);
                    mergedArea.subtract(new Area(inCircle));

                } else {
                    Shape inoutPie = new Arc2D.Double(instartX, instartY, inwidth, inheight, inangleTwo, inextendAngle, java.awt.geom.Arc2D.PIE);
                    Shape outCircle = new Ellipse2D.Double(startX, startY, width, height);
                    mergedArea = new Area(inoutPie);
                    mergedArea.subtract(new Area(outCircle));
                }
                GeneralPath gp = new GeneralPath();
                gp.moveTo(curPointArr[4].getX(), curPointArr[4].getY());
                gp.lineTo(curPointArr[5].getX(), curPointArr[5].getY());
                gp.lineTo(curPointArr[6].getX(), curPointArr[6].getY());
                gp.closePath();
                // Appended without connecting, the head triangle and the band stay separate
                // subpaths of one shape.
                gp.append(mergedArea, false);
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArrowAntiClockwise) {
            if (curPointArr.length < 5) {
                System.err.println("Warning: Missing Point Pos for Ring");
            } else {
                double d = Math.max(
                        Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[0].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[1].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[1].getY() - curPointArr[7].getY(), 2.0)));
                double startX = curPointArr[7].getX() - d;
                double startY = curPointArr[7].getY() - d;
                double width = 2.0D * d;
                double height = 2.0D * d;

                double angleOne = CalcUtils.getAngle(curPointArr[0].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[0].getY());
                double angleTwo = CalcUtils.getAngle(curPointArr[1].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[1].getY());
                double extendAngle = angleOne - angleTwo;
                if (extendAngle < 0) {
                    extendAngle += 360.0D;
                } else if (extendAngle == 0D && angleOne > 0) {
                    extendAngle = 360.0D;
                }
                double ind = Math.max(
                        Math.sqrt(Math.pow(curPointArr[2].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[2].getY() - curPointArr[7].getY(), 2.0)),
                        Math.sqrt(Math.pow(curPointArr[3].getX() - curPointArr[7].getX(), 2.0) + Math.pow(curPointArr[3].getY() - curPointArr[7].getY(), 2.0)));
                double instartX = curPointArr[7].getX() - ind;
                double instartY = curPointArr[7].getY() - ind;
                double inwidth = 2.0D * ind;
                double inheight = 2.0D * ind;

                double inangleOne = CalcUtils.getAngle(curPointArr[2].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[2].getY());
                double inangleTwo = CalcUtils.getAngle(curPointArr[3].getX() - curPointArr[7].getX(), curPointArr[7].getY() - curPointArr[3].getY());

                double inextendAngle = inangleOne - inangleTwo;
                if (inextendAngle < 0) {

                    inextendAngle += 360.0D;

                } else if (inextendAngle == 0D && inangleOne > 0) {
                    inextendAngle = 360.0D;
                }

                Area mergedArea = null;
                if (d > ind) {

                    // Unlike the clockwise variant, the sweep runs 0.1 degrees past point 0's
                    // angle (or point 2's in the other branch).
                    Shape outPie = new Arc2D.Double(startX, startY, width, height, angleTwo, extendAngle + 0.1, java.awt.geom.Arc2D.PIE);

                    Shape inCircle = new Ellipse2D.Double(instartX, instartY, inwidth, inheight);

                    mergedArea = new Area(outPie);
                    mergedArea.subtract(new Area(inCircle));

                } else {
                    Shape inoutPie = new Arc2D.Double(instartX, instartY, inwidth, inheight, inangleTwo, inextendAngle + 0.1, java.awt.geom.Arc2D.PIE);
                    Shape outCircle = new Ellipse2D.Double(startX, startY, width, height);
                    mergedArea = new Area(inoutPie);
                    mergedArea.subtract(new Area(outCircle));

                }
                GeneralPath gp = new GeneralPath();
                gp.moveTo(curPointArr[4].getX(), curPointArr[4].getY());
                gp.lineTo(curPointArr[5].getX(), curPointArr[5].getY());
                gp.lineTo(curPointArr[6].getX(), curPointArr[6].getY());
                gp.closePath();
                gp.append(mergedArea, false);
                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.RayOutLink) {

            // The panel id must map to a sub panel in subPanelMap, and its points give the
            // bounding box whose centre the arc turns around.
            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            double angleOne = Math.toRadians(CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY()));
            double angleTwo = Math.toRadians(CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY()));

            double d1 = Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D));
            double d2 = Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D));
            double linkingAngle;
            double minR;
            if (d1 > d2) {
                linkingAngle = angleOne;
                minR = d2;
            } else {
                linkingAngle = angleTwo;
                minR = d1;
            }
            // A zero radius is replaced by 1e-9, so tranP lies a hair off the centre in the
            // linking direction and its angle below is still that direction.
            if (minR == 0D) {
                minR = 1e-9;
            }

            // tranP sits at the radius of the nearer endpoint, along the direction of the farther
            // one. When point 0 is nearer, the link arcs around the centre at point 0's radius to
            // tranP and then runs straight out along the ray to point 1.
            Point2D tranP = new Point2D.Double(midX + minR * Math.cos(linkingAngle), midY - minR * Math.sin(linkingAngle));

            GeneralPath gp = new GeneralPath();
            double d = Math.max(
                    Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D)),
                    Math.sqrt(Math.pow(tranP.getX() - midX, 2.0D) + Math.pow(tranP.getY() - midY, 2.0D)));

            double inAngleOne = CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY());
            double inAngleTwo = CalcUtils.getAngle(tranP.getX() - midX, midY - tranP.getY());

            double extendAngle = inAngleOne - inAngleTwo;
            Arc2D curArc2D;
            gp.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
            // The extent is brought into -180..180 so the arc takes the shorter way round.
            // Example: 270 becomes an arc starting at inAngleOne with extent 90, which ends at
            // inAngleTwo + 360, the same direction as inAngleTwo.
            if (extendAngle <= 180 && extendAngle >= -180.0D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);

            } else if (extendAngle > 180D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleOne, 360.0D - extendAngle, java.awt.geom.Arc2D.OPEN);

            } else {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, 360.0D + extendAngle, java.awt.geom.Arc2D.OPEN);

            }
            gp.append(curArc2D, false);
            gp.moveTo(tranP.getX(), tranP.getY());
            gp.lineTo(curPointArr[1].getX(), curPointArr[1].getY());

            curShape = gp;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RayClockwiseOutLink) {

            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            double angleOne = Math.toRadians(CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY()));
            double angleTwo = Math.toRadians(CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY()));

            double d1 = Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D));
            double d2 = Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D));
            double linkingAngle;
            double maxR;
            if (d1 > d2) {
                linkingAngle = angleTwo;
                maxR = d1;
            } else {
                linkingAngle = angleOne;
                maxR = d2;
            }
            if (maxR == 0D) {
                maxR = 1e-9;
            }

            // Unlike the plain out-link, tranP is placed at the radius of the farther endpoint,
            // along the direction of the nearer one. The arc runs around point 1 and the straight
            // part goes to point 0.
            Point2D tranP = new Point2D.Double(midX + maxR * Math.cos(linkingAngle), midY - maxR * Math.sin(linkingAngle));

            double d = Math.max(
                    Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D)),
                    Math.sqrt(Math.pow(tranP.getX() - midX, 2.0D) + Math.pow(tranP.getY() - midY, 2.0D)));

            double inAngleOne = CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY());
            double inAngleTwo = CalcUtils.getAngle(tranP.getX() - midX, midY - tranP.getY());

            double extendAngle = inAngleOne - inAngleTwo;
            Arc2D curArc2D;
            if (extendAngle <= 180 && extendAngle >= -180.0D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);

            } else if (extendAngle > 180D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleOne, 360.0D - extendAngle, java.awt.geom.Arc2D.OPEN);

            } else {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, 360.0D + extendAngle, java.awt.geom.Arc2D.OPEN);

            }
            GeneralPath gp = new GeneralPath();
            gp.moveTo(curPointArr[1].getX(), curPointArr[1].getY());
            gp.append(curArc2D, false);

            gp.moveTo(tranP.getX(), tranP.getY());
            gp.lineTo(curPointArr[0].getX(), curPointArr[0].getY());

            curShape = gp;
        } else if (curEle.getElementType() == JIGConstants.ElementType.RayClockwiseInLink) {

            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            double angleOne = Math.toRadians(CalcUtils.getAngle(curPointArr[0].getX() - midX, midY - curPointArr[0].getY()));
            double angleTwo = Math.toRadians(CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY()));

            double d1 = Math.sqrt(Math.pow(curPointArr[0].getX() - midX, 2.0D) + Math.pow(curPointArr[0].getY() - midY, 2.0D));
            double d2 = Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D));
            double linkingAngle;
            double minR;
            if (d1 > d2) {
                linkingAngle = angleOne;
                minR = d2;
            } else {
                linkingAngle = angleTwo;
                minR = d1;
            }
            if (minR == 0D) {
                minR = 1e-9;
            }

            Point2D tranP = new Point2D.Double(midX + minR * Math.cos(linkingAngle), midY - minR * Math.sin(linkingAngle));

            // The arc radius is the smaller of the two distances here. The path below starts at
            // point 1 or point 0 depending on which endpoint is farther.
            double d = Math.min(
                    Math.sqrt(Math.pow(curPointArr[1].getX() - midX, 2.0D) + Math.pow(curPointArr[1].getY() - midY, 2.0D)),
                    Math.sqrt(Math.pow(tranP.getX() - midX, 2.0D) + Math.pow(tranP.getY() - midY, 2.0D)));

            double inAngleOne = CalcUtils.getAngle(curPointArr[1].getX() - midX, midY - curPointArr[1].getY());
            double inAngleTwo = CalcUtils.getAngle(tranP.getX() - midX, midY - tranP.getY());

            double extendAngle = inAngleOne - inAngleTwo;
            Arc2D curArc2D;
            if (extendAngle <= 180 && extendAngle >= -180.0D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, extendAngle, java.awt.geom.Arc2D.OPEN);

            } else if (extendAngle > 180D) {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleOne, 360.0D - extendAngle, java.awt.geom.Arc2D.OPEN);

            } else {
                curArc2D = new Arc2D.Double(midX - d, midY - d, 2.0D * d, 2.0D * d, inAngleTwo, 360.0D + extendAngle, java.awt.geom.Arc2D.OPEN);

            }
            GeneralPath gp = new GeneralPath();
            if (d1 > d2) {
                gp.moveTo(curPointArr[1].getX(), curPointArr[1].getY());
                gp.append(curArc2D, false);

                gp.moveTo(tranP.getX(), tranP.getY());
                gp.lineTo(curPointArr[0].getX(), curPointArr[0].getY());

                curShape = gp;
            } else {
                gp.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
                gp.append(curArc2D, false);

                gp.moveTo(tranP.getX(), tranP.getY());
                gp.lineTo(curPointArr[1].getX(), curPointArr[1].getY());

                curShape = gp;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArcInLink) {

            JIGSubPanel curSubPanel = subPanelMap.get(curEle.getPanelId());

            double panelMinX = Double.MAX_VALUE;
            double panelMaxX = -Double.MAX_VALUE;
            double panelMaxY = -Double.MAX_VALUE;
            double panelMinY = Double.MAX_VALUE;

            for (Point2D panelPoint : curSubPanel.getPoints()) {
                if (panelMinX > panelPoint.getX()) {
                    panelMinX = panelPoint.getX();
                }
                if (panelMaxX < panelPoint.getX()) {
                    panelMaxX = panelPoint.getX();
                }
                if (panelMaxY < panelPoint.getY()) {
                    panelMaxY = panelPoint.getY();
                }
                if (panelMinY > panelPoint.getY()) {
                    panelMinY = panelPoint.getY();
                }
            }

            //Center of the sub panel's bounding box.
            double midX = (panelMinX + panelMaxX) / 2.0D;
            double midY = (panelMinY + panelMaxY) / 2.0D;

            // With an even count above two, each consecutive pair becomes its own quadratic pulled
            // toward the sub panel centre (four points give two curves). Any other count uses only
            // the first two points.
            if (curPointArr.length > 2 && curPointArr.length % 2 == 0) {
                //curve
                GeneralPath gp = new GeneralPath();
                for (int curI = 0; curI < curPointArr.length; curI += 2) {
                    gp.moveTo(curPointArr[curI].getX(), curPointArr[curI].getY());
                    gp.quadTo(midX, midY, curPointArr[curI + 1].getX(), curPointArr[curI + 1].getY());
                }
                curShape = gp;
            } else {
                curShape = new QuadCurve2D.Double(curPointArr[0].getX(), curPointArr[0].getY(), midX, midY, curPointArr[1].getX(), curPointArr[1].getY());
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.ArcRegion) {

            if (curPointArr.length < 5) {

                System.err.println("Warning: Missing Point Pos for ArcRegion\nReplace it with Polygon.");

                GeneralPath s = new GeneralPath();
                s.moveTo(curPointArr[0].getX(), curPointArr[0].getY());
                for (int index = 1; index < curPointArr.length; index++) {
                    s.lineTo(curPointArr[index].getX(), curPointArr[index].getY());
                }
                s.closePath();
                curShape = s;

            } else {
                GeneralPath allPath = new GeneralPath();
                // Points come in groups of five: 0 and 1 lie on one arc, 2 and 3 on another, and 4
                // is the shared centre. The point count must be a multiple of five, since every
                // group reads five entries.
                for (int curI = 0; curI < curPointArr.length; curI += 5) {
                    Point2D[] curIterPointArr = new Point2D[5];
                    for (int curJ = 0; curJ < 5; curJ++) {
                        curIterPointArr[curJ] = curPointArr[curI + curJ];
                    }

                    GeneralPath gp = new GeneralPath();
                    Point2D endPoint = curIterPointArr[0];
                    gp.moveTo(curIterPointArr[0].getX(), curIterPointArr[0].getY());

                    //1 0 center arc
                    Point2D centerPoint = curIterPointArr[4];
                    Point2D startArcPoint = curIterPointArr[0];
                    Point2D endArcPoint = curIterPointArr[1];

                    Shape curArc = getArc(startArcPoint, centerPoint, endArcPoint);
                    gp.append(curArc, true);

                    //1 to 2, quadCurve
                    gp.quadTo(curIterPointArr[4].getX(), curIterPointArr[4].getY(), curIterPointArr[2].getX(), curIterPointArr[2].getY());

                    //2 3
                    Point2D centerPoint1 = curIterPointArr[4];
                    Point2D startArcPoint1 = curIterPointArr[2];
                    Point2D endArcPoint1 = curIterPointArr[3];

                    Shape curArc1 = getArc(startArcPoint1, centerPoint1, endArcPoint1);
                    gp.append(curArc1, true);

                    //3 to 0
                    gp.quadTo(curIterPointArr[4].getX(), curIterPointArr[4].getY(), endPoint.getX(), endPoint.getY());
                    gp.closePath();

                    allPath.append(gp, false);
                }
                curShape = allPath;
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Eclipse) {

            double minX = curPointArr[0].getX();
            double maxX = curPointArr[1].getX();
            double minY = curPointArr[0].getY();
            double maxY = curPointArr[1].getY();

            if (curPointArr[0].getX() > curPointArr[1].getX()) {
                minX = curPointArr[1].getX();
                maxX = curPointArr[0].getX();
            }
            if (curPointArr[0].getY() > curPointArr[1].getY()) {
                minY = curPointArr[1].getY();
                maxY = curPointArr[0].getY();
            }
            // The width and height are one less than the box spans.
            curShape = new Ellipse2D.Double(minX, minY, maxX - minX - 1, maxY - minY - 1);
        } else if (curEle.getElementType() == JIGConstants.ElementType.Image) {
            try {
                String imagePath = curEle.getText();
                BufferedImage img = ImageIO.read(new File(imagePath));

                int height = img.getHeight();
                int width = img.getWidth();

                double ratio = (double) height / (double) width;
                double curWidth = curEle.getPoints()[1].getX() - curEle.getPoints()[0].getX();
                double curHeight = curEle.getPoints()[1].getY() - curEle.getPoints()[0].getY();
                // Fits the image's aspect ratio inside the box anchored at its top-left corner.
                // Example: a 200 by 100 image in a 300 by 300 box gives 300 by 150.
                if (curWidth * ratio > curHeight) {
                    curWidth = curHeight / ratio;
                } else {
                    curHeight = curWidth * ratio;
                }
                double minX = curPointArr[0].getX();
                double maxX = curPointArr[1].getX();
                double minY = curPointArr[0].getY();
                double maxY = curPointArr[1].getY();

                if (curPointArr[0].getX() > curPointArr[1].getX()) {
                    minX = curPointArr[1].getX();
                    maxX = curPointArr[0].getX();
                }
                if (curPointArr[0].getY() > curPointArr[1].getY()) {
                    minY = curPointArr[1].getY();
                    maxY = curPointArr[0].getY();
                }
                curShape = new Rectangle2D.Double(minX, minY, curWidth, curHeight);
            } catch (IOException ex) {
                // On a read failure the error is logged and no shape is built.
                Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.Text
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn
                || curEle.getElementType() == JIGConstants.ElementType.TextPolarOut
                || curEle.getElementType() == JIGConstants.ElementType.TextTangent
                || curEle.getElementType() == JIGConstants.ElementType.TextRayIn
                || curEle.getElementType() == JIGConstants.ElementType.TextRayOut) {

            if (curEle.getFont() == null) {
                curEle.setFont(defaultFont);
            }

            double minX = curEle.getPoints()[0].getX();
            double minY = curEle.getPoints()[0].getY();

            String curText = curEle.getText();

            if (curText.isEmpty()) {
                // TextLayout throws on an empty string, so the caret height is measured from "|"
                // instead and drawn upward from the baseline point.
                TextLayout v = new TextLayout("|", curEle.getFont(), this.getFontMetrics(curEle.getFont()).getFontRenderContext());
                double curHeight = v.getOutline(new AffineTransform()).getBounds2D().getHeight();
                curShape = new Line2D.Double(minX, minY, minX, minY - curHeight);
            } else {
                //Spaces are replaced by '-' before the outline is measured.
                TextLayout v = new TextLayout(curText.replace(' ', '-'), curEle.getFont(), this.getFontMetrics(curEle.getFont()).getFontRenderContext());

                AffineTransform affineTransform = new AffineTransform();
                curShape = v.getOutline(affineTransform);

                affineTransform.setToTranslation(minX, minY);
                curShape = affineTransform.createTransformedShape(curShape);
                // Point 0 is the left end of the baseline, and the result is the outline's
                // bounding rectangle.
                curShape = curShape.getBounds2D();
            }
        } else if (curEle.getElementType() == JIGConstants.ElementType.TextShape) {
            if (curEle.getFont() == null) {
                curEle.setFont(defaultFont);
            }

            double minX = curEle.getPoints()[0].getX();
            double maxX = curEle.getPoints()[1].getX();
            double minY = curEle.getPoints()[0].getY();
            double maxY = curEle.getPoints()[1].getY();
            if (minX > maxX) {
                double tmpX = minX;
                minX = maxX;
                maxX = tmpX;
            }
            if (minY > maxY) {
                double tmpY = minY;
                minY = maxY;
                maxY = tmpY;
            }
            double finalWidth = maxX - minX;
            double finalHeight = maxY - minY;

            TextLayout v = new TextLayout(curEle.getText(), curEle.getFont(), this.getFontMetrics(curEle.getFont()).getFontRenderContext());

            AffineTransform affineTransform = new AffineTransform();
            curShape = v.getOutline(affineTransform);

            //Scale the outline to the target box, then move it to the box corner.
            Rectangle2D curBound = curShape.getBounds2D();
            double xStep = curBound.getMinX();
            double yStep = curBound.getMaxY();

            // Stretches the outline to fill the box, so the text needs glyphs with nonzero width
            // and height or the scale divides by zero.
            affineTransform.scale(finalWidth / curBound.getWidth(), finalHeight / curBound.getHeight());
            curShape = affineTransform.createTransformedShape(curShape);

            // After scaling, this moves the outline's left edge to minX and its bottom to maxY: x'
            // = minX + (x - xStep) * sx.
            affineTransform.setToTranslation(minX - xStep * finalWidth / curBound.getWidth(), maxY - yStep * finalHeight / curBound.getHeight());
            curShape = affineTransform.createTransformedShape(curShape);
        }
        // Links skip both transform steps and the designated rotation, so their shape stays
        // exactly on their points.
        if (curEle.getComponentType() != JIGConstants.ComponentType.Link) {
            // isRotateBeforeMove decides the order. Moving first shifts by the unrotated bounds,
            // while rotating first uses the rotated bounds for both the pivot and the shift size.
            if (!curEle.isRotateBeforeMove()) {
                if (translate) {
                    if (curEle.getRelativePosArr() != null) {
                        Float[] anchorArr = curEle.getRelativePosArr();

                        // The shift is a fraction of the shape's own size. Example: bounds 80 by
                        // 20 with anchors (-0.5,-1) move the shape by (-40,-20).
                        AffineTransform transform = AffineTransform.getTranslateInstance(curShape.getBounds2D().getWidth() * anchorArr[0], curShape.getBounds2D().getHeight() * anchorArr[1]);
                        curShape = transform.createTransformedShape(curShape);
                    }
                }
                if (rotate) {
                    if (curEle.getAngle() != null) {
                        AffineTransform transform = null;
                        // The pivot is a corner or edge midpoint of the current bounds, and a null
                        // or Center anchor turns around the centre. Positive angles turn clockwise
                        // on screen because y grows downward.
                        if (curEle.getRotateAnchorMode() != null
                                && curEle.getRotateAnchorMode() != JIGConstants.Anchor.Center) {
                            if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidUp) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                            }
                        } else {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                        }

                        curShape = transform.createTransformedShape(curShape);
                    }
                }
            } else {

                if (rotate) {
                    if (curEle.getAngle() != null) {
                        AffineTransform transform = null;
                        if (curEle.getRotateAnchorMode() != null
                                && curEle.getRotateAnchorMode() != JIGConstants.Anchor.Center) {
                            if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                            } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidUp) {
                                transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                            }
                        } else {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()), curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                        }

                        curShape = transform.createTransformedShape(curShape);

                    }
                }

                if (translate) {
                    if (curEle.getRelativePosArr() != null) {
                        Float[] anchorArr = curEle.getRelativePosArr();

                        AffineTransform transform = AffineTransform.getTranslateInstance(curShape.getBounds2D().getWidth() * anchorArr[0], curShape.getBounds2D().getHeight() * anchorArr[1]);
                        curShape = transform.createTransformedShape(curShape);
                    }
                }
            }
            // The designated rotation is applied last, whatever the rotate and translate flags
            // say.
            if (curEle.getDesignatedRotatePoint() != null) {
                if (curEle.getDesignatedRotateAngle() != null) {
                    AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getDesignatedRotateAngle()),
                            curEle.getDesignatedRotatePoint().getX(), curEle.getDesignatedRotatePoint().getY());
                    curShape = transform.createTransformedShape(curShape);
                }
            }
        }

        JIGConstants.Anchor lpam = curEle.getLinkPointAnchorMode();

        // This writes into the element's own link point, so callers see it change as a side
        // effect. It runs for Links as well.
        if (curEle.getLinkPoint() != null) {
            if (lpam != null
                    && lpam != JIGConstants.Anchor.Center) {
                if (lpam == JIGConstants.Anchor.DownLeft) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                } else if (lpam == JIGConstants.Anchor.UpLeft) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                } else if (lpam == JIGConstants.Anchor.DownRight) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                } else if (lpam == JIGConstants.Anchor.UpRight) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                } else if (lpam == JIGConstants.Anchor.MidLeft) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                } else if (lpam == JIGConstants.Anchor.MidRight) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                } else if (lpam == JIGConstants.Anchor.MidDown) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                } else if (lpam == JIGConstants.Anchor.MidUp) {
                    curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                } else if (lpam == JIGConstants.Anchor.FirstPoint) {
                    // FirstPoint takes the raw first point and ignores every transform applied
                    // above.
                    curEle.getLinkPoint().setLocation(curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
                }

            } else {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
            }
        }
        return curShape;
    }

}
