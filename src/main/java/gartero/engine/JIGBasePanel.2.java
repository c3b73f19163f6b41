package gartero.engine;

import com.orsonpdf.PDFDocument;
import com.orsonpdf.PDFGraphics2D;
import com.orsonpdf.Page;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JPanel;
import gartero.OtherTools.Scalar;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;

import sybeLia.DevTools;

/**
 * Panel holding subpanels in insertion order. It paints static content into an offscreen image on
 * one pass and shows that image on the next. Exports paint directly.
 */
public class JIGBasePanel extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener, ActionListener {

    /**
     * Keys are kept in insertion order, but painting order comes from sorting the subpanels.
     */
    private LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<>();

    //Some painter setting
    private boolean Smooth = true;
    private boolean showVerticalLine = false;
    private boolean showHorizonLine = false;
    private boolean isEditingGraphMode = false;

    //cached image of the static graph
    private BufferedImage hiddenStaticBufferedImage = null;
    private double maxGraphicsX = 0.0;
    private double maxGraphicsY = 0.0;
    private boolean isStaticImageInited = false;
    HashMap<JIGSubPanel, Boolean> subpanel2TooltipFlag = new HashMap<>();

    public long sumTime = 0L;
    public long getShapeTime = 0L;
    private double staticImageScaleFactor = 1.0;
    // 0 means the thread count is chosen automatically
    private int numberOfThread = 0;
    Rectangle2D curSelectionRect = null;

    int mousePosX = 0;
    int mousePosY = 0;

    @Override
    public void paint(Graphics g) {
        // Screen DPI relative to 96. For example, 144 dpi gives 1.5. Offscreen images are
        // allocated in device pixels by this factor.
        double ScreenScaleRatio = Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
        DevTools.recordLog("ScreenScaleRatio:" + ScreenScaleRatio);
        boolean allowMultipleThreads = true;

        if (this.getWidth() * this.getHeight() * ScreenScaleRatio * ScreenScaleRatio < 0.0) {
            DevTools.recordLog("Disable Multiple Thread Mode.");
            allowMultipleThreads = false;
        } else if (this.getWidth() * this.getHeight() > 8 * 1024 * 1024) {
            DevTools.recordLog("Disable Multiple Thread Mode.");
            allowMultipleThreads = false;
        }
        DevTools.recordLog("Start Painting");

        //Global Graphics
        Graphics2D g2d = (Graphics2D) g;

        g2d.setBackground(Color.WHITE);
        g2d.clearRect(0, 0, this.getWidth(), this.getHeight());

        if (Smooth) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        // Export and edit mode paint straight onto the given graphics, without the offscreen
        // image.
        if (this.exportingGraph || this.isEditingGraphMode) {
            //paint directly on the given graphics.
        }//when no static graph, we will repainit one.
        else if (this.hiddenStaticBufferedImage != null) {
            DevTools.recordLog("Use cached graph.");
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            //paint static image
            g2d.drawImage(this.hiddenStaticBufferedImage,
                    0, 0, (int) ((this.maxGraphicsX + 10) * this.staticImageScaleFactor), (int) ((this.maxGraphicsY + 10) * this.staticImageScaleFactor),
                    0, 0, (int) ((this.maxGraphicsX + 10) * ScreenScaleRatio), (int) ((this.maxGraphicsY + 10) * ScreenScaleRatio), null
            );

            //draw vline
            if (this.showVerticalLine || this.showHorizonLine) {
                g2d.setColor(Color.RED);
                //vline
                if (this.showVerticalLine) {
                    g2d.drawLine(this.mousePosX, 0, this.mousePosX, this.getHeight());
                }
                //hline
                if (this.showHorizonLine) {
                    g2d.drawLine(0, this.mousePosY, this.getWidth(), this.mousePosY);
                }
            }

            // Only the guide lines are drawn over the cached image. Nothing is re-plotted in this
            // branch.
            g2d.dispose();
            return;
        } else {
            if (this.maxGraphicsY == 0 && this.maxGraphicsY == 0) {
                DevTools.recordLog("Initilized a Huge Image, 2*2 times the screen size");
                // Before any extent is known, the image is sized to twice the screen in each
                // direction. For example, 1920 x 1080 gives 3840 x 2160 logical units.
                this.maxGraphicsX = Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 2;
                this.maxGraphicsY = Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 2;
            }
            //[[1]]initiale a huge BufferedImage for the static elements. just big enough. giev double size.
            this.hiddenStaticBufferedImage = new BufferedImage((int) ((this.maxGraphicsX + 10) * ScreenScaleRatio), (int) ((this.maxGraphicsY + 10) * ScreenScaleRatio), BufferedImage.TYPE_INT_ARGB);
            this.staticImageScaleFactor = 1.0;
            // From here on, g2d draws into the offscreen image, not the panel's graphics.
            // Everything plotted below lands in the image.
            g2d = (Graphics2D) this.hiddenStaticBufferedImage.createGraphics();
            // With this scale, logical coordinates land on device pixels of the high-resolution
            // image.
            g2d.scale(ScreenScaleRatio, ScreenScaleRatio);
            if (Smooth) {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        }
        // Reset before plotting, so the size check after plotting compares only the extent
        // recorded in this pass against the image.
        this.maxGraphicsX = 0.0;
        this.maxGraphicsY = 0.0;

        //prepage for mouse event.
        this.subpanel2TooltipFlag.clear();
        //change scalar in case the size of the graph changed.
        for (JIGSubPanel curSubPanel : this.subPanelMap.values()) {
            Scalar preScalarX = curSubPanel.getPanelScalarX();
            Scalar preScalarY = curSubPanel.getPanelScalarY();
            // On a subpanel's first paint, the scalar is built from its corner points with equal
            // input and output ranges. The continue skips rescaling, so elements keep their given
            // coordinates.
            if (preScalarX == null && preScalarX == null) {
                Scalar curScalarX = new Scalar(curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX(), curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX());
                Scalar curScalarY = new Scalar(curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY(), curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY());
                curSubPanel.setPanelScalarX(curScalarX);
                curSubPanel.setPanelScalarY(curScalarY);
                continue;
            }
            Scalar curScalarX, curScalarY;

            //for scale graph. use can change the size of a panel. also when when dragging.
            if (curSubPanel.isIndependentScalar()) {
                //this is scalar out min max
                final double preOutMinX = preScalarX.getOutMin();
                final double preOutMaxX = preScalarX.getOutMax();
                final double preOutMinY = preScalarY.getOutMin();
                final double preOutMaxY = preScalarY.getOutMax();
                //this is the subpanel prevale dimention
                final double prePanelMinX = curSubPanel.getPreDimension()[0];
                final double prePanelMaxX = curSubPanel.getPreDimension()[1];
                final double prePanelMinY = curSubPanel.getPreDimension()[2];
                final double prePanelMaxY = curSubPanel.getPreDimension()[3];

                //follow subpanel to get the scalor size
                double curOutMinX = (preOutMinX - prePanelMinX) * (curSubPanel.getPoints()[1].getX() - curSubPanel.getPoints()[0].getX()) / (prePanelMaxX - prePanelMinX) + curSubPanel.getPoints()[0].getX();
                double curOutMaxX = (preOutMaxX - prePanelMinX) * (curSubPanel.getPoints()[1].getX() - curSubPanel.getPoints()[0].getX()) / (prePanelMaxX - prePanelMinX) + curSubPanel.getPoints()[0].getX();
                double curOutMinY = (preOutMinY - prePanelMinY) * (curSubPanel.getPoints()[1].getY() - curSubPanel.getPoints()[0].getY()) / (prePanelMaxY - prePanelMinY) + curSubPanel.getPoints()[0].getY();
                double curOutMaxY = (preOutMaxY - prePanelMinY) * (curSubPanel.getPoints()[1].getY() - curSubPanel.getPoints()[0].getY()) / (prePanelMaxY - prePanelMinY) + curSubPanel.getPoints()[0].getY();

                curScalarX = new Scalar(curSubPanel.getPanelScalarX().getInMin(), curSubPanel.getPanelScalarX().getInMax(), curOutMinX, curOutMaxX);
                curScalarY = new Scalar(curSubPanel.getPanelScalarY().getInMin(), curSubPanel.getPanelScalarY().getInMax(), curOutMinY, curOutMaxY);
            } else {
                // The input range is kept, and the output range follows the panel's current
                // corners.
                curScalarX = new Scalar(curSubPanel.getPanelScalarX().getInMin(), curSubPanel.getPanelScalarX().getInMax(), curSubPanel.getPoints()[0].getX(), curSubPanel.getPoints()[1].getX());
                curScalarY = new Scalar(curSubPanel.getPanelScalarY().getInMin(), curSubPanel.getPanelScalarY().getInMax(), curSubPanel.getPoints()[0].getY(), curSubPanel.getPoints()[1].getY());
            }

            curSubPanel.setPanelScalarX(curScalarX);
            curSubPanel.setPanelScalarY(curScalarY);
            for (JIGElement curPanelEle : curSubPanel.getElementList()) {
                // Elements of these types are not moved when the scalars change.
                if (curPanelEle.getComponentType() == JIGConstants.ComponentType.Link || curPanelEle.getComponentType() == JIGConstants.ComponentType.AnchorPoint || curPanelEle.getComponentType() == JIGConstants.ComponentType.LinkRegion || curPanelEle.getComponentType() == JIGConstants.ComponentType.AnglePoint) {
                    continue;
                }
                for (Point2D curPoint : curPanelEle.getPoints()) {
                    // The point is converted back to a data value with the previous scalar and
                    // then forward with the new one. Points are changed in place. When nothing
                    // changed between paints, both scalars agree and the point stays where it was.
                    curPoint.setLocation(curScalarX.getScale(preScalarX.getUnScale(curPoint.getX())), curScalarY.getScale(preScalarY.getUnScale(curPoint.getY())));
                }
                if (curPanelEle.getLinkPoint() != null) {
                    curPanelEle.getLinkPoint().setLocation(curScalarX.getScale(preScalarX.getUnScale(curPanelEle.getLinkPoint().getX())), curScalarY.getScale(preScalarY.getUnScale(curPanelEle.getLinkPoint().getY())));
                }
                if (curPanelEle.getAnglePoint() != null) {
                    curPanelEle.getAnglePoint().setLocation(curScalarX.getScale(preScalarX.getUnScale(curPanelEle.getAnglePoint().getX())), curScalarY.getScale(preScalarY.getUnScale(curPanelEle.getAnglePoint().getY())));
                }
                if (curPanelEle.getDesignatedRotatePoint() != null) {
                    curPanelEle.getDesignatedRotatePoint().setLocation(curScalarX.getScale(preScalarX.getUnScale(curPanelEle.getDesignatedRotatePoint().getX())), curScalarY.getScale(preScalarY.getUnScale(curPanelEle.getDesignatedRotatePoint().getY())));
                }
            }
        }

        //plot all elements
        ArrayList<JIGElement> parrentEleArr = new ArrayList<>();
        try {
            JIGSubPanel[] sortedSubPanel = new JIGSubPanel[this.subPanelMap.size()];
            this.subPanelMap.values().toArray(sortedSubPanel);
            // Subpanels are painted in their natural order, so later ones draw over earlier ones.
            Arrays.sort(sortedSubPanel);
            for (JIGSubPanel curSubPanel : sortedSubPanel) {
                this.subpanel2TooltipFlag.put(curSubPanel, false);
                this.plot(curSubPanel, g2d);
                //sort JIGELement
                Collections.sort(curSubPanel.getElementList());
                this.sumTime = 0L;
                this.getShapeTime = 0L;
                DevTools.recordLog("CurPanel JIGElement Number:" + curSubPanel.getElementList().size());
                allowMultipleThreads = false;
                if (this.exportingGraph == false && allowMultipleThreads && ((this.numberOfThread == 0 && curSubPanel.getElementList().size() > 1000) || this.numberOfThread != 0) && !(g instanceof PDFGraphics2D) && !(g instanceof SVGGraphics2D)) {
                    DevTools.recordLog("...Using GarteRo Multiple Threads Mode!...");
                    if (this.numberOfThread == 0) {
                        DevTools.recordLog("...Auto Multiple Mode, Set Threads to 4!...");
                        this.numberOfThread = 4;
                    }
                    ExecutorService executorService = Executors.newFixedThreadPool(this.numberOfThread);
                    // Chunk size per task. For example, 1003 elements over 4 threads gives 250, so
                    // 5 tasks, the last with 3 elements. There can be more tasks than threads. The
                    // size is at least 1 when there are fewer elements than threads.
                    int breaks = curSubPanel.getElementList().size() / this.numberOfThread;
                    if (breaks == 0) {
                        breaks = 1;
                    }
                    ArrayList<BufferedImage> bufferedImage = new ArrayList<>();
                    for (int i = 0; i < curSubPanel.getElementList().size(); i += breaks) {
                        final int start = i;
                        final int end = (i + breaks < curSubPanel.getElementList().size()) ? i + breaks : curSubPanel.getElementList().size();
                        // Each chunk gets its own full-panel-size layer. The layers are composited
                        // in submission order, so element order is kept across chunks.
                        BufferedImage curBuffImage = new BufferedImage((int) (this.getWidth() * ScreenScaleRatio), (int) (this.getHeight() * ScreenScaleRatio), BufferedImage.TYPE_INT_ARGB);
                        Graphics2D curG2D = (Graphics2D) curBuffImage.createGraphics();
                        curG2D.scale(ScreenScaleRatio, ScreenScaleRatio);
                        if (Smooth) {
                            curG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        }
                        curG2D.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                        bufferedImage.add(curBuffImage);
                        executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = start; j < end; j++) {
                                    JIGElement curPanelEle = curSubPanel.getElementList().get(j);
                                    if (curPanelEle.getComponentType() == JIGConstants.ComponentType.ClipPath) {
                                        continue;
                                    }
                                    if (curPanelEle.getAttachingEle() != null) {
                                        parrentEleArr.add(curPanelEle);
                                        continue;
                                    }
                                    plot(curPanelEle, curG2D);
                                    //for eventMouse
                                    if (curPanelEle.getInfo() != null && !curPanelEle.getInfo().toString().isEmpty()) {
                                        subpanel2TooltipFlag.put(curSubPanel, true);
                                    }

                                }
                            }
                        }
                        );
                    }
                    executorService.shutdown();
                    // All chunks must finish before their layers are composited.
                    executorService.awaitTermination(365L, TimeUnit.DAYS);
                    RenderingHints rh = g2d.getRenderingHints();
                    // Antialiasing and interpolation are turned off only while layers are copied
                    // 1:1, then the previous hints are restored.
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    for (BufferedImage curBfImage : bufferedImage) {
                        g2d.drawImage(curBfImage, 0, 0, this.getWidth(), this.getHeight(), null);
                        curBfImage.getGraphics().dispose();
                    }
                    //restore
                    g2d.setRenderingHints(rh);
                } else {
                    for (JIGElement curPanelEle : curSubPanel.getElementList()) {
                        if (curPanelEle.getComponentType() == JIGConstants.ComponentType.ClipPath) {
                            continue;
                        }
                        if (curPanelEle.getAttachingEle() != null) {
                            parrentEleArr.add(curPanelEle);
                            continue;
                        }
                        plot(curPanelEle, g2d);
                        //for eventMouse
                        if (curPanelEle.getInfo() != null && !curPanelEle.getInfo().toString().isEmpty()) {
                            subpanel2TooltipFlag.put(curSubPanel, true);
                        }

                    }
                }
            }

        } catch (ConcurrentModificationException e) {
            System.err.println("Possible cocurrence Conflict.... -- 20190908 for autoRefresh。");
        } catch (InterruptedException ex) {
            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        //plot elements attached to a parent element.
        for (JIGElement childEle : parrentEleArr) {
            Rectangle2D parentEleRect = this.getShape(childEle.getAttachingEle(), g2d).getBounds();
            //what relative postion?
            double xStepRatio = 0, yStepRatio = 0;
            // Without a relative position, both ratios stay 0, which puts the first point at the
            // parent's top-left corner.
            if (childEle.getAttachingRelativePosArr() != null) {
                xStepRatio = childEle.getAttachingRelativePosArr()[0].floatValue();
                yStepRatio = childEle.getAttachingRelativePosArr()[1].floatValue();
            }
            Point2D[] curAttachingElePosArr = childEle.getPoints();
            Point2D firstPoint = curAttachingElePosArr[0];

            //relateive position to firse point
            if (curAttachingElePosArr.length > 1) {
                // The offsets to the first point must be taken before it moves, because the first
                // point is moved in place.
                ArrayList<double[]> retivePos = new ArrayList<>();
                for (Point2D curPoint : childEle.getPoints()) {//calculate the reltive range
                    retivePos.add(new double[]{curPoint.getX() - firstPoint.getX(), curPoint.getY() - firstPoint.getY()});
                }
                firstPoint.setLocation(parentEleRect.getX() + parentEleRect.getWidth() * xStepRatio, parentEleRect.getY() + parentEleRect.getHeight() * yStepRatio);
                for (int curI = 0; curI < curAttachingElePosArr.length; curI++) {
                    double[] relativeInterval = retivePos.get(curI);
                    Point2D curPoint = curAttachingElePosArr[curI];
                    curPoint.setLocation(firstPoint.getX() + relativeInterval[0], firstPoint.getY() + relativeInterval[1]);
                }

            } //for single point.
            else {
                firstPoint.setLocation(parentEleRect.getX() + parentEleRect.getWidth() * xStepRatio, parentEleRect.getY() + parentEleRect.getHeight() * yStepRatio);
            }
            plot(childEle, g2d);
        }

        //Rectangle select
        if (this.curSelectionRect != null) {
            Color defaultColor = g2d.getColor();
            Composite defaultComp = g2d.getComposite();
            g2d.setColor(Color.red);
            g2d.draw(this.curSelectionRect);
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
            g2d.fill(this.curSelectionRect);
            g2d.setColor(defaultColor);
            g2d.setComposite(defaultComp);
        }

        //previous static graph have been repainted.
        if (this.exportingGraph || this.isEditingGraphMode) {
            //vertical and horizontal guide lines
            if (this.showVerticalLine || this.showHorizonLine) {
                //vline
                if (this.showVerticalLine) {
                    g2d.drawLine(this.mousePosX, 0, this.mousePosX, this.getHeight());
                }
                //hline
                if (this.showHorizonLine) {
                    g2d.drawLine(0, this.mousePosY, this.getWidth(), this.mousePosY);
                }
            }

        } else {
            DevTools.recordLog("Prepare first graph.");
            // After a pass into the offscreen image, the panel only requests another paint, which
            // then takes the cached-image branch. If the image was never sized from real content,
            // or the recorded extent outgrew it, the image is dropped and rebuilt once at the
            // measured size.
            if (!this.isStaticImageInited || (int) maxGraphicsX > this.hiddenStaticBufferedImage.getWidth() + 1
                    || (int) maxGraphicsY > this.hiddenStaticBufferedImage.getHeight()) {
                DevTools.recordLog("Insufficient BufferedImage Size. Perform Double Repaint.");
                this.hiddenStaticBufferedImage = null;
                this.isStaticImageInited = true;
            }
            // The panel's own graphics only received the background clear in this pass. The next
            // paint shows the image.
            this.repaint();
            return;
        }
        DevTools.recordLog("Finished Painting");
    }

    /**
     * Set by the export methods around their paint call, so painting goes directly to the export
     * graphics and skips the threaded path.
     */
    private boolean exportingGraph = false;

    public void save2PDF(File outPDF) {
        this.exportingGraph = true;
        double[] bestDimension = this.getBestGraphDimension();
        final double minX = bestDimension[0];
        final double minY = bestDimension[1];
        final double maxX = bestDimension[2];
        final double maxY = bestDimension[3];
        final double fixedWidth = maxX - minX;
        final double fixedHeight = maxY - minY;

        PDFDocument doc = new PDFDocument();
        // The page is sized to the panel's current width and height.
        Page pdfPage = doc.createPage(new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight()));
        PDFGraphics2D g2d = pdfPage.getGraphics2D();
        g2d.setBackground(new Color(255, 255, 255));
        g2d.setPaint(new Color(0, 0, 0));
        g2d.clearRect(0, 0, this.getWidth(), this.getHeight());
        if (this.Smooth) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // Paint takes the direct branch because exportingGraph is set.
        this.paint(g2d);
        g2d.dispose();
        doc.writeToFile(outPDF);
        // Cleared so that later screen paints use the offscreen image again.
        this.exportingGraph = false;
    }

    public void save2SVG(File outSVGFile) throws IOException {
        this.exportingGraph = true;

        double[] bestDimension = this.getBestGraphDimension();
        final double minX = bestDimension[0];
        final double minY = bestDimension[1];
        final double maxX = bestDimension[2];
        final double maxY = bestDimension[3];

        final double fixedWidth = maxX - minX;
        final double fixedHeight = maxY - minY;

        // The canvas is sized to the graph's extent. For example, min 20,30 and max 520,430 give
        // 500 x 400.
        SVGGraphics2D g2d = new SVGGraphics2D((int) fixedWidth, (int) fixedHeight);

        // Shifts the graph so its top-left extent lands at the canvas origin.
        g2d.translate(-minX, -minY);
        g2d.setBackground(new Color(255, 255, 255));
        g2d.setPaint(new Color(0, 0, 0));
        // The clear is issued in translated coordinates.
        g2d.clearRect(0, 0, this.getWidth(), this.getHeight());
        if (this.Smooth) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        //[[1]]paint it
        this.paint(g2d);
        //[[2]]save it
        String svgElement = g2d.getSVGElement();
        SVGUtils.writeToSVG(outSVGFile, svgElement);
        this.exportingGraph = false;
    }

}
