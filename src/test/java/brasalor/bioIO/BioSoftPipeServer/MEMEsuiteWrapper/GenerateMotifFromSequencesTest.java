/*
 * Writes four aligned DNA sites to a file, turns them into a MEME motif with the tool's main and
 * checks the header lines and every row of the letter-probability matrix.
 */
package brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateMotifFromSequencesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesAMemeLetterProbabilityMatrix() throws Exception {
        File in = tmp.newFile("seqs.txt");
        File out = new File(tmp.getRoot(), "motif.meme");
        // The "#" line and the blank line must be skipped, or the probabilities would not come out
        // in quarters of four sequences.
        Files.write(in.toPath(), Arrays.asList("# aligned sites", "ACGT", "", "ACGA", "AGGT", "ACCT"), StandardCharsets.UTF_8);

        GenerateMotifFromSequences.main(new String[]{"--seqFile", in.getPath(), "--outMotif", out.getPath(),
            "--moleculeType", "DNA"});

        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList("MEME version 4", "ALPHABET= ACGT", "MOTIF TBtools", "letter-probability matrix:"),
                lines.subList(0, 4));
        // Four header lines plus one matrix row for each of the four positions.
        assertEquals(8, lines.size());
        // Columns follow the ALPHABET order A, C, G, T; position 2 holds C, C, G, C, giving C 0.75
        // and G 0.25.
        double[][] expected = {{1, 0, 0, 0}, {0, 0.75, 0.25, 0}, {0, 0.25, 0.75, 0}, {0.25, 0, 0, 0.75}};
        for (int row = 0; row < 4; row++) {
            String[] cols = lines.get(4 + row).split("\t");
            assertEquals(4, cols.length);
            for (int c = 0; c < 4; c++) {
                assertEquals(expected[row][c], Double.parseDouble(cols[c]), 1e-12);
            }
        }
    }
}
