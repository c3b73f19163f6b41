/*
 * Runs PairWiseKaKsCalculator.main on three short CDS records and a list of two pairs, then checks
 * the output table: a header, then one row per pair in list order, with counts traced from the
 * codons.
 */
package brasalor.bioIO.BioSoftPipeServer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PairWiseKaKsCalculatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainTranslatesAlignsAndScoresListedPairs() throws Exception {
        // Record a spans two lines and has a description; the id read back is "a", so its lines
        // are joined and the description is dropped.
        File cds = tmp.newFile("cds.fa");
        // b has one extra codon (GCA, A), so the peptide alignment opens a gap that becomes "---"
        Files.write(cds.toPath(), (">a desc\nATGAAACCCGGG\nTTTTAA\n>b\nATGAAGCCAGCAGGCTTCTAA\n>c\nATGAAACCCGGGTTATAA\n")
                .getBytes(StandardCharsets.UTF_8));
        File pairs = tmp.newFile("pairs.txt");
        Files.write(pairs.toPath(), "a\tb\na\tc\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "kaks.txt");
        PairWiseKaKsCalculator.main(new String[]{"--inCDS", cds.getPath(), "--inGenePair", pairs.getPath(),
            "--outKaks", out.getPath(), "--inCPU", "1"});
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // One header line plus one row for each listed pair.
        assertEquals(3, lines.size());
        String[] ab = lines.get(1).split("\t");
        assertEquals("a", ab[0]);
        assertEquals("b", ab[1]);
        assertEquals(15.0, Double.parseDouble(ab[5]), 0);  // effective length: the gapped codon is left out
        // a and b differ at AAA/AAG, CCC/CCA, GGG/GGC and TTT/TTC, and each pair keeps its amino
        // acid, so column 8 is 0 and column 9 is 4.
        assertEquals(0.0, Double.parseDouble(ab[8]), 0);
        assertEquals(4.0, Double.parseDouble(ab[9]), 0);
        String[] ac = lines.get(2).split("\t");
        assertEquals("c", ac[1]);
        // a and c differ only at TTT/TTA, F against L, so the two counts become 1 and 0.
        assertEquals(1.0, Double.parseDouble(ac[8]), 0);
        assertEquals(0.0, Double.parseDouble(ac[9]), 0);
    }
}
