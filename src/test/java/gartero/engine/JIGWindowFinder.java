package gartero.engine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * For the GUI tests of the graph windows (run under Xvfb): finds the JIGBasePanel that a window
 * shows, reads the texts of an exported SVG, and closes the windows afterwards.
 */
public class JIGWindowFinder {

    /**
     * The panel of the first showing frame whose title contains titlePart, waiting up to 20 s.
     */
    public static JIGBasePanel waitForPanel(String titlePart) throws Exception {
        // The deadline is 20 000 ms of wall-clock time from the call, so a window still opening is
        // found on a later pass.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Frame f : Frame.getFrames()) {
                // Frame.getFrames also lists frames that were disposed or never shown, so only a
                // showing one counts. A null title never matches.
                if (f.isShowing() && f.getTitle() != null && f.getTitle().contains(titlePart)) {
                    JIGBasePanel p = find(f);
                    if (p != null) {
                        return p;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window showing a graph titled " + titlePart);
    }

    /**
     * The search is depth-first in component order, so the first panel met wins when a frame holds
     * several.
     */
    private static JIGBasePanel find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JIGBasePanel) {
                return (JIGBasePanel) child;
            }
            if (child instanceof Container) {
                JIGBasePanel p = find((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    public static ArrayList<String> svgTexts(File svgFile) throws Exception {
        String svg = new String(Files.readAllBytes(svgFile.toPath()), StandardCharsets.UTF_8);
        ArrayList<String> texts = new ArrayList<String>();
        // Takes the characters between a text start tag and the next '<'. A text with child
        // elements gives only the part before the first child, and entities stay escaped.
        Matcher m = Pattern.compile("<text[^>]*>([^<]*)<").matcher(svg);
        while (m.find()) {
            texts.add(m.group(1).trim());
        }
        return texts;
    }

    /**
     * Disposes every window, dialogs included, without asking it to close first.
     */
    public static void disposeAll() throws Exception {
        // invokeAndWait throws when called on the event thread itself, so these helpers run only
        // from the test thread.
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Closes every frame as its close box would (so games stop their timers), then disposes it.
     */
    public static void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                // The closing event goes first so the frame's window listeners run as for the
                // close box. dispose then ends the frame whatever its close operation did.
                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                f.dispose();
            }
        });
    }

    /**
     * Saves a graph whose own timer thread keeps moving it (the games): closes its window first,
     * as the close box would, so the game cancels its timer and the scene stands still, since the
     * panel's paint swallows a change made while it draws and would save a part of the scene.
     */
    public static void saveWhileMoving(JIGBasePanel panel, File out) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Window w = SwingUtilities.getWindowAncestor(panel);
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        // lets a tick that was running when the timer was cancelled end
        Thread.sleep(500);
        panel.save2Graph(out);
    }
}
