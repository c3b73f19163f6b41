/*
 * Runs GO term enrichment end to end on a tiny ontology. Each test writes an obo file, a
 * gene-to-GO table and a list of selected genes into a temporary folder, runs the enrichment, and
 * reads back tab-separated results from files named after the selection file plus a fixed suffix.
 * The first test goes through the command-line entry point; the second sets a slim subset on
 * GOTermEnrichmentGOslim, then prepares it with the obo and gene table before enriching the
 * selection. Both tests share the smallObo and smallGene2Go fixtures.
 */
package brasalor.bioIO.GeneOntology.EnrichMent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GOTermEnrichmentTest {
    /**
     * TemporaryFolder gives each test a fresh directory, so both tests can create go.obo,
     * gene2go.txt and sel.txt under the same names.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A biological-process graph: GO:0000001 and GO:0000002 are children of the root, GO:0000003
     * is part_of GO:0000001; only GO:0000001 is in goslim_plant.
     */
    static List<String> smallObo() {
        // GO:0000003 reaches the root only through its part_of line, so the expected ancestors and
        // levels hold only if part_of is followed like is_a.
        return Arrays.asList(
                "format-version: 1.2",
                "subsetdef: goslim_plant \"Plant GO slim\"",
                "",
                "[Term]",
                "id: GO:0008150",
                "name: biological_process",
                "namespace: biological_process",
                "",
                "[Term]",
                "id: GO:0000001",
                "name: alpha process",
                "namespace: biological_process",
                "subset: goslim_plant",
                "is_a: GO:0008150 ! biological_process",
                "",
                "[Term]",
                "id: GO:0000002",
                "name: beta process",
                "namespace: biological_process",
                "is_a: GO:0008150 ! biological_process",
                "",
                "[Term]",
                "id: GO:0000003",
                "name: alpha part",
                "namespace: biological_process",
                "relationship: part_of GO:0000001 ! alpha process",
                "",
                "[Typedef]",
                "id: part_of",
                "name: part of");
    }

    /**
     * g1..g6 carry GO:0000003, g7..g20 GO:0000002
     */
    static List<String> smallGene2Go() {
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            // For i=6 the line is "g6<TAB>GO:0000003" and for i=7 it is "g7<TAB>GO:0000002",
            // giving 6 genes on GO:0000003 and 14 on GO:0000002 out of 20.
            lines.add("g" + i + "\t" + (i <= 6 ? "GO:0000003" : "GO:0000002"));
        }
        return lines;
    }

    @Test
    public void mainWritesTheEnrichedTermsWithAncestorsLevelsAndAdjustedP() throws Exception {
        File obo = tmp.newFile("go.obo");
        File gene2go = tmp.newFile("gene2go.txt");
        File selection = tmp.newFile("sel.txt");
        Files.write(obo.toPath(), smallObo(), StandardCharsets.UTF_8);
        Files.write(gene2go.toPath(), smallGene2Go(), StandardCharsets.UTF_8);
        // The selection holds all six GO:0000003 genes plus g7, so n=7 with 6 hits for GO:0000003
        // and, through part_of, for GO:0000001.
        Files.write(selection.toPath(), Arrays.asList("g1", "g2", "g3", "g4", "g5", "g6", "g7"), StandardCharsets.UTF_8);

        GOTermEnrichment.main(new String[]{"--oboFile", obo.getPath(), "--gene2GoFile", gene2go.getPath(),
            "--selectionSetFiles", selection.getPath()});

        // The result file name is the selection path with ".GO.Enrichment.final.xls" appended.
        List<String> rows = Files.readAllLines(new File(selection.getPath() + ".GO.Enrichment.final.xls").toPath(), StandardCharsets.UTF_8);
        // header + GO:0000003 and its ancestor GO:0000001 (6 of 7 selected vs 6 of 20); the root
        // and GO:0000002 are not enriched
        assertEquals(3, rows.size());
        // P(X >= 6) for N=20, K=6, n=7 is C(14,1)/C(20,7) = 14/77520; BH over 4 BP terms
        double p = 14.0 / 77520.0;
        // The two term rows are matched by GO id in column 2, so their order in the file is not
        // assumed.
        for (String row : rows.subList(1, 3)) {
            String[] cols = row.split("\t");
            assertEquals("Biological process", cols[0]);
            if (cols[2].equals("GO:0000001")) {
                assertEquals("alpha process", cols[1]);
                // Column 3 is the level: the root counts as 1, so GO:0000001, one step below it,
                // gets 2.
                assertEquals("2", cols[3]);
            } else {
                assertEquals("GO:0000003", cols[2]);
                assertEquals("alpha part", cols[1]);
                // GO:0000003 sits two steps below the root, part_of then is_a, so its level is 3.
                assertEquals("3", cols[3]);
            }
            assertEquals(p, Double.parseDouble(cols[4]), 1e-12);
            // The counts 6, 6, 7 and 20 in columns 6 to 9 match the 6 of 7 selected against the 6
            // of 20 in the population.
            assertEquals("6", cols[6]);
            assertEquals("6", cols[7]);
            assertEquals("7", cols[8]);
            assertEquals("20", cols[9]);
            // Both terms share the smallest p among 4 tested terms, and BH gives the tie rank 2:
            // p*4/2 = 2*14/77520, about 3.61e-4.
            assertEquals(p * 4 / 2, Double.parseDouble(cols[11]), 1e-12);
        }
    }

    @Test
    public void goSlimEnrichmentTestsOnlyTheSubsetTerms() throws Exception {
        File obo = tmp.newFile("go.obo");
        File gene2go = tmp.newFile("gene2go.txt");
        File selection = tmp.newFile("sel.txt");
        Files.write(obo.toPath(), smallObo(), StandardCharsets.UTF_8);
        Files.write(gene2go.toPath(), smallGene2Go(), StandardCharsets.UTF_8);
        Files.write(selection.toPath(), Arrays.asList("g1", "g2", "g3", "g4", "g5", "g6", "g7"), StandardCharsets.UTF_8);

        // The subset name must be set before prepareForEnrichMent so that only its terms are
        // tested.
        GOTermEnrichmentGOslim slim = new GOTermEnrichmentGOslim();
        slim.setGoSlimSelected("goslim_plant");
        slim.prepareForEnrichMent(obo, gene2go);
        slim.AutoEnrichMent(selection);

        // The slim path writes per-namespace files; for the biological process file the suffix is
        // ".BP_EnrichResult.xls.sorted.padjust.xls".
        List<String> bp = Files.readAllLines(new File(selection.getPath() + ".BP_EnrichResult.xls.sorted.padjust.xls").toPath(), StandardCharsets.UTF_8);
        // only GO:0000001 is tested; its genes still come from the part_of child GO:0000003
        assertEquals(2, bp.size());
        String[] cols = bp.get(1).split("\t");
        assertEquals("GO:0000001", cols[1]);
        assertEquals("6", cols[5]);
        // Column 9 must be six comma-terminated names drawn from g1 to g6, so g7, which carries
        // only GO:0000002, is left out.
        assertTrue(cols[9].matches("(g[1-6],){6}"));
    }
}
