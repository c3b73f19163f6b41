package brasalor.bioDoer.BLAST.ReciprocalBlast;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main on two small protein sets with the real blastp.
 */
public class BestIDConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String randomProtein(Random random, int len) {
        String aa = "ACDEFGHIKLMNPQRSTVWY";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(aa.charAt(random.nextInt(aa.length())));
        }
        return sb.toString();
    }

    @Test
    public void mapsEachQueryToItsBestReciprocalHit() throws Exception {
        // A fixed seed makes the random sequences, and so the hits, the same on every run.
        Random random = new Random(7);
        String s1 = randomProtein(random, 150);
        String s2 = randomProtein(random, 150);
        String s3 = randomProtein(random, 150);
        // q1 is s1 with three changes, q4 a fragment of s1: s1 is q4's best hit, but q1 is s1's.
        String q1 = "W" + s1.substring(1, 50) + "W" + s1.substring(51, 100) + "W" + s1.substring(101);
        File query = tmp.newFile("query.pep");
        File subject = tmp.newFile("subject.pep");
        // q1 differs from s1 at residues 1, 51 and 101; q4 is residues 21..100 of s1. q3 has no
        // counterpart among the subjects, and s3 none among the queries.
        Files.write(query.toPath(), Arrays.asList(">q1", q1, ">q2 second", s2, ">q3", randomProtein(random, 150),
                ">q4", s1.substring(20, 100)), StandardCharsets.UTF_8);
        Files.write(subject.toPath(), Arrays.asList(">s1", s1, ">s2", s2, ">s3", s3), StandardCharsets.UTF_8);
        File prefix = new File(tmp.getRoot(), "out");

        BestIDConverter.main(new String[]{"--inQuery", query.getAbsolutePath(), "--Subject", subject.getAbsolutePath(),
            "--OutPrefix", prefix.getAbsolutePath(), "--threads", "1"});

        // q4 gets Good, not Excellent, because s1's own best hit is q1; q3 gets no row at all.
        assertEquals(Arrays.asList("q1\ts1\tExcellent", "q2\ts2\tExcellent", "q4\ts1\tGood"),
                Files.readAllLines(new File(prefix + ".IDconverted.Result.xls").toPath(), StandardCharsets.UTF_8));
        // cleaned: only the inputs and the two results are left
        assertEquals(4, tmp.getRoot().list().length);
    }
}
