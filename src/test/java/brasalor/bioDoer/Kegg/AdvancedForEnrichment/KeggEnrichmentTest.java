/*
 * Runs KeggEnrichment.main on a three-pathway reference, twenty annotated genes and a selected
 * list. It then checks the full results table and the filtered .final.xls table. A worked
 * hypergeometric case fixes the expected p values and their multiple-test adjustment.
 */
package brasalor.bioDoer.Kegg.AdvancedForEnrichment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeggEnrichmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainTestsPathwaySubClassAndMainClassAndKeepsTheSignificantOnes() throws Exception {
        File ref = tmp.newFile("ref.keg.tab");
        File anno = tmp.newFile("anno.txt");
        File selected = tmp.newFile("sel.txt");
        File out = new File(tmp.getRoot(), "out.xls");
        // Reference columns are K number, gene names, pathway, subclass and main class; K00003 has
        // no annotated gene and gives no rows.
        Files.write(ref.toPath(), Arrays.asList(
                "K00001\tE1.1.1.1, adh\tGlycolysis\tCarbohydrate metabolism\tMetabolism",
                "K00002\tRP-L1\tRibosome\tTranslation\tGenetic Information Processing",
                "K00003\tunused\tOther pathway\tOther sub\tOther main"), StandardCharsets.UTF_8);
        List<String> annoLines = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            // bare numbers in the "gene K K..." form are padded to five digits
            annoLines.add(i <= 6 ? "g" + i + "\tK00001" : "g" + i + "\t2\t00002");
        }
        Files.write(anno.toPath(), annoLines, StandardCharsets.UTF_8);
        // notAnnotated has no K number, so seven selected genes count: g1 to g6 with K00001 and g7
        // with K00002.
        Files.write(selected.toPath(), Arrays.asList("g1", "g2", "g3", "g4", "g5", "g6", "g7", "notAnnotated"), StandardCharsets.UTF_8);

        KeggEnrichment.main(new String[]{"--inKegRef", ref.getPath(), "--Kannotation", anno.getPath(),
            "--selectedSet", selected.getPath(), "--outFile", out.getPath()});

        List<String> all = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // header + six terms (three levels of each K)
        assertEquals(7, all.size());
        HashMap<String, String[]> byTerm = new HashMap<>();
        for (String row : all.subList(1, all.size())) {
            String[] cols = row.split("\t");
            byTerm.put(cols[0], cols);
        }
        // Of 20 genes, 6 carry K00001 and all 6 are among the 7 selected, so P(X >= 6) = C(6,6) *
        // C(14,1) / C(20,7) = 14 / 77520.
        double p = 14.0 / 77520;
        String[] glycolysis = byTerm.get("Glycolysis");
        assertEquals("Metabolism", glycolysis[1]);
        // Columns 2 to 5 are selected hits, selected total, background hits and background total.
        assertEquals(Arrays.asList("6", "7", "6", "20"), Arrays.asList(glycolysis[2], glycolysis[3], glycolysis[4], glycolysis[5]));
        assertEquals(p, Double.parseDouble(glycolysis[6]), 1e-12);
        // three equal smallest p values of six tests: p * 6 / 3
        assertEquals(p * 2, Double.parseDouble(glycolysis[9]), 1e-12);
        assertEquals("Metabolism", byTerm.get("Carbohydrate metabolism")[1]);
        assertEquals("Genetic Information Processing", byTerm.get("Ribosome")[1]);
        // Seven selected genes with only six outside K00002 must include at least one K00002 gene,
        // so the p value for Ribosome is 1.
        assertEquals(1.0, Double.parseDouble(byTerm.get("Ribosome")[6]), 1e-12);

        List<String> kept = Files.readAllLines(new File(out.getPath() + ".final.xls").toPath(), StandardCharsets.UTF_8);
        // This file holds the header plus the three Metabolism-level rows that share the small p
        // value.
        assertEquals(4, kept.size());
        for (String row : kept.subList(1, 4)) {
            assertEquals("Metabolism", row.split("\t")[1]);
        }
    }
}
