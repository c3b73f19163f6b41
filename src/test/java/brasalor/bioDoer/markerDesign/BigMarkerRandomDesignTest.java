/*
 * Runs the random marker selection tool on a table of four samples and two markers and checks the
 * best set it prints to standard output. Standard output is redirected into a buffer for the run
 * and restored in finally, and the printed line is parsed for the chosen markers and the count
 * after the arrow.
 */
package brasalor.bioDoer.markerDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BigMarkerRandomDesignTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void picksTheMarkerPairThatSeparatesAllSamples() throws Exception {
        // Two markers, drawn 60 times with replacement: both are drawn, and together they tell the
        // four samples apart.
        File in = tmp.newFile("marker.txt");
        // The four samples carry 00, 01, 10 and 11, so one marker alone splits them into only two
        // groups and both are needed.
        Files.write(in.toPath(), Arrays.asList("sample\tm1\tm2", "s1\t0\t0", "s2\t0\t1", "s3\t1\t0", "s4\t1\t1"),
            StandardCharsets.UTF_8);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(bos, true, "UTF-8"));
        try {
            BigMarkerRandomDesign.main(new String[]{"--inMakerStatus", in.getPath(), "--batchSize", "60",
                "--targetMarkerNum", "2", "--numberOfThreads", "1", "--numberOfTest", "1"});
        } finally {
            System.setOut(stdout);
        }
        String result = new String(bos.toByteArray(), "UTF-8").trim();
        // The printed count, 4, equals the number of samples in the table.
        assertTrue(result, result.endsWith("] => 4"));
        // The marker list sits between the opening bracket at index 0 and the first closing
        // bracket and is split on commas with optional spaces; it is compared as a set because the
        // order is not fixed.
        String[] markers = result.substring(1, result.indexOf(']')).split(",\\s*");
        assertEquals(new HashSet<String>(Arrays.asList("m1", "m2")), new HashSet<String>(Arrays.asList(markers)));
    }
}
