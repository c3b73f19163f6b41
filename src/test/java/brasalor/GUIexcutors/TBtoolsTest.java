/*
 * Drives the TBtools main window through its own UI in JUnit tests. startWindow builds one window
 * per run: it points user.home at a temporary folder and copies standard error while the window is
 * constructed, so it can read the log file path the window prints. Tests then use menus, the
 * search field, the on-top label, the report button and the debug dialog, and poll with waitFor
 * for results that arrive later. After each test every other window is disposed, and after the
 * class all of them are. openFromMenu is static and reused by other test classes, so it relies on
 * startWindow having set window.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Icons.ManualIcon.OntopIcon;

import brasalor.GUIexcutors.TableManipulatorGUI.TablePrettyGUIPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window under Xvfb: it starts, its search field, on-top toggle, report and debug log
 * work. One window serves all tests; its home directory is a temporary folder.
 */
public class TBtoolsTest {

    /**
     * The shared window. When it is non-null, startWindow has already run; stop clears it.
     */
    static TBtools window;
    /**
     * Temporary folder set as user.home before the window is built, so the Desktop report lands
     * inside it.
     */
    static File home;
    /**
     * Log path parsed from start-up output. Tests append marker lines to it and look for them in
     * the report and the debug dialog.
     */
    static File logFile;
    private static PrintStream savedErr;

    /**
     * Starts the main window with its home directory in a temporary folder, and notes the log
     * file it names at start-up.
     */
    public static TBtools startWindow() throws Exception {
        // Returning early lets @BeforeClass and other test classes call this repeatedly and share
        // one window.
        if (window != null) {
            return window;
        }
        home = Files.createTempDirectory("TBtoolsHome").toFile();
        // Set before TBtools is constructed, so a home directory read during construction already
        // sees the temporary folder.
        System.setProperty("user.home", home.getAbsolutePath());
        // The report test expects its output under home/Desktop, so that folder must exist.
        new File(home, "Desktop").mkdirs();
        savedErr = System.err;
        final ByteArrayOutputStream startLog = new ByteArrayOutputStream();
        // The tee keeps messages on the real stderr while copying them into startLog. Autoflush
        // makes each println reach the buffer at once.
        System.setErr(new PrintStream(new TeeStream(savedErr, startLog), true));
        try {
            window = onEdt(new Callable<TBtools>() {
                @Override
                public TBtools call() throws Exception {
                    return new TBtools();
                }
            });
        } finally {
            // Restored in finally, so stderr is back even if construction throws.
            System.setErr(savedErr);
        }
        // Takes the first "Curr log file:" line. Because "." stops at a line break, group 1 is the
        // rest of that line, which is then trimmed; for example "Curr log file: /tmp/a.log" gives
        // /tmp/a.log.
        Matcher m = Pattern.compile("Curr log file:(.*)").matcher(new String(startLog.toByteArray(), StandardCharsets.UTF_8));
        // Start-up fails here if the window printed no such line.
        assertTrue(m.find());
        logFile = new File(m.group(1).trim());
        // The window may become visible only after the constructor returns, so this polls instead
        // of asserting.
        waitFor("main window shown", new Condition() {
            @Override
            public boolean holds() {
                return window.isShowing();
            }
        });
        return window;
    }

    @BeforeClass
    public static void start() throws Exception {
        startWindow();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Passing null exempts nothing, so the main window is disposed too.
        disposeWindowsExcept(null);
        window = null;
    }

    @After
    public void closeOtherWindows() throws Exception {
        // Keeps the main window open for the next test and closes dialogs or frames the test left
        // behind.
        disposeWindowsExcept(window);
    }

    /**
     * Opens a menu item as a click would and returns the component of the tab it selected.
     */
    static Component openFromMenu(final String itemText) throws Exception {
        final JMenuItem item = onEdt(new Callable<JMenuItem>() {
            @Override
            public JMenuItem call() {
                return menuItem(window.getJMenuBar(), itemText);
            }
        });
        clickLater(item);
        // A one-element array lets the anonymous Condition hand the found tab back to this method.
        final Component[] selected = new Component[1];
        waitFor("tab " + itemText, new Condition() {
            @Override
            public boolean holds() {
                int i = window.jtp.getSelectedIndex();
                // The non-greedy pattern strips each HTML tag from the title, so "<html><b>Table
                // Pretty</b></html>" compares as "Table Pretty".
                if (i >= 0 && window.jtp.getTitleAt(i).replaceAll("<.*?>", "").trim().equals(itemText)) {
                    selected[0] = window.jtp.getSelectedComponent();
                    return true;
                }
                return false;
            }
        });
        return selected[0];
    }

    @Test
    public void windowStartsWithItsMenusAndAboutTab() throws Exception {
        assertEquals("Proofs and algorithms v" + TBtools.curVersionNo, window.getTitle());
        assertNotNull(window.getIconImage());
        assertTrue(onEdt(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return window.jtp.getTitleAt(0).equals("About") && window.jtp.getComponentAt(0) instanceof AboutPanel;
            }
        }));
        // The labels come from the bundle, every tool is indexed for the search field.
        assertEquals("Sequence Toolkit", window.getJMenuBar().getMenu(0).getText());
        assertTrue(window.name2ItemMap.containsKey("Table Pretty"));
        assertTrue(window.name2ItemMap.containsKey("Install Plugin"));
    }

    @Test
    public void searchFieldFindsAMenuItemByItsTextAndOpensIt() throws Exception {
        // Reaches fields of the window by name, because the test has no other handle on the search
        // field and its popup.
        final JTextField search = field(window, "searchTextField");
        final JPopupMenu popup = field(window, "popupMenu");
        onEdt(new Runnable() {
            @Override
            public void run() {
                search.setText("pretty");
                // setText fires no key events, so a KEY_RELEASED is dispatched after the text is
                // set to run the key listener.
                search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_Y, 'y'));
            }
        });
        final JMenuItem[] hit = new JMenuItem[1];
        waitFor("search hit", new Condition() {
            @Override
            public boolean holds() {
                List<JMenuItem> items = findAll(popup, JMenuItem.class, null);
                // Exactly one item must appear: the lowercase query "pretty" has to match "Table
                // Pretty" and nothing else.
                if (popup.isVisible() && items.size() == 1) {
                    hit[0] = items.get(0);
                    return true;
                }
                return false;
            }
        });
        assertEquals("Table Pretty", hit[0].getText());
        clickLater(hit[0]);
        waitFor("Table Pretty tab", new Condition() {
            @Override
            public boolean holds() {
                return window.jtp.getSelectedComponent() instanceof TablePrettyGUIPanel;
            }
        });
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Clears the query and hides the popup so later tests start from an idle search
                // field.
                search.setText("");
                popup.setVisible(false);
            }
        });
    }

    @Test
    public void onTopLabelTogglesAlwaysOnTop() throws Exception {
        // The label has no name, so it is found by the type of its icon.
        final JLabel onTop = find(window.getJMenuBar(), JLabel.class, new Filter<JLabel>() {
            @Override
            public boolean accept(JLabel l) {
                return l.getIcon() instanceof OntopIcon;
            }
        });
        // A one-click button-1 event at (3,3). Dispatching it on the event thread runs the
        // listener directly, so the next assertion already sees the change. A second click is
        // expected to turn the setting off again, which leaves the shared window in its normal
        // state.
        final MouseEvent click = new MouseEvent(onTop, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1);
        onEdt(new Runnable() {
            @Override
            public void run() {
                onTop.dispatchEvent(click);
            }
        });
        assertTrue(window.isAlwaysOnTop());
        onEdt(new Runnable() {
            @Override
            public void run() {
                onTop.dispatchEvent(new MouseEvent(onTop, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertFalse(window.isAlwaysOnTop());
    }

    @Test
    public void reportButtonWritesAnHtmlReportWithPicturesAndTheLog() throws Exception {
        // Appending a marker to the live log lets the report's log section be recognised.
        FileWriter fw = new FileWriter(logFile, true);
        fw.write("report-marker-line\n");
        fw.close();
        final File report = new File(new File(home, "Desktop"), "TBtools.Report.html");
        // Removes any old report so the wait below cannot pass on a stale file.
        report.delete();
        clickLater(button(window.getJMenuBar(), "?Report"));
        waitFor("report written", new Condition() {
            @Override
            public boolean holds() throws Exception {
                // Waiting for the closing tag avoids reading a file that is only partly written.
                return report.exists() && new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).endsWith("</html>");
            }
        });
        String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        // The window and the whole screen, then the running log.
        Matcher img = Pattern.compile("<img src=\"data:image/png;base64,[A-Za-z0-9+/=]{100,}\">").matcher(html);
        assertTrue(img.find());
        // A second match proves there are two pictures.
        assertTrue(img.find());
        // The report ends each log line with "</br>".
        assertTrue(html.contains("report-marker-line</br>"));
    }

    @Test
    public void debugLogShowsTheLastLinesOfTheLog() throws Exception {
        FileWriter fw = new FileWriter(logFile, true);
        fw.write("debug-marker-line\n");
        fw.close();
        clickLater(menuItem(window.getJMenuBar(), "Debug Log"));
        Dialog debugDialog = waitForDialogTitled("Debug Log");
        final JTextArea logArea = find(debugDialog, JTextArea.class, null);
        waitFor("log text", new Condition() {
            @Override
            public boolean holds() {
                // Including "\n" makes sure the whole marker line has arrived, not just a prefix.
                return logArea.getText().contains("debug-marker-line\n");
            }
        });
        onEdt(new Runnable() {
            @Override
            public void run() {
                button(debugDialog, "Close").doClick();
            }
        });
        // doClick runs the button's listeners before onEdt returns, so the dialog is expected to
        // be hidden by now.
        assertFalse(debugDialog.isVisible());
    }

    /**
     * Copies what is written to two streams.
     */
    static class TeeStream extends OutputStream {

        /**
         * Every write goes to a first and then to b. If a throws, b does not get that write.
         */
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
