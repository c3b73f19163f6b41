/*
 * Runs emblToFasta.main on two EMBL records and checks the FASTA output. Each record's name comes
 * from its ID line, up to the first space or semicolon. Each SQ block becomes one uppercase
 * sequence line without spaces or base counts.
 */
package brasalor.bioIO.Embl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class emblToFastaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesEachRecordWithoutPositionCounters() throws Exception {
        File embl = tmp.newFile("in.embl");
        // The first ID is followed by spaces and the second by a semicolon, and both end the name.
        // The counters 12 and 3 follow the bases and must not reach the sequence.
        Files.write(embl.toPath(), ("ID   DNA1_AT    repbase;  DNA;\nXX\nSQ   Sequence 12 BP;\n     acgtacgtac gt          12\n//\n"
                + "ID   X56734; SV 1; linear; mRNA; STD; PLN; 3 BP.\nSQ   Sequence 3 BP;\n     ggg 3\n//\n").getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.fa");
        emblToFasta.main(new String[]{"--inEmbl", embl.getPath(), "--outFa", out.getPath()});
        assertEquals(Arrays.asList(">DNA1_AT", "ACGTACGTACGT", ">X56734", "GGG"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
