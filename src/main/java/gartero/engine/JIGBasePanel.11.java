package gartero.engine;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JPanel;

public class JIGBasePanel extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {
    private Stack<ArrayList<JIGElement>> undoStack = new Stack<>();
    private Stack<ArrayList<JIGElement>> redoStack = new Stack<>();
    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<>();
    private boolean showHorizonLine = false;

    private boolean isEditingGraphMode = false;

    private double hitRegionHeight = 1.0;
    private double hitRegionWidth = 1.0;
    private Point2D preP = null;
    private JIGElement selectedEle = null;
    private JIGElement focusedEle = null;

    LinkedHashSet<JIGElement> curSelectedEleArr = new LinkedHashSet<>();

    JIGElement elePreStatus = null;
    ArrayList<JIGElement> elePreStatusList = new ArrayList<>();
    private boolean disableUndo = false;
    private int numberOfThread = 0;

    public int getNumberOfThread() {
        return numberOfThread;
    }

    public void setNumberOfThread(int numberOfThread) {
        this.numberOfThread = numberOfThread;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!isEditingGraphMode) return;
        try {
            selectedEle = null;
            Point2D p = e.getPoint();
            preP = p;
            if (((e.getModifiers() & e.SHIFT_MASK) != 0)) { //Enter the selection mode
                curSelectionRect = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
                return;
            }

            // A hitRegionWidth x hitRegionHeight box centred on the click; with the 1.0 defaults
            // it is a 1x1 square.
            Rectangle2D hitRegion = new Rectangle2D.Double(p.getX() - (double) hitRegionWidth / 2, p.getY() - (double) hitRegionHeight / 2, hitRegionWidth, hitRegionHeight);

            for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                for (JIGElement curEle : curSubPanel.getElementList()) {

                    if (curEle.isSkipSelection()) continue;
                    Shape sp = getShape(curEle, (Graphics2D) getGraphics());
                    // No break: when shapes overlap, the last intersecting element in map and list
                    // order wins.
                    if (sp.intersects(hitRegion)) {
                        selectedEle = curEle;
                    }
                }
            }

            // Sub panels are tested only when no element was hit, so elements drawn inside a panel
            // take precedence over the panel itself.
            if (selectedEle == null) {//If selection has nothing then check subpanel for searching
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    if (curSubPanel.isSkipSelection()) continue;
                    Shape sp = getShape(curSubPanel, (Graphics2D) getGraphics());
                    if (sp.intersects(hitRegion)) {
                        selectedEle = curSubPanel;
                    }
                }
            }

            // When a handle (anchor or angle point) is grabbed while an element is focused, the
            // snapshot is taken of the focused element and its group, not of the handle.
            if ((focusedEle != null) && (selectedEle != null) && (selectedEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || selectedEle.getComponentType() == JIGConstants.ComponentType.AnglePoint)) {
                //Handling with Angle point and anchor point
                elePreStatus = focusedEle.deepClone();
                elePreStatusList.clear();
                if (selectedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    elePreStatusList.add(elePreStatus);
                } else {
                    for (JIGElement curEle : subPanelMap.get(focusedEle.getPanelId()).getElementList()) {
                        if (curEle.getGroupId() == focusedEle.getGroupId() && curEle.getComponentType() != JIGConstants.ComponentType.Link) {
                            elePreStatusList.add(curEle.deepClone());
                        }
                    }
                }
            } else if (selectedEle != null) {
                // The snapshot is taken on press, before any drag changes the points, so that
                // mouseReleased can push the state from before the move onto the undo stack.
                elePreStatus = selectedEle.deepClone();
                elePreStatusList.clear();
                if (selectedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    elePreStatusList.add(elePreStatus);
                } else {
                    // Snapshots every non-Link element in the selected element's panel that shares
                    // its group id, because a group drag moves all of them.
                    for (JIGElement curEle : subPanelMap.get(selectedEle.getPanelId()).getElementList()) {
                        if (curEle.getGroupId() == selectedEle.getGroupId() && curEle.getComponentType() != JIGConstants.ComponentType.Link) {
                            elePreStatusList.add(curEle.deepClone());
                        }
                    }
                }
            } else {
                curSelectionRect = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
            }

        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!isEditingGraphMode) return;
        // History is recorded only if a drag actually happened after the press. Snapshots taken
        // for anchor or angle point handles are not pushed.
        if (moved && (elePreStatus != null)) {
            if ((elePreStatus.getComponentType() != JIGConstants.ComponentType.AnchorPoint) && (elePreStatus.getComponentType() != JIGConstants.ComponentType.AnglePoint)) {
                ArrayList<JIGElement> histEle = new ArrayList<>();
                histEle.addAll(elePreStatusList);
                if (!disableUndo) {
                    undoStack.push(histEle);
                }
                moved = false;
            }
        }

        if (curSelectionRect != null) {
            // A box no larger than 5 px in both directions counts as a click, not a region
            // selection.
            if ((curSelectionRect.getWidth() > 5) || (curSelectionRect.getHeight() > 5)) {
                System.err.println("Searching Region Selection...");
                curSelectedEleArr.clear();
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    for (JIGElement curEl : curSubPanel.getElementList()) {
                        if ((curEl.getComponentType() == JIGConstants.ComponentType.AnchorPoint) || (curEl.getComponentType() == JIGConstants.ComponentType.Link) || (curEl.getComponentType() == JIGConstants.ComponentType.AnglePoint) || (curEl.isSkipSelection())) {
                            continue;
                        }

                        Shape sp = getShape(curEl, (Graphics2D) getGraphics());
                        // An element is selected only if its whole bounding box lies inside the
                        // rectangle. Touching it is not enough.
                        if (curSelectionRect.contains(sp.getBounds2D())) {
                            curSelectedEleArr.add(curEl);
                        }
                    }
                }
            }

        }

        // Selection handles are created only for a non-empty selection, and the set is kept after
        // release so a later drag moves the whole selection.
        if (curSelectedEleArr.size() > 0) {
            setSelectedEleArr(curSelectedEleArr);
        }
        selectedEle = null;
        preP = null;
        curSelectionRect = null;
        repaint();
    }

    private double stepForSelfCal = 0.01;
    private double scaleForSelfCal = 0.6;

    /**
     * Cubic Bezier point with the parameter running backwards: uu = 1 yields controlP[0] and uu =
     * 0 yields controlP[3]. At uu = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
     */
    private double bezier3funcX(double uu, Point2D controlP[]) {
        double part0 = controlP[0].getX() * uu * uu * uu;
        double part1 = 3 * controlP[1].getX() * uu * uu * (1 - uu);
        double part2 = 3 * controlP[2].getX() * uu * (1 - uu) * (1 - uu);
        double part3 = controlP[3].getX() * (1 - uu) * (1 - uu) * (1 - uu);
        return part0 + part1 + part2 + part3;
    }

    private double bezier3funcY(double uu, Point2D controlP[]) {
        double part0 = controlP[0].getY() * uu * uu * uu;
        double part1 = 3 * controlP[1].getY() * uu * uu * (1 - uu);
        double part2 = 3 * controlP[2].getY() * uu * (1 - uu) * (1 - uu);
        double part3 = controlP[3].getY() * (1 - uu) * (1 - uu) * (1 - uu);
        return part0 + part1 + part2 + part3;
    }

    public void setSelectedEleArr(LinkedHashSet<JIGElement> inSelectedEleArr) {
        System.err.println("inSelectedEleArr:" + inSelectedEleArr.size());
        for (JIGElement preSelectedEle : inSelectedEleArr) {
            for (Point2D curP : preSelectedEle.getPoints()) {
                JIGElement curAnchorPoint = new JIGElement();
                // Each handle is built from the element's own Point2D object rather than from a
                // new point.
                curAnchorPoint.setPoints(new Point2D[]{curP});
                curAnchorPoint.setComponentType(JIGConstants.ComponentType.AnchorPoint);
                curAnchorPoint.setFillColor(Color.RED);
                curAnchorPoint.setFillAlpha((float) 0.3);
                if (subPanelMap.containsKey(preSelectedEle.getPanelId())) {
                    subPanelMap.get(preSelectedEle.getPanelId()).addElement(curAnchorPoint, false);
                } else {
                    System.err.println("Sub Panel:" + preSelectedEle.getPanelId() + " has been removed.");
                }
            }

            // An element that has no angle point gets one computed here before its handle is
            // built.
            if (preSelectedEle.getAnglePoint() == null) {
                refreshAnglePoint(preSelectedEle);
            }
            JIGElement curAnglePoint = new JIGElement();
            curAnglePoint.setPoints(new Point2D[]{preSelectedEle.getAnglePoint()});
            curAnglePoint.setComponentType(JIGConstants.ComponentType.AnglePoint);
            curAnglePoint.setFillColor(Color.BLUE);
            curAnglePoint.setFillAlpha((float) 0.3);
            if (subPanelMap.containsKey(preSelectedEle.getPanelId())) {
                subPanelMap.get(preSelectedEle.getPanelId()).addElement(curAnglePoint, false);
            } else {
                System.err.println("Sub Panel:" + preSelectedEle.getPanelId() + " has been removed.");
            }
        }
    }

    private void refreshAnglePoint(JIGElement curEle) {
        Float curAngle = curEle.getAngle();
        if (curAngle == null) {
            curAngle = (float) 0;
        }
        Rectangle2D bound2D = getShape(curEle, (Graphics2D) getGraphics()).getBounds2D();
        // The angle point lies 100 px from the bounds centre along the angle. At 0 degrees it is
        // 100 px to the right; at 90 degrees it is 100 px below, because screen y grows downward.
        double curX = 100 * Math.cos(Math.toRadians(curAngle));
        double curY = 100 * Math.sin(Math.toRadians(curAngle));

        if (curEle.getAnglePoint() == null) {
            curEle.setAnglePoint(new Point2D.Double(bound2D.getCenterX() + curX, bound2D.getCenterY() + curY));
        } else {
            curEle.getAnglePoint().setLocation(bound2D.getCenterX() + curX, bound2D.getCenterY() + curY);
        }
    }

    /**
     * Deep clones are stored so that later edits to the live elements cannot alter the recorded
     * history.
     */
    public void undoPush(ArrayList<JIGElement> inArr) throws CloneNotSupportedException {
        ArrayList<JIGElement> cloneEleArr = new ArrayList<>();
        for (JIGElement curEle : inArr) {
            cloneEleArr.add(curEle.deepClone());
        }
        undoStack.add(cloneEleArr);
    }

    public void undo() throws CloneNotSupportedException {
        if (undoStack.empty()) return;
        ArrayList<JIGElement> histEleArr = undoStack.pop();
        ArrayList<JIGElement> preEleArr = new ArrayList<JIGElement>();

        for (JIGElement histEle : histEleArr) {
            // The current state is cloned before it is overwritten, and the clone goes to the redo
            // stack so the step can be reapplied.
            JIGSubPanel curSubPanel = subPanelMap.get(histEle.getPanelId());
            // A Panel entry restores the whole sub panel. Other entries restore only the element
            // with the same id; Link entries are never restored.
            if (histEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                preEleArr.add(curSubPanel.deepClone());
                curSubPanel.deepRecovery(histEle);
            } else {
                for (JIGElement curEle : curSubPanel.getElementList()) {
                    if ((curEle.getElemnetId() == histEle.getElemnetId()) && (histEle.getComponentType() != JIGConstants.ComponentType.Link) ) {
                        preEleArr.add(curEle.deepClone());
                        curEle.deepRecovery(histEle);
                    }
                }

            }

        }
        redoStack.add(preEleArr);
        repaint();
    }

    public void redo() throws CloneNotSupportedException {
        if (redoStack.empty()) return;
        ArrayList<JIGElement> preEleArr = redoStack.pop();
        ArrayList<JIGElement> histEleArr = new ArrayList<JIGElement>();

        for (JIGElement histEle : preEleArr) {
            JIGSubPanel curSubPanel = subPanelMap.get(histEle.getPanelId());
            if (histEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                histEleArr.add(curSubPanel.deepClone());
                Point2D[] curPointArr = curSubPanel.getPoints();
                Point2D[] prePointArr = histEle.getPoints();
                // Coordinates are copied index by index into the existing Point2D objects, which
                // assumes the stored and live point arrays have the same length.
                for (int i = 0; i < curPointArr.length; i++) {
                    curPointArr[i].setLocation(prePointArr[i].getX(), prePointArr[i].getY());
                }
            } else {
                for (JIGElement curEle : curSubPanel.getElementList()) {
                    if (curEle.getElemnetId() == histEle.getElemnetId()) {

                        histEleArr.add(curEle.deepClone());
                        Point2D[] curPointArr = curEle.getPoints();
                        Point2D[] prePointArr = histEle.getPoints();
                        for (int i = 0; i < curPointArr.length; i++) {
                            curPointArr[i].setLocation(prePointArr[i].getX(), prePointArr[i].getY());
                        }

                        // Update link when anchor point moved
                        if (curEle.getLinkPoint() != null) {
                            Point2D curLinkPoint = curSubPanel.calcLinkPoint(curEle);//Panel Edge Link
                            curEle.getLinkPoint().setLocation(curLinkPoint.getX(), curLinkPoint.getY());
                        }
                    }
                }

            }

        }
        undoStack.add(histEleArr);
        repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
    boolean moved = false;
    Rectangle2D curSelectionRect = null;

    @Override
    public void mouseDragged(MouseEvent e) {
        // Cursor tracking for the horizon line runs before the edit-mode check, so it also updates
        // when editing is off.
        if (showHorizonLine || showHorizonLine) {
            mousePosX = e.getX();
            mousePosY = e.getY();
            repaint();
        }
        if (!isEditingGraphMode) return;
        moved = true;

        // preP is null when the press was ignored outside edit mode, so there is no drag origin.
        if (preP == null) {
            return;
        }

        // With nothing hit, mousePressed created a selection rectangle, and the drag stretches it
        // from the press point.
        if (selectedEle == null) {
            Point2D curPoint = e.getPoint();
            curSelectionRect.setFrameFromDiagonal(preP, curPoint);
            repaint();
            return;
        }

        if (selectedEle.getComponentType() == JIGConstants.ComponentType.Link) {
            return;
        }

        Point2D p = e.getPoint();
        double xStep = p.getX() - preP.getX();
        double yStep = p.getY() - preP.getY();

        // CTRL or a fixed Y locks vertical movement; ALT or a fixed X locks horizontal movement.
        if (((e.getModifiers() & e.CTRL_MASK) != 0) || (selectedEle.isFixedPosY())) {
            yStep = 0;
        }

        if (((e.getModifiers() & e.ALT_MASK) != 0) || selectedEle.isFixedPosX()) {
            xStep = 0;
        }

        if (selectedEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint && (focusedEle != null)
                && (focusedEle.getComponentType() == JIGConstants.ComponentType.Panel) && ((JIGSubPanel) focusedEle).isFixedDimensionRatio()) {
            if (focusedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                System.err.println("Hit Panel....");
            }
            //Calculate Ratio for Height/Width
            Point2D curPointArr[] = focusedEle.getPoints();
            double height = curPointArr[1].getY() - curPointArr[0].getY();
            double width = curPointArr[1].getX() - curPointArr[0].getX();

            // Keeps the height/width ratio of the focused panel, whose points 0 and 1 are taken as
            // opposite corners. For a 200x100 panel, a drag of (10, 2) has the larger x replaced
            // by 2 * (200/100) = 4, giving a step of (4, 2).
            if (Math.abs(xStep) > Math.abs(yStep)) {
                xStep = yStep * (width / height);
            } else {
                yStep = xStep * (height / width);
            }

        }

        if (curSelectedEleArr.size() > 1) {
            boolean isContainPanel = false;
            for (JIGElement curEle : curSelectedEleArr) {
                if (curEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                    isContainPanel = true;
                    break;
                }
            }

            for (JIGElement curEle : curSelectedEleArr) {
                if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    continue;
                }

                // When a panel is in a multi-selection, only panels are shifted and the other
                // selected items are skipped.
                if (isContainPanel && (curEle.getComponentType() != JIGConstants.ComponentType.Panel)) {
                    continue;
                }

                for (Point2D curPoint : curEle.getPoints()) {
                    curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
                }

                //Update Link Point
                if (curEle.getLinkPoint() != null) {
                    // Link, angle and rotate points are shifted by the same step, so they keep
                    // their position relative to the moved points.
                    curEle.getLinkPoint().setLocation(curEle.getLinkPoint().getX() + xStep, curEle.getLinkPoint().getY() + yStep);
                }

                //Update Angle Point
                if (curEle.getAnglePoint() != null) {
                    curEle.getAnglePoint().setLocation(curEle.getAnglePoint().getX() + xStep, curEle.getAnglePoint().getY() + yStep);
                }

                //Update Rotate Point
                if (curEle.getDesignatedRotatePoint() != null) {
                    curEle.getDesignatedRotatePoint().setLocation(curEle.getDesignatedRotatePoint().getX() + xStep, curEle.getDesignatedRotatePoint().getY() + yStep);
                }

            }
        } else if (selectedEle.getComponentType() != JIGConstants.ComponentType.Link) {
            Point2D[] prePointArr = selectedEle.getPoints();
            for (Point2D curPoint : prePointArr) {
                curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
            }

            //Update Link Point
            if (selectedEle.getLinkPoint() != null) {
                selectedEle.getLinkPoint().setLocation(selectedEle.getLinkPoint().getX() + xStep, selectedEle.getLinkPoint().getY() + yStep);
            }

            //Update Angle Point
            if (selectedEle.getAnglePoint() != null) {
                selectedEle.getAnglePoint().setLocation(selectedEle.getAnglePoint().getX() + xStep, selectedEle.getAnglePoint().getY() + yStep);
            }

            //Update Rotate Point
            if (selectedEle.getDesignatedRotatePoint() != null) {
                selectedEle.getDesignatedRotatePoint().setLocation(selectedEle.getDesignatedRotatePoint().getX() + xStep, selectedEle.getDesignatedRotatePoint().getY() + yStep);
            }

            //Update Group
            if (selectedEle.getGroupId() != 0) {
                int curGroupID = selectedEle.getGroupId();
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    if (selectedEle.getComponentType() == JIGConstants.ComponentType.Panel) {
                        if (curSubPanel != selectedEle && curSubPanel.getGroupId() == curGroupID) {
                            for (Point2D curPoint : curSubPanel.getPoints()) {
                                curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
                            }
                        }
                    } else {
                        for (JIGElement curEle : curSubPanel.getElementList()) {
                            if (curEle == selectedEle || (curEle.getComponentType() == JIGConstants.ComponentType.Link)) {
                                continue;
                            }

                            if (curEle.getGroupId() == curGroupID) {
                                for (Point2D curPoint : curEle.getPoints()) {
                                    curPoint.setLocation(curPoint.getX() + xStep, curPoint.getY() + yStep);
                                }

                                //Update Link Point
                                if (curEle.getLinkPoint() != null) {
                                    curEle.getLinkPoint().setLocation(curEle.getLinkPoint().getX() + xStep, curEle.getLinkPoint().getY() + yStep);
                                }

                                //Update Angle Point
                                if (curEle.getAnglePoint() != null) {
                                    curEle.getAnglePoint().setLocation(curEle.getAnglePoint().getX() + xStep, curEle.getAnglePoint().getY() + yStep);
                                }

                                //Update Rotate Point
                                if (curEle.getDesignatedRotatePoint() != null) {
                                    curEle.getDesignatedRotatePoint().setLocation(curEle.getDesignatedRotatePoint().getX() + xStep, curEle.getDesignatedRotatePoint().getY() + yStep);
                                }
                            }
                        }
                    }

                }
            }

        }

        repaint();
        // Each drag event applies only the offset since the previous event, so preP must advance
        // here; otherwise every event would re-add the whole distance from the press.
        preP = p;
    }

    @Override
    public Point getToolTipLocation(MouseEvent e) {
        // Offsets the tooltip 5 px right and down so it does not sit under the cursor.
        return new Point(e.getX() + 5, e.getY() + 5);
    }

    int mousePosX = 0;
    int mousePosY = 0;
}
