/*
 * Lays out a set of child JIGElements inside a panel rectangle and reshapes them as a group. Two
 * Scalars map child coordinates onto the panel's two corner points, and preDimension records the
 * corners as they were when a scalar was last set. Elements enter through addElement or
 * addFirstElement, which assign ids, group ids and ranks; addLink builds connector elements that
 * hold references to their endpoints' own Point2D objects. flip, shear and polar each call
 * refixedScalar first, so the scalars match the current corners, and then rewrite child points in
 * place; polar then moves each element's link point so attached links follow.
 */
package gartero.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

import gartero.OtherTools.CalcUtils;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.Direction;
import gartero.engine.JIGConstants.ElementType;

/**
 * Being a JIGElement itself, the panel's getPoints are its two corner points, and every child
 * added here takes the panel's id as its own panel id.
 */
public class JIGSubPanel extends JIGElement {

    public Scalar getPanelScalarX() {
        return panelScalarX;
    }

    /**
     * When the panel has no corners, nothing happens until both scalars are known; then both
     * output ranges become the corners and preDimension. When corners already exist, only
     * preDimension[0..1] is refreshed from the corners' X values, and the corners are left
     * untouched. Example: with no corners, X out 0..200 and Y out 0..100 give corners (0,0) and
     * (200,100).
     */
    public void setPanelScalarX(Scalar panelScalarX) {
        this.panelScalarX = panelScalarX;
        if (super.getPoints() == null) {
            if (this.panelScalarX != null && this.panelScalarY != null) {
                // The flag is static, so this message prints at most once per process across all
                // panels, not once per panel.
                if (alreadyWarning_0) {
                    System.err.println("Fixing subpanel without preset panel's point.");
                    alreadyWarning_0 = false;
                }

                // preDimension layout is [minX, maxX, minY, maxY], taken as the scalars'
                // outMin/outMax in their given order, so a reversed scalar stores a larger "min"
                // than "max".
                preDimension[0] = panelScalarX.getOutMin();
                preDimension[1] = panelScalarX.getOutMax();
                preDimension[2] = panelScalarY.getOutMin();
                preDimension[3] = panelScalarY.getOutMax();

                // The first corner pairs both output minimums and the second pairs both maximums;
                // refixedScalar and the transforms read corners at indexes 0 and 1.
                super.setPoints(new Point2D[]{
                    new Point2D.Double(panelScalarX.getOutMin(), panelScalarY.getOutMin()),
                    new Point2D.Double(panelScalarX.getOutMax(), panelScalarY.getOutMax())
                });
            } else {
                // This is the branch reached when the first of the two setters runs on a panel
                // without corners; the corners stay null until the other scalar arrives.
                if (alreadyWarning_1) {
                    System.err.println("If subpanel did NOT possess preset points, both panelScalarX and panelScalarY should be setted.");
                    alreadyWarning_1 = false;
                }
            }
        } else {
            // Here preDimension copies the corners, not the scalar's output range, so in
            // independent mode refixedScalar can see the scalar range as a sub-range of the panel.
            preDimension[0] = super.getPoints()[0].getX();
            preDimension[1] = super.getPoints()[1].getX();
        }
    }

    public Scalar getPanelScalarY() {
        return panelScalarY;
    }

    /**
     * Mirror of setPanelScalarX; with existing corners it refreshes only preDimension[2..3] from
     * the corners' Y values.
     */
    public void setPanelScalarY(Scalar panelScalarY) {
        this.panelScalarY = panelScalarY;
        if (super.getPoints() == null) {
            if (this.panelScalarX != null && this.panelScalarY != null) {
                if (alreadyWarning_0) {
                    System.err.println("Fixing subpanel without preset panel's point.");
                    alreadyWarning_0 = false;
                }
                // Same [minX, maxX, minY, maxY] layout as in setPanelScalarX, so whichever setter
                // completes the pair fills all four slots.
                preDimension[0] = panelScalarX.getOutMin();
                preDimension[1] = panelScalarX.getOutMax();
                preDimension[2] = panelScalarY.getOutMin();
                preDimension[3] = panelScalarY.getOutMax();

                super.setPoints(new Point2D[]{
                    new Point2D.Double(panelScalarX.getOutMin(), panelScalarY.getOutMin()),
                    new Point2D.Double(panelScalarX.getOutMax(), panelScalarY.getOutMax())
                });
            } else {
                if (alreadyWarning_1) {
                    System.err.println("If subpanel did NOT possess preset points, both panelScalarX and panelScalarY should be setted.");
                    alreadyWarning_1 = false;
                }
            }
        } else {
            // Only the Y slots change; a call to setPanelScalarY alone never refreshes the X
            // entries.
            preDimension[2] = super.getPoints()[0].getY();
            preDimension[3] = super.getPoints()[1].getY();
        }
    }

    public LinkedHashMap<String, JIGElement> getLegendMap() {
        return legendMap;
    }

    /**
     * The map starts null; nothing in this class creates one, so getLegendMap returns null until
     * this setter is called.
     */
    public void setLegendMap(LinkedHashMap<String, JIGElement> legendMap) {
        this.legendMap = legendMap;
    }

    public LinkedList<JIGElement> getElementList() {
        return elementList;
    }

    public void setElementList(LinkedList<JIGElement> elementList) {
        this.elementList = elementList;
    }

    /**
     * Actions are grouped per element in insertion order; addAction is the checked way to fill
     * this map, while this setter replaces it wholesale.
     */
    public LinkedHashMap<JIGElement, ArrayList<JIGAction>> getJiaActionMap() {
        return jiaActionMap;
    }

    public void setJiaActionMap(LinkedHashMap<JIGElement, ArrayList<JIGAction>> jiaActionMap) {
        this.jiaActionMap = jiaActionMap;
    }

    public boolean isFixedDimensionRatio() {
        return fixedDimensionRatio;
    }

    public void setFixedDimensionRatio(boolean fixedDimensionRatio) {
        this.fixedDimensionRatio = fixedDimensionRatio;
    }

    /**
     * Returns the live array, not a copy, so a caller writing into it changes what refixedScalar
     * later reads as the old panel bounds.
     */
    public double[] getPreDimension() {
        return preDimension;
    }

    /**
     * Read by refixedScalar to choose between stretching the scalar output to the corners and
     * rescaling it proportionally.
     */
    public boolean isIndependentScalar() {
        return independentScalar;
    }

    public void setIndependentScalar(boolean independentScalar) {
        this.independentScalar = independentScalar;
    }

    /**
     * Each control maps to the elements it targets; addMetaControl appends to these lists without
     * removing duplicates.
     */
    public LinkedHashMap<JIGControl, ArrayList<JIGElement>> getMetaControlMap() {
        return metaControlMap;
    }

    public void setMetaControlMap(LinkedHashMap<JIGControl, ArrayList<JIGElement>> metaControlMap) {
        this.metaControlMap = metaControlMap;
    }

    /**
     * When true, refixedScalar keeps the scalar output range as a proportional sub-range of the
     * resized panel instead of snapping it to the corners.
     */
    private boolean independentScalar = false;

    /**
     * Assigned nowhere in this class; refreshBasePanel needs it non-null.
     */
    protected JIGBasePanel basePanel;
    private Scalar panelScalarX, panelScalarY;
    /**
     * Panel bounds as last recorded by a scalar setter, [minX, maxX, minY, maxY]; refixedScalar in
     * independent mode treats these as the "before" bounds.
     */
    private double[] preDimension = new double[4];

    private LinkedHashMap<String, JIGElement> legendMap;
    /**
     * Source of element ids; zero means "unassigned", so the first element given an id here gets
     * 1.
     */
    protected int curTotalMeetElementCount = 0;
    /**
     * addElement counts maxRank up and addFirstElement counts minRank down. Example: add, add,
     * then addFirst gives ranks 1, 2 and -1.
     */
    private int minRank = 0, maxRank = 0;
    private boolean fixedDimensionRatio = false;
    /**
     * Children in the order they were added; the transforms and refixedScalar walk this list in
     * that order.
     */
    private LinkedList<JIGElement> elementList = new LinkedList<>();

    /**
     * Keyed by element, with a list of actions per element in the order they were added.
     */
    private LinkedHashMap<JIGElement, ArrayList<JIGAction>> jiaActionMap = new LinkedHashMap<>();
    private LinkedHashMap<JIGControl, ArrayList<JIGElement>> metaControlMap = new LinkedHashMap<>();

    /**
     * Static and public, so these one-shot warning switches are shared by every JIGSubPanel and
     * can be re-armed from outside.
     */
    public static boolean alreadyWarning_0 = true;
    public static boolean alreadyWarning_1 = true;

    /**
     * Math.random() lies in [0, 1), so the id lies in [0, Integer.MAX_VALUE - 1]; no check against
     * other panels' ids is made, and 0 is possible.
     */
    private int generatePanelId() {
        return (int) (Integer.MAX_VALUE * Math.random());
    }

    private int groupCount = 0;

    /**
     * The long time in milliseconds is cast to int (keeping its low 32 bits), then the panel id
     * and the per-panel counter are added in int arithmetic, which wraps on overflow. The counter
     * makes two calls in the same millisecond differ.
     */
    public int getNewGroupID() {
        groupCount++;
        return (int) System.currentTimeMillis() + getPanelId() + groupCount;
    }

    /**
     * The panel takes a random id and the Panel/Rectangle types before any scalar or corner is
     * set, so both setters start in the "no preset points" branch.
     */
    public JIGSubPanel() {
        super.setPanelId(generatePanelId());
        super.setComponentType(ComponentType.Panel);
        super.setElementType(ElementType.Rectangle);
    }

    /**
     * Scaling moves the element's own Point2D objects in place, so any other element holding the
     * same objects moves too. Scaling is skipped when either scalar is null or scaleOrNot is
     * false. Adding the same element twice lists it twice, scales its points twice and gives it a
     * second rank.
     */
    public void addElement(JIGElement curE, boolean scaleOrNot) {
        if (scaleOrNot == true && panelScalarX != null && panelScalarY != null) {
            for (Point2D curP : curE.getPoints()) {
                curP.setLocation(panelScalarX.getScale(curP.getX()), panelScalarY.getScale(curP.getY()));
            }
        }
        // Children carry the panel's id; it is also the base of their default group id below.
        curE.setPanelId(this.getPanelId());
        this.elementList.add(curE);

        // Only an element with id 0 takes a new id and advances the counter; a preset id is kept
        // and does not move the counter.
        if (curE.getElemnetId() == 0) {
            curE.setElemnetId(++curTotalMeetElementCount);
        }
        // Default group is panel id plus element id. Example: panel id 1000 and element id 3 give
        // group 1003, so each element starts in its own group unless one was preset.
        if (curE.getGroupId() == 0) {
            curE.setGroupId(this.getPanelId() + curE.getElemnetId());
        }
        // Each call takes a rank above every earlier addElement rank.
        curE.setRank(++maxRank);
    }

    /**
     * Scales through the panel scalars whenever both are set.
     */
    public void addElement(JIGElement curE) {
        this.addElement(curE, true);
    }

    /**
     * Identical to addElement except for the rank. The element is still appended to the end of
     * elementList, so only the rank, not the list position, marks it as first.
     */
    public void addFirstElement(JIGElement curE, boolean scaleOrNot) {
        if (scaleOrNot == true && panelScalarX != null && panelScalarY != null) {
            for (Point2D curP : curE.getPoints()) {
                curP.setLocation(panelScalarX.getScale(curP.getX()), panelScalarY.getScale(curP.getY()));
            }
        }
        curE.setPanelId(this.getPanelId());
        this.elementList.add(curE);

        if (curE.getElemnetId() == 0) {
            curE.setElemnetId(++curTotalMeetElementCount);
        }
        if (curE.getGroupId() == 0) {
            curE.setGroupId(this.getPanelId() + curE.getElemnetId());
        }
        // Each call takes a rank below every earlier addFirstElement rank, the first being -1.
        // addLink uses this so links rank beneath the elements they join.
        curE.setRank(--minRank);
    }

    public void addFirstElement(JIGElement curE) {
        this.addFirstElement(curE, true);
    }

    /**
     * Only the list entry goes; entries in jiaActionMap and metaControlMap for this element are
     * kept, and the rank counters do not roll back.
     */
    public void removeElement(JIGElement curE) {
        elementList.remove(curE);
    }

    /**
     * Steps are in the scalars' input units: each coordinate is taken back through getUnScale,
     * stepped, and mapped again through getScale. Both scalars must be non-null. Example: with X
     * mapping 0..10 linearly onto 0..100, xStep 1 moves a point 10 panel units.
     */
    public void moveElement(JIGElement curE, double xStep, double yStep) {
        for (Point2D curP : curE.getPoints()) {
            curP.setLocation(panelScalarX.getScale(panelScalarX.getUnScale(curP.getX()) + xStep),
                    panelScalarY.getScale(panelScalarY.getUnScale(curP.getY()) + yStep));
        }
        // The link point is moved in place too, so every link built by addLink on this element,
        // which holds this same Point2D, follows the move.
        if (curE.getLinkPoint() != null) {
            curE.getLinkPoint().setLocation(panelScalarX.getScale(panelScalarX.getUnScale(curE.getLinkPoint().getX()) + xStep),
                    panelScalarY.getScale(panelScalarY.getUnScale(curE.getLinkPoint().getY()) + yStep));

        }
    }

    /**
     * Only asks the base panel to redraw; the geometry is not changed here.
     */
    public void refreshBasePanel() {
        basePanel.repaint();
    }

    /**
     * The new link copies type, colours, stroke, alpha values and dash pattern from the example
     * element; nothing else about the example is used, and the example is not added.
     */
    public JIGElement addLink(JIGElement fromEle, JIGElement endEle, JIGElement exampleLinkStype) {

        JIGElement curLink = new JIGElement();

        curLink.setComponentType(ComponentType.Link);
        curLink.setElementType(exampleLinkStype.getElementType());
        curLink.setDrawColor(exampleLinkStype.getDrawColor());
        curLink.setDrawStroke(exampleLinkStype.getDrawStroke());
        curLink.setDrawAlpha(exampleLinkStype.getDrawAlpha());
        curLink.setFillColor(exampleLinkStype.getFillColor());
        curLink.setFillAlpha(exampleLinkStype.getFillAlpha());
        curLink.setDashPattern(exampleLinkStype.getDashPattern());

        // Region-like links take four points in the order from[0], from[1], end[1], end[0], which
        // walks round the shape. These are the elements' own Point2D objects, not copies, so later
        // edits to either element reshape the region.
        if (curLink.getElementType() == ElementType.HorizonalTrapezium
                || curLink.getElementType() == ElementType.BrezierRegion) {

            curLink.setPoints(new Point2D[]{
                fromEle.getPoints()[0],
                fromEle.getPoints()[1],
                endEle.getPoints()[1],
                endEle.getPoints()[0]
            });
        } else {

            // A link point is computed once and stored on the element; later links to the same
            // element reuse that same object, so they share one endpoint.
            if (fromEle.getLinkPoint() == null) {
                fromEle.setLinkPoint(calcLinkPoint(fromEle));
            }
            if (endEle.getLinkPoint() == null) {
                endEle.setLinkPoint(calcLinkPoint(endEle));
            }
            // The link's two points are the endpoints' link-point objects themselves, which is why
            // moveElement and polar update link points in place.
            curLink.setPoints(new Point2D[]{
                fromEle.getLinkPoint(),
                endEle.getLinkPoint()
            });
        }

        // Points are already in panel coordinates, so scaling is switched off; addFirstElement
        // also gives the link a rank below the elements.
        this.addFirstElement(curLink, false);

        return curLink;
    }

    /**
     * Same as the styled overload's point-link path, but always a plain Line in a fixed grey-blue,
     * with no dash or fill settings copied.
     */
    public JIGElement addLink(JIGElement fromEle, JIGElement endEle) {

        JIGElement curLink = new JIGElement();
        curLink.setComponentType(ComponentType.Link);
        curLink.setElementType(ElementType.Line);

        if (fromEle.getLinkPoint() == null) {
            fromEle.setLinkPoint(calcLinkPoint(fromEle));
        }
        if (endEle.getLinkPoint() == null) {
            endEle.setLinkPoint(calcLinkPoint(endEle));
        }
        curLink.setPoints(new Point2D[]{
            fromEle.getLinkPoint(),
            endEle.getLinkPoint()
        });

        curLink.setDrawColor(new Color(150, 169, 188));
        this.addFirstElement(curLink, false);
        return curLink;
    }

    /**
     * With two or more points the result is the midpoint of the first two; with one point it is
     * that point. Example: (0,0) and (10,4) give (5,2). An existing link point is moved in place
     * and returned, so links already holding it follow. A zero-length points array fails at
     * points[0].
     */
    public Point2D calcLinkPoint(JIGElement curEle) {

        Point2D[] points = curEle.getPoints();

        if (points.length > 1) {
            double x = (points[0].getX() + points[1].getX()) / 2.0, y = (points[0].getY() + points[1].getY()) / 2.0;

            if (curEle.getLinkPoint() != null) {
                curEle.getLinkPoint().setLocation(x, y);
                return curEle.getLinkPoint();
            } else {
                return new Point2D.Double(x, y);
            }
        } else {

            if (curEle.getLinkPoint() != null) {
                curEle.getLinkPoint().setLocation(points[0]);
                return curEle.getLinkPoint();
            } else {
                // A copy is returned rather than the element's own first point, so later moving
                // the link point cannot move the element.
                return new Point2D.Double(points[0].getX(), points[0].getY());
            }
        }
    }

    /**
     * The element must be in elementList (as judged by its equals) or be the panel itself;
     * otherwise a plain Exception carrying the element's toString is thrown and nothing is stored.
     */
    public void addAction(JIGElement curEle, JIGAction curAction) throws Exception {

        if (elementList.contains(curEle) || curEle == this) {

            // An element's first action creates its list; later actions append, and the same
            // action can be listed more than once.
            if (jiaActionMap.containsKey(curEle)) {
                jiaActionMap.get(curEle).add(curAction);
            } else {
                ArrayList<JIGAction> jiaArr = new ArrayList<>();
                jiaArr.add(curAction);
                jiaActionMap.put(curEle, jiaArr);
            }
        } else {
            throw new Exception("\n\n\t[Error! the following JIGElement is not in curr Panel]:\n" + curEle + "\n\n");
        }
    }

    /**
     * The control's list is created on first use; every target is appended, so repeated calls can
     * list one element several times. Targets are not checked against elementList.
     */
    public void addMetaControl(JIGControl curControl, ArrayList<JIGElement> targetEleList) throws Exception {

        if (!metaControlMap.containsKey(curControl)) {
            metaControlMap.put(curControl, new ArrayList<>());
        }
        metaControlMap.get(curControl).addAll(targetEleList);
    }

    /**
     * Single-target form of the same rule: creates the list on demand and appends.
     */
    public void addMetaControl(JIGControl curControl, JIGElement targetEle) throws Exception {

        if (!metaControlMap.containsKey(curControl)) {
            metaControlMap.put(curControl, new ArrayList<>());
        }
        metaControlMap.get(curControl).add(targetEle);
    }

    /**
     * Rebuilds both scalars so their output matches the panel's current corners, then remaps every
     * child point from the old scalar to the new one (getUnScale on the old, getScale on the new),
     * keeping children at the same data values after the panel has been moved or resized. flip,
     * shear and polar call this first.
     */
    public void refixedScalar() {

        Scalar curScalarX, curScalarY;
        Scalar preScalarX, preScalarY;
        if (this.getPanelScalarX() == null || this.getPanelScalarY() == null) {
            System.err.println("Processing Refixed Scalar for null scalar");
            preScalarX = new Scalar(this.getPoints()[0].getX(), this.getPoints()[1].getX(), this.getPoints()[0].getX(), this.getPoints()[1].getX());
            preScalarY = new Scalar(this.getPoints()[0].getY(), this.getPoints()[1].getY(), this.getPoints()[0].getY(), this.getPoints()[1].getY());
        } else {
            preScalarX = this.getPanelScalarX();
            preScalarY = this.getPanelScalarY();
        }

        // Proportional mode: the old output range is placed in the new corner span at the same
        // relative position it had in preDimension. Example: preDimension X 0..100, old output
        // 10..90, corners now 0..200: new output 20..180. Equal preDimension min and max make the
        // divisor zero.
        if (this.isIndependentScalar()) {
            double preOutMinX = preScalarX.getOutMin(), preOutMaxX = preScalarX.getOutMax();
            double preOutMinY = preScalarY.getOutMin(), preOutMaxY = preScalarY.getOutMax();

            double prePanelMinX = this.getPreDimension()[0], prePanelMaxX = this.getPreDimension()[1];
            double prePanelMinY = this.getPreDimension()[2], prePanelMaxY = this.getPreDimension()[3];

            // The fraction (preOutMinX - prePanelMinX) / (prePanelMaxX - prePanelMinX) is the old
            // offset as a share of the old panel width; multiplying by the new width and adding
            // the new left corner places it.
            double curOutMinX = (preOutMinX - prePanelMinX) * (this.getPoints()[1].getX() - this.getPoints()[0].getX()) / (prePanelMaxX - prePanelMinX) + this.getPoints()[0].getX();
            double curOutMaxX = (preOutMaxX - prePanelMinX) * (this.getPoints()[1].getX() - this.getPoints()[0].getX()) / (prePanelMaxX - prePanelMinX) + this.getPoints()[0].getX();

            double curOutMinY = (preOutMinY - prePanelMinY) * (this.getPoints()[1].getY() - this.getPoints()[0].getY()) / (prePanelMaxY - prePanelMinY) + this.getPoints()[0].getY();
            double curOutMaxY = (preOutMaxY - prePanelMinY) * (this.getPoints()[1].getY() - this.getPoints()[0].getY()) / (prePanelMaxY - prePanelMinY) + this.getPoints()[0].getY();

            // The input range is read from the current panel scalars, not from preScalar, so this
            // branch uses the panel's own scalars directly.
            curScalarX = new Scalar(this.getPanelScalarX().getInMin(), this.getPanelScalarX().getInMax(), curOutMinX, curOutMaxX);
            curScalarY = new Scalar(this.getPanelScalarY().getInMin(), this.getPanelScalarY().getInMax(), curOutMinY, curOutMaxY);
        } else {
            // Default mode: input range kept, output stretched to exactly the corners'
            // coordinates, in corner order.
            curScalarX = new Scalar(preScalarX.getInMin(), preScalarX.getInMax(), this.getPoints()[0].getX(), this.getPoints()[1].getX());
            curScalarY = new Scalar(preScalarY.getInMin(), preScalarY.getInMax(), this.getPoints()[0].getY(), this.getPoints()[1].getY());
        }

        // With corners present, these setters only copy the corners into preDimension, so the next
        // refixedScalar measures proportions from the current panel bounds.
        this.setPanelScalarX(curScalarX);
        this.setPanelScalarY(curScalarY);

        for (JIGElement curPanelEle : this.getElementList()) {
            // Link and AnchorPoint elements are skipped: a link's points are other elements'
            // points or link points, which are remapped through their owners, so remapping here
            // would move them twice.
            if (curPanelEle.getComponentType() == ComponentType.Link || curPanelEle.getComponentType() == ComponentType.AnchorPoint) {
                continue;
            }
            for (Point2D curPoint : curPanelEle.getPoints()) {
                curPoint.setLocation(curScalarX.getScale(preScalarX.getUnScale(curPoint.getX())), curScalarY.getScale(preScalarY.getUnScale(curPoint.getY())));
            }
            // The link point is remapped with the same old-to-new mapping, keeping the ends of
            // attached links in step with the element.
            if (curPanelEle.getLinkPoint() != null) {
                curPanelEle.getLinkPoint().setLocation(curScalarX.getScale(preScalarX.getUnScale(curPanelEle.getLinkPoint().getX())), curScalarY.getScale(preScalarY.getUnScale(curPanelEle.getLinkPoint().getY())));
            }
        }
    }

    /**
     * Reorients the children within the panel box: xDir says where the old x axis now points and
     * yDir where the old y axis now points. Right/Down leaves points as they are; Left mirrors X;
     * Up mirrors Y; Down or Up as xDir swaps the axes. The corners and scalars are then rewritten
     * so later scaling agrees with the new layout.
     */
    public void flip(Direction xDir, Direction yDir) {

        // a vertical xDir needs a horizontal yDir and vice versa
        if ((xDir == Direction.Down || xDir == Direction.Up) && yDir != Direction.Left && yDir != Direction.Right || (xDir == Direction.Left || xDir == Direction.Right) && yDir != Direction.Down && yDir != Direction.Up) {
            // An invalid pair returns before refixedScalar runs, so the panel is left untouched.
            System.err.println("Combination of X-Y coord is not valid...");
            return;
        }
        // Syncing the scalars first means the points reflected below and the scalars rebuilt
        // afterwards start from the same mapping.
        this.refixedScalar();
        // The box extents found here are used below as reflection bounds.
        double panelMinX = Double.MAX_VALUE, panelMaxX = -1 * Double.MAX_VALUE;
        // Starting from the opposite extremes lets the first corner set both min and max; the
        // corner order does not matter here.
        double panelMaxY = -1 * Double.MAX_VALUE, panelMinY = Double.MAX_VALUE;

        for (Point2D panelPoint : this.getPoints()) {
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
        // Identity comparison matters: a Point2D shared by several elements (for example one
        // reused by a link) must be moved once, since a second pass would move it again; two
        // distinct points at equal coordinates are still both moved.
        Set<Point2D> flippedPoints = Collections.newSetFromMap(new IdentityHashMap<Point2D, Boolean>());
        for (JIGElement curEle : this.getElementList()) {
            Point2D[] curPointArr = curEle.getPoints();
            for (Point2D curPoint : curPointArr) {
                // add returns false for a point already moved in an earlier element, so it is
                // skipped.
                if (!flippedPoints.add(curPoint)) {
                    continue;
                }
                double xPos = curPoint.getX();
                double yPos = curPoint.getY();
                // Right with Down is the identity; only Up changes the point in this branch.
                if (xDir == Direction.Right) {
                    if (yDir == Direction.Up) {
                        // Mirrors Y within the box: with Y from 0 to 100, y = 30 becomes 70.
                        yPos = panelMinY + panelMaxY - yPos;
                    }
                } else if (xDir == Direction.Left) {
                    // Mirrors X within the box: with X from 0 to 200, x = 50 becomes 150.
                    xPos = panelMinX + panelMaxX - xPos;
                    if (yDir == Direction.Up) {
                        yPos = panelMinY + panelMaxY - yPos;
                    }
                } else if (xDir == Direction.Down) {
                    // Down transposes: the old y becomes x, and the old x becomes y, mirrored
                    // across the X bounds when yDir is Left.
                    double tmpXpos = xPos;
                    xPos = yPos;
                    if (yDir == Direction.Right) {
                        yPos = tmpXpos;
                    } else if (yDir == Direction.Left) {
                        yPos = panelMinX + panelMaxX - tmpXpos;
                    }
                } else if (xDir == Direction.Up) {
                    // Up transposes with the old y mirrored across the Y bounds before it becomes
                    // x; yDir then picks plain or mirrored old x as the new y.
                    double tmpXpos = xPos;
                    xPos = panelMinY + panelMaxY - yPos;
                    if (yDir == Direction.Right) {
                        yPos = tmpXpos;
                    } else if (yDir == Direction.Left) {
                        yPos = panelMinX + panelMaxX - tmpXpos;
                    }
                }
                curPoint.setLocation(xPos, yPos);
            }
        }
        // The corner array is the panel's own, so setLocation below rewrites the corners in place;
        // x1..y2 are read first because each corner is overwritten before the other is used.
        Point2D[] panelPoint = this.getPoints();
        double x1 = panelPoint[0].getX(), y1 = panelPoint[0].getY();
        double x2 = panelPoint[1].getX(), y2 = panelPoint[1].getY();
        // Only Right with Up needs corner work in this branch; Right with Down leaves the corners
        // and scalars as they are.
        if (xDir == Direction.Right) {
            if (yDir == Direction.Up) {
                System.err.println("Panel PointArr Before Flip:" + (Arrays.asList(panelPoint)));
                // The Y values of the corners swap. Example: (0,0) and (200,100) become (0,100)
                // and (200,0).
                panelPoint[0].setLocation(x1, y2);
                panelPoint[1].setLocation(x2, y1);
                System.err.println("Panel PointArr After Flip:" + (Arrays.asList(panelPoint)));

                Scalar oriScalarY = this.getPanelScalarY();
                // Keeping the input range and swapping the output ends turns the Y mapping round,
                // matching the mirrored children.
                Scalar flipScalarY = new Scalar(oriScalarY.getInMin(), oriScalarY.getInMax(), oriScalarY.getOutMax(), oriScalarY.getOutMin());
                // Because corners exist, this also copies the swapped corner Y values into
                // preDimension[2..3], so the recorded min is now the larger value.
                this.setPanelScalarY(flipScalarY);
            }
        } else if (xDir == Direction.Left) {
            // Left with Down mirrors only X, so the corners' X values swap and only the X scalar
            // is reversed.
            if (yDir == Direction.Down) {
                System.err.println("Panel PointArr Before Flip:" + (Arrays.asList(panelPoint)));
                panelPoint[0].setLocation(x2, y1);
                panelPoint[1].setLocation(x1, y2);
                System.err.println("Panel PointArr After Flip:" + (Arrays.asList(panelPoint)));
                Scalar oriScalarX = this.getPanelScalarX();
                Scalar flipScalarX = new Scalar(oriScalarX.getInMin(), oriScalarX.getInMax(), oriScalarX.getOutMax(), oriScalarX.getOutMin());
                this.setPanelScalarX(flipScalarX);
            } else if (yDir == Direction.Up) {
                System.err.println("Panel PointArr Before Flip:" + (Arrays.asList(panelPoint)));
                panelPoint[0].setLocation(x2, y2);
                panelPoint[1].setLocation(x1, y1);
                System.err.println("Panel PointArr After Flip:" + (Arrays.asList(panelPoint)));
                Scalar oriScalarX = this.getPanelScalarX();
                Scalar oriScalarY = this.getPanelScalarY();
                Scalar flipScalarX = new Scalar(oriScalarX.getInMin(), oriScalarX.getInMax(), oriScalarX.getOutMax(), oriScalarX.getOutMin());
                Scalar flipScalarY = new Scalar(oriScalarY.getInMin(), oriScalarY.getInMax(), oriScalarY.getOutMax(), oriScalarY.getOutMin());
                this.setPanelScalarX(flipScalarX);
                this.setPanelScalarY(flipScalarY);
            }
        } else if (xDir == Direction.Down) {
            // A plain transpose: each corner's x and y trade places and the two scalars trade axes
            // without reversal.
            if (yDir == Direction.Right) {
                System.err.println("Panel PointArr Before Flip:" + (Arrays.asList(panelPoint)));
                panelPoint[0].setLocation(y1, x1);
                panelPoint[1].setLocation(y2, x2);
                System.err.println("Panel PointArr After Flip:" + (Arrays.asList(panelPoint)));
                Scalar oriScalarX = this.getPanelScalarX();
                Scalar oriScalarY = this.getPanelScalarY();
                this.setPanelScalarX(oriScalarY);
                this.setPanelScalarY(oriScalarX);
            } else if (yDir == Direction.Left) {
                System.err.println("Panel PointArr Before Flip:" + (Arrays.asList(panelPoint)));
                panelPoint[0].setLocation(y1, x2);
                panelPoint[1].setLocation(y2, x1);
                System.err.println("Panel PointArr After Flip:" + (Arrays.asList(panelPoint)));
                Scalar oriScalarX = this.getPanelScalarX();
                Scalar oriScalarY = this.getPanelScalarY();
                // The reversed X scalar is built before either setter runs, so the swap reads the
                // scalars from before the flip.
                Scalar flipScalarY = new Scalar(oriScalarX.getInMin(), oriScalarX.getInMax(), oriScalarX.getOutMax(), oriScalarX.getOutMin());
                this.setPanelScalarY(flipScalarY);
                this.setPanelScalarX(oriScalarY);
            }
        } else if (xDir == Direction.Up) {
            // Transpose with the new X mirrored: the old Y scalar moves to X reversed, and the old
            // X scalar moves to Y unchanged.
            if (yDir == Direction.Right) {
                System.err.println("Panel PointArr Before Flip:" + (Arrays.asList(panelPoint)));
                panelPoint[0].setLocation(y2, x1);
                panelPoint[1].setLocation(y1, x2);
                System.err.println("Panel PointArr After Flip:" + (Arrays.asList(panelPoint)));
                Scalar oriScalarX = this.getPanelScalarX();
                Scalar oriScalarY = this.getPanelScalarY();
                Scalar flipScalarX = new Scalar(oriScalarY.getInMin(), oriScalarY.getInMax(), oriScalarY.getOutMax(), oriScalarY.getOutMin());
                this.setPanelScalarX(flipScalarX);
                this.setPanelScalarY(oriScalarX);
            } else if (yDir == Direction.Left) {
                System.err.println("Panel PointArr Before Flip:" + (Arrays.asList(panelPoint)));
                panelPoint[0].setLocation(y2, x2);
                panelPoint[1].setLocation(y1, x1);
                System.err.println("Panel PointArr After Flip:" + (Arrays.asList(panelPoint)));
                Scalar oriScalarX = this.getPanelScalarX();
                Scalar oriScalarY = this.getPanelScalarY();
                Scalar flipScalarX = new Scalar(oriScalarY.getInMin(), oriScalarY.getInMax(), oriScalarY.getOutMax(), oriScalarY.getOutMin());
                Scalar flipScalarY = new Scalar(oriScalarX.getInMin(), oriScalarX.getInMax(), oriScalarX.getOutMax(), oriScalarX.getOutMin());
                this.setPanelScalarX(flipScalarX);
                this.setPanelScalarY(flipScalarY);
            }
        }
    }

    /**
     * Skews the children within the panel box. Up shifts X in proportion to the distance below
     * panelMaxY and scales that distance by shearY; Right lifts Y in proportion to the distance
     * right of panelMinX and scales X from panelMinX by shearX. Other directions apply no shear,
     * though Rectangles still become Polygons.
     */
    public void shear(Direction shearDir, float shearX, float shearY) {

        // Scalars are synced to the corners first, as in flip, so the panel bounds below match the
        // current mapping.
        this.refixedScalar();
        double panelMinX = Double.MAX_VALUE, panelMaxX = -1 * Double.MAX_VALUE;
        double panelMaxY = -1 * Double.MAX_VALUE, panelMinY = Double.MAX_VALUE;

        for (Point2D panelPoint : this.getPoints()) {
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
        // Same identity guard as in flip, so a point shared between elements is sheared once;
        // Rectangles do not need it because they get fresh points.
        Set<Point2D> shearedPoints = Collections.newSetFromMap(new IdentityHashMap<Point2D, Boolean>());
        for (JIGElement curEle : this.getElementList()) {
            Point2D[] curPointArr = curEle.getPoints();
            // This per-element box is used only to rebuild Rectangles as four-corner polygons.
            double minX = Double.MAX_VALUE, maxX = -1 * Double.MAX_VALUE;
            double minY = Double.MAX_VALUE, maxY = -1 * Double.MAX_VALUE;
            for (Point2D curP : curPointArr) {
                if (minX > curP.getX()) {
                    minX = curP.getX();
                }
                if (maxX < curP.getX()) {
                    maxX = curP.getX();
                }
                if (minY > curP.getY()) {
                    minY = curP.getY();
                }
                if (maxY < curP.getY()) {
                    maxY = curP.getY();
                }
            }
            // A sheared rectangle is no longer axis-aligned, so it becomes a Polygon with new
            // Point2D objects; anything that held the rectangle's old points stays where it was.
            if (curEle.getElementType() == ElementType.Rectangle) {
                curEle.setElementType(ElementType.Polygon);
                // Corner order (minX,maxY), (maxX,maxY), (maxX,minY), (minX,minY) goes round the
                // rectangle, so the Polygon draws without crossing edges.
                Point2D[] tranPointArr = new Point2D[]{
                    new Point2D.Double(minX, maxY),
                    new Point2D.Double(maxX, maxY),
                    new Point2D.Double(maxX, minY),
                    new Point2D.Double(minX, minY)
                };

                if (shearDir == Direction.Up) {
                    // The offset works out to shearX * (panel width / panel height) * (panelMaxY -
                    // y). Example: a 100 by 100 panel with shearX 2 gives factorX 0.5, so a point
                    // 40 above panelMaxY shifts 80 in X. A shearX of 0 makes factorX infinite and
                    // the offset zero.
                    double factorX = (panelMaxY - panelMinY) / (shearX * (panelMaxX - panelMinX));
                    double factorY = shearY;
                    for (Point2D curPoint : tranPointArr) {
                        double curX = curPoint.getX(), curY = curPoint.getY();
                        double xStep = (panelMaxY - curY) / factorX;
                        // panelMinX + (curX - panelMinX) is just curX, so the new x is the old x
                        // plus the offset.
                        double x = panelMinX + xStep + (curX - panelMinX);
                        // With shearY 1 the Y values are unchanged; other values stretch or
                        // squeeze the distance from panelMaxY.
                        double y = panelMaxY - (panelMaxY - curY) * factorY;
                        curPoint.setLocation(x, y);
                    }
                } else if (shearDir == Direction.Right) {
                    double factorX = shearX;
                    // The lift works out to shearY * (panel height / panel width) * (x -
                    // panelMinX). Example: a 100 by 100 panel with shearY 1 moves a point 40 right
                    // of panelMinX up by 40.
                    double factorY = (panelMaxX - panelMinX) / (shearY * (panelMaxY - panelMinY));
                    for (Point2D curPoint : tranPointArr) {
                        double curX = curPoint.getX(), curY = curPoint.getY();
                        double yStep = (curX - panelMinX) / factorY;
                        // panelMaxY - (panelMaxY - curY) is curY, so the new y is the old y minus
                        // the lift.
                        double y = panelMaxY - yStep - (panelMaxY - curY);
                        double x = panelMinX + (curX - panelMinX) * factorX;
                        curPoint.setLocation(x, y);
                    }
                }
                // The element now holds the new array, so its type and points change together.
                curEle.setPoints(tranPointArr);
            } else {
                // Non-rectangles keep their own Point2D objects, moved in place, so links sharing
                // those points stay attached.
                Point2D[] tranPointArr = curEle.getPoints();
                if (shearDir == Direction.Up) {
                    double factorX = (panelMaxY - panelMinY) / (shearX * (panelMaxX - panelMinX));
                    double factorY = shearY;
                    for (Point2D curPoint : tranPointArr) {
                        if (!shearedPoints.add(curPoint)) {
                            continue;
                        }
                        double curX = curPoint.getX(), curY = curPoint.getY();
                        double xStep = (panelMaxY - curY) / factorX;
                        double x = panelMinX + xStep + (curX - panelMinX);
                        double y = panelMaxY - (panelMaxY - curY) * factorY;
                        curPoint.setLocation(x, y);
                    }
                } else if (shearDir == Direction.Right) {
                    double factorX = shearX;
                    double factorY = (panelMaxX - panelMinX) / (shearY * (panelMaxY - panelMinY));
                    for (Point2D curPoint : tranPointArr) {
                        if (!shearedPoints.add(curPoint)) {
                            continue;
                        }
                        double curX = curPoint.getX(), curY = curPoint.getY();
                        double yStep = (curX - panelMinX) / factorY;
                        double y = panelMaxY - yStep - (panelMaxY - curY);
                        double x = panelMinX + (curX - panelMinX) * factorX;
                        curPoint.setLocation(x, y);
                    }
                }
                // The array is the one already mutated in place; setting it again keeps the
                // setter's side effects, if any, in step.
                curEle.setPoints(tranPointArr);
            }
        }
    }

    /**
     * Full turn starting at 0 degrees.
     */
    public void polar(Direction polarDir) throws Exception {
        this.polar(polarDir, 0, 360D);
    }

    /**
     * Starts at 0 degrees and spans totalAngle degrees.
     */
    public void polar(Direction polarDir, double totalAngle) throws Exception {
        this.polar(polarDir, 0, 0 + totalAngle);
    }

    /**
     * Added to every radius, but only in the Left branches of polar, pushing shapes outward from
     * the centre.
     */
    public int polarRStep = 0;
    /**
     * When true, each Left polar call halves every text element's font, so repeated calls keep
     * halving it.
     */
    public boolean scalePolarFont = true;

    /**
     * Bends the panel into a circle centred on the panel's middle: one axis becomes the angle and
     * the distance from one panel edge becomes the radius, halved. Each element type is rebuilt as
     * a polar shape (Rectangle to Ring, triangles to Pie, arrows to circular arrows) or has its
     * points moved. Last, each element's link point is moved so attached links follow.
     */
    public void polar(Direction polarDir, double startAngle, double endAngle) throws Exception {

        // ju is used only at the end, to measure each element's new shape for its link-point
        // anchor.
        JIGUtils ju = new JIGUtils();
        this.refixedScalar();
        double panelMinX = Double.MAX_VALUE, panelMaxX = -1 * Double.MAX_VALUE;
        double panelMaxY = -1 * Double.MAX_VALUE, panelMinY = Double.MAX_VALUE;
        double totoalLength;

        for (Point2D panelPoint : this.getPoints()) {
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
        // The angle axis is X for Up/Down and Y for Left/Right, so totoalLength is that axis's
        // span and maps to the full angle range.
        if (polarDir == Direction.Up || polarDir == Direction.Down) {
            totoalLength = Math.abs(panelMaxX - panelMinX);
        } else {
            totoalLength = Math.abs(panelMaxY - panelMinY);
        }

        // The circle is centred on the panel's middle, so the largest radius (half the radial
        // span) fits inside the box.
        double panelMidX = (panelMinX + panelMaxX) / 2, panelMidY = (panelMinY + panelMaxY) / 2;
        // In degrees; each use turns it into radians with 2 * PI * angle / 360.
        double angle = endAngle - startAngle;
        // Each element's box is used by the shape branches that rebuild points from corners; the
        // clamps in the Left branches change only these locals.
        for (JIGElement curEle : this.getElementList()) {

            Point2D[] curPointArr = curEle.getPoints();
            double minX = Double.MAX_VALUE, maxX = -1 * Double.MAX_VALUE;
            double minY = Double.MAX_VALUE, maxY = -1 * Double.MAX_VALUE;
            for (Point2D curP : curPointArr) {
                if (minX > curP.getX()) {
                    minX = curP.getX();
                }
                if (maxX < curP.getX()) {
                    maxX = curP.getX();
                }
                if (minY > curP.getY()) {
                    minY = curP.getY();
                }
                if (maxY < curP.getY()) {
                    maxY = curP.getY();
                }
            }
            //deal with link 
            if (curEle.getComponentType() == ComponentType.Link) {
                // Link points are not mapped here; a link's ends are shared link points of other
                // elements, which move at the end of their own iteration.
                if (curEle.getElementType() == ElementType.VerticalTruningLink) {
                    curEle.setElementType(ElementType.RayOutLink);
                } else if (curEle.getElementType() == ElementType.HorizonTruningLink) {
                    // For Left, the turn direction comes from the ends' relative order: the first
                    // point both lower-down and further right, or neither, gives ClockwiseOut, and
                    // a mixed order gives ClockwiseIn.
                    if (polarDir == Direction.Left) {
                        if (curEle.getPoints()[0].getY() > curEle.getPoints()[1].getY()) {
                            if (curEle.getPoints()[0].getX() > curEle.getPoints()[1].getX()) {
                                curEle.setElementType(ElementType.RayClockwiseOutLink);
                            } else {
                                curEle.setElementType(ElementType.RayClockwiseInLink);
                            }
                        } else {
                            if (curEle.getPoints()[0].getX() > curEle.getPoints()[1].getX()) {
                                curEle.setElementType(ElementType.RayClockwiseInLink);
                            } else {
                                curEle.setElementType(ElementType.RayClockwiseOutLink);
                            }
                        }
                    } else {
                        curEle.setElementType(ElementType.PolyLine);
                    }
                } else if (curEle.getElementType() == ElementType.Line) {

                }
            } else if (curEle.getElementType() == ElementType.Rectangle) {
                // A Ring gets its four box corners mapped onto the circle, plus the centre
                // appended as a fifth point.
                curEle.setElementType(ElementType.Ring);

                ArrayList<Point2D> tranPointArr = new ArrayList<>();

                if (polarDir == Direction.Down) {
                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(minX, minY),
                        new Point2D.Double(maxX, minY),
                        new Point2D.Double(minX, maxY),
                        new Point2D.Double(maxX, maxY)
                    };
                    for (Point2D curP : prePointArr) {
                        // Down uses angle from the right edge and radius from the bottom edge.
                        // Example on a 200 by 100 panel: the point (100, 60) gets angle PI and
                        // radius 20, landing 20 left of the centre.
                        double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(panelMaxY - curP.getY())) / 2D;
                        // A zero radius is set to 1e-9, so no computed radius is exactly zero.
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        // The sine is subtracted, so on a y-down screen larger angles turn
                        // counter-clockwise.
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                } else if (polarDir == Direction.Up) {
                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(minX, maxY),
                        new Point2D.Double(maxX, maxY),
                        new Point2D.Double(minX, minY),
                        new Point2D.Double(maxX, minY)
                    };

                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        // Up mirrors Down: radius is measured from the top edge instead of the
                        // bottom.
                        double curR = (Math.abs(curP.getY() - panelMinY)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }

                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                } else if (polarDir == Direction.Left) {
                    // A negative minX is clamped to 0, and maxX is forced past minX, which keeps
                    // the Ring's inner radius at or above half the distance from panelMinX to 0.
                    if (minX < 0) {
                        System.err.println("Warning: Polar.Left with X less than 0, which is set to 0.");
                        minX = 0;
                    }
                    if (maxX < minX) {
                        maxX = minX + 1;
                    }
                    // A zero-height box would give equal start and end angles; lifting maxY by
                    // 0.001 leaves a thin sector.
                    if (maxY == minY) {
                        System.err.println("fix max...");
                        maxY += 0.001;
                    }
                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(maxX, minY),
                        new Point2D.Double(maxX, maxY),
                        new Point2D.Double(minX, minY),
                        new Point2D.Double(minX, maxY)
                    };
                    for (Point2D curP : prePointArr) {
                        // Left: angle grows from the top edge down and radius from the left edge.
                        // Example on a 200 by 100 panel, full circle: (100, 75) gets angle PI/2
                        // and radius 50, landing at (100, 0).
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        // polarRStep is added after the zero nudge, so a step also moves points
                        // that sat on the centre.
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                } else if (polarDir == Direction.Right) {
                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(minX, minY),
                        new Point2D.Double(minX, maxY),
                        new Point2D.Double(maxX, minY),
                        new Point2D.Double(maxX, maxY)
                    };
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(panelMaxX - curP.getX())) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                }
                // Every Ring built here ends with the centre point after its corners.
                tranPointArr.add(new Point2D.Double(panelMidX, panelMidY));

                Point2D[] tranParr = new Point2D[tranPointArr.size()];
                tranPointArr.toArray(tranParr);
                curEle.setPoints(tranParr);

            } else if (curEle.getElementType() == ElementType.Triangle
                    || curEle.getElementType() == ElementType.UpTriangle
                    || curEle.getElementType() == ElementType.DonwTriangle) {
                // Triangles become a Pie: the box's two right corners and the middle of its left
                // edge, the last having the smallest radius.
                curEle.setElementType(ElementType.Pie);
                ArrayList<Point2D> tranPointArr = new ArrayList<>();
                if (polarDir == Direction.Left) {
                    if (minX < 0) {
                        System.err.println("Warning: Polar.Left with X less than 0, which is set to 0.");
                        minX = 0;
                    }
                    if (maxX < minX) {
                        maxX = minX + 1;
                    }
                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(maxX, minY),
                        new Point2D.Double(maxX, maxY),
                        new Point2D.Double(minX, (minY + maxY) / 2)
                    };
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                }
                Point2D[] tranParr = new Point2D[tranPointArr.size()];
                tranPointArr.toArray(tranParr);
                curEle.setPoints(tranParr);
            } else if (curEle.getElementType() == ElementType.Eclipse) {
                // only Polar.Left is handled
                ArrayList<Point2D> tranPointArr = new ArrayList<>();

                // The ellipse is rebuilt from its four axis ends: the left and right ends go along
                // a ray and the top and bottom ends across it.
                if (polarDir == Direction.Left) {
                    if (minX < 0) {
                        System.err.println("Warning: Polar.Left with X less than 0, which is set to 0.");
                        minX = 0;
                    }
                    if (maxX < minX) {
                        maxX = minX + 1;
                    }
                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(minX, (minY + maxY) / 2),
                        new Point2D.Double(maxX, (minY + maxY) / 2),
                        new Point2D.Double((minX + maxX) / 2, minY),
                        new Point2D.Double((minX + maxX) / 2, maxY)
                    };
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                    // width is the radial distance between the mapped left and right ends.
                    double width = Math.sqrt(
                            Math.pow(tranPointArr.get(0).getX() - tranPointArr.get(1).getX(), 2)
                            + Math.pow(tranPointArr.get(0).getY() - tranPointArr.get(1).getY(), 2)
                    );

                    // height is the straight distance between the mapped top and bottom ends, a
                    // chord across the ray.
                    double height = Math.sqrt(
                            Math.pow(tranPointArr.get(2).getX() - tranPointArr.get(3).getX(), 2)
                            + Math.pow(tranPointArr.get(2).getY() - tranPointArr.get(3).getY(), 2)
                    );
                    // The ellipse is placed as an axis-aligned box starting at its mapped inner
                    // end and running outward by width, then turned by that end's angle about the
                    // centre. On the right of the centre the box runs in +X and turns about its
                    // MidLeft anchor.
                    if (tranPointArr.get(0).getX() > panelMidX) {
                        double startX = tranPointArr.get(0).getX();
                        double endX = tranPointArr.get(0).getX() + width;
                        double startY = tranPointArr.get(0).getY() - height / 2;
                        double endY = tranPointArr.get(0).getY() + height / 2;
                        curEle.setPoints(new Point2D[]{
                            new Point2D.Double(startX, startY),
                            new Point2D.Double(endX, endY)
                        });
                        double curAngle = CalcUtils.getAngle(tranPointArr.get(0).getX() - panelMidX, tranPointArr.get(0).getY() - panelMidY);
                        // Clearing the relative position makes the rotation act on the box as
                        // placed.
                        curEle.setRelativePosArr(null);
                        curEle.setRotateAnchorMode(Anchor.MidLeft);
                        curEle.setAngle((float) curAngle);

                    } else {
                        // Left of the centre the box runs in -X from the inner end and turns about
                        // MidRight, so it still points away from the centre.
                        double startX = tranPointArr.get(0).getX();
                        double endX = tranPointArr.get(0).getX() - width;
                        double startY = tranPointArr.get(0).getY() - height / 2;
                        double endY = tranPointArr.get(0).getY() + height / 2;
                        curEle.setPoints(new Point2D[]{
                            new Point2D.Double(startX, startY),
                            new Point2D.Double(endX, endY)
                        });
                        double curAngle = CalcUtils.getAngle(tranPointArr.get(0).getX() - panelMidX, tranPointArr.get(0).getY() - panelMidY);
                        curEle.setRelativePosArr(null);
                        curEle.setRotateAnchorMode(Anchor.MidRight);
                        curEle.setAngle((float) curAngle);
                    }
                }
            } else if (curEle.getElementType() == ElementType.ArrowTowardSouth) {
                // A south-pointing arrow becomes a clockwise circular arrow built from seven
                // points plus the centre appended at the end.
                curEle.setElementType(ElementType.ArrowClockwise);
                ArrayList<Point2D> tranPointArr = new ArrayList<>();
                if (polarDir == Direction.Left) {
                    // The third point is read as the control point; it sets where the shaft meets
                    // the head and the shaft width, so the element needs at least three points.
                    double controlX = curPointArr[2].getX(), controlY = curPointArr[2].getY();

                    double arrowX = (minX + maxX) / 2, arrowY = maxY;

                    // Half of the shaft width is the smaller gap from the control x to either box
                    // side. Example: box 0..10 with control x 4 gives 4, so the shaft runs from 4
                    // to 6.
                    double halfArrowWidth = Math.min(controlX - minX, maxX - controlX);

                    // Order: shaft top right, shaft right at the head, shaft left at the head,
                    // shaft top left, head base left, head base right, tip at the bottom middle.
                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(maxX - halfArrowWidth, minY),
                        new Point2D.Double(maxX - halfArrowWidth, controlY),
                        new Point2D.Double(minX + halfArrowWidth, controlY),
                        new Point2D.Double(minX + halfArrowWidth, minY),
                        new Point2D.Double(minX, controlY),
                        new Point2D.Double(maxX, controlY),
                        new Point2D.Double(arrowX, arrowY)
                    };

                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                }
                tranPointArr.add(new Point2D.Double(panelMidX, panelMidY));
                Point2D[] tranParr = new Point2D[tranPointArr.size()];
                tranPointArr.toArray(tranParr);
                curEle.setPoints(tranParr);
            } else if (curEle.getElementType() == ElementType.ArrowTowardNorth) {
                // North-pointing arrows mirror the south case: the tip sits at minY and the shaft
                // runs from the control line to maxY.
                curEle.setElementType(ElementType.ArrowAntiClockwise);
                ArrayList<Point2D> tranPointArr = new ArrayList<>();

                if (polarDir == Direction.Left) {

                    double controlX = curPointArr[2].getX(), controlY = curPointArr[2].getY();

                    double arrowX = (minX + maxX) / 2, arrowY = minY;

                    double halfArrowWidth = Math.min(controlX - minX, maxX - controlX);

                    Point2D[] prePointArr = new Point2D[]{
                        new Point2D.Double(maxX - halfArrowWidth, controlY),
                        new Point2D.Double(maxX - halfArrowWidth, maxY),
                        new Point2D.Double(minX + halfArrowWidth, maxY),
                        new Point2D.Double(minX + halfArrowWidth, controlY),
                        new Point2D.Double(minX, controlY),
                        new Point2D.Double(maxX, controlY),
                        new Point2D.Double(arrowX, arrowY)
                    };

                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                }
                tranPointArr.add(new Point2D.Double(panelMidX, panelMidY));
                Point2D[] tranParr = new Point2D[tranPointArr.size()];
                tranPointArr.toArray(tranParr);
                curEle.setPoints(tranParr);
            } else if (curEle.getElementType() == ElementType.ArcRegion) {

                // ArcRegion points are read in groups of four, and each group becomes its four
                // mapped points plus the centre. Example: 8 points give 10. A length that is not a
                // multiple of four fails on the last group.
                Point2D[] allPoints = curEle.getPoints();
                ArrayList<Point2D> allTranPoint = new ArrayList<>();

                for (int curI = 0; curI < allPoints.length; curI = curI + 4) {
                    ArrayList<Point2D> curPoints = new ArrayList<>();
                    for (int curJ = 0; curJ < 4; curJ++) {
                        curPoints.add(allPoints[curI + curJ]);
                    }
                    ArrayList<Point2D> tranPointArr = new ArrayList<>();

                    if (polarDir == Direction.Down) {
                        for (Point2D curP : curPoints) {
                            double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                            double curR = (Math.abs(panelMaxY - curP.getY())) / 2D;
                            if (curR == 0) {
                                curR = 1e-9;
                            }
                            Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                            tranPointArr.add(tranP);
                        }
                    } else if (polarDir == Direction.Up) {
                        for (Point2D curP : curPoints) {
                            double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                            double curR = (Math.abs(curP.getY() - panelMinY)) / 2D;
                            if (curR == 0) {
                                curR = 1e-9;
                            }
                            Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                            tranPointArr.add(tranP);
                        }
                    } else if (polarDir == Direction.Left) {
                        for (Point2D curP : curPoints) {
                            double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                            double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                            if (curR == 0) {
                                curR = 1e-9;
                            }
                            curR += polarRStep;
                            Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                            tranPointArr.add(tranP);
                        }
                    } else if (polarDir == Direction.Right) {
                        for (Point2D curP : curPoints) {
                            double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                            double curR = (Math.abs(panelMaxX - curP.getX())) / 2D;
                            if (curR == 0) {
                                curR = 1e-9;
                            }
                            Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                            tranPointArr.add(tranP);
                        }
                    }

                    tranPointArr.add(new Point2D.Double(panelMidX, panelMidY));
                    allTranPoint.addAll(tranPointArr);
                }

                Point2D[] tranParr = new Point2D[allTranPoint.size()];

                allTranPoint.toArray(tranParr);
                curEle.setPoints(tranParr);
            } else if (curEle.getElementType() == ElementType.Text
                    || curEle.getElementType() == ElementType.TextPolarIn
                    || curEle.getElementType() == ElementType.TextPolarOut
                    || curEle.getElementType() == ElementType.TextTangent
                    || curEle.getElementType() == ElementType.TextRayOut
                    || curEle.getElementType() == ElementType.TextRayIn) {

                // Text points are mapped one by one, and the rotation set in each loop pass
                // overwrites the last, so the final point sets the angle.
                ArrayList<Point2D> tranPointArr = new ArrayList<>();
                Point2D[] prePointArr = curPointArr;

                if (polarDir == Direction.Down) {
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(panelMaxY - curP.getY())) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }

                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);

                        curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                        curEle.setRotateAnchorMode(Anchor.MidLeft);
                        // The angle is negated into degrees because the screen y axis grows
                        // downward, the opposite of the maths angle used for placement.
                        curEle.setAngle(-(float) Math.toDegrees(curAngle));
                    }
                } else if (polarDir == Direction.Up) {
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getY() - panelMinY)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }

                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);

                        curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                        curEle.setRotateAnchorMode(Anchor.MidLeft);
                        curEle.setAngle(-(float) Math.toDegrees(curAngle));
                    }
                } else if (polarDir == Direction.Left) {
                    // Halving below needs a font, so a missing one is first set to Arial, plain,
                    // 16.
                    if (curEle.getFont() == null) {
                        curEle.setFont(new java.awt.Font("arial", java.awt.Font.PLAIN, 16));
                    }

                    if (scalePolarFont == true) {
                        curEle.setFont(curEle.getFont().deriveFont((float) (curEle.getFont().getSize2D() * 0.5)));
                    }

                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                        if (curEle.getElementType() == ElementType.TextPolarIn) {
                            // TextPolarIn reads toward the centre; on the left half (cosine below
                            // zero) it turns by 180 - angle with its left edge at the point, so it
                            // is not drawn upside down.
                            if (curR * Math.cos(curAngle) < 0) {

                                curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                                curEle.setRotateAnchorMode(Anchor.MidLeft);
                                curEle.setAngle(180 - (float) Math.toDegrees(curAngle));
                            } else {
                                curEle.setRelativePosArr(new Float[]{-1f, 0.5f});
                                curEle.setRotateAnchorMode(Anchor.MidRight);
                                curEle.setAngle(-(float) Math.toDegrees(curAngle));
                            }
                        } else if (curEle.getElementType() == ElementType.TextPolarOut) {
                            // TextPolarOut runs across the ray (angle plus 90) and is centred on
                            // the point; in the lower half a further 180 keeps it upright.
                            curEle.setRotateBeforeMove(false);
                            curEle.setRotateAnchorMode(Anchor.Center);
                            curEle.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                            if (curR * Math.sin(curAngle) < 0) {
                                curEle.setAngle(180 - (float) Math.toDegrees(curAngle) + 90);
                            } else {
                                curEle.setAngle(-(float) Math.toDegrees(curAngle) + 90);
                            }
                        } else if (curEle.getElementType() == ElementType.TextTangent) {
                            curEle.setRotateBeforeMove(false);
                            // Tangent text is anchored on the side that keeps it upright: the left
                            // edge in the upper half and the right edge in the lower half.
                            if (curR * Math.sin(curAngle) > 0) {
                                curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                                curEle.setRotateAnchorMode(Anchor.MidLeft);
                                curEle.setAngle(-(float) Math.toDegrees(curAngle) + 90);
                            } else {
                                curEle.setRelativePosArr(new Float[]{-1f, 0.5f});
                                curEle.setRotateAnchorMode(Anchor.MidRight);
                                curEle.setAngle(180 - (float) Math.toDegrees(curAngle) + 90);
                            }
                        } else if (curEle.getElementType() == ElementType.TextRayOut) {
                            // TextRayOut always ends at the point and is turned by 180 - angle.
                            curEle.setRelativePosArr(new Float[]{-1f, 0.5f});
                            curEle.setRotateAnchorMode(Anchor.MidRight);
                            curEle.setAngle(180 - (float) Math.toDegrees(curAngle));
                        } else if (curEle.getElementType() == ElementType.TextRayIn) {
                            curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                            curEle.setRotateAnchorMode(Anchor.MidLeft);
                            curEle.setAngle(-(float) Math.toDegrees(curAngle));
                        } else {

                            // Plain text reads outward along the ray; on the left half it ends at
                            // the point and turns 180 - angle to stay upright. Example: an angle
                            // of PI gives rotation 0, right-anchored.
                            if (curR * Math.cos(curAngle) < 0) {
                                curEle.setRelativePosArr(new Float[]{-1f, 0.5f});
                                curEle.setRotateAnchorMode(Anchor.MidRight);
                                curEle.setAngle(180 - (float) Math.toDegrees(curAngle));
                            } else {
                                curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                                curEle.setRotateAnchorMode(Anchor.MidLeft);
                                curEle.setAngle(-(float) Math.toDegrees(curAngle));

                            }
                        }
                    }
                } else if (polarDir == Direction.Right) {
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(panelMaxX - curP.getX())) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);

                        curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                        curEle.setRotateAnchorMode(Anchor.MidLeft);
                        curEle.setAngle(-(float) Math.toDegrees(curAngle));
                    }
                }
                Point2D[] tranParr = new Point2D[tranPointArr.size()];
                tranPointArr.toArray(tranParr);
                curEle.setPoints(tranParr);

            } else if (curEle.getElementType() == ElementType.Circle || curEle.getElementType() == ElementType.Point) {
                // The circle becomes a two-point box built from the mapped ends of its horizontal
                // diameter, so clearing any relative offset keeps it where the ends land.
                curEle.setRelativePosArr(null);
                // curd is half the distance between the two defining points. Example: (0,0) and
                // (6,8) give curd 5, centre (3,4) and ends (-2,4) and (8,4).
                double curd = Math.sqrt(Math.pow(curPointArr[0].getX() - curPointArr[1].getX(), 2) + Math.pow(curPointArr[0].getY() - curPointArr[1].getY(), 2)) / 2;
                double circleX = (curPointArr[0].getX() + curPointArr[1].getX()) / 2;
                double circleY = (curPointArr[0].getY() + curPointArr[1].getY()) / 2;

                ArrayList<Point2D> tranPointArr = new ArrayList<>();
                Point2D[] prePointArr = new Point2D[]{new Point2D.Double(circleX, circleY),
                    new Point2D.Double(circleX - (curd), circleY),
                    new Point2D.Double(circleX + (curd), circleY)
                };

                if (polarDir == Direction.Left) {

                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);

                    }
                    // Only the two mapped diameter ends are kept; the mapped centre is dropped.
                    curEle.setPoints(new Point2D[]{
                        tranPointArr.get(1),
                        tranPointArr.get(2)
                    });

                }
            } else if (curEle.getElementType() == ElementType.Line
                    || curEle.getElementType() == ElementType.ArcInLink
                    || curEle.getElementType() == ElementType.PolyLine
                    || curEle.getElementType() == ElementType.TriangleNoPolar) {

                // Polylines and plain lines keep their point count; each point is simply mapped
                // through the same rule as the other shapes.
                ArrayList<Point2D> tranPointArr = new ArrayList<>();
                Point2D[] prePointArr = curPointArr;

                if (polarDir == Direction.Down) {
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(panelMaxY - curP.getY())) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }

                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                } else if (polarDir == Direction.Up) {
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxX - curP.getX()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getY() - panelMinY)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }

                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                } else if (polarDir == Direction.Left) {
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(curP.getX() - panelMinX)) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        curR += polarRStep;
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                } else if (polarDir == Direction.Right) {
                    for (Point2D curP : prePointArr) {
                        double curAngle = (panelMaxY - curP.getY()) / totoalLength * (2 * Math.PI * (angle / 360D)) + Math.toRadians(startAngle);
                        double curR = (Math.abs(panelMaxX - curP.getX())) / 2D;
                        if (curR == 0) {
                            curR = 1e-9;
                        }
                        Point2D tranP = new Point2D.Double(panelMidX + curR * Math.cos(curAngle), panelMidY - curR * Math.sin(curAngle));
                        tranPointArr.add(tranP);
                    }
                }

                Point2D[] tranParr = new Point2D[tranPointArr.size()];
                tranPointArr.toArray(tranParr);
                curEle.setPoints(tranParr);
            }

            // Only elements with a link point need it moved; links in other elements hold this
            // same object, so moving it in place drags their ends along.
            if (curEle.getLinkPoint() == null) {
                continue;
            }
            // The new shape's bounds supply the anchor positions, so the link point sits on the
            // polar shape rather than the old box.
            Shape curShape = ju.calcuShape(curEle);
            Anchor lpam = curEle.getLinkPointAnchorMode();
            if (curEle.getLinkPoint() == null) {
                continue;
            }
            // No anchor mode means the centre of the bounds.
            if (lpam == null) {

                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                continue;
            }
            if (lpam == Anchor.Center) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                continue;

            } else if (lpam == Anchor.DownLeft) {
                // Down means maxY here because the y axis grows downward on screen.
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                continue;
            } else if (lpam == Anchor.UpLeft) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                continue;
            } else if (lpam == Anchor.DownRight) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                continue;
            } else if (lpam == Anchor.UpRight) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                continue;
            } else if (lpam == Anchor.MidLeft) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                continue;
            } else if (lpam == Anchor.MidRight) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                continue;
            } else if (lpam == Anchor.MidDown) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                continue;
            } else if (lpam == Anchor.MidUp) {
                curEle.getLinkPoint().setLocation(curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                continue;
            } else if (lpam == Anchor.FirstPoint) {
                // FirstPoint follows the element's first point after mapping, ignoring the bounds;
                // an anchor mode not listed here leaves the link point where it was.
                curEle.getLinkPoint().setLocation(curEle.getPoints()[0].getX(), curEle.getPoints()[0].getY());
                continue;
            }
        }

        // Set after every polar call, whichever elements changed.
        this.setFixedDimensionRatio(true);
    }

    public JIGSubPanel clonePanel() {
        return null;
    }

}
