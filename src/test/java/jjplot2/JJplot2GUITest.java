/*
 * Checks the plot window through its public calls: elements are built against the panel's own
 * scalar (getScalar), so their screen bounds follow the panel's scale. refresh has to run after
 * AddElement or setWidth before getOutBounds is read, because each assertion reads bounds computed
 * by that refresh. The last case builds and clicks a real window, so it needs a display.
 */
package jjplot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import QuataRel.Advance.JJAction;
import QuataRel.Advance.JJMouseAdapter;
import QuataRel.Element.ElementRect;
import QuataRel.Element.ElementText;
import QuataRel.Element.GeomElement;
import QuataRel.Setting.JJObjectBounds;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JJplot2 plot window (run under Xvfb for the window cases).
 */
public class JJplot2GUITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Disposes every frame after each test so that windows from the click case do not stay open
     * into the next test.
     */
    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    @Test
    public void elementsFollowTheDataScaleWhenThePlotIsResized() throws Exception {
        // The asserts fix the scale: the 10-unit wide rectangle is 40 pixels wide (4 px per unit)
        // and the 20-unit tall one 80 pixels tall, also 4 px per unit.
        JJplot2GUI jp = JJplot2GUI.prepareBackgroundCoordinateWithoutAxis(100, 100, 400, 400);
        ElementRect rect = ElementRect.getOneRect(10, 10, 20, 30, jp.getScalar());
        jp.AddElement(rect);
        jp.refresh();
        JJObjectBounds before = rect.getOutBounds();
        assertEquals(40, before.MaxX - before.MinX, 1e-9);
        assertEquals(80, before.MaxY - before.MinY, 1e-9);
        // Doubling the width to 800 doubles the x scale to 8 px per unit, so the same 10 units
        // become 80 pixels.
        jp.setWidth(800);
        jp.refresh();
        JJObjectBounds after = rect.getOutBounds();
        assertEquals(80, after.MaxX - after.MinX, 1e-9);
        // y runs upward: the data point y=30 is above y=10 on screen
        assertTrue(jp.getScalar().Yscale(30) < jp.getScalar().Yscale(10));
        // Unscaling the pixel centre of the rectangle gives back its data centre, (10 + 20) / 2 =
        // 15.
        assertEquals(15, jp.getScalar().XunScale((after.MinX + after.MaxX) / 2), 1e-9);
    }

    @Test
    public void canvasGrowsToHoldElementsOutsideTheDataRange() throws Exception {
        JJplot2GUI jp = JJplot2GUI.prepareBackgroundCoordinateWithoutAxis(100, 100, 400, 300);
        // x = -50 and y = -38 lie outside the data range; the two asserts after refresh check that
        // the canvas grows so both labels stay on it.
        ElementText below = ElementText.getOneText(10.0, -38.0, "Subject: far below", jp.getScalar());
        ElementText left = ElementText.getOneText(-50.0, 50.0, "far left", jp.getScalar());
        jp.AddElement(below);
        jp.AddElement(left);
        // a numeric label takes its value format, any other text stays as written
        jp.AddElement(ElementText.getOneText(50.0, 50.0, "200.0", jp.getScalar()).setValueFormat("0"));
        jp.AddElement(ElementText.getOneText(50.0, 80.0, "Query", jp.getScalar()).setValueFormat("0"));
        jp.refresh();
        assertTrue(left.getOutBounds().MinX >= 0);
        assertTrue(below.getOutBounds().MaxY <= jp.getCanvas().getPreferredSize().height);
        File svg = new File(tmp.getRoot(), "plot.svg");
        // print writes the plot as SVG, and the label texts are then searched in it as element
        // contents (">...<").
        jp.print(svg.getPath());
        String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(">Subject: far below<") && text.contains(">far left<"));
        assertTrue(text.contains(">200<") && !text.contains("200.0") && text.contains(">Query<"));
    }

    @Test
    public void clickingAnElementInTheWindowRunsItsActions() throws Exception {
        JJplot2GUI jp = JJplot2GUI.prepareBackgroundCoordinate(100, 100, 400, 400);
        AtomicInteger clicks = new AtomicInteger();
        GeomElement rect = ElementRect.getOneRect(40, 40, 60, 60, jp.getScalar()).addMyAction(new JJAction() {
            @Override
            public void act(JJMouseAdapter adapter, GeomElement clicked) {
                clicks.incrementAndGet();
            }
        });
        jp.AddElement(rect);
        // JustShowIt runs on the event thread because it creates and shows Swing components.
        jp.addSaveGraphButton();
        SwingUtilities.invokeAndWait(() -> jp.JustShowIt("click test"));
        JJObjectBounds b = rect.getOutBounds();
        // The click goes to the pixel centre of the rectangle's outer bounds, which the window has
        // laid out by now.
        int x = (int) ((b.MinX + b.MaxX) / 2);
        int y = (int) ((b.MinY + b.MaxY) / 2);
        // The event is dispatched synchronously on the event thread, so the action has run before
        // invokeAndWait returns and the count can be read at once.
        SwingUtilities.invokeAndWait(() -> jp.getCanvas().dispatchEvent(new MouseEvent(jp.getCanvas(), MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
        assertEquals(1, clicks.get());
        // a click outside every element runs nothing
        SwingUtilities.invokeAndWait(() -> jp.getCanvas().dispatchEvent(new MouseEvent(jp.getCanvas(), MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
        assertEquals(1, clicks.get());
    }
}
