/*
 * Sends one protein query through ConductWebBlast to a LocalWebStandIn set by the ncbi.web.url
 * property, with the subject sequences written under blastdb/. The tabular text returned by
 * quickBlast is filtered to its non-comment, non-blank lines, and exactly one hit must remain.
 */
package brasalor.bioWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class ConductWebBlastTest {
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
    public void aRemoteBlastpIsSubmittedPolledAndItsTableFetched() throws Exception {
        new File(data, "blastdb").mkdirs();
        // hitA has 62 residues, and the unrelated entry shares nothing with the query, so it must
        // give no hit.
        Files.write(new File(data, "blastdb/nr.fa").toPath(),
                (">hitA elongase [Salmo salar]\nMAKEIVKELLPLIRVYKDGSVERLLSSENVAASPEDPQTGVSSKDIVIADNPYVSARIFLPK\n"
                        + ">unrelated\nWWWWHHHHCCCCPPPPGGGGWWWWHHHHCCCC\n").getBytes(StandardCharsets.UTF_8));
        ConductWebBlast cwb = new ConductWebBlast();
        cwb.setId("q1");
        // After the position numbers and spaces are removed, 30 + 29 = 59 residues remain. They
        // match hitA's first 59, which gives 100 percent identity over 59 with no mismatches or
        // gaps, from 1 to 59 on both sides.
        cwb.setSeq("1 MAKEIVKELL PLIRVYKDGS VERLLSSENV\n31 AASPEDPQTG VSSKDIVIAD NPYVSARIF");
        cwb.setOutFmt(ConductWebBlast.OutAlignmentFmt.Tabular);

        List<String> hits = new ArrayList<String>();
        for (String line : cwb.quickBlast().split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                hits.add(line);
            }
        }
        assertEquals(1, hits.size());
        assertTrue(hits.get(0), hits.get(0).startsWith("q1\thitA\t100.000\t59\t0\t0\t1\t59\t1\t59\t"));
    }
}
