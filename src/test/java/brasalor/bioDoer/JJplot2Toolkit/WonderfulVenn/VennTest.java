/*
 * Checks the Venn tools. GetOverlapSets splits named sets into exclusive regions, and Venn2, Venn3
 * and Venn4Ellipse run through main and write an SVG. Venn5Ellipse and Venn6 are filled through
 * setters, computed with getOverlap, drawn on the Swing event thread and exported from their
 * window. Each diagram test reads back the SVG text elements and counts the region numbers they
 * show.
 */
package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.SwingUtilities;

import gartero.engine.JIGWindowFinder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the diagrams are exported through JIGBasePanel, which asks the toolkit for the
 * screen resolution, and Venn5Ellipse/Venn6 open windows.
 */
public class VennTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Disposes every frame on the event thread after each test, so windows opened by one test do
     * not outlive it.
     */
    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    /**
     * Writes the ids one per line with no trailing newline and returns the file for a --List
     * argument.
     */
    private File list(String name, String... ids) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), String.join("\n", ids).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void overlapRegionsAreExclusiveAndKeyedInAnyNameOrder() {
        HashMap<String, HashSet<String>> sets = new HashMap<String, HashSet<String>>();
        sets.put("x", new HashSet<String>(Arrays.asList("1", "2", "3")));
        sets.put("y", new HashSet<String>(Arrays.asList("2", "3", "4")));
        sets.put("z", new HashSet<String>(Arrays.asList("3")));
        GetOverlapSets gos = new GetOverlapSets();
        gos.setInSetHashMap(sets);
        // Three sets give 2^3 - 1 = 7 regions: x only {1}, y only {4}, x and y only {2}, all three
        // {3}. The regions z only, x and z, and y and z are empty.
        HashMap<String, HashSet<String>> regions = gos.getOverlap();
        assertEquals(7, regions.size());
        assertEquals(new HashSet<String>(Arrays.asList("1")), regions.get("x"));
        assertEquals(new HashSet<String>(Arrays.asList("2")), regions.get(GetOverlapSets.getOverlapSetStringKey("y", "x")));
        assertEquals(new HashSet<String>(Arrays.asList("3")), regions.get(GetOverlapSets.getOverlapSetStringKey("z", "x", "y")));
        // Empty regions are still present as keys, holding an empty set rather than being absent.
        assertTrue(regions.get(GetOverlapSets.getOverlapSetStringKey("x", "z")).isEmpty());
        assertEquals(GetOverlapSets.getOverlapSetStringKey("a", "b", "c", "d"), GetOverlapSets.getOverlapSetStringKey("d", "c", "b", "a"));
    }

    @Test
    public void venn2DrawsTheCountsOfItsThreeRegions() throws Exception {
        File out = new File(tmp.getRoot(), "v2.svg");
        Venn2.main(new String[]{"--List1", list("l1", "a", "b", "c").getPath(), "--List2", list("l2", "c", "d").getPath(),
            "--label1", "S1", "--label2", "S2", "--graph", out.getPath()});
        ArrayList<String> texts = JIGWindowFinder.svgTexts(out);
        // S1 only {a,b} gives 2, while both {c} and S2 only {d} give 1.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("S1", "S2", "2", "1")));
    }

    @Test
    public void venn3DrawsTheCountsOfItsSevenRegions() throws Exception {
        File out = new File(tmp.getRoot(), "v3.svg");
        Venn3.main(new String[]{"--List1", list("l1", "a", "b", "c", "g").getPath(), "--List2", list("l2", "c", "d", "g").getPath(),
            "--List3", list("l3", "e", "g").getPath(), "--label1", "S1", "--label2", "S2", "--label3", "S3", "--graph", out.getPath()});
        ArrayList<String> texts = JIGWindowFinder.svgTexts(out);
        // S1 only {a,b}=2, S1&S2 {c}=1, S1&S2&S3 {g}=1, S2 only {d}=1, S3 only {e}=1, two empty
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("S1", "S2", "S3")));
        // Counts are matched as whole text elements, so the labels S1 to S3 never count as
        // numbers.
        assertEquals(texts.toString(), 1, texts.stream().filter("2"::equals).count());
        assertEquals(texts.toString(), 4, texts.stream().filter("1"::equals).count());
        assertEquals(texts.toString(), 2, texts.stream().filter("0"::equals).count());
    }

    @Test
    public void venn4EllipseDrawsFifteenCountsAndSavesTheLists() throws Exception {
        File out = new File(tmp.getRoot(), "v4.svg");
        File prefixDir = tmp.newFolder("lists");
        Venn4Ellipse.main(new String[]{"--List1", list("l1", "a", "b").getPath(), "--List2", list("l2", "b", "c").getPath(),
            "--List3", list("l3", "c").getPath(), "--List4", list("l4", "d").getPath(),
            "--label1", "A", "--label2", "B", "--label3", "C", "--label4", "D", "--graph", out.getPath(), "--prefix", prefixDir.getPath()});
        ArrayList<String> texts = JIGWindowFinder.svgTexts(out);
        // A only {a}, A&B {b}, B&C {c}, D only {d}: four 1s and eleven 0s
        assertEquals(texts.toString(), 4, texts.stream().filter("1"::equals).count());
        assertEquals(texts.toString(), 11, texts.stream().filter("0"::equals).count());
        // A list file for the A and B region must be written under the --prefix folder.
        assertTrue(new File(prefixDir, "A.and.B.common.1.txt").exists());
    }

    @Test
    public void venn5EllipseWindowShowsAllThirtyOneRegionCounts() throws Exception {
        Venn5Ellipse v = new Venn5Ellipse();
        v.setTitleA("A");
        v.setTitleB("B");
        v.setTitleC("C");
        v.setTitleD("D");
        v.setTitleE("E");
        v.setInArrA(new HashSet<String>(Arrays.asList("x", "all")));
        v.setInArrB(new HashSet<String>(Arrays.asList("all")));
        v.setInArrC(new HashSet<String>(Arrays.asList("all")));
        v.setInArrD(new HashSet<String>(Arrays.asList("all")));
        v.setInArrE(new HashSet<String>(Arrays.asList("all", "y", "z")));
        // getOverlap fills the regions that getVennGraph draws, so it runs first. Drawing happens
        // on the event thread. A Runnable cannot throw checked exceptions, so they are rethrown
        // unchecked and invokeAndWait passes the failure back to the test.
        v.getOverlap();
        SwingUtilities.invokeAndWait(() -> {
            try {
                v.getVennGraph();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        File out = new File(tmp.getRoot(), "v5.svg");
        // The window is looked up by the text Venn diagram of A, and its panel is exported to SVG.
        JIGWindowFinder.waitForPanel("Venn diagram of A").save2SVG(out);
        ArrayList<String> texts = JIGWindowFinder.svgTexts(out);
        // There are 31 region counts plus 5 titles. A only {x} and all five {all} show 1, E only
        // {y,z} shows 2, and the other 28 regions show 0.
        assertEquals(texts.toString(), 31 + 5, texts.size());
        assertEquals(texts.toString(), 2, texts.stream().filter("1"::equals).count());
        assertEquals(texts.toString(), 1, texts.stream().filter("2"::equals).count());
        assertEquals(texts.toString(), 28, texts.stream().filter("0"::equals).count());
    }

    @Test
    public void venn6WindowShowsAllSixtyThreeRegionCounts() throws Exception {
        Venn6 v = new Venn6();
        v.setTitleA("A");
        v.setTitleB("B");
        v.setTitleC("C");
        v.setTitleD("D");
        v.setTitleE("E");
        v.setTitleF("F");
        HashSet<String> all = new HashSet<String>(Arrays.asList("all"));
        v.setInArrA(new HashSet<String>(Arrays.asList("all", "onlyA")));
        v.setInArrB(all);
        v.setInArrC(all);
        v.setInArrD(all);
        v.setInArrE(all);
        v.setInArrF(all);
        v.getOverlap();
        SwingUtilities.invokeAndWait(() -> {
            try {
                v.getVennGraph();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        File out = new File(tmp.getRoot(), "v6.svg");
        JIGWindowFinder.waitForPanel("six sets").save2SVG(out);
        ArrayList<String> texts = JIGWindowFinder.svgTexts(out);
        // There are 63 region counts plus 6 titles; only A only {onlyA} and all six {all} show 1.
        assertEquals(texts.toString(), 63 + 6, texts.size());
        assertEquals(texts.toString(), 2, texts.stream().filter("1"::equals).count());
    }
}
