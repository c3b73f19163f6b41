/*
 * Runs SimpleEnricher on a table with a header and three rows of counts. The four column setters
 * say where the selected hit count, the selection size, the total hit count and the population
 * size sit. process then appends a hypergeometric upper-tail p-value and its Benjamini-Hochberg
 * adjustment to each row, keeps the header with two new column names, and writes the rows sorted
 * by ascending p.
 */
package brasalor.bioIO.GeneOntology.EnrichMent;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleEnricherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void processAppendsPAndBhAdjustedPSortedByP() throws Exception {
        File in = tmp.newFile("in.txt");
        File out = tmp.newFile("out.xls");
        Files.write(in.toPath(), Arrays.asList(
                "term\tselHit\tselAll\ttotHit\ttotAll",
                "t3\t2\t7\t3\t20",
                "t2\t1\t7\t14\t20",
                "t1\t6\t7\t6\t20"), StandardCharsets.UTF_8);
        SimpleEnricher se = new SimpleEnricher();
        se.setInTable(in);
        se.setOutTable(out);
        se.setSelectedHitCountIndex(1);
        se.setSelectedAnnoCountIndex(2);
        se.setTotalHitCountIndex(3);
        se.setTotalAnnoCountIndex(4);
        se.process();

        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals("term\tselHit\tselAll\ttotHit\ttotAll\tp_value\tp_adjust(BH method)", rows.get(0));
        assertEquals(4, rows.size());
        // t1: P(X>=6) with N=20, K=6, n=7 is C(14,1)/C(20,7) = 14/77520.
        double p1 = 14.0 / 77520;
        // t3: P(X>=2) with K=3 is (C(3,2)C(17,5) + C(3,3)C(17,4))/C(20,7) = (3*6188 + 2380)/77520
        // = 20944/77520.
        double p3 = 20944.0 / 77520;
        // For t2, K=14 leaves only 6 genes without the term, so every 7-gene selection has at
        // least one hit and p is 1. With m=3, BH gives p1*3 and p3*3/2, and 1 stays at 1.
        double[][] expected = {{p1, p1 * 3}, {p3, p3 * 3 / 2}, {1.0, 1.0}};
        String[] names = {"t1", "t3", "t2"};
        for (int i = 0; i < 3; i++) {
            String[] cols = rows.get(i + 1).split("\t");
            // Seven columns: the five input columns plus p and adjusted p.
            assertEquals(7, cols.length);
            assertEquals(names[i], cols[0]);
            assertEquals(expected[i][0], Double.parseDouble(cols[5]), 1e-12);
            assertEquals(expected[i][1], Double.parseDouble(cols[6]), 1e-12);
        }
    }
}
