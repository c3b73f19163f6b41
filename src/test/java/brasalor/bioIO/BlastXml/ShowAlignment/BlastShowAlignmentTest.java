package brasalor.bioIO.BlastXml.ShowAlignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.bioIO.BlastXml.BlastXmlTestData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main on {@link BlastXmlTestData}: one TIFF per drawn hit (run under Xvfb).
 */
public class BlastShowAlignmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesOneAlignmentGraphPerHit() throws Exception {
        File xml = tmp.newFile("blastx.xml");
        BlastXmlTestData.write(xml);
        String prefix = new File(tmp.getRoot(), "align").getAbsolutePath();

        // HitNum 1 limits drawing to the first hit of each query.
        BlastShowAlignment.main(new String[]{"--InputXML", xml.getAbsolutePath(), "--HitNum", "1",
            "--outFilePrefix", prefix});

        // Q1 gets its first hit drawn, Q2 has no hit to draw
        String[] names = tmp.getRoot().list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertEquals(Arrays.asList("align.Query_1.Hit1.tiff", "blastx.xml"), Arrays.asList(names));
        BufferedImage image = ImageIO.read(new File(prefix + ".Query_1.Hit1.tiff"));
        // Only a lower bound on the size is checked, not the pixels.
        assertTrue(image.getWidth() > 800 && image.getHeight() > 500);
    }
}
