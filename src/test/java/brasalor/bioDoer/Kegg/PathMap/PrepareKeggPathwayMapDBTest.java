/*
 * Checks that the KEGG map downloader fetches only the maps listed in the br08901 hierarchy
 * outside the global and overview group. A local web server serves the folder data, and
 * kegg.web.url points at it for the length of each test. The hierarchy lists 01100 under the
 * global group and 00010 under carbohydrate metabolism. The test expects only the page and picture
 * of 00010 in the output, copied byte for byte and renamed without the map prefix.
 */
package brasalor.bioDoer.Kegg.PathMap;

import static org.junit.Assert.assertArrayEquals;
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

public class PrepareKeggPathwayMapDBTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        // Unlike the colouring test, this one keeps the trailing slash on the base URL.
        System.setProperty("kegg.web.url", web.baseUrl());
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("kegg.web.url");
    }

    @Test
    public void theListedMapsArePagedAndPicturedButNotTheGlobalOnes() throws Exception {
        // The run downloads the files written under kegg/ in the served folder, as the
        // byte-for-byte checks below show.
        File kegg = new File(data, "kegg");
        kegg.mkdirs();
        Files.write(new File(kegg, "br08901.keg").toPath(), Arrays.asList("+C\tMap number", "!", "A<b>Metabolism</b>",
                "B  Global and overview maps", "C    01100  Metabolic pathways", "B  Carbohydrate metabolism",
                "C    00010  Glycolysis / Gluconeogenesis", "!"), StandardCharsets.UTF_8);
        byte[] html = "KEGG PATHWAY: Glycolysis / Gluconeogenesis - Reference pathway\n<body>\n".getBytes(StandardCharsets.UTF_8);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1};
        Files.write(new File(kegg, "map00010.html").toPath(), html);
        Files.write(new File(kegg, "map00010.png").toPath(), png);
        // map01100.html is served too, so its absence from the output shows the global map is
        // skipped on purpose, not for want of a page.
        Files.write(new File(kegg, "map01100.html").toPath(), html);
        File out = new File(tmp.getRoot(), "mapdb");

        PrepareKeggPathwayMapDB.main(new String[]{"--outDir", out.getPath()});

        String[] names = out.list();
        // File.list gives no set order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertEquals(Arrays.asList("00010.html", "00010.png"), Arrays.asList(names));
        assertArrayEquals(html, Files.readAllBytes(new File(out, "00010.html").toPath()));
        assertArrayEquals(png, Files.readAllBytes(new File(out, "00010.png").toPath()));
    }
}
