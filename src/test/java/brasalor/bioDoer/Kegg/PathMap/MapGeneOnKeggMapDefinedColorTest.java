/*
 * Runs the gene-to-KEGG-map colouring tool end to end against a local web server and checks its
 * three outputs. Before each test the server is started and kegg.link.url is pointed at it, and
 * after each test both steps are undone. The test builds a map folder holding one page and a plain
 * white picture, a gene-to-KO table and a gene-to-colour table. It then runs main and reads back
 * the rewritten page, the painted picture and the summary page.
 */
package brasalor.bioDoer.Kegg.PathMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class MapGeneOnKeggMapDefinedColorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;

    @Before
    public void startStandIn() throws Exception {
        web = new LocalWebStandIn(0, tmp.newFolder("web"));
        web.start();
        // baseUrl ends with a slash and the page hrefs begin with one, so the slash is cut here.
        // The assertions expect baseUrl followed directly by dbget-bin, with no doubled slash.
        System.setProperty("kegg.link.url", web.baseUrl().replaceFirst("/$", ""));
    }

    @After
    public void stopStandIn() {
        web.stop();
        // Clearing the property keeps the next test from seeing this server's address.
        System.clearProperty("kegg.link.url");
    }

    @Test
    public void boxesOfColouredGenesArePaintedAndLinkToTheSetSite() throws Exception {
        File maps = tmp.newFolder("maps");
        // Tabs separate the attributes of the two areas. The first area lists K00844, the KO of
        // coloured gene g1. The second lists K01810, the KO of g2, which has no colour.
        Files.write(new File(maps, "00010.html").toPath(), Arrays.asList("<html>",
                "KEGG PATHWAY: Glycolysis / Gluconeogenesis - Reference pathway", "<body>", "<map name=\"mapdata\">",
                "<area shape=rect\tcoords=10,10,30,20\thref=\"/dbget-bin/www_bget?K00844+K12407+C00031\"\t/>",
                "<area shape=rect\tcoords=40,10,60,20\thref=\"/dbget-bin/www_bget?K01810\"\t/>",
                "<img src=\"/kegg/pathway/map/map00010.png\" usemap=\"#mapdata\" />"), StandardCharsets.UTF_8);
        // a palette PNG of white and black, as KEGG serves its maps
        byte[] levels = {(byte) 255, 0};
        BufferedImage white = new BufferedImage(80, 40, BufferedImage.TYPE_BYTE_BINARY,
                new java.awt.image.IndexColorModel(1, 2, levels, levels, levels));
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                white.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        // Input pages and pictures are named by map number alone, while the outputs checked below
        // carry a map prefix.
        ImageIO.write(white, "PNG", new File(maps, "00010.png"));
        File ko = tmp.newFile("gene2ko.txt");
        Files.write(ko.toPath(), Arrays.asList("g1\tK00844", "g2\tK01810"), StandardCharsets.UTF_8);
        File colors = tmp.newFile("gene2color.txt");
        Files.write(colors.toPath(), Arrays.asList("g1\t255,0,0"), StandardCharsets.UTF_8);
        // out is not created here, so the tool must make the output folder itself.
        File out = new File(tmp.getRoot(), "out");

        MapGeneOnKeggMapDefinedColor.main(new String[]{"--gene2Color", colors.getPath(), "--gene2ko", ko.getPath(),
            "--inMapDir", maps.getPath(), "--outMapDir", out.getPath()});

        String page = new String(Files.readAllBytes(new File(out, "map00010.html").toPath()), StandardCharsets.UTF_8);
        // Only the area holding a coloured gene gains an onmouseover, whose text lists the KO with
        // its genes, as the next check shows. Attributes come back single-quoted.
        assertTrue(page, page.contains("<area shape='rect' coords='10,10,30,20' href='" + web.baseUrl()
                + "dbget-bin/www_bget?K00844+K12407+C00031' onmouseover="));
        assertTrue(page, page.contains("K00844: g1 "));
        // The g2 area keeps a plain self-closing tag because g2 has no colour entry.
        assertTrue(page, page.contains("<area shape='rect' coords='40,10,60,20' href='" + web.baseUrl()
                + "dbget-bin/www_bget?K01810' />"));
        BufferedImage painted = ImageIO.read(new File(out, "map00010.png"));
        Color inBox = new Color(painted.getRGB(20, 15));
        // Pixel (20,15) lies inside the first box (x 10..30, y 10..20). Green and blue may be up
        // to 119, so any strong red passes, not only exactly 255,0,0.
        assertTrue(inBox.toString(), inBox.getRed() == 255 && inBox.getGreen() < 120 && inBox.getBlue() < 120);
        // Pixel (50,15) lies in the second box, which must stay white.
        assertEquals(Color.WHITE.getRGB(), painted.getRGB(50, 15));
        // The summary row ties g1 to its KO, a link to the map page, and the title taken from the
        // "KEGG PATHWAY: ... - Reference pathway" line.
        assertTrue(new String(Files.readAllBytes(new File(out, "000.TBtools.Gene2Path.summary.html").toPath()),
                StandardCharsets.UTF_8).contains("<td>g1</td><td>K00844:<a href=\"map00010.html\">map00010</a> Glycolysis / Gluconeogenesis"));
    }
}
