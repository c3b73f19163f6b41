/*
 * Checks DownLoadNCBIFasta.downLoadMulSeq against a LocalWebStandIn set by the ncbi.web.url
 * property, which serves the nucleotide records written under nuccore/. The method writes the
 * FASTA for each listed ID or region and returns the IDs it could not find.
 */
package brasalor.bioWeb;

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

public class DownLoadNCBIFastaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        System.setProperty("ncbi.web.url", web.baseUrl());
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("ncbi.web.url");
    }

    @Test
    public void idsAndRegionsAreFetchedAndUnknownIdsReported() throws Exception {
        new File(data, "nuccore").mkdirs();
        Files.write(new File(data, "nuccore/mrna.fa").toPath(),
                ">NM_0001.1 elovl5 mRNA [Salmo salar]\nACGTACGTAC\nGGTTAACC\n>NM_0002.1 other\nTTTT\n".getBytes(StandardCharsets.UTF_8));
        File ids = tmp.newFile("ids.txt");
        // The list holds an accession without its version, a blank line, the versioned accession
        // with the region 3 to 8, and an ID that matches no record.
        Files.write(ids.toPath(), Arrays.asList("NM_0001", "", "NM_0001.1 3 8", "XX_9999.1"), StandardCharsets.UTF_8);
        File out = tmp.newFile("out.fa");

        DownLoadNCBIFasta dl = new DownLoadNCBIFasta();
        // Only the unmatched ID is reported, so the blank line is skipped silently.
        assertEquals(Arrays.asList("XX_9999.1"), dl.downLoadMulSeq(ids.getPath(), out.getPath()));
        // The bare accession gives the whole record, with its versioned header and its line breaks
        // kept. The region is 1-based and inclusive: in ACGTACGTAC, positions 3 to 8 are GTACGT.
        // ":3-8" is added after the accession, and a blank line follows.
        assertEquals(">NM_0001.1 elovl5 mRNA [Salmo salar]\nACGTACGTAC\nGGTTAACC\n"
                + ">NM_0001.1:3-8 elovl5 mRNA [Salmo salar]\nGTACGT\n\n",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }
}
