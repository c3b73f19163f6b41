package brasalor.bioDoer.miRNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main with the real fasta36 on a two-sequence genome holding one perfect target
 * site on each strand.
 */
public class TargetSoPipeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String MIR = "UGACAGAAGAGAGUGAGCAC";
    /** the target site: reverse complement of the miRNA, as DNA */
    private static final String SITE = "GTGCTCACTCTCTTCTGTCA";

    @Test
    public void findsTargetSitesOnBothStrands() throws Exception {
        File mir = tmp.newFile("mir.fa");
        File genome = tmp.newFile("genome.fa");
        File out = new File(tmp.getRoot(), "targets.txt");
        // miR2 has no site in the genome, so no row is expected for it.
        Files.write(mir.toPath(), Arrays.asList(">miR1 test", MIR, ">miR2", "UCGGACCAGGCUUCAUUCCCC"), StandardCharsets.UTF_8);
        // flank is 80 bases. chr1 is 80+20 bases before SITE, so the site is at 101..120. chr2 is
        // 60 bases before the miRNA, so it is at 61..80.
        String flank = "ACGTTGCAAGCTTAGCCATGGATCCGAATTCTGCAGTCGACCTAGGTACCATATGCGGCCGCTTAAGATCTCGAGGGCCC";
        // chr1 holds the site at 101..120; chr2 holds the miRNA itself at 61..80, so the site is
        // on its minus strand; both headers carry a description
        Files.write(genome.toPath(), Arrays.asList(">chr1 first", flank + flank.substring(0, 20) + SITE + flank,
                ">chr2 second", flank.substring(0, 60) + MIR.replace('U', 'T') + flank), StandardCharsets.UTF_8);

        // This needs fasta36 on the PATH.
        TargetSoPipe.main(new String[]{"--inMIRfa", mir.getAbsolutePath(), "--inGenomeFa", genome.getAbsolutePath(),
            "--outTable", out.getAbsolutePath(), "--maxThreadNum", "1"});

        List<String> rows = new ArrayList<String>();
        for (String line : Files.readAllLines(out.toPath(), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            assertEquals(line, 10, cols.length);
            // e-value and bit score come from shuffled statistics; they must be numbers
            assertTrue(line, Double.parseDouble(cols[8]) < 1e-3 && Double.parseDouble(cols[9]) > 20);
            // The two last columns are cut off before comparing. The rows are then sorted because
            // the output order is not fixed.
            rows.add(line.substring(0, line.lastIndexOf('\t', line.lastIndexOf('\t') - 1)));
        }
        Collections.sort(rows);
        // On chr2 the plus strand holds the miRNA itself, so the site is reported with strand -1.
        // Its plus-strand coordinates are 61..80, and it shows the same site sequence as on chr1.
        assertEquals(Arrays.asList(
                "miR1\tchr1\t1\t101\t120\t0.0\t" + MIR + "\tGUGCUCACUCUCUUCUGUCA",
                "miR1\tchr2\t-1\t61\t80\t0.0\t" + MIR + "\tGUGCUCACUCUCUUCUGUCA"), rows);
    }
}
