/*
 * Runs CompareTwoSeqSet with the local BLAST+ tools twice. In the first run a nucleotide subject
 * is searched against itself: the class picks the program, and the database it builds beside the
 * subject is removed afterwards. In the second run blastp is forced on that nucleotide database,
 * so compare() throws an IOException.
 */
package brasalor.bioDoer.BLAST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program choice, the database built beside the subject and its cleaning, and a failing
 * search reported as an exception (which DependencyChecker relies on).
 */
public class CompareTwoSeqSetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String DNA = "ATGGCTAGCTAGGATCCGATCGATCGTAGCTAGCTAGGCTAGCATCGACTAGCTAGCGGCGCGATATCTAGCGATCGACTACGAT";

    @Test
    public void guessesBlastnAndCleansOnlyTheDatabaseItBuilt() throws Exception {
        File dir = tmp.newFolder("with space");
        File subject = new File(dir, "sub ject.fa");
        // This file is named like the subject's stored database files but has another ending. It
        // must survive the cleaning, which shows that only the built database is removed.
        File other = new File(dir, "sub_C32c_ject.fa.notes");
        File out = new File(dir, "out.tab");
        Files.write(subject.toPath(), Arrays.asList(">s1 subject", DNA), StandardCharsets.UTF_8);
        Files.write(other.toPath(), Arrays.asList("kept"), StandardCharsets.UTF_8);
        CompareTwoSeqSet cts = new CompareTwoSeqSet();
        cts.setQueryFasta(subject);
        // Query and subject are the same file, so the single hit is the sequence against itself.
        cts.setSubjectFasta(subject);
        cts.setOutBlastResult(out);
        cts.setOutFmt("6");
        cts.setNumberOfBlastHit("1");
        cts.setIsCleanBuiltDb(true);
        cts.compare();
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        // The format 6 columns are query and subject ids, 100% identity, an alignment length equal
        // to the sequence, no mismatches, no gap openings, and query positions 1 to the full
        // length.
        assertTrue(lines.get(0), lines.get(0).startsWith("s1\ts1\t100.000\t" + DNA.length() + "\t0\t0\t1\t" + DNA.length()));
        String[] left = dir.list();
        Arrays.sort(left);
        // The sorted names of what remains show that no database file is left beside the subject.
        assertEquals(Arrays.asList("out.tab", "sub ject.fa", "sub_C32c_ject.fa.notes"), Arrays.asList(left));
    }

    @Test
    public void aFailingSearchThrows() throws Exception {
        File subject = tmp.newFile("s.fa");
        Files.write(subject.toPath(), Arrays.asList(">s1", DNA), StandardCharsets.UTF_8);
        CompareTwoSeqSet cts = new CompareTwoSeqSet();
        cts.setQueryFasta(subject);
        cts.setSubjectFasta(subject);
        cts.setOutBlastResult(new File(tmp.getRoot(), "out.xml"));
        // blastp needs a protein database; the nucleotide one built here makes it fail
        cts.setSpecifiedBlastType("blastp");
        cts.setIsCleanBuiltDb(true);
        try {
            cts.compare();
            fail("blastp on a nucleotide database must fail");
        } catch (IOException expected) {
            // The failure comes back as an IOException whose message begins with the program name.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("blastp failed"));
        }
    }
}
