/*
 * Feeds GOEnrichmentMergeBubble a folder of per-sample GO enrichment tables and checks the
 * merged.xls it writes into that same folder: one row per significant term per sample, holding the
 * term, the sample's file name, its p-value and its gene ratio.
 */
package brasalor.bioDoer.GarteRoToolkit.EnrichmentAnalysisGraph;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GOEnrichmentMergeBubbleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergesTheSignificantTermsOfEverySampleIntoOneTable() throws Exception {
        File dir = tmp.newFolder("go");
        // Every sample table shares this ten-column header.
        String head = "GO_Name\tGO_ID\tLevel\tP\tES\tHit\tHitBG\tSet\tBG\tGenes\n";
        Files.write(new File(dir, "s1.txt").toPath(), (head
                + "response to light\tGO:1\t2\t0.001\t3\t5\t10\t50\t1000\tg1,g2\n"
                + "metabolic\tGO:2\t1\t0.2\t1\t1\t10\t50\t1000\tg3\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "s2.txt").toPath(), (head
                + "response to light\tGO:1\t2\t0.01\t3\t2\t10\t40\t1000\tg1\n").getBytes(StandardCharsets.UTF_8));
        GOEnrichmentMergeBubble.main(new String[]{"--inDir", dir.getPath()});
        List<String> lines = Files.readAllLines(new File(dir, "merged.xls").toPath(), StandardCharsets.UTF_8);
        assertEquals("TermNanme\tSample\tpvalue\tgeneRatio", lines.get(0));
        // geneRatio is Hit over Set: 5/50 = 0.1 for s1 and 2/40 = 0.05 for s2; the metabolic term
        // at p = 0.2 is absent, and sets are compared because row order is not asserted.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("response to light\ts1.txt\t0.001\t0.1",
                "response to light\ts2.txt\t0.01\t0.05")), new HashSet<String>(lines.subList(1, lines.size())));
    }
}
