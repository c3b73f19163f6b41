/*
 * Exercises FindBestForker in two ways: through main, with Newick and background files and an SVG
 * graph file as output, and directly through its setters and process. The first two tests check
 * whether the graph file is written; the third checks the reported counts and hit string for one
 * target.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class FindBestForkerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsTheTreeOfTheTargetsCladeToTheGraphFile() throws Exception {
        File nwk = tmp.newFile("t.nwk");
        Files.write(nwk.toPath(), "((A:1,B:1):1,(C:1,(D:1,E:1):1):1);".getBytes(StandardCharsets.UTF_8));
        File bg = tmp.newFile("bg.txt");
        Files.write(bg.toPath(), "A\nB\nE\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "fbf.svg");
        FindBestForker.main(new String[]{"--nwkFile", nwk.getPath(), "--background", bg.getPath(),
            "--targetID", "C", "--directGraph", out.getPath()});
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        for (String leaf : new String[]{"A", "B", "C", "D", "E"}) {
            // (?s) lets .* cross line breaks. Each leaf must be the whole text between a '>' and a
            // '<', so names embedded in other text don't count.
            assertTrue(leaf, svg.matches("(?s).*>\\s*" + leaf + "\\s*<.*"));
        }
    }

    @Test
    public void drawsNothingForATargetThatIsNotInTheTree() throws Exception {
        File nwk = tmp.newFile("t.nwk");
        Files.write(nwk.toPath(), "((A:1,B:1):1,(C:1,D:1):1);".getBytes(StandardCharsets.UTF_8));
        File bg = tmp.newFile("bg.txt");
        Files.write(bg.toPath(), "A\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "fbf.svg");
        // The same output path serves both runs. Its absence afterwards means that neither the
        // unknown target Z nor the list C,Z, which names an unknown target, wrote a graph.
        for (String target : new String[]{"Z", "C,Z"}) {
            FindBestForker.main(new String[]{"--nwkFile", nwk.getPath(), "--background", bg.getPath(),
                "--targetID", target, "--directGraph", out.getPath()});
        }
        assertFalse(out.exists());
    }

    @Test
    public void countsOneCladeAsOneGroupWhateverTheOrderOfItsLeaves() throws Exception {
        FindBestForker fbf = new FindBestForker();
        fbf.setNwkString("((A,C),E,(B,D));");
        fbf.setBackgroundSets(new HashSet<String>(Arrays.asList("A", "B", "C")));
        fbf.setShowTree(false);
        // 5 of the 9 reroots give D with E (listed as D, E or as E, D), 4 give D alone
        assertEquals("maxSize/allNode (null):5 / 9", fbf.process("D"));
        // The hit string is the failure message, and the regex accepts either order of D's clade
        // mates.
        assertTrue(fbf.getTmpHitArr(), fbf.getTmpHitArr().matches("D ==> (D,E|E,D)"));
    }
}
