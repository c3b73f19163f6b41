/*
 * Checks that TransValueSum adds up per-transcript values into per-gene rows, using a
 * transcript-to-gene table.
 */
package brasalor.bioDoer.LinuxPipe;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransValueSumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sumsTranscriptValuesPerGene() throws Exception {
        File map = tmp.newFile("t2g.txt");
        Files.write(map.toPath(), Arrays.asList("t1\tgA", "t2\tgA", "t3\tgB"), StandardCharsets.UTF_8);
        File tab = tmp.newFile("tpm.txt");
        Files.write(tab.toPath(), Arrays.asList("id\tS1\tS2", "t1\t1\t2", "t2\t3\t4", "t3\t5\t6"), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "gene.txt");
        TransValueSum.main(new String[]{"--inTab", tab.getPath(), "--inTran2GeneMap", map.getPath(), "--outTab", out.getPath()});
        // t1 and t2 both map to gA, so gA gets 1+3 = 4.0 and 2+4 = 6.0, while gB has t3 alone.
        // Sums print as doubles, and the header row is copied unchanged.
        assertEquals(Arrays.asList("id\tS1\tS2", "gA\t4.0\t6.0", "gB\t5.0\t6.0"),
            Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
