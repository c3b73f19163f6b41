/*
 * Feeds CollinearityToRegion's main a simplified gene table (sequence, gene, start, end, optional
 * strand) and an MCScanX collinearity file holding two blocks. It checks that each block becomes
 * one row with both spans plus its gene pairs.
 */
package brasalor.bioDoer.ComparativeGenomics.MCScanX;

import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollinearityToRegionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void blocksBecomeRegionsWithMinusBlocksWrittenHighToLow() throws Exception {
        File sim = write(tmp.getRoot(), "sim.gff",
            "sp1\tA1\t100\t200\t+", "sp1\tA2\t300\t400\t+", "sp1\tA3\t500\t650\t+",
            "sp2\tB1\t1000\t1100\t-", "sp2\tB2\t800\t900\t-", "sp2\tB3\t100\t300\t-",
            "sp3\tC1\t10\t20", "sp3\tC2\t30\t40");
        File coll = write(tmp.getRoot(), "x.collinearity",
            "############### Parameters ###############",
            "# MATCH_SCORE: 50",
            "## Alignment 0: score=150.0 e_value=1e-10 N=3 sp1&sp2 minus",
            "  0-  0:\tA1\tB1\t  1e-50",
            "  0-  1:\tA2\tB2\t  1e-40",
            "  0-  2:\tA3\tB3\t  1e-30",
            "## Alignment 1: score=100.0 e_value=1e-5 N=2 sp1&sp3 plus",
            "  1-  0:\tA2\tC1\t  1e-20",
            "  1-  1:\tA3\tC2\t  1e-20");
        File out = new File(tmp.getRoot(), "out.tab");
        CollinearityToRegion.main(new String[]{"--inSimGff", sim.getPath(), "--inCollinearity", coll.getPath(),
            "--outTab", out.getPath()});
        // Block 0 spans sp1 from A1's start 100 to A3's end 650. Because the block is minus, sp2
        // runs from B1's end 1100 down to B3's start 100. Pairs are joined with & and separated by
        // ;.
        assertEquals(Arrays.asList(
            "sp1\t100\t650\tsp2\t1100\t100\tA1&B1;A2&B2;A3&B3",
            "sp1\t300\t650\tsp3\t10\t40\tA2&C1;A3&C2"), read(out));
    }
}
