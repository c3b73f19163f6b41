/*
 * Calls GetGene.getEntry against the same kind of entry file that GetAAseqAccordingToGeneListTest
 * writes. It checks that a known id is parsed and also kept as a .tmp file in the given folder,
 * and that an unknown id gives null.
 */
package brasalor.bioDoer.Kegg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class GetGeneTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        System.setProperty("kegg.rest.url", web.baseUrl());
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("kegg.rest.url");
    }

    @Test
    public void anEntryIsFetchedKeptInTheOutDirAndAnUnknownIdSkipped() throws Exception {
        new File(data, "kegg").mkdirs();
        Files.write(new File(data, "kegg/ath.entries").toPath(),
                GetAAseqAccordingToGeneListTest.entry("AT5G45180", "HXK9", "K00844", "MSTAGKV").getBytes(StandardCharsets.UTF_8));
        File outDir = tmp.newFolder("entries");

        GeneEntry ge = GetGene.getEntry(outDir.getPath(), "ath:AT5G45180");
        assertEquals("HXK9", ge.getGeneName());
        assertEquals("K00844", ge.getOrthology().getKnum());
        assertEquals("MSTAGKV", ge.getAaSeq());
        // The saved copy is named by the full id, colon included, plus .tmp.
        assertTrue(new File(outDir, "ath:AT5G45180.tmp").isFile());

        // The one-argument form takes no output folder; an id absent from the entries gives null.
        assertNull(GetGene.getEntry("ath:AT9G99999"));
    }
}
