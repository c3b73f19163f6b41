/*
 * Runs DnDsCalculate's command line on small codon alignments and reads its pairwise table: a
 * header plus one row per pair of sequences. The columns are checked by index: the two names at 0
 * and 1, Ka at 2, the Ka_Ks header at 4, N sites at 7, the nonsynonymous and synonymous difference
 * counts at 8 and 9, and pN at 10. The expected values follow from the standard genetic code.
 */
package brasalor.bioIO.KaKs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DnDsCalculateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainCountsSynonymousAndNonsynonymousChangesWithTheStandardCode() throws Exception {
        File aln = tmp.newFile("aln.fa");
        // b differs from a only at third positions that keep K, P, G and F; c changes TTT (F) to TTA (L)
        Files.write(aln.toPath(), ">a x\nATGAAACCC\nGGGTTT\n>b\nATGAAGCCAGGCTTC\n>c\nATGAAACCCGGGTTA\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "kaks.txt");
        DnDsCalculate.main(new String[]{"--inAln", aln.getPath(), "--outPairwiseKaKs", out.getPath()});
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // Three sequences give three pairs (a-b, a-c, b-c), plus the header.
        assertEquals(4, lines.size());

        String[] head = lines.get(0).split("\t");
        // split with -1 keeps trailing empty fields, so the header must have exactly as many
        // columns as a data row, empty ones included.
        assertEquals(lines.get(1).split("\t", -1).length, head.length);
        assertEquals("Ka_Ks", head[4]);
        String[] ab = lines.get(1).split("\t");
        assertEquals("a", ab[0]);
        assertEquals("b", ab[1]);
        assertEquals(0.0, Double.parseDouble(ab[8]), 0);   // cN
        assertEquals(4.0, Double.parseDouble(ab[9]), 0);   // cS

        String[] ac = lines.get(2).split("\t");
        assertEquals("c", ac[1]);
        assertEquals(1.0, Double.parseDouble(ac[8]), 0);
        assertEquals(0.0, Double.parseDouble(ac[9]), 0);
        double nSites = Double.parseDouble(ac[7]);
        // With one nonsynonymous difference, pN is 1 divided by the N sites given in column 7.
        double pN = 1 / nSites;
        assertEquals(pN, Double.parseDouble(ac[10]), 1e-9);
        // Jukes-Cantor corrected Ka
        assertEquals(-0.75 * Math.log(1 - 4.0 / 3 * pN), Double.parseDouble(ac[2]), 1e-9);
    }

    @Test
    public void aStopCodonEndingBothSequencesAddsNoChange() throws Exception {
        File aln = tmp.newFile("stop.fa");
        // AAA→AAG is one synonymous change, and the shared TAA stop codon adds no difference of
        // either kind.
        Files.write(aln.toPath(), ">a\nATGAAATAA\n>b\nATGAAGTAA\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "stop.txt");
        DnDsCalculate.main(new String[]{"--inAln", aln.getPath(), "--outPairwiseKaKs", out.getPath()});
        String[] ab = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8).get(1).split("\t");
        assertEquals(0.0, Double.parseDouble(ab[8]), 0);   // cN
        assertEquals(1.0, Double.parseDouble(ab[9]), 0);   // cS
    }
}
