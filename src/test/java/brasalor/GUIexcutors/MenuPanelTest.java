package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What the tests of the menus' tool panels share, under Xvfb: one main window for the test class,
 * the windows a test opened closed after it, files written in a temporary folder, and a panel
 * opened from its menu item, filled and started.
 */
public abstract class MenuPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static, so one main window serves every test of the class; it is started once before them
     * and stopped once after them.
     */
    protected static TBtools window;

    @BeforeClass
    public static void startWindow() throws Exception {
        window = TBtoolsTest.startWindow();
    }

    @AfterClass
    public static void stopWindow() throws Exception {
        TBtoolsTest.stop();
    }

    @After
    public void closeOtherWindows() throws Exception {
        // Every other window is closed after each test, so a dialog or plot left open cannot be
        // matched by the next test's waits.
        disposeWindowsExcept(window);
    }

    /**
     * writes the text (UTF-8) into the file of that name (folders made as needed)
     */
    protected File writeFile(String name, String text) throws IOException {
        File f = out(name);
        // Needed for names with folders, such as "web/blastdb/nr.fa".
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * a file of that name in the temporary folder, not yet written
     */
    protected File out(String name) {
        // The rule gives each test a fresh folder, so the same names can be reused across tests.
        return new File(tmp.getRoot(), name);
    }

    /**
     * opens the menu item's panel and types each value (a text, or a file's path) into the panel's
     * field of the name before it
     */
    protected static Component open(String item, Object... namesAndValues) throws Exception {
        Component panel = TBtoolsTest.openFromMenu(item);
        // The arguments alternate as name, value, name, value. An odd count fails at i + 1, and a
        // value that is neither a File nor a String fails the cast.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            set(panel, (String) namesAndValues[i], value instanceof File ? ((File) value).getPath() : (String) value);
        }
        return panel;
    }

    /**
     * presses the panel's Start button, later on the event thread
     */
    protected static void start(Component panel) {
        // The click is queued rather than run here, so the caller can go on to wait for and answer
        // the message the job shows.
        clickLater(button((Container) panel, "Start"));
    }

    /**
     * presses Start and closes the message, containing the text, that the job shows when done
     */
    protected static void startAndConfirm(Component panel, String message) throws Exception {
        start(panel);
        answerOptionPane(message, "OK");
    }

    /**
     * the plot panel of the first showing frame, other than the main window, whose title contains
     * the text and that has one
     */
    protected static JIGBasePanel waitForPlot(final String titlePart) throws Exception {
        Window plot = waitForWindow("plot window", new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // The main window is excluded, and so are frames without a plot panel, so the find
                // below always has one.
                return w instanceof Frame && w != window && ((Frame) w).getTitle().contains(titlePart)
                        && !findAll(w, JIGBasePanel.class, null).isEmpty();
            }
        });
        return find(plot, JIGBasePanel.class, null);
    }

    /**
     * the elements of that type drawn on the plot
     */
    protected static List<JIGElement> elements(JIGBasePanel plot, JIGConstants.ElementType type) {
        List<JIGElement> found = new ArrayList<JIGElement>();
        // The elements are gathered from every sub panel, in the map's iteration order.
        for (JIGSubPanel sub : plot.getSubPanelMap().values()) {
            for (JIGElement e : sub.getElementList()) {
                if (e.getElementType() == type) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    /**
     * selects the tab of the panel's tabbed pane that holds the given component (both named by
     * field)
     */
    protected static void selectTab(Component panel, String tabsName, String tabName) throws Exception {
        final JTabbedPane tabs = field(panel, tabsName);
        final Component tab = field(panel, tabName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                tabs.setSelectedComponent(tab);
            }
        });
    }
}
