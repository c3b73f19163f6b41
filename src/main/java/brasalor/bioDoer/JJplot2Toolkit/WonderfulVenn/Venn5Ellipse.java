/*
 * Holds five titles and five item sets, computes their exclusive regions with GetOverlapSets, and
 * passes five rotated ellipse outlines to VennRegionDrawer for drawing and display. getOverlap
 * must run after the setters and before getVennGraph, because the drawer looks up each region's
 * items in regions by title key, and until then that map is empty.
 */
package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;

import gartero.engine.JIGBasePanel;

/**
 * Five-set Venn diagram of five congruent ellipses turned by 72 degrees about a common centre, so
 * that all 31 regions exist.
 */
public class Venn5Ellipse {

    private String titleA, titleB, titleC, titleD, titleE;
    private HashSet<String> inArrA, inArrB, inArrC, inArrD, inArrE;
    /**
     * Filled by getOverlap, keyed as GetOverlapSets keys: a lone title, or sorted titles joined by
     * tabs.
     */
    private HashMap<String, HashSet<String>> regions = new HashMap<String, HashSet<String>>();

    // Ellipse semi-axes 1 and 0.59, centres 0.22 from the middle, each turned 20.6 degrees from
    // its radial direction: the arrangement whose smallest region is largest.
    private static final double SEMI_MAJOR = 1.0;
    private static final double SEMI_MINOR = 0.59;
    private static final double CENTER_DIST = 0.22;
    private static final double TILT = Math.toRadians(20.6);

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
        GetOverlapSets gos = new GetOverlapSets();
        gos.setInSetHashMap(curHashMap);
        regions = gos.getOverlap();
    }

    private JIGBasePanel buildPanel() throws Exception {
        String[] titles = new String[]{titleA, titleB, titleC, titleD, titleE};
        // Indexed like titles, so each ellipse, its title and its fill share one color.
        Color[] colors = new Color[]{new Color(0xe588a6), new Color(0xffbc00), new Color(0x0ac5ad), new Color(0x3faae2), new Color(0x8e6bbf)};
        Shape[] outlines = new Shape[5];
        Point2D[] titlePos = new Point2D[5];
        for (int k = 0; k < 5; k++) {
            // The first centre lies straight up (the data y axis points up), and each next one is
            // 72 degrees further counterclockwise; for k = 1, t is 162 degrees and the centre is
            // about (-0.209, 0.068).
            double t = Math.PI / 2 + 2 * Math.PI * k / 5;
            double cx = CENTER_DIST * Math.cos(t);
            double cy = CENTER_DIST * Math.sin(t);
            // The rotation turns about the ellipse's own centre, so the long axis points TILT past
            // the radial direction while the centre stays put.
            AffineTransform at = AffineTransform.getRotateInstance(t + TILT, cx, cy);
            // Built unrotated with width 2 and height 1.18 around (cx, cy), then rotated.
            outlines[k] = at.createTransformedShape(new Ellipse2D.Double(cx - SEMI_MAJOR, cy - SEMI_MINOR, 2 * SEMI_MAJOR, 2 * SEMI_MINOR));
            // The title sits on the long axis at 1.12 times the semi-major axis, just beyond the
            // ellipse tip at 1.0.
            titlePos[k] = new Point2D.Double(cx + 1.12 * SEMI_MAJOR * Math.cos(t + TILT), cy + 1.12 * SEMI_MAJOR * Math.sin(t + TILT));
        }
        // The farthest title lies at most 0.22 + 1.12 = 1.34 from the origin, inside the ±1.5
        // square.
        return VennRegionDrawer.draw(titles, outlines, colors, titlePos, regions, new Rectangle2D.Double(-1.5, -1.5, 3, 3));
    }

    public void getVennGraph() throws Exception {
        VennRegionDrawer.show(buildPanel(), "Venn diagram of " + titleA + ", " + titleB + ", " + titleC + ", " + titleD + " and " + titleE);
    }
}
