/*
 * Runs the main methods of three normalisation tools on small count or FPKM tables and compares
 * every output cell with hand-computed values. write and out give absolute paths in the temporary
 * folder. assertTable checks the header, gene order, row and column counts and each value.
 */
package brasalor.bioDoer.ExpressionLevelCalculator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExpressionLevelCalculatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String write(String name, String... lines) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f.getAbsolutePath();
    }

    private String out(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    /** Checks the header and each row's values against expected[row][sample]. */
    private void assertTable(String path, String header, String[] genes, double[][] expected) throws Exception {
        List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        assertEquals(header, lines.get(0));
        // One line per gene plus the header, so extra or missing rows fail.
        assertEquals(genes.length + 1, lines.size());
        for (int i = 0; i < genes.length; i++) {
            String[] cols = lines.get(i + 1).split("\t");
            assertEquals(genes[i], cols[0]);
            assertEquals(expected[i].length + 1, cols.length);
            for (int j = 0; j < expected[i].length; j++) {
                // Values are compared to within 0.001, so rounding in the written numbers is
                // tolerated.
                assertEquals(lines.get(i + 1), expected[i][j], Double.parseDouble(cols[j + 1]), 1e-3);
            }
        }
    }

    @Test
    public void fpkmToTpmScalesEachSampleToOneMillion() throws Exception {
        // Each sample column is divided by its sum and multiplied by a million. S1 sums to 8,
        // giving g1 2/8*1e6 = 250000 and g2 750000; S2 splits evenly into 500000 each.
        String fpkm = write("fpkm.txt", "gene\tS1\tS2", "g1\t2\t1", "g2\t6\t1");
        FPKMtoTPM.main(new String[]{"--fpkmTable", fpkm, "--tpmTable", out("tpm.txt")});
        assertTable(out("tpm.txt"), "gene\tS1\tS2", new String[]{"g1", "g2"},
            new double[][]{{250000, 500000}, {750000, 500000}});
    }

    @Test
    public void rpkmDividesByLibrarySizeAndGeneLength() throws Exception {
        // Counts are divided by the sample total and by length in kilobases, then multiplied by a
        // million. In S1 (total 40), g1 gives 10/40/1*1e6 = 250000 and g2 gives 30/40/2*1e6 =
        // 375000.
        String counts = write("counts.txt", "gene\tS1\tS2", "g1\t10\t20", "g2\t30\t20");
        String len = write("len.txt", "g1\t1000", "g2\t2000");
        RPKMcalculator.main(new String[]{"--countsTable", counts, "--lenInfo", len, "--outTable", out("rpkm.txt")});
        assertTable(out("rpkm.txt"), "gene\tS1\tS2", new String[]{"g1", "g2"},
            new double[][]{{250000, 500000}, {375000, 250000}});
    }

    @Test
    public void tpmNormalisesByLengthThenScalesToOneMillion() throws Exception {
        // Counts are first taken per base (S1: 0.01 and 0.015, sum 0.025), then each is divided by
        // the sum and scaled to a million, giving 400000 and 600000. S2 gives 0.02 and 0.01, hence
        // two thirds and one third of a million.
        String counts = write("counts.txt", "gene\tS1\tS2", "g1\t10\t20", "g2\t30\t20");
        String len = write("len.txt", "g1\t1000", "g2\t2000");
        TPMcalculator.main(new String[]{"--countsTable", counts, "--lenInfo", len, "--outTable", out("tpm.txt")});
        assertTable(out("tpm.txt"), "gene\tS1\tS2", new String[]{"g1", "g2"},
            new double[][]{{400000, 2000000 / 3.0}, {600000, 1000000 / 3.0}});
    }

    @Test
    public void tpmLeavesOutAGeneWithoutLength() throws Exception {
        // g3 has no length and is dropped. g1 and g2 still get 400000 and 600000, so g3's counts
        // do not enter the sum.
        String counts = write("counts.txt", "gene\tS1", "g1\t10", "g3\t5", "g2\t30");
        String len = write("len.txt", "g1\t1000", "g2\t2000");
        TPMcalculator.main(new String[]{"--countsTable", counts, "--lenInfo", len, "--outTable", out("tpm.txt")});
        assertTable(out("tpm.txt"), "gene\tS1", new String[]{"g1", "g2"}, new double[][]{{400000}, {600000}});
    }
}
