package brasalor.bioDoer.GarteRoToolkit.Game.GreedySnake;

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
public class GreedySnakeMainWindowsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Closing every window keeps a running game from leaking into the next test.
     */
    @After
    public void close() throws Exception {
        JIGWindowFinder.closeAll();
    }

    @Test
    public void boardShowsTheSnakeItsLengthAndTheFood() throws Exception {
        // The window is built on the event thread and exists before the panel lookup starts.
        SwingUtilities.invokeAndWait(() -> new GreedySnakeMainWindows().start());
        File out = new File(tmp.getRoot(), "snake.svg");
        JIGWindowFinder.saveWhileMoving(JIGWindowFinder.waitForPanel("Greedy Snake"), out);
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // 3, or 4 once the snake, heading down from its start, has eaten the food below it
        java.util.List<String> texts = JIGWindowFinder.svgTexts(out);
        assertTrue(texts.toString(), texts.contains("Snake Len:3") || texts.contains("Snake Len:4"));
        // Colours are matched as exact SVG style text, so a change to a colour or to the style
        // format fails the test.
        assertTrue(svg.contains("fill: rgb(255,200,0)"));
        assertTrue(svg.contains("rgb(255,0,0)"));
    }
}
