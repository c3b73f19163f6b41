/*
 * Helpers that merge, measure, spread out and display the elements of JIG sub-panels.
 * collaspeElements folds runs of elements into merged clones that carry all of their points.
 * mergedPanel and bestFitSize combine several sub-panels and find their joint extent. calcuShape
 * measures text with a TextLayout and applies the element's offset and rotation in the order the
 * element asks for. The three label-spreading methods use calcuShape or a panel's getShape to
 * group overlapping labels and then move each label's first point. quickArrange, quickShow and
 * quickSave use bestFitSize to shift sub-panels by a 50-unit margin, then open a window or save a
 * graph.
 */
package gartero.OtherTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Holds both static and instance helpers. The instance helpers measure with the per-object
 * fakePanel, so static code that needs them, such as bestFitSize, creates a JIGUtils first.
 */
public class JIGUtils {
    /**
     * Replaces the elements in elementArr with merged elements. Each merged element holds the
     * concatenated points of up to collaspeNum consecutive source elements, in list order.
     * Example: 7 elements with collaspeNum 3 give three merged elements, built from 3, 3 and 1
     * sources. collaspeNum must be positive; with zero, the modulus below throws
     * ArithmeticException once the list has two or more elements.
     */
    public static void collaspeElements(JIGSubPanel curSubPanel,
                                            ArrayList<JIGElement> elementArr,
                                            int collaspeNum) throws CloneNotSupportedException {

        // A list shorter than one group is left unchanged. With a positive collaspeNum, an empty
        // list also returns here.
        if (elementArr.size() < collaspeNum)
            return;
        // With 3, groups close at indices 2, 5, 8..., so every group takes three elements except
        // possibly the last one.

        System.err.println("Start Collapsing...");
        // Every merged element starts as a deep clone of elementArr[0]. Only its points, group id
        // and rank are overwritten, so all other settings come from the first element and not from
        // the group's own members.
        JIGElement curMergedEle = elementArr.get(0).deepClone();
        // Gathers the current group's points in order; it is cleared after each merged element is
        // emitted.
        ArrayList<Point2D> curPointArr = new ArrayList<>();
        System.err.println("Before Size:" + curSubPanel.getElementList().size());
        for (int curI = 0; curI < elementArr.size(); curI++) {
            // The Point2D objects from getPoints are added as they are; no new points are created
            // here.
            for (Point2D curP : elementArr.get(curI).getPoints()) {

                curPointArr.add(curP);
            }
            // A group closes on the last element or after every collaspeNum elements.
            // The last group may be shorter than the others.
            if (curI == elementArr.size() - 1 || (curI + 1) % collaspeNum == 0) {
                // toArray fills this exactly sized array, so the merged element gets exactly the
                // group's points.
                Point2D[] curPointArray = new Point2D[curPointArr.size()];
                curPointArr.toArray(curPointArray);
                curMergedEle.setPoints(curPointArray);
                // Group id and rank are both taken from the group's last element, the one at index
                // curI.
                curMergedEle.setGroupId(elementArr.get(curI).getGroupId());
                curSubPanel.addElement(curMergedEle, false);

                // Keep the rank of the original element for the merged one
                curMergedEle.setRank(elementArr.get(curI).getRank());

                // A fresh clone is taken for each group, so no two merged elements are the same
                // object.
                curMergedEle = elementArr.get(0).deepClone();
                curPointArr.clear();
            }
        }
        System.err.println("After Size:" + curSubPanel.getElementList().size());
        System.err.println("Finished Collapsing...");
        System.err.println("Removing Old Elements...");
        // The originals are removed only after every merged element has been added. Each source
        // element is removed by reference.
        for (JIGElement curEle : elementArr) {
            curSubPanel.removeElement(curEle);
        }
        System.err.println("Final Size:" + curSubPanel.getElementList().size());
        System.err.println("Finished Old Elements...");
    }

    /**
     * Overload that uses overlapRatio 1, so each label slot is one full label height plus the
     * 2-unit gap that the main overload adds.
     */
    public static void textVerticalOverlap(JIGBasePanel jigPanel, JIGSubPanel mainGraphPanel,
                                           HashMap<String, JIGElement> chr2ele,
                                           HashMap<String, ArrayList<JIGElement>> chr2geneLabelArr) {
        textVerticalOverlap(jigPanel, mainGraphPanel, chr2ele, chr2geneLabelArr, 1);
    }

    /**
     * Merge different subPanels to one subPanel. The elements of each subpanel are sorted, then added in the
     * original subpanel order.
     */
    public static JIGSubPanel mergedPanel(JIGSubPanel... inSubPanel) {
        // The new sub-panel's two points become the bounding box of the corner points of all input
        // sub-panels.
        JIGSubPanel mergedPanel = new JIGSubPanel();
        double minX = Double.MAX_VALUE;
        // The start is -Double.MAX_VALUE, not Double.MIN_VALUE. MIN_VALUE is the smallest positive
        // double, so negative coordinates would never replace it.
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        // With no sub-panels the bounds stay at Double.MAX_VALUE and -Double.MAX_VALUE.
        for (JIGSubPanel curSubPanel : inSubPanel) {
            // Because the position of the JIGSubpanel might be fixed based on the window size
            curSubPanel.refixedScalar();

            for (Point2D curP : curSubPanel.getPoints()) {
                double curX = curP.getX();
                double curY = curP.getY();

                if (minX > curX)
                    minX = curX;
                if (maxX < curX)
                    maxX = curX;
                if (minY > curY)
                    minY = curY;
                if (maxY < curY)
                    maxY = curY;
            }
        }

        // Example: panels spanning (0,0)-(100,50) and (80,20)-(300,40) give a start of (0,0) and
        // an end of (300,50).
        Point2D startPoint = new Point2D.Double(minX, minY);
        Point2D endPoint = new Point2D.Double(maxX, maxY);
        mergedPanel.setPoints(new Point2D[]{startPoint, endPoint});

        for (JIGSubPanel curSubPanel : inSubPanel) {

            // Sorts the list returned by getElementList in place, by JIGElement's natural
            // ordering, so the input sub-panels are reordered as a side effect.
            Collections.sort(curSubPanel.getElementList());

            // Sub-panel order is kept: all elements of the first panel come first, each panel's
            // elements in their sorted order.
            for (JIGElement curEle : curSubPanel.getElementList()) {
                mergedPanel.addElement(curEle, false);
            }
        }

        return mergedPanel;
    }

    /**
     * Calculates the shape of the element; text elements are measured with a TextLayout, other elements
     * use the shape given by the panel.
     */
    public static Shape calcuShape(JIGElement curEle, JIGBasePanel fakePanel) {

        // Only these six text element types are measured here. Every other type is passed to the
        // panel's getShape.
        if (curEle.getElementType() == JIGConstants.ElementType.Text || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn ||
                curEle.getElementType() == JIGConstants.ElementType.TextPolarOut || curEle.getElementType() == JIGConstants.ElementType.TextRayIn ||
                curEle.getElementType() == JIGConstants.ElementType.TextRayOut || curEle.getElementType() == JIGConstants.ElementType.TextTangent) {

            // A missing font is written onto the element itself as 14-point plain Arial, so the
            // element keeps that font after this call.
            if (curEle.getFont() == null)
                curEle.setFont(new Font("arial", Font.PLAIN, 14));

            // The first point is the text anchor, so a text element needs at least one point.
            double x = curEle.getPoints()[0].getX();
            double y = curEle.getPoints()[0].getY();
            String curText = curEle.getText();

            // Null or empty text is measured as one space, since TextLayout rejects an empty
            // string.
            if (curText == null || curText.isEmpty()) {
                System.err.println("Empty Text....");
                curText = " ";
            }

            /**
             * The TextLayout bounds do not match the drawn text when it contains spaces, so the spaces are
             * replaced with hyphens for the measurement only.
             */
            TextLayout v = new TextLayout(curText.replace(' ', '-'), curEle.getFont(), fakePanel.getFontMetrics(curEle.getFont()).getFontRenderContext());

            /**
             * The outline is created in its own coordinate system, so it is moved to the text location afterwards.
             */
            AffineTransform affineTransform = new AffineTransform();
            // getOutline with the still-identity transform gives the glyph outline relative to the
            // baseline origin. Only after that is the same transform object reset to a
            // translation.
            Shape curShape = v.getOutline(affineTransform);
            affineTransform.setToTranslation(x, y);
            curShape = affineTransform.createTransformedShape(curShape);
            // Only the axis-aligned bounding rectangle is kept, so any later rotation turns a
            // rectangle and not the glyph outlines.
            curShape = curShape.getBounds2D();

            // When rotateBeforeMove is false, the relative offset is applied first and the
            // rotation pivot is taken from the moved box. Otherwise the rotation comes first, and
            // the offset is scaled by the rotated shape's bounding box.
            if (!curEle.isRotateBeforeMove()) {
                if (curEle.getRelativePosArr() != null) {
                    Float[] anchorArr = curEle.getRelativePosArr();
                    // The offset is a fraction of the box size. Example: anchors {-0.5, 0} on a
                    // box 80 wide and 20 high move it 40 left and 0 down.
                    AffineTransform transform = AffineTransform.
                            getTranslateInstance(curShape.getBounds2D().getWidth() * anchorArr[0],
                                    curShape.getBounds2D().getHeight() * anchorArr[1]);
                    curShape = transform.createTransformedShape(curShape);
                }

                // The angle is stored in degrees and converted to radians for AffineTransform.
                if (curEle.getAngle() != null) {
                    AffineTransform transform = null;

                    // A null anchor mode and Center both rotate around the box centre. The other
                    // modes pick a corner or an edge midpoint of the current bounding box.
                    if (curEle.getRotateAnchorMode() == null ||
                            (curEle.getRotateAnchorMode() != null &&
                                    curEle.getRotateAnchorMode() == JIGConstants.Anchor.Center)) {

                        transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                    } else {

                        // In screen coordinates minY is the top edge, so UpLeft pivots on (minX,
                        // minY) and DownLeft on (minX, maxY).
                        if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownRight) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidUp) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                        }
                    }

                    curShape = transform.createTransformedShape(curShape);
                }
            } else {

                // Rotation first: the pivot comes from the unrotated text box.
                if (curEle.getAngle() != null) {

                    AffineTransform transform = null;

                    if (curEle.getRotateAnchorMode() == null || (curEle.getRotateAnchorMode() != null &&
                            curEle.getRotateAnchorMode() == JIGConstants.Anchor.Center)) {

                        transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getCenterY());
                    } else {

                        if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpLeft) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMinY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownLeft) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMinX(), curShape.getBounds2D().getMaxY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.UpRight) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMinY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.DownRight) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getMaxY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidLeft) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMinX(), curShape.getBounds2D().getCenterY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidRight) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getMaxX(), curShape.getBounds2D().getCenterY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidDown) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMaxY());
                        } else if (curEle.getRotateAnchorMode() == JIGConstants.Anchor.MidUp) {
                            transform = AffineTransform.getRotateInstance(Math.toRadians(curEle.getAngle()),
                                    curShape.getBounds2D().getCenterX(), curShape.getBounds2D().getMinY());
                        }
                    }
                    curShape = transform.createTransformedShape(curShape);
                }

                // Here the offset is scaled by the rotated shape's bounding box. For a 90-degree
                // turn, width and height swap, so the anchors move the text a different distance
                // than in the other branch.
                if (curEle.getRelativePosArr() != null) {
                    Float[] anchorArr = curEle.getRelativePosArr();
                    AffineTransform transform = AffineTransform.
                            getTranslateInstance(curShape.getBounds2D().getWidth() * anchorArr[0],
                                    curShape.getBounds2D().getHeight() * anchorArr[1]);
                    curShape = transform.createTransformedShape(curShape);
                }
            }

            // The result is the plain bounding rectangle only when no angle is set; a rotated
            // result is a general Shape.
            return curShape;
        } else {
            return fakePanel.getShape(curEle);
        }
    }

    /**
     * getFontMetrics() of JIGBasePanel is an instance method, so the tool functions using this panel
     * are not static.
     */
    private JIGBasePanel fakePanel;

    {
        // Instance initializer: each JIGUtils builds its own JIGBasePanel with the no-argument
        // constructor and uses it only to measure.
        fakePanel = new JIGBasePanel();
    }

    /**
     * Gives the same result as the static overload, using this object's panel.
     */
    public Shape calcuShape(JIGElement curEle) {
        return calcuShape(curEle, fakePanel);
    }

    /**
     * Returns {width, height}, each the largest glyph bound found among the capital letters A to
     * Z. The width and the height may come from different letters. Lower-case letters, digits and
     * descenders are not measured.
     */
    public double[] calcuFontDimension(Font inFont) {

        double maxWidth = 0;
        double maxHeight = 0;

        for (char c = 'A'; c <= 'Z'; c++) {
            String text = Character.toString(c);
            TextLayout v = new TextLayout(text, inFont, fakePanel.getFontMetrics(inFont).getFontRenderContext());
            // getBounds gives the visual extent of the glyph, not its advance, so side bearings
            // are not included.
            double curWidth = v.getBounds().getBounds2D().getWidth();
            double curHeight = v.getBounds().getBounds2D().getHeight();
            if (maxWidth < curWidth)
                maxWidth = curWidth;

            if (maxHeight < curHeight)
                maxHeight = curHeight;
        }

        return new double[]{maxWidth, maxHeight};
    }

    /**
     * Spreads the gene labels above and below each chromosome bar vertically, so that overlapping labels
     * are moved apart.
     */
    public static void textVerticalOverlap(JIGBasePanel jigPanel, JIGSubPanel mainGraphPanel,
                                           HashMap<String, JIGElement> chr2ele,
                                           HashMap<String, ArrayList<JIGElement>> chr2geneLabelArr,
                                           double overlapRatio) {
        // Called before any label shape is read, in the same way mergedPanel and bestFitSize call
        // it before reading positions.
        mainGraphPanel.refixedScalar();

        // Each chromosome is handled on its own. chr2ele must hold a bar for every key of
        // chr2geneLabelArr, otherwise curChrBar is null.
        for (String curChr : chr2geneLabelArr.keySet()) {

            ArrayList<JIGElement> curGeneLabelArr = chr2geneLabelArr.get(curChr);

            // Sorts the caller's label list in place by the y of the first point, largest first,
            // so labels lower on screen come first.
            Collections.sort(curGeneLabelArr, new Comparator<JIGElement>() {
                @Override
                public int compare(JIGElement t, JIGElement t1) {

                    double y1 = t.getPoints()[0].getY();
                    double y2 = t1.getPoints()[0].getY();

                    if (y1 > y2) {
                        return -1;
                    } else if (y1 < y2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            ArrayList<ArrayList<JIGElement>> UpOverlapCluster = new ArrayList<>();
            ArrayList<ArrayList<JIGElement>> DownOverlapCluster = new ArrayList<>();

            JIGElement curChrBar = chr2ele.get(curChr);
            // midY splits the labels: a box centre with a smaller y goes to the upper side. Any
            // other centre, including one exactly at midY, goes to the lower side.
            double midY = (curChrBar.getPoints()[0].getY() + curChrBar.getPoints()[1].getY()) / 2;

            for (JIGElement curLabel : curGeneLabelArr) {

                Shape curRect = jigPanel.getShape(curLabel);

                boolean isGrouped = false;

                if (curRect.getBounds().getCenterY() < midY) {

                    // Greedy clustering: a label joins the first existing cluster that has any
                    // member whose shape intersects its box; otherwise it starts a new cluster.
                    // Clusters are never merged, so a label touching two clusters only joins the
                    // first.
                    for (ArrayList<JIGElement> curEleArr : UpOverlapCluster) {

                        for (JIGElement curClusterEle : curEleArr) {
                            Shape inRect = jigPanel.getShape(curClusterEle);

                            if (inRect.intersects(curRect.getBounds())) {
                                isGrouped = true;
                                break;
                            }
                        }

                        if (isGrouped) {
                            curEleArr.add(curLabel);
                            break;
                        }
                    }

                    if (!isGrouped) {
                        ArrayList<JIGElement> newCluster = new ArrayList<>();
                        newCluster.add(curLabel);
                        UpOverlapCluster.add(newCluster);
                    }
                } else {
                    for (ArrayList<JIGElement> curEleArr : DownOverlapCluster) {

                        for (JIGElement curClusterEle : curEleArr) {
                            Shape inRect = jigPanel.getShape(curClusterEle);
                            if (inRect.intersects(curRect.getBounds())) {
                                isGrouped = true;
                                break;
                            }
                        }

                        if (isGrouped) {
                            curEleArr.add(curLabel);
                            break;
                        }
                    }

                    if (!isGrouped) {
                        ArrayList<JIGElement> newCluster = new ArrayList<>();
                        newCluster.add(curLabel);
                        DownOverlapCluster.add(newCluster);
                    }
                }
            }

            // From top chromosome
            double curMaxYLimit = midY;
            // Because of the descending sort, the first upper cluster is the one nearest the bar.
            // Each cluster is stacked upward, and curMaxYLimit keeps its bottom at or above the
            // previous cluster's next free slot, or midY.
            for (int curI = 0; curI < UpOverlapCluster.size(); curI++) {
                ArrayList<JIGElement> curCluster = UpOverlapCluster.get(curI);

                double cummuY = 0;

                for (JIGElement curLabel : curCluster) {
                    cummuY += curLabel.getPoints()[0].getY();
                }

                double labelHeight = jigPanel.getShape(curCluster.get(0)).getBounds().getHeight() * overlapRatio;
                double cummuClusterHeight = labelHeight * curCluster.size();
                // YEnd is the baseline of the lowest label: the mean y plus half the stack height.
                // Example: labels at y 100 and 110 with height 12 and ratio 1 give a stack of 24,
                // so YEnd = 105 + 12 = 117.
                double YEnd = cummuY / curCluster.size() + cummuClusterHeight / 2;

                if (YEnd >= curMaxYLimit) {
                    YEnd = curMaxYLimit;
                }

                // Labels are placed in sorted order, the first one lowest, each next one
                // labelHeight + 2 higher. Only the first point's y changes; the x and any other
                // points stay.
                for (JIGElement curLabel : curCluster) {
                    Point2D curTextPoint = curLabel.getPoints()[0];
                    curTextPoint.setLocation(curTextPoint.getX(), YEnd);
                    YEnd -= labelHeight + 2;
                }

                // The next cluster must end at or above the slot that would have followed this
                // cluster's top label.
                curMaxYLimit = YEnd;
            }

            double curMinYLimit = midY;
            // Lower clusters are walked from the last created to the first, which begins with the
            // cluster nearest the bar and moves downward.
            for (int curI = DownOverlapCluster.size() - 1; curI >= 0; curI--) {
                ArrayList<JIGElement> curCluster = DownOverlapCluster.get(curI);

                double cummuY = 0;

                for (JIGElement curLabel : curCluster) {
                    cummuY += curLabel.getPoints()[0].getY();
                }

                double labelHeight = jigPanel.getShape(curCluster.get(0)).getBounds().getHeight() * overlapRatio;

                double cummuClusterHeight = labelHeight * curCluster.size();
                // YStart is the baseline of the top label: the mean y, minus half the stack, plus
                // one label height because text sits above its baseline. Example: labels at 300
                // and 310 with height 12 give 305 - 12 + 12 = 305.
                double YStart = cummuY / curCluster.size() - cummuClusterHeight / 2 + labelHeight;

                // The start is held at or below curMinYLimit, so the stack never rises above midY
                // or past the end of the previous cluster.
                if (YStart <= curMinYLimit) {
                    YStart = curMinYLimit;
                }

                // The cluster's last member, which has the smallest y, is placed at the top, and
                // each earlier member goes labelHeight + 2 lower.
                for (int curIndex = curCluster.size() - 1; curIndex >= 0; curIndex--) {
                    JIGElement curLabel = curCluster.get(curIndex);
                    Point2D curTextPoint = curLabel.getPoints()[0];
                    curTextPoint.setLocation(curTextPoint.getX(), YStart);
                    YStart += labelHeight + 2;
                }

                curMinYLimit = YStart;
            }
        }
    }

    /**
     * Uses the same clustering and stacking as textVerticalOverlap, but on a single label list
     * split at the vertical middle of mainGraphPanel's two points, with shapes from calcuShape. It
     * also stops a stack from starting above or below where its outermost label began. On the
     * lower side it keeps a full label height of space below each limit.
     */
    public void textVerticalOverlapSimpleSolver(JIGSubPanel mainGraphPanel, List<JIGElement> eleArr, double overlapRatio) {
        mainGraphPanel.refixedScalar();

        Collections.sort(eleArr, new Comparator<JIGElement>() {
            @Override
            public int compare(JIGElement t, JIGElement t1) {

                double y1 = t.getPoints()[0].getY();
                double y2 = t1.getPoints()[0].getY();

                if (y1 > y2) {
                    return -1;
                } else if (y1 < y2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        ArrayList<ArrayList<JIGElement>> UpOverlapCluster = new ArrayList<>();
        ArrayList<ArrayList<JIGElement>> DownOverlapCluster = new ArrayList<>();

        // midY comes from the sub-panel's own two corner points rather than from a chromosome bar.
        double midY = (mainGraphPanel.getPoints()[0].getY() + mainGraphPanel.getPoints()[1].getY()) / 2;
        System.err.println("midY:" + midY);
        for (JIGElement curLabel : eleArr) {

            Shape curRect = calcuShape(curLabel);

            boolean isGrouped = false;

            if (curRect.getBounds().getCenterY() < midY) {

                for (ArrayList<JIGElement> curEleArr : UpOverlapCluster) {

                    for (JIGElement curClusterEle : curEleArr) {
                        Shape inRect = calcuShape(curClusterEle);

                        if (inRect.intersects(curRect.getBounds())) {
                            isGrouped = true;
                            break;
                        }
                    }

                    if (isGrouped) {
                        curEleArr.add(curLabel);
                        break;
                    }
                }

                if (!isGrouped) {
                    ArrayList<JIGElement> newCluster = new ArrayList<>();
                    newCluster.add(curLabel);
                    UpOverlapCluster.add(newCluster);
                }
            } else {
                for (ArrayList<JIGElement> curEleArr : DownOverlapCluster) {

                    for (JIGElement curClusterEle : curEleArr) {
                        Shape inRect = calcuShape(curClusterEle);
                        if (inRect.intersects(curRect.getBounds())) {
                            isGrouped = true;
                            break;
                        }
                    }

                    if (isGrouped) {
                        curEleArr.add(curLabel);
                        break;
                    }
                }

                if (!isGrouped) {
                    ArrayList<JIGElement> newCluster = new ArrayList<>();
                    newCluster.add(curLabel);
                    DownOverlapCluster.add(newCluster);
                }
            }
        }

        // From top chromosome
        double curMaxYLimit = midY;
        for (int curI = 0; curI < UpOverlapCluster.size(); curI++) {
            ArrayList<JIGElement> curCluster = UpOverlapCluster.get(curI);

            double cummuY = 0;
            double maxY = -Double.MAX_VALUE;

            for (JIGElement curLabel : curCluster) {
                cummuY += curLabel.getPoints()[0].getY();
                if (maxY < curLabel.getPoints()[0].getY()) {
                    maxY = curLabel.getPoints()[0].getY();
                }
            }

            double labelHeight = calcuShape(curCluster.get(0)).getBounds().getHeight() * overlapRatio;
            double cummuClusterHeight = labelHeight * curCluster.size();
            System.err.println("cummuY:" + cummuY);
            System.err.println("cummuClusterHeight:" + cummuClusterHeight);
            double YEnd = cummuY / curCluster.size() + cummuClusterHeight / 2;
            System.err.println("maxY:" + maxY);
            // YEnd is raised to the cluster's largest original y, so the lowest label never ends
            // up above where it started. The midY limit below can still override this.
            if (YEnd < maxY) {
                YEnd = maxY;
            }

            if (YEnd >= curMaxYLimit) {
                YEnd = curMaxYLimit;
            }
            System.err.println("YEnd:" + YEnd);
            for (JIGElement curLabel : curCluster) {
                Point2D curTextPoint = curLabel.getPoints()[0];
                curTextPoint.setLocation(curTextPoint.getX(), YEnd);
                YEnd -= labelHeight + 2;
            }

            curMaxYLimit = YEnd;
        }

        double curMinYLimit = midY;
        for (int curI = DownOverlapCluster.size() - 1; curI >= 0; curI--) {
            ArrayList<JIGElement> curCluster = DownOverlapCluster.get(curI);

            double cummuY = 0;
            double minY = Double.MAX_VALUE;

            for (JIGElement curLabel : curCluster) {
                cummuY += curLabel.getPoints()[0].getY();
                if (minY > curLabel.getPoints()[0].getY())
                    minY = curLabel.getPoints()[0].getY();
            }

            double labelHeight = calcuShape(curCluster.get(0)).getBounds().getHeight() * overlapRatio;

            double cummuClusterHeight = labelHeight * curCluster.size();
            double YStart = cummuY / curCluster.size() - cummuClusterHeight / 2 + labelHeight;

            // The top label of a lower cluster is never placed below the highest original position
            // in that cluster.
            if (YStart > minY) {
                YStart = minY;
            }

            // The floor is a full, unscaled label height below curMinYLimit, which leaves one
            // label height of space under midY or under the previous cluster.
            if (YStart <= curMinYLimit + calcuShape(curCluster.get(0)).getBounds().getHeight()) {
                YStart = curMinYLimit + calcuShape(curCluster.get(0)).getBounds().getHeight();
            }

            for (int curIndex = curCluster.size() - 1; curIndex >= 0; curIndex--) {
                JIGElement curLabel = curCluster.get(curIndex);
                Point2D curTextPoint = curLabel.getPoints()[0];
                curTextPoint.setLocation(curTextPoint.getX(), YStart);
                YStart += labelHeight + 2;
            }

            curMinYLimit = YStart;
        }
    }

    /***
     * Spreads text or shapes that lie upon each other with some vertical offset, so that they no longer overlap.
     *
     * @param eleArr
     */
    public void ElementVertivalSpread(List<JIGElement> eleArr) {
        // Delegates with no extra gap, so spread shapes may touch edge to edge.
        ElementVerticalSpread(eleArr, 0);
    }

    /**
     * Moves elements vertically so that their calcuShape boxes stop overlapping, with at least
     * intervalStep between neighbours. Shapes are cached in text2Shape and recomputed only for
     * elements that move. eleArr is sorted in place, and an empty list throws
     * IndexOutOfBoundsException at eleArr.get(0).
     */
    public void ElementVerticalSpread(List<JIGElement> eleArr, double intervalStep) {
        HashMap<JIGElement, Shape> text2Shape = new HashMap<>();
        HashMap<JIGElement, Double> text2Height = new HashMap<>();

        for (JIGElement curEle : eleArr) {
            Shape curShape = calcuShape(curEle);
            text2Shape.put(curEle, curShape);
            text2Height.put(curEle, curShape.getBounds2D().getHeight());
        }

        /**
         * Contain several clusters, within each cluster, eles are overlapped upon each other.
         */
        ArrayList<ArrayList<JIGElement>> clusters = new ArrayList<>();

        // Sorts by the top edge of each cached shape, in ascending order, so the list runs from
        // top to bottom on screen.
        Collections.sort(eleArr, new Comparator<JIGElement>() {
            @Override
            public int compare(JIGElement o1, JIGElement o2) {
                int comp = Double.compare(text2Shape.get(o1).getBounds2D().getMinY(), text2Shape.get(o2).getBounds2D().getMinY());
                return comp;
            }
        });

        ArrayList<JIGElement> curCluster = new ArrayList<>();
        curCluster.add(eleArr.get(0));
        clusters.add(curCluster);

        // Chaining: an element stays in the current cluster when it intersects the last element
        // added to it. Earlier members are not tested, so one cluster can span a long chain of
        // pairwise overlaps.
        for (int curI = 1; curI < eleArr.size(); curI++) {
            JIGElement curEle = eleArr.get(curI);
            JIGElement preEle = curCluster.get(curCluster.size() - 1);
            if (!text2Shape.get(curEle).intersects(text2Shape.get(preEle).getBounds2D())) {
                curCluster = new ArrayList<>();
                clusters.add(curCluster);
            }
            curCluster.add(curEle);
        }

        /**
         * Within each cluster, the elements are spread away from the middle element, and the shapes of the moved
         * elements are recalculated.
         */
        int cluster = 1;
        for (ArrayList<JIGElement> iterCluster : clusters) {

            /*
            If such a cluster only contains one element, then bypass the later forced spread operation
             */
            if (iterCluster.size() == 1) {
                continue;
            }

            // The middle element stays fixed. For an even size, size/2 picks the later of the two
            // middle entries; for example, 4 elements give index 2.
            int midIndex = iterCluster.size() / 2;
            JIGElement midEle = iterCluster.get(midIndex);
            Shape preShape = text2Shape.get(midEle);
            for (int curI = midIndex - 1; curI >= 0; curI--) {
                JIGElement curEle = iterCluster.get(curI);
                Shape curShape = text2Shape.get(curEle);
                // moveStep is how far this element's bottom reaches past the allowed line, which
                // is the top of the element below minus intervalStep. Example: bottom 120, next
                // top 115 and step 2 give 120 - 113 = 7, so the element moves up 7.
                double moveStep = curShape.getBounds2D().getMaxY() - (preShape.getBounds2D().getMinY() - intervalStep);
                if (moveStep > 0) {
                    for (Point2D curPoint : curEle.getPoints()) {
                        // All points move, not only the first, so the recomputed shape shifts by
                        // the full step.
                        curPoint.setLocation(curPoint.getX(), curPoint.getY() - moveStep);
                    }
                    curShape = calcuShape(curEle);
                    text2Shape.put(curEle, curShape);
                }
                // preShape is updated even when nothing moved, so each element is checked only
                // against its direct neighbour toward the middle.
                preShape = curShape;
            }

            preShape = text2Shape.get(midEle);
            for (int curI = midIndex + 1; curI < iterCluster.size(); curI++) {

                JIGElement curEle = iterCluster.get(curI);
                Shape curShape = text2Shape.get(curEle);
                // A negative step means this element's top is above the previous bottom plus the
                // gap. Subtracting the negative step moves it down by that amount.
                double moveStep = curShape.getBounds2D().getMinY() - (preShape.getBounds2D().getMaxY() + intervalStep);
                if (moveStep < 0) {
                    for (Point2D curPoint : curEle.getPoints()) {
                        curPoint.setLocation(curPoint.getX(), curPoint.getY() - moveStep);
                    }
                    curShape = calcuShape(curEle);
                    text2Shape.put(curEle, curShape);
                }
                preShape = curShape;
            }
        }

        // Spread the clusters away from the middle cluster
        if (clusters.size() > 1) {
            int midClusterIndex = clusters.size() / 2;
            ArrayList<JIGElement> midCluster = clusters.get(midClusterIndex);

            Shape preTopShape = text2Shape.get(midCluster.get(0));
            Shape preDownShape = text2Shape.get(midCluster.get(midCluster.size() - 1));

            for (int curI = midClusterIndex - 1; curI >= 0; curI--) {
                ArrayList<JIGElement> iterCluster = clusters.get(curI);

                Shape curTopShape = text2Shape.get(iterCluster.get(0));
                Shape curDownShape = text2Shape.get(iterCluster.get(iterCluster.size() - 1));

                // Compares this cluster's last (lowest) element with the top element of the
                // cluster below it.
                double moveStep = curDownShape.getBounds2D().getMaxY() - (preTopShape.getBounds2D().getMinY() - intervalStep);

                if (moveStep > 0) {
                    // Every element of the cluster moves by the same step, so the spacing set in
                    // the first pass is kept.
                    for (int curJ = iterCluster.size() - 1; curJ >= 0; curJ--) {
                        JIGElement curEle = iterCluster.get(curJ);
                        for (Point2D curP : curEle.getPoints()) {
                            curP.setLocation(curP.getX(), curP.getY() - moveStep);
                        }
                    }

                    /**
                     * Because iterCluster is a reference rather than a instance copy, so there is no need to
                     * only get the 0 and (length-1) object and set again
                     */
                    curTopShape = calcuShape(iterCluster.get(0));
                    curDownShape = calcuShape(iterCluster.get(iterCluster.size() - 1));
                }

                // The updated top shape becomes the limit for the next cluster above.
                preTopShape = curTopShape;
                preDownShape = curDownShape;
            }

            Point2D preUpPoint = midCluster.get(0).getPoints()[0];
            Point2D preDownPoint = midCluster.get(midCluster.size() - 1).getPoints()[0];

            preUpPoint = midCluster.get(0).getPoints()[0];
            preDownPoint = midCluster.get(midCluster.size() - 1).getPoints()[0];
            // Reset to the middle cluster's edge shapes before the downward pass.
            preTopShape = text2Shape.get(midCluster.get(0));
            preDownShape = text2Shape.get(midCluster.get(midCluster.size() - 1));

            for (int curI = midClusterIndex + 1; curI < clusters.size(); curI++) {
                ArrayList<JIGElement> iterCluster = clusters.get(curI);

                Shape curTopShape = text2Shape.get(iterCluster.get(0));
                Shape curDownShape = text2Shape.get(iterCluster.get(iterCluster.size() - 1));

                // Compares this cluster's top element with the lowest element of the cluster above
                // it, plus the gap.
                double moveStep = curTopShape.getBounds2D().getMinY() - (preDownShape.getBounds2D().getMaxY() + intervalStep);
                if (moveStep < 0) {

                    for (int curJ = iterCluster.size() - 1; curJ >= 0; curJ--) {
                        JIGElement curEle = iterCluster.get(curJ);
                        for (Point2D curP : curEle.getPoints()) {
                            curP.setLocation(curP.getX(), curP.getY() - moveStep);
                        }
                    }
                    curTopShape = calcuShape(iterCluster.get(0));
                    curDownShape = calcuShape(iterCluster.get(iterCluster.size() - 1));
                }

                preTopShape = curTopShape;
                preDownShape = curDownShape;
            }
        }
    }

    /**
     * Returns {minX, minY, maxX, maxY} over all elements of the subpanels; text elements are measured by
     * their calculated shapes, other elements by their points.
     */
    public static double[] bestFitSize(JIGSubPanel... inSubPanelArr) {
        // Starts at extreme values so that the first coordinate always replaces them. With no
        // elements the result stays {MAX, MAX, -MAX, -MAX}.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;

        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        // An instance is needed because calcuShape(JIGElement) measures with the instance's own
        // panel.
        JIGUtils utils = new JIGUtils();

        for (JIGSubPanel curSubPanel : inSubPanelArr) {

            curSubPanel.refixedScalar();

            for (JIGElement curEle : curSubPanel.getElementList()) {

                if (curEle.getElementType() == JIGConstants.ElementType.Text
                        || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn
                        || curEle.getElementType() == JIGConstants.ElementType.TextPolarOut
                        || curEle.getElementType() == JIGConstants.ElementType.TextTangent
                        || curEle.getElementType() == JIGConstants.ElementType.TextRayIn
                        || curEle.getElementType() == JIGConstants.ElementType.TextRayOut) {

                    // Text bounds include the rotation and relative offset that calcuShape
                    // applies.
                    Rectangle2D curTextShape = utils.calcuShape(curEle).getBounds2D();

                    if (minX > curTextShape.getMinX())
                        minX = curTextShape.getMinX();
                    if (maxX < curTextShape.getMaxX())
                        maxX = curTextShape.getMaxX();
                    if (minY > curTextShape.getMinY())
                        minY = curTextShape.getMinY();
                    if (maxY < curTextShape.getMaxY())
                        maxY = curTextShape.getMaxY();
                } else {
                    // For non-text elements only their points are counted.
                    for (Point2D curP : curEle.getPoints()) {
                        if (minX > curP.getX())
                            minX = curP.getX();
                        if (maxX < curP.getX())
                            maxX = curP.getX();
                        if (minY > curP.getY())
                            minY = curP.getY();
                        if (maxY < curP.getY())
                            maxY = curP.getY();
                    }
                }
            }
        }

        return new double[]{minX, minY, maxX, maxY};
    }

    public static JIGBasePanel quickShow(JIGSubPanel... inSubPanelArr) {
        // Uses the arranged mode, which moves the sub-panels to fit a margin.
        return quickShow(false, inSubPanelArr);
    }

    /**
     * View panel and quickShow() are difference in that:
     * The quickArrange will change the position of JIGSubpanel when there are other element(text in most case) before
     * the origin point (0 point).
     * <p>
     * The viewPanel will just change the width and height of the panel, not change the position of the subpanels at all!
     *
     * @param panelView
     * @param inSubPanelArr
     * @return
     */
    public static JIGBasePanel quickShow(boolean panelView, JIGSubPanel... inSubPanelArr) {

        Dimension bestDimesion;

        // In panelView mode the sub-panels are not moved. The size covers the area from the origin
        // to the largest corner coordinates, cast to int.
        if (panelView) {

            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;

            for (JIGSubPanel curSubPanel : inSubPanelArr) {
                for (Point2D curP : curSubPanel.getPoints()) {
                    if (minX > curP.getX())
                        minX = curP.getX();
                    if (maxX < curP.getX())
                        maxX = curP.getX();
                    if (minY > curP.getY())
                        minY = curP.getY();
                    if (maxY < curP.getY())
                        maxY = curP.getY();
                }
            }

            bestDimesion = new Dimension((int) maxX, (int) maxY);
        } else {
            // quickArrange shifts the sub-panels in place and returns the size that fits them.
            bestDimesion = quickArrange(inSubPanelArr);
        }

        JIGBasePanel jbp = new JIGBasePanel(bestDimesion.width, bestDimesion.height);
        jbp.setShowToolTips(true);

        for (JIGSubPanel curSubPanel : inSubPanelArr) {
            jbp.addSubPanel(curSubPanel);
        }

        // A scroll pane lets a panel larger than the window still be reached.
        JScrollPane jsp = new JScrollPane(jbp);

        JFrame curJf = new JFrame();
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);

        curJf.add(jbp.getSaveGraphButton(), BorderLayout.SOUTH);

        // Closing the window disposes only this frame; it does not exit the program.
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setTitle("JIGUtils Quick Show");
        curJf.setSize(new Dimension(bestDimesion.width + 50, bestDimesion.height + 50));
        curJf.setVisible(true);

        return jbp;
    }

    /**
     * Shifts every sub-panel so that the combined content starts at (50, 50), and returns a size
     * with a 50-unit margin on the far sides as well. Example: content from (-20, 10) to (400,
     * 300) gives moveRight 70 and moveDown 40, so the size is 520 x 390.
     */
    public static Dimension quickArrange(JIGSubPanel[] inSubPanelArr) {
        double[] bestFitSize = bestFitSize(inSubPanelArr);
        double minX = bestFitSize[0];
        double minY = bestFitSize[1];
        double maxX = bestFitSize[2];
        double maxY = bestFitSize[3];

        // Content that starts at x 50 is not moved, and a negative minX gives a larger shift.
        double moveRight = 50 - minX;
        double moveDown = 50 - minY;

        int width = (int) (maxX + 50 + moveRight);
        int height = (int) (maxY + 50 + moveDown);

        for (JIGSubPanel curSubPanel : inSubPanelArr) {
            // Only the two corner points of each sub-panel are shifted, in place, on the array
            // returned by getPoints.
            Point2D[] curPArr = curSubPanel.getPoints();
            curPArr[0].setLocation(curPArr[0].getX() + moveRight, curPArr[0].getY() + moveDown);
            curPArr[1].setLocation(curPArr[1].getX() + moveRight, curPArr[1].getY() + moveDown);
        }

        return new Dimension(width, height);
    }

    /**
     * Applies the same shift and size as quickArrange, then writes the panel with save2Graph. The
     * sub-panels stay shifted after the call.
     */
    public static void quickSave(File outGraph, JIGSubPanel... inSubPanelArr) throws IOException {

        double[] bestFitSize = bestFitSize(inSubPanelArr);
        double minX = bestFitSize[0];
        double minY = bestFitSize[1];
        double maxX = bestFitSize[2];
        double maxY = bestFitSize[3];

        double moveRight = 50 - minX;
        double moveDown = 50 - minY;

        int width = (int) (maxX + 50 + moveRight);
        int height = (int) (maxY + 50 + moveDown);

        // Tooltips are switched on here as in quickShow, even though the panel is only saved.
        JIGBasePanel jbp = new JIGBasePanel(width, height);
        jbp.setShowToolTips(true);

        for (JIGSubPanel curSubPanel : inSubPanelArr) {
            Point2D[] curPArr = curSubPanel.getPoints();
            curPArr[0].setLocation(curPArr[0].getX() + moveRight, curPArr[0].getY() + moveDown);
            curPArr[1].setLocation(curPArr[1].getX() + moveRight, curPArr[1].getY() + moveDown);
            jbp.addSubPanel(curSubPanel);
        }

        jbp.save2Graph(outGraph);
    }

    /**
     * Intended to reduce the number of elements of a subpanel; currently it does nothing.
     *
     * @param inSubPanel
     */
    public static void reduceSubPanelElements(JIGSubPanel inSubPanel) {


    }

    /**
     * Demo: 24 text elements in two overlapping columns, shown with quickShow and no spreading.
     */
    public static void main1(String[] args) {
        JIGSubPanel jsp = new JIGSubPanel();
        jsp.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(600, 600)});

        ArrayList<JIGElement> allText = new ArrayList<>();

        int i = 0;
        for (int curI = 0; curI <= 11; curI++) {

            JIGElement newText = new JIGElement();
            newText.setText("UpUpUp" + i);
            newText.setElementType(JIGConstants.ElementType.Text);
            newText.setFont(new Font("arial", Font.BOLD, 24));
            newText.setDrawColor(Color.BLACK);
            // i is raised by 10 inside the expression after the text was set, so the labels lag
            // their positions. The first label reads UpUpUp0 with points at y 310 and 330, and the
            // second reads UpUpUp10 at y 320.
            newText.setPoints(new Point2D[]{new Point2D.Double(300, 300 + (i += 10)), new Point2D.Double(400, 300 + (i + 20))});
            jsp.addElement(newText);
            allText.add(newText);
        }

        for (int curI = 0; curI <= 11; curI++) {

            JIGElement newText = new JIGElement();
            newText.setText("DownDonwDown" + i);
            newText.setElementType(JIGConstants.ElementType.Text);
            newText.setFont(new Font("arial", Font.BOLD, 24));
            newText.setDrawColor(Color.BLACK);
            // i carries on from the first loop, so the first lower label reads DownDonwDown120
            // with its first point at y 480.
            newText.setPoints(new Point2D[]{new Point2D.Double(350, 350 + (i += 10)), new Point2D.Double(450, 350 + (i + 20))});
            jsp.addElement(newText);
            allText.add(newText);
        }

        quickShow(jsp);
    }

    /**
     * Same layout as main1, but built from Line elements that are then merged three at a time.
     */
    public static void main(String[] args) throws CloneNotSupportedException {
        JIGSubPanel jsp = new JIGSubPanel();
        jsp.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(600, 600)});

        ArrayList<JIGElement> allText = new ArrayList<>();

        int i = 0;
        for (int curI = 0; curI <= 11; curI++) {

            JIGElement newText = new JIGElement();
            newText.setText("UpUpUp" + i);
            newText.setElementType(JIGConstants.ElementType.Line);
            newText.setFont(new Font("arial", Font.BOLD, 24));
            newText.setDrawColor(Color.BLACK);
            newText.setPoints(new Point2D[]{new Point2D.Double(300, 300 + (i += 10)), new Point2D.Double(400, 300 + (i + 20))});
            jsp.addElement(newText);
            allText.add(newText);
        }

        for (int curI = 0; curI <= 11; curI++) {

            JIGElement newText = new JIGElement();
            newText.setText("DownDonwDown" + i);
            newText.setElementType(JIGConstants.ElementType.Line);
            newText.setFont(new Font("arial", Font.BOLD, 24));
            newText.setDrawColor(Color.BLACK);
            newText.setPoints(new Point2D[]{new Point2D.Double(350, 350 + (i += 10)), new Point2D.Double(450, 350 + (i + 20))});
            jsp.addElement(newText);
            allText.add(newText);
        }

        // Prints the element count before merging so that it can be compared with the count
        // printed after.
        System.err.println(jsp.getElementList().size());
        // A group size of 3 merges the 24 lines into groups of 3, as described in
        // collaspeElements.
        collaspeElements(jsp, allText, 3);
        System.err.println(jsp.getElementList().size());
        quickShow(jsp);
    }
}
