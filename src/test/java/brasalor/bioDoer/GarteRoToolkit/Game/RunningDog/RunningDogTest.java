/*
 * Starts the RunningDog game on the Swing event thread, saves its panel as a PNG while the scene
 * moves, and counts pure red and pure blue pixels to confirm the lives and distance text were
 * drawn.
 */
package brasalor.bioDoer.GarteRoToolkit.Game.RunningDog;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import javax.swing.SwingUtilities;

import gartero.engine.JIGWindowFinder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GUI test (run under Xvfb): the game window is exported to a file.
 */
public class RunningDogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Closes every window after each test so a game window does not outlive it.
     */
    @After
    public void close() throws Exception {
        JIGWindowFinder.closeAll();
    }

    @Test
    public void sceneShowsTheDogItsLivesAndTheDistance() throws Exception {
        // invokeAndWait blocks until start has run on the event thread, so the window lookup
        // begins only afterwards.
        SwingUtilities.invokeAndWait(() -> new RunningDog().start());
        File out = new File(tmp.getRoot(), "dog.png");
        JIGWindowFinder.saveWhileMoving(JIGWindowFinder.waitForPanel("Lonely Dog"), out);
        BufferedImage img = ImageIO.read(out);
        int red = 0;
        int blue = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // Masking off the alpha byte leaves the 24-bit RGB value for an exact colour
                // comparison.
                int rgb = img.getRGB(x, y) & 0xffffff;
                red += rgb == 0xff0000 ? 1 : 0;
                blue += rgb == 0x0000ff ? 1 : 0;
            }
        }
        // the lives " @=@ @=@ @=@" in red and the distance "0 dm" in blue
        assertTrue("red " + red, red > 50);
        // Only lower bounds on the pixel counts are checked, so exact glyph sizes do not matter.
        assertTrue("blue " + blue, blue > 20);
    }
}
