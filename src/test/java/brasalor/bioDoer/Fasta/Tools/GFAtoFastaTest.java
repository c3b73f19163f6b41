/*
 * Checks that GFAtoFasta.main turns each S (segment) line of a GFA file into a FASTA record named
 * after the segment, leaving out the header and link lines and wrapping sequence at sixty
 * characters.
 */
package brasalor.bioDoer.Fasta.Tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GFAtoFastaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesSegmentsWrappedAtSixty() throws Exception {
        // Sixteen repeats of ACGT make a 64-base sequence, so the record wraps into one full
        // 60-base line and a 4-base remainder, which is ACGT.
        StringBuilder longSeq = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            longSeq.append("ACGT");
        }
        File gfa = tmp.newFile("in.gfa");
        Files.write(gfa.toPath(), ("H\tVN:Z:1.0\nS\ts1\t" + longSeq + "\nL\ts1\t+\ts2\t-\t0M\nS\ts2\tGG\n").getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.fa");
        GFAtoFasta.main(new String[]{"--inGFA", gfa.getPath(), "--outFa", out.getPath()});
        assertEquals(Arrays.asList(">s1", longSeq.substring(0, 60), "ACGT", ">s2", "GG"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
