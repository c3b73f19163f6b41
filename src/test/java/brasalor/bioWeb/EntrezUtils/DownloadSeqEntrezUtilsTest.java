/*
 * Tests DownloadSeqEntrezUtils against a local web server that is started before each test, serves
 * files from the data folder, and is stopped after it. The ncbi.eutils.url system property is set
 * to that server's base URL for each test and cleared afterwards so it does not carry into other
 * tests.
 */
package brasalor.bioWeb.EntrezUtils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class DownloadSeqEntrezUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        System.setProperty("ncbi.eutils.url", web.baseUrl() + "entrez/eutils/");
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("ncbi.eutils.url");
    }

    /**
     * Builds one GenBank-style protein record ending in "//". The accession fills the LOCUS,
     * DEFINITION, ACCESSION and VERSION lines (VERSION adds ".1"), and seq is the single sequence
     * line.
     */
    private static String record(String acc, String seq) {
        return "LOCUS       " + acc + "                  12 aa            linear   VRT 01-JAN-2020\n"
                + "DEFINITION  elongase " + acc + ".\nACCESSION   " + acc + "\nVERSION     " + acc + ".1\n"
                + "SOURCE      Salmo salar\n  ORGANISM  Salmo salar\nORIGIN      \n        1 " + seq + "\n//\n";
    }

    @Test
    public void postedIdsAreFetchedAsGenBankRecords() throws Exception {
        new File(data, "protein").mkdirs();
        // The served file holds three records, but only two are asked for.
        Files.write(new File(data, "protein/pep.gp").toPath(),
                (record("AAB10001", "makeivkell pl") + record("AAB10002", "mstagkvikc ka") + record("AAB10003", "mmmm"))
                        .getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        // The IDs mix a versioned accession, one with no record, and an unversioned one.
        Files.write(ids.toPath(), Arrays.asList("AAB10002.1", "NOT_THERE", "AAB10001"), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "out.gp");

        DownloadSeqEntrezUtils dseu = new DownloadSeqEntrezUtils();
        dseu.setInIDFile(ids);
        dseu.setOutFile(out);
        dseu.process();

        String got = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Records are split on blank lines. Only the two known IDs come back, in the order of the
        // ID file, with AAB10002 first; the unknown ID and the unrequested AAB10003 are absent.
        String[] records = got.trim().split("\n\n+");
        assertEquals(2, records.length);
        assertEquals(record("AAB10002", "mstagkvikc ka").trim(), records[0]);
        assertEquals(record("AAB10001", "makeivkell pl").trim(), records[1]);
    }

    @Test
    public void greedyDownloadMatchesVersionedAccessionsInOneRound() throws Exception {
        new File(data, "protein").mkdirs();
        Files.write(new File(data, "protein/pep.gp").toPath(),
                record("AAB10001", "makeivkell pl").getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        Files.write(ids.toPath(), Arrays.asList("AAB10001.1"), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "out.gp");

        DownloadSeqEntrezUtils dseu = new DownloadSeqEntrezUtils();
        dseu.setInIDFile(ids);
        dseu.setOutFile(out);

        // A versioned ID matching the served record leaves an empty result after one call, and the
        // record alone is written.
        assertEquals(0, dseu.greedyDownload().size());
        String got = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertEquals(record("AAB10001", "makeivkell pl").trim(), got.trim());
    }
}
