/*
 * Builds a protein BLAST database from three FASTA records with MakeBlastDBonTheFly, then has
 * FecthSeqFromDB read an id list against that database and write the matching records as FASTA.
 * Each tool gets its setters before its process(), and the database must exist before the fetch
 * reads it.
 */
package brasalor.bioDoer.BLAST.BlastZone.BlastZone;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Fetching by id from a database built the Blast Zone way (name with a space, stored encoded).
 */
public class FecthSeqFromDBTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fetchesTheListedIdsInDatabaseOrder() throws Exception {
        File fasta = tmp.newFile("in.pep");
        Files.write(fasta.toPath(), Arrays.asList(">p1 first", "MKTAYIAKQRQISFVKSHFSRQLEER", ">p2 second protein",
                "MSTNPKPQRKTKRNTNRRPQDVKFPGG", ">p3", "MDSKGSSQKGSRLLLLLVVSNLLLCQGVVS"), StandardCharsets.UTF_8);
        // The database name contains a space, so the fetch has to find the database under that
        // name.
        File db = new File(tmp.getRoot(), "my db");
        MakeBlastDBonTheFly mbdf = new MakeBlastDBonTheFly();
        mbdf.setInFile(fasta);
        mbdf.setOutFile(db);
        mbdf.process();
        File ids = tmp.newFile("ids.txt");
        // p3 is listed first, a blank line sits between the ids and p2 is padded with spaces; the
        // expected output still holds p2 then p3 with their full headers, and nothing for the
        // blank line.
        Files.write(ids.toPath(), Arrays.asList("p3", "", " p2 "), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "out.fa");

        FecthSeqFromDB fs = new FecthSeqFromDB();
        fs.setDbFile(db);
        fs.setInFile(ids);
        fs.setOutFile(out);
        fs.process();

        assertEquals(Arrays.asList(">p2 second protein", "MSTNPKPQRKTKRNTNRRPQDVKFPGG", ">p3", "MDSKGSSQKGSRLLLLLVVSNLLLCQGVVS"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
