/*
 * Runs FetchSRARecords' main with a species name and checks which runs reach the output table. The
 * records are built with BatchGetSRARecordInfoTest.pkg and served from sra/ by a LocalWebStandIn
 * reached through the ncbi.eutils.url property.
 */
package brasalor.bioWeb.EntrezUtils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class FetchSRARecordsTest {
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

    @Test
    public void onlySmallRnaRunsOfTheSpeciesAreListed() throws Exception {
        new File(data, "sra").mkdirs();
        // Each package changes one thing from package 1 (Litchi, transcriptomic, small RNA title).
        // Package 2 has a genomic source, 3 another species, 4 an mRNA title and 5 a "micro-RNA"
        // title.
        Files.write(new File(data, "sra/sra.xml").toPath(), ("<EXPERIMENT_PACKAGE_SET>"
                + BatchGetSRARecordInfoTest.pkg("1", "Litchi chinensis", "TRANSCRIPTOMIC", "small RNA of fruit")
                + BatchGetSRARecordInfoTest.pkg("2", "Litchi chinensis", "GENOMIC", "small RNA loci")
                + BatchGetSRARecordInfoTest.pkg("3", "Musa acuminata", "TRANSCRIPTOMIC", "sRNA of peel")
                + BatchGetSRARecordInfoTest.pkg("4", "Litchi chinensis", "TRANSCRIPTOMIC", "mRNA of leaf")
                + BatchGetSRARecordInfoTest.pkg("5", "Litchi chinensis", "TRANSCRIPTOMIC", "micro-RNA of seed")
                + "</EXPERIMENT_PACKAGE_SET>").getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "litchi.xls");

        FetchSRARecords.main(new String[]{"--speciesDualName", "Litchi chinensis", "--outTabInfo", out.getPath()});

        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // Only runs 1 and 5 are kept. The genomic source, the other species and the mRNA title
        // each exclude a record, while "micro-RNA" still counts as small RNA.
        assertEquals(3, rows.size());
        assertEquals("SRR001", rows.get(1).split("\t")[0]);
        assertEquals("SRR005", rows.get(2).split("\t")[0]);
    }
}
