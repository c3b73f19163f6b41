/*
 * Writes two single-sequence genomes that share a random 120-base segment and a region file that
 * pairs a window on each. It then runs regionBlast's main, which compares the paired regions with
 * tblastx and writes tabular hits. The test checks that every hit names the two whole sequences.
 * It also checks that at least one identical hit lies on the shared segment's diagonal in
 * whole-sequence coordinates.
 */
package brasalor.bioDoer.BLAST.wholeGenomeBlastN;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main with the real tblastx on one region pair sharing a segment.
 */
public class RegionBlastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Draws random bases from the given generator; with a fixed seed the genomes are the same on
     * every run.
     */
    private static String randomDna(Random random, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append("ACGT".charAt(random.nextInt(4)));
        }
        return sb.toString();
    }

    @Test
    public void hitsAreReportedInWholeSequenceCoordinates() throws Exception {
        Random random = new Random(3);
        String shared = randomDna(random, 120);
        // shared segment at 201..320 of chrA and at 151..270 of chrB
        String chrA = randomDna(random, 200) + shared + randomDna(random, 280);
        String chrB = randomDna(random, 150) + shared + randomDna(random, 230);
        File genomeA = tmp.newFile("a.fa");
        File genomeB = tmp.newFile("b.fa");
        File regions = tmp.newFile("regions.txt");
        File out = new File(tmp.getRoot(), "out.tab");
        Files.write(genomeA.toPath(), Arrays.asList(">chrA", chrA), StandardCharsets.UTF_8);
        Files.write(genomeB.toPath(), Arrays.asList(">chrB", chrB), StandardCharsets.UTF_8);
        // The first line starts with # and holds column titles. The second pairs chrA 100..400
        // with chrB 50..350, and both windows cover the shared segment.
        Files.write(regions.toPath(), Arrays.asList("#chrA start end chrB start end", "chrA\t100\t400\tchrB\t50\t350"),
                StandardCharsets.UTF_8);

        regionBlast.main(new String[]{"--genomeA", genomeA.getAbsolutePath(), "--genomeB", genomeB.getAbsolutePath(),
            "--compRegion", regions.getAbsolutePath(), "--outTab", out.getAbsolutePath(), "--evalue", "1e-5", "--thread", "1"});

        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.size() > 0);
        boolean onSharedDiagonal = false;
        for (String line : lines) {
            String[] cols = line.split("\t");
            // Hits must name the whole sequences, not region labels.
            assertTrue(line, cols[0].equals("chrA") && cols[1].equals("chrB"));
            long qStart = Long.parseLong(cols[6]);
            long qEnd = Long.parseLong(cols[7]);
            long sStart = Long.parseLong(cols[8]);
            long sEnd = Long.parseLong(cols[9]);
            // Both windows begin 101 bases before the segment (201-100 and 151-50). Positions
            // counted within the regions would therefore give equal query and subject coordinates.
            // A difference of 50 appears only once they are shifted back to whole-sequence
            // positions; for example, chrA 210 pairs with chrB 160.
            if (cols[2].equals("100.000") && qStart - sStart == 50 && qEnd - sEnd == 50
                    && Math.min(qStart, qEnd) >= 201 && Math.max(qStart, qEnd) <= 320) {
                onSharedDiagonal = true;
            }
        }
        assertTrue(lines.toString(), onSharedDiagonal);
    }
}
