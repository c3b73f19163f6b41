/*
 * Runs SimpleBatchProcess.main end to end on two temporary files and checks the score lines it
 * writes. The first file holds two sequences and the second file one, so one alignment is expected
 * for each line of the first file. The first score is the BLOSUM62 sum given in the existing
 * comment.
 */
package brasalor.bioDoer.Aligner.NeedleMan;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleBatchProcessTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainAlignsEveryLineOfTheFirstFileWithTheSecond() throws Exception {
        File in1 = tmp.newFile("q.txt");
        Files.write(in1.toPath(), "MKVLA\nMKV\n".getBytes(StandardCharsets.UTF_8));
        File in2 = tmp.newFile("s.txt");
        Files.write(in2.toPath(), "MKILA\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.txt");
        SimpleBatchProcess.main(new String[]{"--inFile_1", in1.getPath(), "--inFile_2", in2.getPath(), "--outFile", out.getPath()});
        List<String> scores = new ArrayList<String>();
        for (String line : Files.readAllLines(out.toPath(), StandardCharsets.UTF_8)) {
            // Only lines starting with this exact prefix are kept, trimmed, and the rest of the
            // output is ignored.
            if (line.startsWith("#      Score:")) {
                scores.add(line.trim());
            }
        }
        // BLOSUM62: M-M 5, K-K 5, V-I 3, L-L 4, A-A 4
        assertEquals("#      Score: 21.0", scores.get(0));
        // Two lines in the first file give two alignments, so two scores.
        assertEquals(2, scores.size());
    }
}
