package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;

import gartero.engine.JIGBasePanel;

/**
 * Six-set Venn diagram built the Edwards way, so that all 63 regions exist: A is the left half and
 * B the upper half of a square, C a circle in its middle, and D, E and F curves that wind around
 * the circle 4, 8 and 16 times (radius R + amp * sin(k * angle)), each one cutting every region
 * of the ones before it in two. The titles of C to F stand in the lower right corner, each in its
 * set's color.
 */
public class Venn6 {

    private String titleA, titleB, titleC, titleD, titleE, titleF;
    private HashSet<String> inArrA, inArrB, inArrC, inArrD, inArrE, inArrF;
    private HashMap<String, HashSet<String>> regions = new HashMap<String, HashSet<String>>();

    private static final double HALF = 2.9;
    /**
     * The largest wave reaches 1.3 + 0.8 = 2.1, so every curve stays inside the square of half
     * side 2.9. Each amp must stay below 1.3 to keep r positive.
     */
    private static final double RADIUS = 1.3;

    public void setTitleA(String titleA) {
        this.titleA = titleA;
    }

    public void setTitleB(String titleB) {
        this.titleB = titleB;
    }

    public void setTitleC(String titleC) {
        this.titleC = titleC;
    }

    public void setTitleD(String titleD) {
        this.titleD = titleD;
    }

    public void setTitleE(String titleE) {
        this.titleE = titleE;
    }

    public void setTitleF(String titleF) {
        this.titleF = titleF;
    }

    public void setInArrA(HashSet<String> inArrA) {
        this.inArrA = inArrA;
    }

    public void setInArrB(HashSet<String> inArrB) {
        this.inArrB = inArrB;
    }

    public void setInArrC(HashSet<String> inArrC) {
        this.inArrC = inArrC;
    }

    public void setInArrD(HashSet<String> inArrD) {
        this.inArrD = inArrD;
    }

    public void setInArrE(HashSet<String> inArrE) {
        this.inArrE = inArrE;
    }

    public void setInArrF(HashSet<String> inArrF) {
        this.inArrF = inArrF;
    }

    /**
     * Must run before getVennGraph; equal titles collapse into one set, the later one winning.
     */
    public void getOverlap() {
        HashMap<String, HashSet<String>> curHashMap = new HashMap<String, HashSet<String>>();
        curHashMap.put(titleA, inArrA);
        curHashMap.put(titleB, inArrB);
        curHashMap.put(titleC, inArrC);
        curHashMap.put(titleD, inArrD);
        curHashMap.put(titleE, inArrE);
        curHashMap.put(titleF, inArrF);
        GetOverlapSets gos = new GetOverlapSets();
        gos.setInSetHashMap(curHashMap);
        regions = gos.getOverlap();
    }

    /**
     * The closed curve r = RADIUS + amp * sin(waves * angle); amp 0 gives the circle.
     */
    private static Shape wavyCircle(double amp, int waves) {
        Path2D.Double path = new Path2D.Double();
        // 720 points is one every half degree, so the 16-wave curve still gets 45 points per wave.
        int steps = 720;
        for (int i = 0; i < steps; i++) {
            double th = 2 * Math.PI * i / steps;
            double r = RADIUS + amp * Math.sin(waves * th);
            if (i == 0) {
                path.moveTo(r * Math.cos(th), r * Math.sin(th));
            } else {
                path.lineTo(r * Math.cos(th), r * Math.sin(th));
            }
        }
        path.closePath();
        return path;
    }

    private JIGBasePanel buildPanel() throws Exception {
        String[] titles = new String[]{titleA, titleB, titleC, titleD, titleE, titleF};
        Color[] colors = new Color[]{new Color(0xe588a6), new Color(0xffbc00), new Color(0x0ac5ad), new Color(0x3faae2),
            new Color(0x8e6bbf), new Color(0x7fbf3f)};
        // The order must match titles and colors. A covers x from -2.9 to 0 and B covers y from 0
        // to 2.9, which is the upper half because the drawer puts y up.
        Shape[] outlines = new Shape[]{
            new Rectangle2D.Double(-HALF, -HALF, HALF, 2 * HALF),
            new Rectangle2D.Double(-HALF, 0, 2 * HALF, HALF),
            wavyCircle(0, 0),
            wavyCircle(0.8, 4),
            wavyCircle(0.45, 8),
            wavyCircle(0.22, 16)};
        // Positions are in data units. A's title is centred below the square and B's above it; C
        // to F stand at x 2.4, at y -1.4, -1.8, -2.2 and -2.6, 0.4 apart.
        Point2D[] titlePos = new Point2D[]{
            new Point2D.Double(-HALF / 2, -HALF - 0.25),
            new Point2D.Double(HALF / 2, HALF + 0.1),
            new Point2D.Double(HALF - 0.5, -HALF + 1.5),
            new Point2D.Double(HALF - 0.5, -HALF + 1.1),
            new Point2D.Double(HALF - 0.5, -HALF + 0.7),
            new Point2D.Double(HALF - 0.5, -HALF + 0.3)};
        // The data window must hold every title: B's sits at y 3.0 and A's at -3.15, both inside
        // ±3.4, and the square's edges at ±2.9 are inside ±3.2.
        return VennRegionDrawer.draw(titles, outlines, colors, titlePos, regions, new Rectangle2D.Double(-3.2, -3.4, 6.4, 6.8));
    }

    public void getVennGraph() throws Exception {
        VennRegionDrawer.show(buildPanel(), "Venn diagram of six sets");
    }
}
