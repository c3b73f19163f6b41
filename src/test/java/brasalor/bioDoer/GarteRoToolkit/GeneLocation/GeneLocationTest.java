/*
 * Runs GeneLocation.main from a chromosome length file and a feature position file and checks the
 * exported SVG for chromosome and gene labels. The second test mixes a five-column row with a
 * four-column row to check that such a file still draws.
 */
package brasalor.bioDoer.GarteRoToolkit.GeneLocation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class GeneLocationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsChromosomesWithTheirGenesLabelled() throws Exception {
        File chrLen = tmp.newFile("chr.len");
        // Length rows are chromosome and length.
        Files.write(chrLen.toPath(), "Chr1\t10000\nChr2\t6000\n".getBytes(StandardCharsets.UTF_8));
        File pos = tmp.newFile("pos.txt");
        // Feature rows are name, chromosome, start, end.
        Files.write(pos.toPath(), "geneA\tChr1\t1000\t1500\ngeneB\tChr2\t3000\t3400\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "gl.svg");
        GeneLocation.main(new String[]{"--ChrLen", chrLen.getPath(), "--FeaturePos", pos.getPath(), "--OutGraph", out.getPath()});
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Labels are searched as element text between > and <, so a name inside an attribute would
        // not count.
        for (String label : new String[]{">Chr1<", ">Chr2<", ">geneA<", ">geneB<"}) {
            assertTrue(label, svg.contains(label));
        }
    }

    @Test
    public void drawsAFileWhereOnlySomeFeaturesHaveAShape() throws Exception {
        File chrLen = tmp.newFile("chr.len");
        Files.write(chrLen.toPath(), "Chr1\t10000\n".getBytes(StandardCharsets.UTF_8));
        File pos = tmp.newFile("pos.txt");
        // Only geneA carries a fifth column; geneB has the plain four.
        Files.write(pos.toPath(), "geneA\tChr1\t1000\t1500\t0\ngeneB\tChr1\t3000\t3400\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "gl.svg");
        GeneLocation.main(new String[]{"--ChrLen", chrLen.getPath(), "--FeaturePos", pos.getPath(), "--OutGraph", out.getPath()});
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // geneB must be drawn even though its row lacks the fifth column that geneA has.
        assertTrue(svg.contains(">geneB<"));
    }
}
