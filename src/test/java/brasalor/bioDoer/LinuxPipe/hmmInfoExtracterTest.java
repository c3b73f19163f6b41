/*
 * Checks that hmmInfoExtracter copies out only the HMM entries whose names appear in an id list.
 */
package brasalor.bioDoer.LinuxPipe;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class hmmInfoExtracterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainKeepsTheHmmBlocksOfListedIds() throws Exception {
        File hmm = tmp.newFile("in.hmm");
        // Each of the two entries runs from a HMMER3 header line to a // line. Only the second
        // one, PF00002, is listed in ids.txt.
        Files.write(hmm.toPath(), ("HMMER3/f [3.1b2]\nNAME  PF00001\nLENG  3\n//\n"
                + "HMMER3/f [3.1b2]\nNAME  PF00002\nLENG  4\n//\n").getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        Files.write(ids.toPath(), "PF00002\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.hmm");
        hmmInfoExtracter.main(new String[]{"--inHmmFile", hmm.getPath(), "--outHmmFile", out.getPath(), "--idListFile", ids.getPath()});
        // The kept entry comes out whole, from header through //, and the PF00001 entry leaves no
        // lines behind.
        assertEquals(Arrays.asList("HMMER3/f [3.1b2]", "NAME  PF00002", "LENG  4", "//"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
