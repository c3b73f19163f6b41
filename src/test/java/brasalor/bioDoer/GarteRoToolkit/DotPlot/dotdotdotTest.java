/*
 * Runs dotdotdot.main on a four-column gene position file, a chromosome layout and a gene pair
 * list, then counts the ellipses and looks for chromosome labels in the exported SVG.
 */
package brasalor.bioDoer.GarteRoToolkit.DotPlot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class dotdotdotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counts non-overlapping matches of regex in text, each search resuming after the previous
     * match ends.
     */
    static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    @Test
    public void drawsOneDotPerGenePairWithChromosomeLabels() throws Exception {
        File gff = tmp.newFile("s.gff");
        // Gene rows are chromosome, gene, start, end; c1 holds three genes and c2 two.
        Files.write(gff.toPath(), ("c1\tg1\t1\t100\nc1\tg2\t200\t300\nc1\tg3\t400\t500\n"
                + "c2\th1\t1\t100\nc2\th2\t200\t300\n").getBytes(StandardCharsets.UTF_8));
        File layout = tmp.newFile("layout");
        // The layout places c1 and c2 on separate entries.
        Files.write(layout.toPath(), "gA: c1\ngB: c2\n".getBytes(StandardCharsets.UTF_8));
        File pairs = tmp.newFile("pairs");
        // the second line repeats the first pair the other way round and must not add a dot
        Files.write(pairs.toPath(), "g1\th1\nh1\tg1\ng2\th2\ng3\th1\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "dot.svg");
        dotdotdot.main(new String[]{"--inGff", gff.getPath(), "--genePair", pairs.getPath(),
            "--chrLayout", layout.getPath(), "--outGraph", out.getPath()});
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Four pair lines minus the reversed duplicate leave three pairs, g1-h1, g2-h2 and g3-h1,
        // hence three ellipses.
        assertEquals(3, count(svg, "<ellipse"));
        // Labels are matched as element text between > and <.
        assertTrue(svg.contains(">c1<") && svg.contains(">c2<"));
    }
}
