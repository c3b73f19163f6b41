/*
 * Runs the pattern search entry point on small FASTA files in a temporary folder and checks the
 * tab-separated hit file it writes. Each hit line holds the header text after '>', a 0-based
 * start, an exclusive end and the matched text.
 */
package brasalor.bioIO.FastX;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuickLocateSeqPatternTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainReportsZeroBasedHitsAcrossWrappedLines() throws Exception {
        File in = tmp.newFile("in.fa");
        // The first record's sequence is wrapped as AAGAA and TTCAAG, so the only GAATTC in c1
        // crosses the line break.
        Files.write(in.toPath(), ">c1 x\nAAGAA\nTTCAAG\n>c2\nGAATTC\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "hits.tab");
        QuickLocateSeqPattern.main(new String[]{"--inFasta", in.getPath(), "--pattern", "GAATTC", "--outTab", out.getPath()});
        // Joined, c1 reads AAGAATTCAAG, with GAATTC at indexes 2 to 7, giving start 2 and
        // exclusive end 8. The header keeps its description (" x"), and c2 matches at 0..6.
        assertEquals(Arrays.asList("c1 x\t2\t8\tGAATTC", "c2\t0\t6\tGAATTC"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutOverlapTheSearchGoesOnRightAfterEachHit() throws Exception {
        File in = tmp.newFile("in.fa");
        Files.write(in.toPath(), ">c1\nAAAA\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "hits.tab");
        QuickLocateSeqPattern.main(new String[]{"--inFasta", in.getPath(), "--pattern", "AA", "--outTab", out.getPath(), "--overlap", "false"});
        // Without overlap the search resumes at the end of each hit, so AAAA gives 0..2 and then
        // 2..4, and the match starting at 1 is not reported.
        assertEquals(Arrays.asList("c1\t0\t2\tAA", "c1\t2\t4\tAA"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
