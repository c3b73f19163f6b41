/*
 * Checks that RNAplotAdvance turns an RNAplot PostScript layout into drawable elements. Each test
 * writes the /sequence, /coor and /pairs blocks to a temporary file and converts it with
 * transformat. The first test colours the elements of a selected subsequence and reads the
 * exported SVG back through JIGWindowFinder.svgTexts. The second test checks the line geometry
 * directly on the sub-panel's element list.
 */
package brasalor.bioDoer.GarteRoToolkit.miRCoverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGWindowFinder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RNAfold/RNAplot are not installed here: the test writes the PostScript layout RNAplot would
 * write and draws it the way main does after folding. Runs under Xvfb: the export asks the
 * toolkit for the screen resolution.
 */
public class RNAplotAdvanceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsEveryBaseOfTheRnaplotLayoutAndColorsTheMiRna() throws Exception {
        StringBuilder ps = new StringBuilder("%!PS-Adobe-3.0 EPSF-3.0\n/sequence (\\\nGGGAAACCC\\\n) def\n/coor [\n");
        for (int i = 0; i < 9; i++) {
            // a hairpin: 5' arm going up, loop on top, 3' arm coming down
            double x = i < 3 ? 10 : i < 6 ? 10 + 8 * (i - 2) : 42;
            // Traced: i 0 to 2 gives (10,10), (10,20), (10,30); i 3 to 5 gives (18,45), (26,45),
            // (34,45); i 6 to 8 gives (42,30), (42,20), (42,10).
            double y = i < 3 ? 10 + 10 * i : i < 6 ? 45 : 30 - 10 * (i - 6);
            ps.append('[').append(x).append(' ').append(y).append("]\n");
        }
        // Pairs use 1-based base numbers, so [1 9], [2 8] and [3 7] close the stem between the two
        // arms.
        ps.append("] def\n/pairs [\n[1 9]\n[2 8]\n[3 7]\n] def\n");
        File psFile = tmp.newFile("hairpin.ps");
        Files.write(psFile.toPath(), ps.toString().getBytes(StandardCharsets.UTF_8));

        RNAplotAdvance rpa = new RNAplotAdvance();
        rpa.setIsInteractive(false);
        JIGSubPanel curSubPanel = rpa.transformat(psFile, true);
        // The elements returned for GGGAA get the fill colour that the last assertion expects to
        // find as an rgb style in the SVG.
        ArrayList<JIGElement> mature = rpa.selectEle("GGGAA");
        for (JIGElement curEle : mature) {
            curEle.setFillColor(new Color(209, 69, 36));
        }
        // The base panel is sized from the sub-panel's second point plus 50 in each direction.
        JIGBasePanel jbp = new JIGBasePanel((int) curSubPanel.getPoints()[1].getX() + 50, (int) curSubPanel.getPoints()[1].getY() + 50);
        jbp.addSubPanel(curSubPanel);
        File out = new File(tmp.getRoot(), "hairpin.svg");
        jbp.save2SVG(out);
        List<String> texts = JIGWindowFinder.svgTexts(out);
        // GGGAAACCC has three of each letter, so these counts fail if any base is dropped or drawn
        // twice.
        assertEquals(texts.toString(), 3, texts.stream().filter("G"::equals).count());
        assertEquals(texts.toString(), 3, texts.stream().filter("A"::equals).count());
        assertEquals(texts.toString(), 3, texts.stream().filter("C"::equals).count());
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(svg.contains("fill: rgb(209,69,36)"));
    }

    @Test
    public void pairAndBackboneLinesEndOnTheirBases() throws Exception {
        File psFile = tmp.newFile("stem.ps");
        Files.write(psFile.toPath(), ("/sequence (\\\nGAUC\\\n) def\n/coor [\n[10 10]\n[10 30]\n[30 30]\n[30 10]\n] def\n"
                + "/pairs [\n[1 4]\n] def\n").getBytes(StandardCharsets.UTF_8));
        RNAplotAdvance rpa = new RNAplotAdvance();
        rpa.setIsInteractive(false);
        JIGSubPanel curSubPanel = rpa.transformat(psFile, true);
        List<Point2D> bases = new ArrayList<Point2D>();
        List<Point2D> ends = new ArrayList<Point2D>();
        // Text elements mark the bases by their first point; Link components are the pair and
        // backbone lines, and all their points are collected as ends.
        for (JIGElement curEle : curSubPanel.getElementList()) {
            if (curEle.getElementType() == JIGConstants.ElementType.Text) {
                bases.add(curEle.getPoints()[0]);
            } else if (curEle.getComponentType() == JIGConstants.ComponentType.Link) {
                ends.addAll(Arrays.asList(curEle.getPoints()));
            }
        }
        // one pair and three backbone steps, each line from base to base
        assertEquals(8, ends.size());
        // containsAll uses Point2D equality, so every line end must sit exactly on a base's anchor
        // point, not merely near it.
        assertTrue(ends + " vs bases " + bases, bases.containsAll(ends));
    }
}
