package brasalor.bioDoer.seqLogo;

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
public class makeSeqLogoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsOneStackOfLettersPerColumn() throws Exception {
        File seqs = tmp.newFile("seqs.txt");
        // These are four aligned sequences of four letters, one per line. The column majorities
        // are A, C, G, T.
        Files.write(seqs.toPath(), "ACGT\nACGA\nACTT\nTCGT\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "logo.svg");
        makeSeqLogo.main(new String[]{"--inFile", seqs.getPath(), "--OutGraph", out.getPath()});
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // consensus letters under the columns and the information axis
        for (String t : new String[]{">A<", ">C<", ">G<", ">T<", ">0.0<", ">1.0<"}) {
            assertTrue(t, svg.contains(t));
        }
        // At least one path element must be drawn.
        assertTrue(svg.contains("<path"));
    }
}
