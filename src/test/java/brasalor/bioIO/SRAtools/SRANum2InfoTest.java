/*
 * Checks that SRANum2Info's command line turns a list mixing run and experiment numbers into one
 * tab-separated table. Before each test a LocalWebStandIn is started on a fresh temporary folder,
 * and the ncbi.eutils.url property is pointed at its base URL, so the code under test reads the
 * XML the test writes into that folder. After each test the property is cleared and the server
 * stopped, so later tests see neither. The pkg helper builds one experiment package in which the
 * experiment, sample and runs all carry the same number n.
 */
package brasalor.bioIO.SRAtools;

import static org.junit.Assert.assertEquals;

import java.io.File;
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

public class SRANum2InfoTest {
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
     * For n "1" this gives experiment SRX001 with alias exp1, sample SRS001, and two runs, SRR0011
     * and SRR0012. Only the first run has an SRAFiles entry, and only the organism changes through
     * org.
     */
    static String pkg(String n, String org) {
        return "<EXPERIMENT_PACKAGE><EXPERIMENT accession=\"SRX00" + n + "\" alias=\"exp" + n + "\"><IDENTIFIERS><PRIMARY_ID>SRX00" + n
                + "</PRIMARY_ID></IDENTIFIERS><TITLE>small RNA " + n + "</TITLE><STUDY_REF accession=\"SRP001\"><IDENTIFIERS>"
                + "<PRIMARY_ID>SRP001</PRIMARY_ID></IDENTIFIERS></STUDY_REF><DESIGN><SAMPLE_DESCRIPTOR accession=\"SRS00" + n
                + "\"><IDENTIFIERS><PRIMARY_ID>SRS00" + n + "</PRIMARY_ID></IDENTIFIERS></SAMPLE_DESCRIPTOR><LIBRARY_DESCRIPTOR>"
                + "<LIBRARY_NAME>lib" + n + "</LIBRARY_NAME><LIBRARY_STRATEGY>miRNA-Seq</LIBRARY_STRATEGY><LIBRARY_SOURCE>"
                + "TRANSCRIPTOMIC</LIBRARY_SOURCE><LIBRARY_SELECTION>size fractionation</LIBRARY_SELECTION></LIBRARY_DESCRIPTOR>"
                + "</DESIGN><PLATFORM><ILLUMINA><INSTRUMENT_MODEL>HiSeq 2500</INSTRUMENT_MODEL></ILLUMINA></PLATFORM></EXPERIMENT>"
                + "<STUDY accession=\"SRP001\"><DESCRIPTOR><STUDY_TITLE>Litchi sRNA atlas</STUDY_TITLE><STUDY_ABSTRACT>Fruit "
                + "and leaf</STUDY_ABSTRACT></DESCRIPTOR></STUDY><SAMPLE alias=\"fruit sample " + n + "\" accession=\"SRS00" + n + "\"><SAMPLE_NAME><SCIENTIFIC_NAME>"
                + org + "</SCIENTIFIC_NAME></SAMPLE_NAME><SAMPLE_ATTRIBUTES><SAMPLE_ATTRIBUTE><TAG>tissue</TAG><VALUE>fruit "
                + n + "</VALUE></SAMPLE_ATTRIBUTE><SAMPLE_ATTRIBUTE><TAG>INSDC status</TAG><VALUE>public</VALUE></SAMPLE_ATTRIBUTE>"
                + "</SAMPLE_ATTRIBUTES></SAMPLE><RUN_SET><RUN accession=\"SRR00" + n + "1\" published=\"2020-01-01 10:00:00\">"
                + "<SRAFiles><SRAFile url=\"https://sra.example/SRR00" + n + "1\"/></SRAFiles></RUN><RUN accession=\"SRR00" + n
                + "2\" published=\"2020-01-02 10:00:00\"/></RUN_SET></EXPERIMENT_PACKAGE>";
    }

    @Test
    public void runAndExperimentNumbersGiveOneTableWithOneHeader() throws Exception {
        new File(data, "sra").mkdirs();
        // The three packages go into one set under sra/, so the runs on offer are SRR0011/12,
        // SRR0021/22 and SRR0031/32.
        Files.write(new File(data, "sra/sra.xml").toPath(), ("<EXPERIMENT_PACKAGE_SET>" + pkg("1", "Litchi chinensis")
                + pkg("2", "Musa acuminata") + pkg("3", "Oryza sativa") + "</EXPERIMENT_PACKAGE_SET>").getBytes(StandardCharsets.UTF_8));
        File list = tmp.newFile("list.txt");
        // SRR0022 is a run of experiment SRX002, SRX001 is an experiment number, and experiment 3
        // is not asked for.
        Files.write(list.toPath(), Arrays.asList("SRR0022", "SRX001"), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "info.xls");

        SRANum2Info.main(new String[]{"--inSRAnumList", list.getPath(), "--outTab", out.getPath()});

        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        // The table has one header and one row per requested entry, so experiment 3 must not
        // appear.
        assertEquals(3, rows.size());
        assertEquals("runNum", rows.get(0).split("\t")[0]);
        // Rows follow the list's order, and asking for a single run still lists every run of its
        // experiment, comma-joined. The cut at "\texp" keeps the columns that come before the
        // alias.
        assertEquals("SRR0021,SRR0022\tSRX002", rows.get(1).substring(0, rows.get(1).indexOf("\texp")));
        assertEquals("SRR0011,SRR0012\tSRX001", rows.get(2).substring(0, rows.get(2).indexOf("\texp")));
    }
}
