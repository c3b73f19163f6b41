/*
 * Builds an UpSetPlot over three small named sets and checks both the drawn figure and the
 * per-intersection list files. The exclusive intersections are S1 only {a,b}, S1 and S2 {c}, all
 * three {d}, S2 only {e} and S3 only {f}.
 */
package brasalor.bioDoer.GarteRoToolkit.UpSetPloter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartero.engine.JIGBasePanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class UpSetPlotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * S1={a,b,c,d}, S2={c,d,e}, S3={d,f}; the LinkedHashMap keeps the order S1, S2, S3, which the
     * file names follow.
     */
    private static UpSetPlot plot() {
        LinkedHashMap<String, HashSet<String>> sets = new LinkedHashMap<String, HashSet<String>>();
        sets.put("S1", new HashSet<String>(Arrays.asList("a", "b", "c", "d")));
        sets.put("S2", new HashSet<String>(Arrays.asList("c", "d", "e")));
        sets.put("S3", new HashSet<String>(Arrays.asList("d", "f")));
        UpSetPlot usp = new UpSetPlot();
        usp.setInSetHashMap(sets);
        return usp;
    }

    @Test
    public void barsShowTheExclusiveIntersectionsLargestFirst() throws Exception {
        File out = new File(tmp.getRoot(), "upset.svg");
        // plot builds the panel in memory, and save2SVG writes it so its text and rect elements
        // can be scanned.
        JIGBasePanel panel = plot().plot();
        panel.save2SVG(out);
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        ArrayList<String> texts = new ArrayList<String>();
        // Collects the content of every text element up to the next tag.
        Matcher m = Pattern.compile("<text[^>]*>([^<]*)<").matcher(svg);
        while (m.find()) {
            texts.add(m.group(1));
        }
        assertTrue(texts.containsAll(Arrays.asList("S1", "S2", "S3")));
        // the intersection bars, in column order: S1 only {a,b} first, then the four of size 1
        ArrayList<Double> heights = new ArrayList<Double>();
        // Bars are the dark grey rects; the pattern reads the height attribute only when it
        // appears before the fill style within the tag.
        Matcher r = Pattern.compile("<rect[^>]*height=\"([0-9.]+)\"[^>]*fill: rgb\\(64,64,64\\)").matcher(svg);
        while (r.find()) {
            heights.add(Double.parseDouble(r.group(1)));
        }
        assertEquals(heights.toString(), 5, heights.size());
        for (int i = 1; i < 5; i++) {
            // Each size-1 bar is half the height of the size-2 bar, allowing half a pixel for
            // rounding.
            assertEquals(heights.get(0) / 2, heights.get(i), 0.5);
        }
    }

    @Test
    public void savesOneListPerIntersectionNamedWithItsSize() throws Exception {
        UpSetPlot usp = plot();
        // A minimum of 1 writes a file for every non-empty exclusive intersection.
        usp.setMinOverlapSetSize(1);
        File dir = tmp.newFolder("lists");
        usp.saveAllList(dir);
        HashSet<String> names = new HashSet<String>(Arrays.asList(dir.list()));
        // Names join set names with .and. and add common, or add uniq for a single set, followed
        // by the member count.
        assertEquals(new HashSet<String>(Arrays.asList("S1.uniq.2.txt", "S1.and.S2.common.1.txt",
                "S1.and.S2.and.S3.common.1.txt", "S2.uniq.1.txt", "S3.uniq.1.txt")), names);
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")),
                new HashSet<String>(Files.readAllLines(new File(dir, "S1.uniq.2.txt").toPath())));
        // At a minimum of 2, only the S1-only intersection, with two members, qualifies.
        usp.setMinOverlapSetSize(2);
        File dir2 = tmp.newFolder("lists2");
        // A path that is not a directory serves as a prefix: the file lands in its parent folder,
        // named run. plus the usual name.
        usp.saveAllList(new File(dir2, "run"));
        assertEquals(Arrays.asList("run.S1.uniq.2.txt"), Arrays.asList(dir2.list()));
    }
}
