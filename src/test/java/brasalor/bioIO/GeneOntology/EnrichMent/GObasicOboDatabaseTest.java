/*
 * Checks the obo parser and the ancestor and level lookups built on it. The parse helper writes
 * the given lines to a temporary file, runs GObasicOboDatabase.makeDB and returns its map, which
 * is keyed by the numeric part of the GO id (GO:0000010 becomes 10). The first test pins which
 * stanza lines count as parents. The second builds a GOLevelGetter on a small graph and checks
 * ancestor sets and shortest-path levels.
 */
package brasalor.bioIO.GeneOntology.EnrichMent;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GObasicOboDatabaseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HashMap<Integer, GOoboTerm> parse(String... lines) throws Exception {
        // newFile() with no name creates a file with a unique name, so the helper could be called
        // more than once within a test.
        File obo = tmp.newFile();
        Files.write(obo.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        GObasicOboDatabase db = new GObasicOboDatabase();
        db.setDatabaseFile(obo.getPath());
        return db.makeDB().getDbHash();
    }

    @Test
    public void termsKeepIsAAndPartOfParentsButNotOtherRelationsOrTypedefs() throws Exception {
        // The second is_a carries a {source=...} qualifier before the comment; it must still parse
        // as parent 30.
        HashMap<Integer, GOoboTerm> hash = parse(
                "[Term]",
                "id: GO:0000010",
                "name: child term",
                "namespace: cellular_component",
                "is_a: GO:0000020 ! parent one",
                "is_a: GO:0000030 {source=\"x\"} ! parent two",
                "relationship: part_of GO:0000040 ! whole",
                "relationship: regulates GO:0000050 ! regulated",
                "",
                "[Typedef]",
                "id: part_of",
                "name: part of",
                "is_a: GO:0000099");
        // Only the Term stanza is stored; the Typedef, even with its own is_a line, adds no entry.
        assertEquals(1, hash.size());
        GOoboTerm term = hash.get(10);
        assertEquals("child term", term.getName());
        assertEquals("cellular_component", term.getNameSpace());
        // Parents come in line order: the two is_a ids, then part_of. The regulates target 50 and
        // the Typedef's 99 are left out.
        assertEquals(Arrays.asList(20, 30, 40), term.getParents());
    }

    @Test
    public void ancestorsIncludeTheTermsThemselvesAndLevelsFollowTheShortestPath() throws Exception {
        // 1 is the root; 2 is_a 1; 3 is_a 2; 4 is_a 3 and part_of 1; 5 is obsolete, with no parent
        HashMap<Integer, GOoboTerm> hash = parse(
                "[Term]", "id: GO:0000001", "name: root", "namespace: biological_process", "",
                "[Term]", "id: GO:0000002", "name: a", "namespace: biological_process", "is_a: GO:0000001", "",
                "[Term]", "id: GO:0000003", "name: b", "namespace: biological_process", "is_a: GO:0000002", "",
                "[Term]", "id: GO:0000004", "name: c", "namespace: biological_process", "is_a: GO:0000003",
                "relationship: part_of GO:0000001", "",
                "[Term]", "id: GO:0000005", "name: obsolete d", "namespace: biological_process", "is_obsolete: true");
        GOLevelGetter glg = new GOLevelGetter(hash);

        // The ancestor set of 4 includes 4 itself; the part_of edge to 1 adds nothing new, since 1
        // is already reached through 3 and 2.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), glg.getAncestor(new ArrayList<>(Arrays.asList(4))));
        // a term missing from the obo is kept, without ancestors
        assertEquals(new HashSet<>(Arrays.asList(3, 2, 1, 777)), glg.getAncestor(new ArrayList<>(Arrays.asList(3, 777))));

        assertEquals(1, glg.getLevel(1));
        assertEquals(3, glg.getLevel(3));
        // Term 4 is reached through part_of straight from the root, so the shortest path gives 2
        // rather than the 4 of its is_a chain.
        assertEquals(2, glg.getLevel(4));
        // The obsolete term has no parent and so counts as a top term, at level 1.
        assertEquals(1, glg.getLevel(5));
        // An id absent from the obo gets -1.
        assertEquals(-1, glg.getLevel(777));
    }
}
