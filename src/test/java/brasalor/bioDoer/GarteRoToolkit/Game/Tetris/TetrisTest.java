/*
 * Starts Tetris on the Swing event thread, exports its panel to SVG while the game runs, and
 * checks for the starting score text and the board cell colour.
 */
package brasalor.bioDoer.GarteRoToolkit.Game.Tetris;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import gartero.engine.JIGWindowFinder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GUI test (run under Xvfb): the game window's board is exported to a file.
 */
public class TetrisTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Closes all windows after each test so the game does not outlive it.
     */
    @After
    public void close() throws Exception {
        JIGWindowFinder.closeAll();
    }

    @Test
    public void boardShowsTheScoreAndTheCells() throws Exception {
        SwingUtilities.invokeAndWait(() -> new Tetris().play());
        File out = new File(tmp.getRoot(), "tetris.svg");
        JIGWindowFinder.saveWhileMoving(JIGWindowFinder.waitForPanel("Tetris"), out);
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // svgTexts gives the text contents of the exported SVG; the score is still zero when the
        // board is captured.
        assertTrue(JIGWindowFinder.svgTexts(out).contains("Score:0"));
        // The board cells are drawn in this fill colour.
        assertTrue(svg.contains("rgb(136,150,115)"));
    }
}
