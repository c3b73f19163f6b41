/*
 * Passes small FASTQ and FASTA files through the main of FastqAndFasta in both modes and compares
 * the output lines.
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

public class FastqAndFastaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes text as UTF-8 into a new file in the temporary folder. newFile fails if the name is
     * already taken.
     */
    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void fq2faKeepsIdAndSequence() throws Exception {
        File fq = write("in.fq", "@r1 x\nACGT\n+\nIIII\n@r2\nGG\n+\nII\n");
        File out = new File(tmp.getRoot(), "out.fa");
        FastqAndFasta.main(new String[]{"--input", fq.getPath(), "--output", out.getPath(), "--mode", "fq2fa"});
        // The whole header after @, description included, becomes the FASTA header, and the + and
        // quality lines are dropped.
        assertEquals(Arrays.asList(">r1 x", "ACGT", ">r2", "GG"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void fa2fqJoinsWrappedSequenceAndGivesOneQualityPerBase() throws Exception {
        File fa = write("in.fa", ">s1 d\nACGT\nAC\n>s2\nGG\n");
        File out = new File(tmp.getRoot(), "out.fq");
        FastqAndFasta.main(new String[]{"--input", fa.getPath(), "--output", out.getPath(), "--mode", "fa2fq"});
        assertEquals(Arrays.asList("@s1 d", "ACGTAC", "+", "IIIIII", "@s2", "GG", "+", "II"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
