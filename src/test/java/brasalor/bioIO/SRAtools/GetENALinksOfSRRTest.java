/*
 * Tests GetENALinksOfSRR against a LocalWebStandIn server that serves files from the temporary
 * "web" folder. Before each test, startStandIn starts the server and sets the ena.portal.url
 * system property to its base URL plus "ena/portal/api/". After each test, stopStandIn stops the
 * server and clears the property. The test writes a run report table, runs the tool on a list of
 * run ids, and checks the output row and header.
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

public class GetENALinksOfSRRTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        // The property is cleared again in stopStandIn, so later tests in the same JVM see no
        // leftover value.
        System.setProperty("ena.portal.url", web.baseUrl() + "ena/portal/api/");
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("ena.portal.url");
    }

    @Test
    public void eachRunGetsItsReportRowInTheAskedFieldOrder() throws Exception {
        new File(data, "ena").mkdirs();
        // the table's own column order differs from the one the tool asks for
        Files.write(new File(data, "ena/runs.tsv").toPath(), Arrays.asList(
                "run_accession\tfastq_ftp\tstudy_accession\tscientific_name\ttax_id",
                "SRR001\tftp.sra.example/SRR001_1.fastq.gz;ftp.sra.example/SRR001_2.fastq.gz\tPRJNA1\tLitchi chinensis\t151069",
                "SRR002\tftp.sra.example/SRR002.fastq.gz\tPRJNA1\tLitchi chinensis\t151069"), StandardCharsets.UTF_8);
        // SRR001 is in the report table but not in the list, and it must not appear in the output.
        File list = tmp.newFile("srr.txt");
        // The "# runs" comment and the blank line produce no row, and the trailing space after
        // SRR002 must not stop the match.
        Files.write(list.toPath(), Arrays.asList("# runs", "SRR002 ", ""), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "ena.xls");

        GetENALinksOfSRR gels = new GetENALinksOfSRR();
        gels.setInSRRlistFile(list);
        gels.setOutENAinfoFile(out);
        gels.process();

        List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, rows.size());
        // The fields come in the tool's own order, with empty strings for fields the table lacks,
        // and the single fastq link is kept as given.
        assertEquals("PRJNA1\t\t\t\tSRR002\t151069\tLitchi chinensis\t\t\tftp.sra.example/SRR002.fastq.gz\t\t\t\t\t\t\t", rows.get(1));
        String[] head = rows.get(0).split("\t", -1);
        // split with -1 keeps trailing empty fields, so the header and the row must have the same
        // field count; fastq_aspera is the last field.
        assertEquals(rows.get(1).split("\t", -1).length, head.length);
        assertEquals("fastq_aspera", head[head.length - 1]);
    }
}
