package gartero.engine;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Timer;
import gartero.OtherTools.Scalar;

import sybeLia.DevTools;

public class JIGBasePanel extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {

    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<>();

    private boolean showVerticalLine = false;
    private boolean showHorizonLine = false;

    private boolean isEditingGraphMode = false;
    private BufferedImage hiddenStaticBufferedImage = null;

    //for zoom view
    private double foldScale = 1;

    int mousePosX = 0;
    int mousePosY = 0;

    /**
     * Returns the points holding the extremes, in the order [min X, min Y, max X, max Y]. On a tie
     * the first point found is kept, an empty array gives four nulls, and a single point fills all
     * four slots.
     */
    private Point2D[] calcMinMaxAnchor(Point2D[] curPointArr) {
        Point2D[] minXminYmaxXmaxYPointArr = new Point2D[4];
        double minX = Double.MAX_VALUE;
        double maxX = -1 * Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -1 * Double.MAX_VALUE;
        for (Point2D curPoint : curPointArr) {
            double curX = curPoint.getX();
            double curY = curPoint.getY();
            if (minX > curX) {
                minXminYmaxXmaxYPointArr[0] = curPoint;
                minX = curX;
            }
            if (maxX < curX) {
                minXminYmaxXmaxYPointArr[2] = curPoint;
                maxX = curX;
            }
            if (minY > curY) {
                minXminYmaxXmaxYPointArr[1] = curPoint;
                minY = curY;
            }
            if (maxY < curY) {
                minXminYmaxXmaxYPointArr[3] = curPoint;
                maxY = curY;
            }
        }
        return minXminYmaxXmaxYPointArr;
    }
    /**
     * Size of the square around the cursor that counts as a hit, in panel pixels. At 1 by 1 a
     * click at (10, 10) tests the square from (9.5, 9.5) to (10.5, 10.5).
     */
    private double hitRegionHeight = 1d;
    private double hitRegionWidth = 1d;
    private Point2D preP = null;
    private JIGElement selectedEle = null;
    private JIGElement focusedEle = null;

    private boolean isForseScale = false;

    /**
     * this kind of operation will lose the data in back of point, may lose precision of coordinates
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent me) {

        // Negative rotation zooms in. The two factors are reciprocals, so one notch in and one
        // notch out return exactly to the old scale.
        double dir = me.getPreciseWheelRotation();

        double fold;
        if (dir < 0) {
            fold = 1.1;
        } else {
            fold = 1 / (double) 1.1;
        }

        // The panel must be the view of a JViewport inside a JScrollPane, or these casts throw.
        JViewport curJvp = (JViewport) this.getParent();
        JScrollPane curJsp = (JScrollPane) (curJvp.getParent());
        // The new size comes from the current int size, so truncation can drift by a pixel over
        // many notches.
        Dimension curDimension = new Dimension((int) (fold * this.getWidth()), (int) (fold * this.getHeight()));

        scaleGraphics(fold);

        this.setPreferredSize(curDimension);
        this.setSize(curDimension);
        // The crosshair position is kept in panel coordinates and has to follow the zoom, or the
        // lines would jump away from the cursor.
        if (showVerticalLine || showHorizonLine) {
            mousePosX = (int) (mousePosX * fold);
            mousePosY = (int) (mousePosY * fold);
        }
        this.repaint();

        int curJspX = curJsp.getHorizontalScrollBar().getValue();
        int curJspY = curJsp.getVerticalScrollBar().getValue();

        // This is the cursor's distance from the visible edge. The new scroll value keeps the same
        // content point under the cursor. For example, with mouse x 500, scroll 200 and fold 1.1,
        // the distance is 300 and the new scroll is 550 - 300 = 250.
        double intervalX = me.getX() - curJspX;
        double intervalY = me.getY() - curJspY;

        curJsp.getHorizontalScrollBar().setValue((int) ((me.getX() * fold) - intervalX));
        curJsp.getVerticalScrollBar().setValue((int) ((me.getY() * fold) - intervalY));
    }

    private double intervalFold = 1d;
    private double staticImageScaleFactor = 1d;

    /**
     * foldScale and staticImageScaleFactor accumulate the total zoom. intervalFold holds zoom not
     * yet applied to element geometry. Outside editing mode only the factors change. Three
     * zoom-ins leave intervalFold at 1.331, which is applied once when editing mode is switched
     * on.
     */
    public void scaleGraphics(double fold) {
        DevTools.recordLog("Static Graph Scaling");
        foldScale = foldScale * fold;
        intervalFold = intervalFold * fold;
        staticImageScaleFactor = staticImageScaleFactor * fold;
        if (isEditingGraphMode) {
            scaleGraphics(intervalFold, true);

            // Reset after applying, so the same zoom is never applied to the geometry twice. While
            // editing mode is on, intervalFold therefore stays 1.
            intervalFold = 1d;

        }
    }

    public void scaleGraphics(double fold, boolean scaledStroke) {
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {
            scaleSubPanel(curSubPanel, fold, scaledStroke);
        }
    }

    /**
     * Rescales coordinates in place by fold. Anchor, link and angle point elements only get their
     * stroke scaled, never their points.
     */
    public void scaleSubPanel(JIGSubPanel curSubPanel, double fold, boolean scaledStroke) {
        for (JIGElement curEle : curSubPanel.getElementList()) {
            if (curEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || curEle.getComponentType() == JIGConstants.ComponentType.Link || curEle.getComponentType() == JIGConstants.ComponentType.AnglePoint) {
                if (scaledStroke == true) {
                    if (curEle.getDrawStroke() != null) {
                        curEle.setDrawStroke((float) (curEle.getDrawStroke() * fold));
                    } else {
                        curEle.setDrawStroke((float) fold);
                    }
                }
            } else {


                // The point objects are mutated directly, not replaced.
                for (Point2D curPoint : curEle.getPoints()) {
                    curPoint.setLocation(curPoint.getX() * fold, curPoint.getY() * fold);
                }
                if (curEle.getLinkPoint() != null) {
                    curEle.getLinkPoint().setLocation(curEle.getLinkPoint().getX() * fold, curEle.getLinkPoint().getY() * fold);
                }

                if (curEle.getAnglePoint() != null) {
                    curEle.getAnglePoint().setLocation(curEle.getAnglePoint().getX() * fold, curEle.getAnglePoint().getY() * fold);
                }
                if (curEle.getDesignatedRotatePoint() != null) {
                    curEle.getDesignatedRotatePoint().setLocation(curEle.getDesignatedRotatePoint().getX() * fold, curEle.getDesignatedRotatePoint().getY() * fold);
                }
                if (curEle.getFont() != null) {
                    curEle.setFont(curEle.getFont().deriveFont((float) (curEle.getFont().getSize2D() * fold)));
                } else if (curEle.getElementType() == JIGConstants.ElementType.Text || curEle.getElementType() == JIGConstants.ElementType.TextPolarIn
                        || curEle.getElementType() == JIGConstants.ElementType.TextPolarOut || curEle.getElementType() == JIGConstants.ElementType.TextTangent || curEle.getElementType() == JIGConstants.ElementType.TextRayIn
                        || curEle.getElementType() == JIGConstants.ElementType.TextRayOut) {
                    //text element's font should not be null
                    if (curEle.getFont() == null) {
                        System.err.println("[Warning]: exception, font is null...Contact Sam to fix it.");
                    }
                    curEle.setFont(curEle.getFont().deriveFont((float) (curEle.getFont().getSize2D() * fold)));
                }


                // A null stroke is treated as width 1, so it becomes fold itself.
                if (scaledStroke == true) {
                    if (curEle.getDrawStroke() != null) {
                        curEle.setDrawStroke((float) (curEle.getDrawStroke() * fold));
                    } else {
                        curEle.setDrawStroke((float) fold);
                    }
                }

                // Dash lengths scale with the geometry so the dash rhythm looks the same at every
                // zoom. The result goes into a new array.
                if (curEle.getDashPattern() != null) {
                    float[] dashArray = curEle.getDashPattern();

                    float[] scaledDashArray = new float[dashArray.length];

                    for (int i = 0; i < scaledDashArray.length; i++) {
                        scaledDashArray[i] = (float) (dashArray[i] * fold);
                    }
                    curEle.setDashPattern(scaledDashArray);
                }


            }
        }
        for (Point2D curPoint : curSubPanel.getPoints()) {
            curPoint.setLocation(curPoint.getX() * fold, curPoint.getY() * fold);
        }

        if (curSubPanel.getAnglePoint() != null) {
            curSubPanel.getAnglePoint().setLocation(curSubPanel.getAnglePoint().getX() * fold, curSubPanel.getAnglePoint().getY() * fold);
        }
        if (curSubPanel.getDesignatedRotatePoint() != null) {
            curSubPanel.getDesignatedRotatePoint().setLocation(curSubPanel.getDesignatedRotatePoint().getX() * fold, curSubPanel.getDesignatedRotatePoint().getY() * fold);
        }

        // The input range is kept and the output range is reset to the new pixel corners points[0]
        // and points[1], so data values map onto the zoomed panel. This needs at least two points
        // and a Y scalar whenever an X scalar exists.
        if (curSubPanel.getPanelScalarX() == null) {
            //this panel should not have any scale relations...
        } else {
            curSubPanel.setPanelScalarX(new Scalar(curSubPanel.getPanelScalarX().getInMin(), curSubPanel.getPanelScalarX().getInMax(), curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX()));
            curSubPanel.setPanelScalarY(new Scalar(curSubPanel.getPanelScalarY().getInMin(), curSubPanel.getPanelScalarY().getInMax(), curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY()));
        }


    }
    LinkedHashSet<JIGElement> curSelectedEleArr = new LinkedHashSet<>();
    Color shadowColor = new Color(242, 33, 5);
    boolean textEditing = false;
    boolean appendFlag = false;
    JIGElement editingTextEle = null;
    JIGElement editingTextShawdowEle = null;
    JIGElement editingLineEle = null;

    //blinks the text cursor while a text element is being edited
    Timer timer = new Timer(500, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (selectedEle != null && editingTextEle == selectedEle) {
                DevTools.recordLog("Timer Running...");
                if (textEditing) {
                    if (appendFlag) {
                        appendFlag = false;
                        editingLineEle.setDrawColor(Color.BLACK);
                    } else {
                        appendFlag = true;
                        editingLineEle.setDrawColor(Color.WHITE);
                    }
                    repaint();
                    // Keeps keyboard focus on the panel while the caret blinks.
                    requestFocus();
                }
            } else {
                stopTextEditing();
            }
        }
    });

    private void stopTextEditing() {
        // The caret and shadow were added to the first subpanel in map insertion order, so they
        // are removed from that same one. editingLineEle is not cleared, so it is reused the next
        // time editing starts.
        getSubPanelMap().values().iterator().next().removeElement(editingTextShawdowEle);
        getSubPanelMap().values().iterator().next().removeElement(editingLineEle);
        DevTools.recordLog("Timer Stop");
        timer.stop();
        appendFlag = false;
        editingLineEle.setDrawColor(Color.WHITE);
        editingTextEle = null;
        editingTextShawdowEle = null;
        this.repaint();
        ((JViewport) this.getParent()).getParent().setEnabled(true);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        // Outside editing mode, any non-left click only offers the mode toggle.
        if (isEditingGraphMode != true && (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            JPopupMenu confirmEditingModeDialog = new JPopupMenu();
            insertEditGraphCheckBoxMenuItem(confirmEditingModeDialog);
            confirmEditingModeDialog.show(e.getComponent(), (int) e.getPoint().getX(), (int) e.getPoint().getY());
            return;
        }
        Point2D p = e.getPoint();

        // Shift keeps the earlier selection and adds to it.
        if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
            curSelectedEleArr.clear();
        }

        Rectangle2D hitRegion = new Rectangle2D.Double((p.getX() - this.hitRegionWidth / 2), (p.getY() - this.hitRegionHeight / 2),
                (this.hitRegionWidth), (this.hitRegionHeight));

        ArrayList<JIGElement> curHitLinkEleArr = new ArrayList<>();
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {

            ArrayList<JIGElement> curAnchorPointArr = new ArrayList<>();
            for (JIGElement curEle : curSubPanel.getElementList()) {

                if (curEle.isSkipSelection()) {
                    continue;
                }

                Shape sp = this.getShape(curEle, (Graphics2D) this.getGraphics());
                // Anchor and angle points are never hit candidates. They are collected here and
                // removed from their subpanel on every click.
                if (curEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || curEle.getComponentType() == JIGConstants.ComponentType.AnglePoint) {
                    curAnchorPointArr.add(curEle);
                } else if (sp.intersects(hitRegion)) {
                    if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                        curHitLinkEleArr.add(curEle);
                    } else {
                        // The last intersecting non-link element in iteration order wins.
                        selectedEle = curEle;
                    }
                }

            }

            //remove untied AnchorPoint
            for (JIGElement anchor2rm : curAnchorPointArr) {
                curSubPanel.removeElement(anchor2rm);
            }
        }

        // Links are chosen only when no other element was hit, and then the first one found.
        if (selectedEle == null) {
            if (!curHitLinkEleArr.isEmpty()) {
                selectedEle = curHitLinkEleArr.get(0);
            }
        }

        // Whole subpanels are a fallback when no element was hit. The first intersecting one wins.
        if (selectedEle == null) {
            for (JIGSubPanel curSubPanel : subPanelMap.values()) {

                if (curSubPanel.isSkipSelection()) {
                    continue;
                }
                Shape sp = this.getShape(curSubPanel, (Graphics2D) this.getGraphics());
                if (sp.intersects(hitRegion)) {
                    selectedEle = curSubPanel;
                    break;
                }
            }
        }

        if (selectedEle != null) {
            curSelectedEleArr.add(selectedEle);
        }

        int count = e.getClickCount();

        if (count == 2) {
            //double clicked

            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
                // Toggles a highlight. Subpanels and elements with no draw color, and no visible
                // fill or draw alpha, get shadowColor. A second double click clears it. Elements
                // with their own color are left alone.
                for (JIGSubPanel curSubPanel : subPanelMap.values()) {
                    Color curPanelColor = curSubPanel.getDrawColor();
                    if (curPanelColor == null) {
                        curSubPanel.setDrawColor(shadowColor);
                    } else if (curPanelColor.equals(shadowColor)) {
                        curSubPanel.setDrawColor(null);
                    }

                    for (JIGElement curEle : curSubPanel.getElementList()) {
                        Color curDrawColor = curEle.getDrawColor();
                        if (curDrawColor == null) {
                            Color curFillColor = curEle.getFillColor();
                            Float fillAlpha = curEle.getFillAlpha();
                            Float drawAlpha = curEle.getDrawAlpha();
                            if (curFillColor == null && (fillAlpha == null || fillAlpha.floatValue() == 0f) && (drawAlpha == null || drawAlpha.floatValue() == 0f)) {
                                curEle.setDrawColor(shadowColor);
                            }
                        } else if (curDrawColor.equals(shadowColor)) {
                            curEle.setDrawColor(null);
                        }
                    }
                    this.repaint();
                }
            } else {
                //hidden layers handling
                if (selectedEle != null) {
                    //set text, rename, etc
                    if ((e.getModifiers() & InputEvent.ALT_MASK) != 0 && (selectedEle.getElementType() == JIGConstants.ElementType.Text)) {

                        if (editingLineEle == null) {
                            editingLineEle = new JIGElement();
                            editingLineEle.setElementType(JIGConstants.ElementType.Line);
                            editingLineEle.setDrawColor(Color.BLACK);
                        }

                        JIGSubPanel curSubPanel = getSubPanelMap().values().iterator().next();
                        curSubPanel.addElement(editingLineEle, false);

                        // The caret is a vertical line along the right edge of the text bounds,
                        // from the bottom to the top.
                        editingLineEle.setPoints(new Point2D[]{new Point2D.Double(getShape(selectedEle).getBounds2D().getMaxX(), getShape(selectedEle).getBounds2D().getMaxY()),
                                    new Point2D.Double(getShape(selectedEle).getBounds2D().getMaxX(), getShape(selectedEle).getBounds2D().getMinY())});

                        textEditing = true;
                        editingTextEle = selectedEle;

                        try {
                            // Editing shows an opaque copy of the text, with the caret attached at
                            // its relative corner (1, 1).
                            editingTextShawdowEle = selectedEle.deepClone();
                            editingTextShawdowEle.setDrawAlpha(1.0f);

                        } catch (CloneNotSupportedException ex) {
                            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        curSubPanel.addElement(editingTextShawdowEle, false);
                        editingLineEle.setAttachingEle(editingTextShawdowEle);
                        editingLineEle.setAttachingRelativePosArr(new Float[]{1f, 1f});

                        timer.start();

                        ((JViewport) this.getParent()).getParent().setEnabled(false);
                    } else {
                        //dealing with meta action, like editable text box, combo box, action box, etc?
                        if (selectedEle != null) {
                            // Runs every action registered for the element in its own subpanel.
                            // The element's panel id must be a key of subPanelMap.
                            if (subPanelMap.get(selectedEle.getPanelId()).getJiaActionMap().containsKey(selectedEle)) {
                                for (JIGAction curJia : subPanelMap.get(selectedEle.getPanelId()).getJiaActionMap().get(selectedEle)) {
                                    curJia.run(selectedEle);
                                }
                            }
                        }
                    }
                }
            }

        } else if (count == 1) {
            //Single clicked
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
                if (selectedEle != null) {
                    JPopupMenu popManagerMenu = new JPopupMenu();

                    JMenu elementEditMenu = getElementManager();
                    JMenu panelEditMenu = getPanelManager(e);

                    popManagerMenu.add(elementEditMenu);
                    popManagerMenu.add(panelEditMenu);
                    popManagerMenu.add(getElementFinder());

                    JMenuItem mi = getMetaControlManager();
                    if (mi != null) {
                        popManagerMenu.add(this.getMetaControlManager());
                    }
                    insertEditGraphCheckBoxMenuItem(popManagerMenu);

                    popManagerMenu.show(e.getComponent(), (int) p.getX(), (int) p.getY());

                }
            } else {
                //hidden layer
                focusedEle = null;
                if (selectedEle != null) {
                    focusedEle = selectedEle;
                }
            }

            if (curSelectedEleArr.size() > 0) {
                this.setSelectedEleArr(curSelectedEleArr);
            }
        }

    }

    /**
     * The listener is added before setSelected, so when the mode is already on, building the menu
     * fires it once. Since intervalFold is 1 then, that only repaints.
     */
    private void insertEditGraphCheckBoxMenuItem(JPopupMenu inPopupMenu) {
        //editModeCheckBox
        JCheckBoxMenuItem editModeCheckBox = new JCheckBoxMenuItem("Interactive Mode?(Ctrl+W)");
        editModeCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                isEditingGraphMode = editModeCheckBox.isSelected();
                switchEditingMode();
            }
        });

        editModeCheckBox.setSelected(isEditingGraphMode);

        inPopupMenu.add(editModeCheckBox);
    }

    private void switchEditingMode() {
        // Leaving editing mode drops the cached static image so it is rebuilt at the current
        // scale.
        if (isEditingGraphMode == false && hiddenStaticBufferedImage != null) {
            hiddenStaticBufferedImage = null;
        }

        // Entering editing mode applies the zoom collected while static, including stroke widths.
        if (isEditingGraphMode) {
            scaleGraphics(this.intervalFold, true);
            intervalFold = 1d;
        }

        this.repaint();
    }

    /**
     * Returns every hit across all subpanels in map order, including anchors and links.
     * Skip-selection elements are left out only when the flag is set. The list is empty when
     * nothing is hit.
     */
    public ArrayList<JIGElement> getElesByPoint(double x, double y, boolean alwareSkipSelection) {

        Rectangle2D hitRegion = new Rectangle2D.Double((x - this.hitRegionWidth / 2), (y - this.hitRegionHeight / 2),
                (this.hitRegionWidth), (this.hitRegionHeight));
        ArrayList<JIGElement> hitEleList = new ArrayList<>();
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {

            for (JIGElement curEle : curSubPanel.getElementList()) {
                if (alwareSkipSelection && curEle.isSkipSelection()) {
                    continue;
                }
                Shape sp = this.getShape(curEle, (Graphics2D) this.getGraphics());
                if (sp.intersects(hitRegion)) {
                    hitEleList.add(curEle);
                }
            }
        }

        return hitEleList;
    }

    public ArrayList<JIGElement> getElesByPoint(double x, double y) {
        return getElesByPoint(x, y, false);
    }

    public JIGElement getEleByPoint(double x, double y) {
        return getEleByPoint(x, y, false);
    }

    /**
     * Returns the first hit in map order, or null. This differs from mouseClicked, where the last
     * non-link hit wins.
     */
    public JIGElement getEleByPoint(double x, double y, boolean alwareSkipSelection) {

        Rectangle2D hitRegion = new Rectangle2D.Double((x - this.hitRegionWidth / 2), (y - this.hitRegionHeight / 2),
                (this.hitRegionWidth), (this.hitRegionHeight));
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {

            for (JIGElement curEle : curSubPanel.getElementList()) {
                if (alwareSkipSelection && curEle.isSkipSelection()) {
                    continue;
                }
                Shape sp = this.getShape(curEle, (Graphics2D) this.getGraphics());
                if (sp.intersects(hitRegion)) {

                    return curEle;
                }
            }
        }

        return null;
    }

}
