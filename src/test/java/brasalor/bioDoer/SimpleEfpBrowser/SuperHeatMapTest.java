/*
 * Recolours the sample regions of a template by one gene's expression and checks the resulting
 * pixels or SVG styles. Each sample finds its template region through a code colour in the
 * sample-to-colour table. In both tests the lowest value is painted blue, the highest red, and the
 * code colours must vanish. The first test runs an SVG template through generateSuperHeatMap; the
 * second runs a TGA image through generateMultipleSuperHeatMap.
 */
package brasalor.bioDoer.SimpleEfpBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class SuperHeatMapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void svgTemplateRegionsTakeTheColorOfTheirExpression() throws Exception {
        // Two 80 by 80 squares, one filled with the code colour of leaf and one with the code
        // colour of root.
        File tpl = write("tpl.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\" viewBox=\"0 0 200 100\">\n"
                + "<rect x=\"10\" y=\"10\" width=\"80\" height=\"80\" fill=\"#ff0000\" stroke=\"#000000\"/>\n"
                + "<rect x=\"110\" y=\"10\" width=\"80\" height=\"80\" fill=\"#00ff00\" stroke=\"#000000\"/>\n</svg>\n");
        File cc = write("cc.txt", "leaf\t255,0,0\nroot\t0,255,0\n");
        // G1 is the gene asked for; its leaf value 1 and root value 10 set the ends of the scale.
        File exp = write("exp.txt", "gene\tleaf\troot\nG1\t1\t10\nG2\t5\t5\n");
        File out = new File(tmp.getRoot(), "heat.svg");
        generateSuperHeatMap.main(new String[]{"--inTGA", tpl.getPath(), "--inSample2CC", cc.getPath(), "--expMat", exp.getPath(),
            "--outImg", out.getPath(), "--geneId", "G1", "--imageWidth", "0", "--imageHeight", "0", "--legendX", "auto", "--legendY", "auto"});
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // leaf (1, the minimum) is painted blue, root (10, the maximum) red; the code colors are gone
        assertTrue(svg.contains("width=\"140\" height=\"140\" style=\"fill: rgb(0,0,255)"));
        assertTrue(svg.contains("width=\"140\" height=\"140\" style=\"fill: rgb(255,0,0)"));
        assertFalse(svg.contains("rgb(0,255,0)"));
        // The maximum, 10, appears as a text node formatted with two decimals.
        assertTrue(svg.contains(">10.00<"));
    }

    @Test
    public void tgaTemplateIsRecoloredInItsWindow() throws Exception {
        // A white 40 by 20 picture with a 16 by 16 square in each code colour: leaf at (2,2) and
        // root at (22,2).
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 40, 20);
        g.setColor(new Color(255, 0, 0));
        g.fillRect(2, 2, 16, 16);
        g.setColor(new Color(0, 255, 0));
        g.fillRect(22, 2, 16, 16);
        g.dispose();
        File tga = new File(tmp.getRoot(), "tpl.tga");
        // ImageIO.write returns false when no writer for the format is present, so this assertion
        // catches a missing TGA writer before the tool runs.
        assertTrue(ImageIO.write(img, "tga", tga));
        File cc = write("cc.txt", "leaf\t255,0,0\nroot\t0,255,0\n");
        File exp = write("exp1.txt", "gene\tleaf\troot\nG1\t1\t10\n");
        File out = new File(tmp.getRoot(), "multi.png");
        generateMultipleSuperHeatMap.main(new String[]{"--inTGA", tga.getPath(), "--inSample2CC", cc.getPath(),
            "--expMat", exp.getPath(), "--geneId", "G1", "--outImg", out.getPath()});
        BufferedImage result = ImageIO.read(out);
        int blue = 0;
        int red = 0;
        int green = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                // The mask drops alpha so only exact RGB values count, and blended edge pixels
                // fall under none of the three counts.
                int rgb = result.getRGB(x, y) & 0xffffff;
                blue += rgb == 0x0000ff ? 1 : 0;
                red += rgb == 0xff0000 ? 1 : 0;
                green += rgb == 0x00ff00 ? 1 : 0;
            }
        }
        // leaf (the minimum) is painted blue and root (the maximum) red; the code colors are gone
        assertTrue(blue > 0);
        assertTrue(red > 0);
        // A green count of zero shows that every root pixel was repainted.
        assertEquals(0, green);
    }
}
