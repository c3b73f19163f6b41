/*
 * Writes an expression table, asks ExpressionShower to compare two of its genes, and inspects the
 * resulting plot window. It paints the window's canvas into a JFreeSVG document and matches text
 * and rect elements in the SVG markup. Frames are disposed after each test, so later lookups by
 * title see only new windows.
 */
package QuataRel.Example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GUI test (run under Xvfb): the plot window's canvas is painted into an SVG document.
 */
public class ExpressionShowerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    /**
     * Depth-first search for the first JViewport under c; returns null if there is none.
     */
    private static JViewport viewport(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JViewport) {
                return (JViewport) child;
            }
            if (child instanceof Container) {
                JViewport v = viewport((Container) child);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Takes the first showing frame whose title contains titlePart and uses the view of its first
     * viewport as the canvas. It paints that canvas on the event thread into an SVG graphics of
     * the same width and height and returns the markup. Throws AssertionError when no frame
     * matches.
     */
    private static String paintedWindow(String titlePart) throws Exception {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f.getTitle().contains(titlePart)) {
                JPanel canvas = (JPanel) viewport(f).getView();
                SVGGraphics2D g = new SVGGraphics2D(canvas.getWidth(), canvas.getHeight());
                SwingUtilities.invokeAndWait(() -> canvas.paint(g));
                return g.getSVGElement();
            }
        }
        throw new AssertionError("no window " + titlePart);
    }

    @Test
    public void compareDrawsOneBarPerGeneAndSample() throws Exception {
        File table = tmp.newFile("exp.txt");
        // Column 0 holds the gene ids and the header names the samples leaf, root and seed. g2 is
        // in the table but is not asked for, so it must not be drawn.
        Files.write(table.toPath(), "id\tleaf\troot\tseed\ng1\t1\t2\t3\ng2\t4\t5\t6\ng3\t7\t8\t9\n".getBytes(StandardCharsets.UTF_8));
        SwingUtilities.invokeAndWait(() -> {
            try {
                new ExpressionShower().setInDf(table.getPath()).setColNum(0).doExpressionCompare(new ArrayList<String>(Arrays.asList("g1", "g3")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String svg = paintedWindow("Expression compare of [g1, g3]");
        ArrayList<String> texts = new ArrayList<String>();
        // Captures the text between each <text ...> tag and the next '<', that is, every string
        // the plot drew.
        Matcher m = Pattern.compile("<text[^>]*>([^<]*)<").matcher(svg);
        while (m.find()) {
            texts.add(m.group(1));
        }
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("leaf", "root", "seed", "g1", "g3")));
        assertTrue(!texts.contains("g2"));
        // 2 genes x 3 samples bars plus 2 legend keys, all filled rectangles
        Matcher r = Pattern.compile("<rect[^>]*fill: rgb\\((?!255,255,255)").matcher(svg);
        int rects = 0;
        while (r.find()) {
            rects++;
        }
        // Only rects whose fill does not begin with rgb(255,255,255) are counted, so a white
        // background rectangle does not add to the eight.
        assertEquals(8, rects);
    }
}
