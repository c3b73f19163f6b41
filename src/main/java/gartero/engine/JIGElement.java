/*
 * Holds all state of one drawable element: its geometry (points, link point, angle point), its
 * styling (colors, alphas, stroke, dash pattern, font, gradient, fill rule), its rotation settings
 * and its element, group, panel and rank numbers. Most setters store the references they are given
 * and getters return them, so arrays and points are shared with callers. setClipEle binds a
 * clipping element to this one and gives both the same group id. deepClone makes a copy with its
 * own points and styling objects, deepRecovery writes a copy's values back into this element's
 * existing objects, and compareTo orders elements by rank.
 */
package gartero.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Arrays;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGConstants.FillRule;
import gartero.engine.JIGConstants.GradientType;

/**
 * Cloneable lets deepClone start from Object.clone, and Comparable makes sorted collections of
 * elements follow rank through compareTo.
 */
public class JIGElement implements Cloneable, Serializable, Comparable<JIGElement> {

    /**
      ###############
     -----<Get&Set>-----
      ###############
     */
    public Point2D[] getPoints() {
        // Returns the internal array, not a copy, so a caller's edits move the element itself;
        // deepRecovery relies on this by resetting these same Point2D objects in place.
        return points;
    }

    public void setPoints(Point2D[] points) {
        this.points = points;
    }

    public ElementType getElementType() {
        return elementType;
    }

    public void setElementType(ElementType elementType) {
        this.elementType = elementType;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(Float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public Color getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(Color drawColor) {
        this.drawColor = drawColor;
    }

    public Float getDrawAlpha() {
        return drawAlpha;
    }

    public void setDrawAlpha(Float drawAlpha) {
        this.drawAlpha = drawAlpha;
    }

    public Float getDrawStroke() {
        return drawStroke;
    }

    /**
     * Accepts any Number and keeps only its float value, so setDrawStroke(2) stores 2.0f and a
     * double 1.25 stores 1.25f; null clears the stroke.
     */
    public void setDrawStroke(Number drawStroke) {
        this.drawStroke = drawStroke == null ? null : drawStroke.floatValue();
    }

    public Float getAngle() {
        return Angle;
    }

    /**
     * Same conversion as setDrawStroke: any Number becomes a Float, and null clears the angle.
     */
    public void setAngle(Number Angle) {
        this.Angle = Angle == null ? null : Angle.floatValue();
    }

    public Float[] getRelativePosArr() {
        return relativePosArr;
    }

    public void setRelativePosArr(Float[] relativePosArr) {
        this.relativePosArr = relativePosArr;
    }

    public int getElemnetId() {
        return elemnetId;
    }

    public void setElemnetId(int elemnetId) {
        this.elemnetId = elemnetId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Point2D getLinkPoint() {
        return LinkPoint;
    }

    public void setLinkPoint(Point2D LinkPoint) {
        this.LinkPoint = LinkPoint;
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    public GradientType getGradientType() {
        return gradientType;
    }

    public void setGradientType(GradientType gradientType) {
        this.gradientType = gradientType;
    }

    public Anchor getRotateAnchorMode() {
        return rotateAnchorMode;
    }

    public void setRotateAnchorMode(Anchor rotateAnchorMode) {
        this.rotateAnchorMode = rotateAnchorMode;
    }

    public boolean isFixedPosX() {
        return fixedPosX;
    }

    public void setFixedPosX(boolean fixedPosX) {
        this.fixedPosX = fixedPosX;
    }

    public boolean isFixedPosY() {
        return fixedPosY;
    }

    public void setFixedPosY(boolean fixedPosY) {
        this.fixedPosY = fixedPosY;
    }

    public boolean isSkipSelection() {
        return skipSelection;
    }

    public void setSkipSelection(boolean skipSelection) {
        this.skipSelection = skipSelection;
    }

    public JIGElement getAttachingEle() {
        return attachingEle;
    }

    public void setAttachingEle(JIGElement attachingEle) {
        this.attachingEle = attachingEle;
    }

    public Float[] getAttachingRelativePosArr() {
        return attachingRelativePosArr;
    }

    public void setAttachingRelativePosArr(Float[] attachingRelativePosArr) {
        this.attachingRelativePosArr = attachingRelativePosArr;
    }

    public boolean isRotateBeforeMove() {
        return rotateBeforeMove;
    }

    public void setRotateBeforeMove(boolean rotateBeforeMove) {
        this.rotateBeforeMove = rotateBeforeMove;
    }

    public Anchor getLinkPointAnchorMode() {
        return linkPointAnchorMode;
    }

    public void setLinkPointAnchorMode(Anchor linkPointAnchorMode) {
        this.linkPointAnchorMode = linkPointAnchorMode;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public float[] getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public Point2D getAnglePoint() {
        return anglePoint;
    }

    public void setAnglePoint(Point2D anglePoint) {
        this.anglePoint = anglePoint;
    }

    @Override
    public String toString() {
        // Only points is turned into a list so that its entries print; the other arrays are
        // concatenated as plain objects, and attachingEle and clipEle print through their own full
        // toString.
        return "JIGElement{" + "skipSelection=" + skipSelection
                + ", fixedPosX=" + fixedPosX
                + ", fixedPosY=" + fixedPosY
                + ", anglePoint=" + anglePoint
                + ", text=" + text
                + ", font=" + font
                + ", points=" + (points == null ? null : Arrays.asList(points))
                + ", elementType=" + elementType
                + ", componentType=" + componentType
                + ", gradientType=" + gradientType
                + ", fillColor=" + fillColor
                + ", fillAlpha=" + fillAlpha
                + ", drawColor=" + drawColor
                + ", drawAlpha=" + drawAlpha
                + ", drawStroke=" + drawStroke
                + ", dashPattern=" + dashPattern
                + ", Angle=" + Angle
                + ", rotateAnchorMode=" + rotateAnchorMode
                + ", rotateBeforeMove=" + rotateBeforeMove
                + ", relativePosArr=" + relativePosArr
                + ", LinkPoint=" + LinkPoint
                + ", elemnetId=" + elemnetId
                + ", groupId=" + groupId
                + ", rank=" + rank
                + ", panelId=" + panelId
                + ", designatedRotatePoint=" + designatedRotatePoint
                + ", designatedRotateAngle=" + designatedRotateAngle
                + ", attachingEle=" + attachingEle
                + ", clipEle=" + clipEle
                + ", attachingRelativePosArr=" + attachingRelativePosArr
                + ", linkPointAnchorMode=" + linkPointAnchorMode
                + ", info=" + info
                + ", fillRule=" + fillRule
                + '}';
    }

    public Point2D getDesignatedRotatePoint() {
        return designatedRotatePoint;
    }

    public void setDesignatedRotatePoint(Point2D designatedRotatePoint) {
        this.designatedRotatePoint = designatedRotatePoint;
    }

    public Float getDesignatedRotateAngle() {
        return designatedRotateAngle;
    }

    public void setDesignatedRotateAngle(Number designatedRotateAngle) {
        this.designatedRotateAngle = designatedRotateAngle == null ? null : designatedRotateAngle.floatValue();
    }

    public FillRule getFillRule() {
        return fillRule;
    }

    public void setFillRule(FillRule fillRule) {
        this.fillRule = fillRule;
    }

    public JIGElement getClipEle() {
        return clipEle;
    }

    /**
     * Requires a non-null clipEle, which is dereferenced at once. The element is tagged as
     * ClipPath and has skipSelection set, and the pair ends up with one group id, this element's
     * id taking priority: this 5 and clip 9 gives clip 5; this 0 and clip 9 gives this 9; both 0
     * gives both one random id.
     */
    public void setClipEle(JIGElement clipEle) {
        
        
         clipEle.setComponentType(ComponentType.ClipPath);
        // the groupId must be same , if not, set it here .

        if (this.getGroupId() != 0) {
            clipEle.setGroupId(this.getGroupId());
        } else {
            if (clipEle.getGroupId() != 0) {
                this.setGroupId((clipEle.getGroupId()));
            } else {
                System.err.println("[Warning]: Normally, one of the element of clipping or clipped element should be added in subpanel before clipping event.");
                System.err.println("Automately set a groupID for both.");
                // Math.random() lies in [0, 1), so the product truncates to a non-negative int
                // below Integer.MAX_VALUE.
                int fakeGrpId = (int) (Math.random() * Integer.MAX_VALUE);
                this.setGroupId(fakeGrpId);
                clipEle.setGroupId(fakeGrpId);
            }
        }

        clipEle.setSkipSelection(true);
        this.clipEle = clipEle;
    }

    /**
     * ############
     *
     * variables
     *
     * #############
     */
    private boolean skipSelection = false;
    private boolean fixedPosX = false;
    private boolean fixedPosY = false;

    private Point2D anglePoint;
    private String text;
    private Font font;

    /**
     * deepClone copies each entry to a new Point2D.Double, while deepRecovery overwrites the
     * existing entries in place.
     */
    private Point2D[] points;
    private ElementType elementType;
    private ComponentType componentType;
    private GradientType gradientType;

    private Color fillColor;
    /**
     * Alpha, stroke and angle are boxed Floats, so null means unset; because Float is immutable
     * they can be shared between an element and its clone.
     */
    private Float fillAlpha;
    private Color drawColor;
    private Float drawAlpha;
    private Float drawStroke;
    private float[] dashPattern;

    private Float Angle;
    private Anchor rotateAnchorMode;
    private boolean rotateBeforeMove;
    /**
     * deepClone copies only indices 0 and 1, so it needs at least two entries and a clone gets
     * exactly two.
     */
    private Float[] relativePosArr;

    private Point2D LinkPoint;
    private int elemnetId;
    /**
     * setClipEle reads 0 as no group yet and copies ids between an element and its clip element.
     */
    private int groupId;
    private int rank;
    private int panelId;
    private Point2D designatedRotatePoint = null;
    private Float designatedRotateAngle = null;
    private JIGElement attachingEle;
    /**
     * Set through setClipEle, which also tags the clip element and aligns group ids; deepClone
     * clones it recursively.
     */
    private JIGElement clipEle;

    /**
     * Not copied by deepClone, so a clone shares this array and attachingEle with the original.
     */
    private Float[] attachingRelativePosArr;
    private Anchor linkPointAnchorMode;

    /**
     * Passed by reference to clones, so the original and its copies share one info object.
     */
    private Object info;

    private FillRule fillRule;

    /**
     * Static, so one flag covers every instance: once compareTo sets it, nothing here clears it,
     * and the same-rank warning prints only once.
     */
    static boolean alreadRankWarning = false;

    /**
     * Starts from Object.clone, so at first every field is shared, then replaces mutable parts
     * with new objects: points, clip element, link point, font, colors, relativePosArr, anglePoint
     * and dashPattern. Fields such as attachingEle, attachingRelativePosArr, designatedRotatePoint
     * and info stay shared.
     */
    public JIGElement deepClone() throws CloneNotSupportedException {

        JIGElement dpMe = (JIGElement) this.clone(); //shallow clone
        // Entries must be non-null; each is rebuilt as a Point2D.Double from this element's
        // coordinates, so the clone's points can move without affecting the original.
        if (dpMe.getPoints() != null) {
            Point2D[] clonePosArr = new Point2D[dpMe.getPoints().length];
            for (int i = 0; i < clonePosArr.length; i++) {
                clonePosArr[i] = new Point2D.Double(this.points[i].getX(), this.points[i].getY());
            }
            dpMe.setPoints(clonePosArr);
        }

        if (this.getClipEle() != null) {
            // Clones the clip element recursively and attaches it with setClipEle, which re-tags
            // it as ClipPath and gives it the copy's group id when that id is non-zero.
            dpMe.setClipEle(this.getClipEle().deepClone());
        }

        if (this.LinkPoint != null) {
            Point2D cloneLP = new Point2D.Double(this.LinkPoint.getX(), this.LinkPoint.getY());
            dpMe.setLinkPoint(cloneLP);
        }

        if (this.font != null) {
            // deriveFont with the current size yields a new Font object, with the size taken from
            // the integer getSize.
            dpMe.setFont(this.font.deriveFont((float) this.font.getSize()));
        }

        if (this.fillColor != null) {
            dpMe.setFillColor(new Color(this.fillColor.getRGB()));
        }

        // Copying the Float reference is enough since it is immutable; drawAlpha, drawStroke and
        // Angle keep the references the shallow clone already shares.
        dpMe.setFillAlpha(this.fillAlpha);

        if (this.getDrawColor() != null) {
            dpMe.setDrawColor(new Color(this.drawColor.getRGB()));
        }

        if (this.relativePosArr != null) {
            Float[] cloneAnchorArr = new Float[2];
            cloneAnchorArr[0] = this.relativePosArr[0];
            cloneAnchorArr[1] = this.relativePosArr[1];
            dpMe.setRelativePosArr(cloneAnchorArr);
        }

        if (this.anglePoint != null) {
            Point2D curP = new Point2D.Double(this.anglePoint.getX(), this.anglePoint.getY());
            dpMe.setAnglePoint(curP);
        }
        
        if(this.dashPattern!=null){
            // Arrays.copyOf gives a same-length array that only the clone holds.
            float[] forkDashPattern = Arrays.copyOf(this.dashPattern, this.dashPattern.length);
            dpMe.setDashPattern(forkDashPattern);
        }
        
        if (info != null) {
            dpMe.setInfo(this.info);
        }

        return dpMe;
    }

    /**
     * Writes a snapshot's values back into this element, reusing its existing point objects so
     * that holders of those references see the restored coordinates. The loop runs over this
     * element's points, so the snapshot needs at least as many. Font, fill color, draw color, link
     * point and relativePosArr are restored only when this element already has one, and then the
     * snapshot must have one too. Fields such as dashPattern, anglePoint, gradientType, fillRule
     * and clipEle are not touched.
     */
    public void deepRecovery(JIGElement eleForCopy) {

        Point2D[] curPointArr = getPoints();
        Point2D[] prePointArr = eleForCopy.getPoints();

        for (int i = 0; i < curPointArr.length; i++) {
            curPointArr[i].setLocation(prePointArr[i].getX(), prePointArr[i].getY());
        }

        if (getLinkPoint() != null) {

            Point2D curLinkPoint = eleForCopy.getLinkPoint();
            // setLocation changes the existing link point object rather than replacing it.
            getLinkPoint().setLocation(curLinkPoint.getX(), curLinkPoint.getY());

        }

        this.setText(eleForCopy.getText());

        if (this.getFont() != null) {
            this.setFont(eleForCopy.getFont().deriveFont((float) eleForCopy.getFont().getSize()));
        }

        this.setElementType(eleForCopy.getElementType());
        this.setComponentType(eleForCopy.getComponentType());
        if (this.getFillColor() != null) {
            this.setFillColor(new Color(eleForCopy.getFillColor().getRGB()));
        }

        // Alpha, stroke and angle are copied even when null, so a null in the snapshot clears them
        // here.
        this.setFillAlpha(eleForCopy.getFillAlpha());

        if (this.getDrawColor() != null) {
            this.setDrawColor(new Color(eleForCopy.getDrawColor().getRGB()));
        }

        this.setDrawAlpha(eleForCopy.getDrawAlpha());
        this.setDrawStroke(eleForCopy.getDrawStroke());
        this.setAngle(eleForCopy.getAngle());

        if (this.getRelativePosArr() != null) {
            // Copies into the existing array for this array's length, so the snapshot's array must
            // be at least as long.
            System.arraycopy(eleForCopy.getRelativePosArr(),
                    0,
                    this.getRelativePosArr(),
                    0,
                    this.getRelativePosArr().length);
        }
        this.setElemnetId(eleForCopy.getElemnetId());
        this.setGroupId(eleForCopy.getGroupId());
        this.setRank(eleForCopy.getRank());
        this.setPanelId(eleForCopy.getPanelId());

    }

    @Override
    public int compareTo(JIGElement o) {
        if (this.rank > o.rank) {
            return 1;
        } else if (this.rank < o.rank) {
            return -1;
        } else {
            // warn only once
            if (!alreadRankWarning) {
                System.err.println("Warning: JIGElements Have Same Rank !");
                alreadRankWarning = true;
            }
            return 0;
        }
    }

}
