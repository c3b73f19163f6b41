/*
 * Calls ExtractFasta's main with an id list and checks the written FASTA in three cases. They
 * cover the default mode, a rename list with a range in Contain mode, and a blank list line in
 * Contain mode.
 */
package brasalor.bioDoer.Fasta;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtractFastaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainExtractsListedIdsAndReportsUnusedOnes() throws Exception {
        File fa = tmp.newFile("in.fa");
        // g1.1 spans two sequence lines, and g1.2 shares its prefix but is not listed.
        Files.write(fa.toPath(), ">g1.1 a\nACGT\nAC\n>g1.2 b\nACGTACGTAA\n>g2.1\nAA\n".getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        Files.write(ids.toPath(), "g2.1\ng1.1\ng9\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.fa");
        File unused = new File(tmp.getRoot(), "unused.txt");
        ExtractFasta.main(new String[]{"--inFa", fa.getPath(), "--inIDList", ids.getPath(), "--outFa", out.getPath(),
            "--unUsedIDList", unused.getPath()});
        // Records come out in FASTA order, not list order. Headers keep only the id and the two
        // sequence lines stay split, while g9, found nowhere, goes to the unused list.
        assertEquals(Arrays.asList(">g1.1", "ACGT", "AC", ">g2.1", "AA"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("g9"), Files.readAllLines(unused.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void renameListWritesTheNewNameBeforeTheWholeOldHeaderAndTheRange() throws Exception {
        File fa = tmp.newFile("in.fa");
        Files.write(fa.toPath(), ">seq3 third\nACGTACGT\n".getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        // Columns: new name, id, start and end.
        Files.write(ids.toPath(), "newName\tseq3\t2\t5\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.fa");
        ExtractFasta.main(new String[]{"--inFa", fa.getPath(), "--inIDList", ids.getPath(), "--outFa", out.getPath(),
            "--unUsedIDList", new File(tmp.getRoot(), "unused.txt").getPath(), "--matchMode", "Contain"});
        // Positions 2 to 5 of ACGTACGT, counted from 1 and inclusive, give CGTA; the header joins
        // the new name, the old header and the range.
        assertEquals(Arrays.asList(">newName seq3 third-2-5", "CGTA"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void blankLineInTheListMatchesNoRecordInContainMode() throws Exception {
        File fa = tmp.newFile("in.fa");
        Files.write(fa.toPath(), ">g1.1 a\nACGT\n>g2.1\nAA\n".getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        // In Contain mode g2 matches g2.1. The empty second line would be contained in any header
        // but must select nothing, so g1.1 stays out.
        Files.write(ids.toPath(), "g2\n\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out.fa");
        ExtractFasta.main(new String[]{"--inFa", fa.getPath(), "--inIDList", ids.getPath(), "--outFa", out.getPath(),
            "--unUsedIDList", new File(tmp.getRoot(), "unused.txt").getPath(), "--matchMode", "Contain"});
        assertEquals(Arrays.asList(">g2.1", "AA"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
