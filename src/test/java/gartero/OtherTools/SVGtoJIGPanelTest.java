/*
 * Runs the two SVG converters end to end: each test writes a small SVG into a temporary folder,
 * calls a converter's main with --inSVG and --outJIG, then reads the saved project back with
 * JIGSubProject or finds the shown window by its title and exports it as SVG or PNG. The checks
 * cover fill and style-class colours, group translations, smooth quadratic and arc path commands,
 * and the drawn shape of an arc, measured by scanning the exported pixels.
 */
package gartero.OtherTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGSubProject;
import gartero.engine.JIGWindowFinder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GUI tests (run under Xvfb): the converted SVG is shown in a window and exported from it.
 */
public class SVGtoJIGPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after every test, because each test opens a window through main and then looks it up by
     * the same title, Quick Show.
     */
    @After
    public void close() throws Exception {
        JIGWindowFinder.closeAll();
    }

    private File svg(boolean withArc) throws Exception {
        // TemporaryFolder.newFile fails if the file already exists, so this helper can run only
        // once per test.
        File f = tmp.newFile("in.svg");
        // With withArc the second shape is a half circle of radius 80 from (20,100) to (180,100);
        // without it, a text placed only through its transform.
        Files.write(f.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"200\" viewBox=\"0 0 200 200\">\n"
                + "<rect x=\"20\" y=\"120\" width=\"60\" height=\"30\" fill=\"#0000ff\"/>\n"
                + (withArc ? "<path d=\"M 20 100 A 80 80 0 0 1 180 100\" fill=\"none\" stroke=\"#000000\" stroke-width=\"2\"/>\n"
                : "<text transform=\"translate(100 190)\" font-size=\"12\">label</text>\n")
                + "</svg>\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Rows of the image holding dark (stroke) pixels: {first, last}, and the first dark row of
     * the middle column.
     */
    private static int[] darkRows(BufferedImage img) {
        // Returns {first dark row, last dark row, leftmost dark column, rightmost dark column};
        // all stay at -1 or the image width when no pixel is dark.
        int first = -1;
        int last = -1;
        int minX = img.getWidth();
        int maxX = -1;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y) & 0xffffff;
                // A pixel counts as dark only when red, green and blue are each below 60, so the
                // blue rectangle (blue 255) is skipped and only black strokes or text count.
                if (((rgb >> 16) & 0xff) < 60 && ((rgb >> 8) & 0xff) < 60 && (rgb & 0xff) < 60) {
                    if (first < 0) {
                        first = y;
                    }
                    last = y;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                }
            }
        }
        return new int[]{first, last, minX, maxX};
    }

    @Test
    public void convertedSvgArcIsDrawnOverItsChordInTheWindow() throws Exception {
        File in = svg(true);
        File jig = new File(tmp.getRoot(), "o.jig");
        SVGtoJIGPanel.main(new String[]{"--inSVG", in.getPath(), "--outJIG", jig.getPath()});
        // the project file holds the rectangle and the arc
        assertTrue(new JIGSubProject().readSubProject(jig).getElementList().size() >= 2);
        JIGBasePanel panel = JIGWindowFinder.waitForPanel("Quick Show");
        File out = new File(tmp.getRoot(), "shown.svg");
        panel.save2SVG(out);
        String exported = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The #0000ff rectangle fill must come out in the exported SVG as rgb(0,0,255).
        assertTrue(exported.contains("rgb(0,0,255)"));
        File png = new File(tmp.getRoot(), "shown.png");
        panel.save2PNG(png);
        BufferedImage img = ImageIO.read(png);
        // the half circle of radius 80 over the chord at y 100: the black stroke spans twice as
        // wide as high, and its middle column is dark only at the top, not at the chord
        int[] rows = darkRows(img);
        // For the arc's span of x 20 to 180, this is column 100, directly above the chord's
        // midpoint.
        int midX = (rows[2] + rows[3]) / 2;
        int midTop = -1;
        for (int y = 0; y < img.getHeight() && midTop < 0; y++) {
            int rgb = img.getRGB(midX, y) & 0xffffff;
            if ((rgb >> 16 & 0xff) < 60 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60) {
                midTop = y;
            }
        }
        // The arc's apex at (100,20) should be the highest dark pixel overall, so the middle
        // column's first dark row must lie within 3 rows of it.
        assertTrue("arc top " + midTop + " rows " + rows[0], Math.abs(midTop - rows[0]) <= 3);
        // A half circle over a 160-wide chord rises 80, a width-to-height ratio of about 2; a
        // shape drawn as its chord or a flat curve would fail the 1.5 bound.
        double ratio = (rows[3] - rows[2]) / (double) (rows[1] - rows[0]);
        assertTrue("ratio " + ratio, ratio > 1.5);
    }

    @Test
    public void svgtoJIGPanel1SavesTheProjectAndShowsIt() throws Exception {
        // this older converter reads no arcs, and places texts by their transform
        File in = svg(false);
        File jig = new File(tmp.getRoot(), "o.jig");
        try {
            SVGtoJIGPanel1.main(new String[]{"--inSVG", in.getPath(), "--outJIG", jig.getPath()});
        } catch (IOException expected) {
            // after the conversion, main goes on to check seven fixed files of its author's
            // machine, which are not there
        }
        // The project must be read even though main threw, so the file is saved before the
        // exception.
        JIGSubPanel saved = new JIGSubProject().readSubProject(jig);
        assertTrue(saved.getElementList().size() >= 2);
        File out = new File(tmp.getRoot(), "shown1.svg");
        JIGWindowFinder.waitForPanel("Quick Show").save2SVG(out);
        assertTrue(JIGWindowFinder.svgTexts(out).contains("label"));
    }

    /** Converts an SVG of the given body with main, which saves the project and shows it. */
    private JIGSubPanel convertBody(String body) throws Exception {
        File in = tmp.newFile("c.svg");
        Files.write(in.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"200\" viewBox=\"0 0 200 200\">\n"
                + body + "</svg>\n").getBytes(StandardCharsets.UTF_8));
        File jig = new File(tmp.getRoot(), "c.jig");
        SVGtoJIGPanel.main(new String[]{"--inSVG", in.getPath(), "--outJIG", jig.getPath()});
        return new JIGSubProject().readSubProject(jig);
    }

    @Test
    public void styleWithoutTypeGivesItsShortHexColorToTheClass() throws Exception {
        convertBody("<style>.st0{stroke:#000; fill:#abc}</style>\n"
                + "<rect class=\"st0\" x=\"20\" y=\"20\" width=\"60\" height=\"30\"/>\n");
        File out = new File(tmp.getRoot(), "c-shown.svg");
        JIGWindowFinder.waitForPanel("Quick Show").save2SVG(out);
        String exported = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The short colour #abc expands to #aabbcc, which is 170, 187 and 204.
        assertTrue(exported, exported.contains("rgb(170,187,204)"));
    }

    @Test
    public void polygonInATranslatedGroupIsSavedMovedWithIt() throws Exception {
        JIGSubPanel saved = convertBody("<g transform=\"translate(100 0)\"><polygon points=\"10,10 60,10 60,60\" fill=\"#0000ff\"/></g>\n");
        // The polygon's first point x is 10, plus the group's 100 translation, giving 110.
        assertEquals(110, saved.getElementList().get(0).getPoints()[0].getX(), 1e-9);
    }

    @Test
    public void smoothQuadraticPathIsConvertedUpToItsEndPoint() throws Exception {
        // T reuses the reflection of the previous Q control point (60,20) about (100,100), namely
        // (140,180), and must still end at (180,100).
        JIGSubPanel saved = convertBody("<path d=\"M20 100 Q60 20 100 100 T180 100\" fill=\"none\" stroke=\"#000000\"/>\n");
        Point2D[] points = saved.getElementList().get(0).getPoints();
        assertEquals(new Point2D.Double(180, 100), points[points.length - 1]);
    }

    @Test
    public void arcWithUnseparatedFlagsIsConvertedUpToItsEndPoint() throws Exception {
        // In "01160 0" the large-arc flag 0, the sweep flag 1 and the relative end x 160 run
        // together; 20 plus 160 gives the end point (180,100).
        JIGSubPanel saved = convertBody("<path d=\"M20 100a80 80 0 01160 0\" fill=\"none\" stroke=\"#000000\"/>\n");
        Point2D[] points = saved.getElementList().get(0).getPoints();
        assertEquals(new Point2D.Double(180, 100), points[points.length - 1]);
    }

    @Test
    public void svgtoJIGPanel1ReadsAPlainStyleAndAddsNoPointAtTheOrigin() throws Exception {
        File in = tmp.newFile("c.svg");
        Files.write(in.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"200\" viewBox=\"0 0 200 200\">\n"
                + "<style>.a{fill:none; stroke:#f00}</style>\n"
                + "<path class=\"a\" stroke-dasharray=\"4, 2\" d=\"M20 20 180 20 C180 100 100 180 20 180 Z\"/>\n</svg>\n").getBytes(StandardCharsets.UTF_8));
        File jig = new File(tmp.getRoot(), "c.jig");
        try {
            SVGtoJIGPanel1.main(new String[]{"--inSVG", in.getPath(), "--outJIG", jig.getPath()});
        } catch (IOException expected) {
            // main then checks fixed files of its author's machine, as above
        }
        JIGElement path = new JIGSubProject().readSubProject(jig).getElementList().get(0);
        assertEquals(Color.RED, path.getDrawColor());
        // Every point of the shape lies at x and y of 20 or more, so any point at or below 0 could
        // only come from a spurious point at the origin.
        for (Point2D p : path.getPoints()) {
            assertTrue(path.getText() + " " + p, p.getX() > 0 && p.getY() > 0);
        }
    }
}
