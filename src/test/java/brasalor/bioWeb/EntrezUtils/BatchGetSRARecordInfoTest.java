/*
 * Checks that BatchGetSRARecordInfo, given a file of run numbers, writes a tab-separated table
 * with a header and one row per run. Each test serves the packages written under sra/ through a
 * LocalWebStandIn reached by the ncbi.eutils.url property, which is cleared again afterwards. The
 * pkg helper is also used by FetchSRARecordsTest. It builds a package with a single run SRR00n,
 * and the organism, library source and title can each be varied.
 */
package brasalor.bioWeb.EntrezUtils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class BatchGetSRARecordInfoTest {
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
     * n goes into every accession, so "3" gives SRX003, sample SRS003 and run SRR003.
     */
    static String pkg(String n, String org, String source, String title) {
        return "<EXPERIMENT_PACKAGE><EXPERIMENT accession=\"SRX00" + n + "\" alias=\"exp" + n + "\"><IDENTIFIERS><PRIMARY_ID>SRX00" + n
                + "</PRIMARY_ID></IDENTIFIERS><TITLE>" + title + "</TITLE><STUDY_REF accession=\"SRP001\"><IDENTIFIERS>"
                + "<PRIMARY_ID>SRP001</PRIMARY_ID></IDENTIFIERS></STUDY_REF><DESIGN><SAMPLE_DESCRIPTOR accession=\"SRS00" + n
                + "\"><IDENTIFIERS><PRIMARY_ID>SRS00" + n + "</PRIMARY_ID></IDENTIFIERS></SAMPLE_DESCRIPTOR><LIBRARY_DESCRIPTOR>"
                + "<LIBRARY_NAME>lib" + n + "</LIBRARY_NAME><LIBRARY_STRATEGY>RNA-Seq</LIBRARY_STRATEGY><LIBRARY_SOURCE>" + source
                + "</LIBRARY_SOURCE><LIBRARY_SELECTION>size fractionation</LIBRARY_SELECTION></LIBRARY_DESCRIPTOR></DESIGN>"
                + "<PLATFORM><ILLUMINA><INSTRUMENT_MODEL>HiSeq 2500</INSTRUMENT_MODEL></ILLUMINA></PLATFORM></EXPERIMENT>"
                + "<STUDY accession=\"SRP001\"><DESCRIPTOR><STUDY_TITLE>Study one</STUDY_TITLE><STUDY_ABSTRACT>About it"
                + "</STUDY_ABSTRACT></DESCRIPTOR></STUDY><SAMPLE accession=\"SRS00" + n + "\"><SAMPLE_NAME><SCIENTIFIC_NAME>" + org
                + "</SCIENTIFIC_NAME></SAMPLE_NAME></SAMPLE><RUN_SET><RUN accession=\"SRR00" + n
                + "\" published=\"2020-01-0" + n + " 10:00:00\"/></RUN_SET></EXPERIMENT_PACKAGE>";
    }

    @Test
    public void eachListedRunGivesItsExperimentRow() throws Exception {
        new File(data, "sra").mkdirs();
        Files.write(new File(data, "sra/sra.xml").toPath(), ("<EXPERIMENT_PACKAGE_SET>" + pkg("1", "Litchi chinensis", "TRANSCRIPTOMIC", "leaf")
                + pkg("2", "Musa acuminata", "TRANSCRIPTOMIC", "peel") + pkg("3", "Litchi chinensis", "GENOMIC", "seed")
                + "</EXPERIMENT_PACKAGE_SET>").getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        // The runs are listed in reverse order, and SRR001 is left out.
        Files.write(ids.toPath(), Arrays.asList("SRR003", "SRR002"), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "out.xls");

        BatchGetSRARecordInfo bg = new BatchGetSRARecordInfo();
        // the pause after each batch paces the real service
        Field pause = BatchGetSRARecordInfo.class.getDeclaredField("breakSeconds");
        // getDeclaredField together with setAccessible lets the test set the field whatever its
        // access modifier.
        pause.setAccessible(true);
        pause.setLong(bg, 0);
        bg.setInSRAList(ids);
        bg.setOutFile(out);
        bg.process();

        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // There is one header and one row for each of the two listed runs, in the list's order.
        assertEquals(3, rows.size());
        assertEquals("runNum", rows.get(0).split("\t")[0]);
        // The indexes fix the column layout: 0 is the run, 1 the experiment, 4 the title and 15
        // the organism. Reordering the columns breaks these checks.
        assertEquals(Arrays.asList("SRR003", "SRX003", "seed", "Litchi chinensis"), Arrays.asList(
                rows.get(1).split("\t")[0], rows.get(1).split("\t")[1], rows.get(1).split("\t")[4], rows.get(1).split("\t")[15]));
        assertEquals(Arrays.asList("SRR002", "Musa acuminata"), Arrays.asList(rows.get(2).split("\t")[0], rows.get(2).split("\t")[15]));
    }
}
