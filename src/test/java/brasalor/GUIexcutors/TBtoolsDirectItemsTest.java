/*
 * Tests the main window's menu items that open a viewer, dialog or plug-in directly instead of a
 * run panel. Each test triggers an item through click, which finds the menu item on the event
 * thread and queues its click, or through TBtoolsTest.openFromMenu when the item gives a panel.
 * The test then works the opened window through the shared lookup and wait helpers and checks what
 * it shows or writes. The plug-in tests compile and jar a small plug-in while they run, and the
 * store test serves it from a local HTTP server. The restart test finds and ends the new Java
 * process the program starts.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.GUIexcutors.CommonTools.UpdateFilePanel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * The main window's items that do their job directly (viewers, Misc, plug-ins), each run from its
 * menu item under Xvfb.
 */
public class TBtoolsDirectItemsTest extends MenuPanelTest {

    /**
     * The item is looked up on the event thread, and its click goes on the event queue, so a modal
     * dialog it opens does not hold up the test.
     */
    private static void click(final String itemText) throws Exception {
        clickLater(onEdt(new Callable<javax.swing.JMenuItem>() {
            @Override
            public javax.swing.JMenuItem call() {
                return menuItem(window.getJMenuBar(), itemText);
            }
        }));
    }

    /**
     * Finds a field by its whole current text, such as the hint a field shows before a file is
     * dropped.
     */
    private static JTextField textField(Component root, final String text) {
        return find((java.awt.Container) root, JTextField.class, new Filter<JTextField>() {
            @Override
            public boolean accept(JTextField f) {
                return f.getText().equals(text);
            }
        });
    }

    private static void setText(final JTextField f, final String text) throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                f.setText(text);
            }
        });
    }

    @Test
    public void bigTableViewerShowsADroppedTable() throws Exception {
        // The # line is skipped and the gene line becomes the header, leaving 2 data rows and 3
        // columns, with G2's s1 value 3 at row 1, column 1.
        File table = writeFile("expr.tab", "#comment\ngene\ts1\ts2\nG1\t1\t2\nG2\t3\t4\n");
        click("Big Table Viewer");
        Dialog viewer = waitForDialogTitled("Big Table Viewer");
        dropFiles(textField(viewer, "Drag a table file here"), table);
        final JTable jt = find(viewer, JTable.class, null);
        waitFor("rows", new Condition() {
            @Override
            public boolean holds() {
                return jt.getRowCount() == 2;
            }
        });
        assertEquals(3, jt.getColumnCount());
        assertEquals("s2", jt.getColumnName(2));
        assertEquals("3", jt.getValueAt(1, 1));
    }

    @Test
    public void tableMergerJoinsTwoTablesOnTheirKeys() throws Exception {
        // t1 keeps its keys in column 0 and t2 in column 1, in a different order.
        File t1 = writeFile("t1.tab", "G1\ta\nG2\tb\nG3\tc\n");
        File t2 = writeFile("t2.tab", "x\tG2\ny\tG1\n");
        Component panel = TBtoolsTest.openFromMenu("Table Merger");
        setText(textField(panel, "Drag the first (main) table here"), t1.getAbsolutePath());
        setText(textField(panel, "Drag the second table here"), t2.getAbsolutePath());
        // Both key-column fields start at 0; the second is set to 1, so the second table joins on
        // its second column.
        java.util.List<JTextField> keys = findAll((java.awt.Container) panel, JTextField.class, new Filter<JTextField>() {
            @Override
            public boolean accept(JTextField f) {
                return f.getText().equals("0");
            }
        });
        setText(keys.get(1), "1");
        clickLater(button((java.awt.Container) panel, "Start"));
        Dialog result = waitForDialogTitled("Merged Table");
        // Rows follow the main table's order; G3 has no partner and keeps an empty third cell.
        assertEquals("G1\ta\ty\nG2\tb\tx\nG3\tc\t\n", find(result, JTextArea.class, null).getText());
    }

    @Test
    public void aboutItemBringsBackTheClosedAboutTab() throws Exception {
        onEdt(new Runnable() {
            @Override
            public void run() {
                // The About tab is closed with its tab's x button; indexOfTab then returns -1,
                // showing the tab is gone before the menu item brings it back.
                int i = window.jtp.indexOfTab("About");
                JButton close = (JButton) button((JPanel) window.jtp.getTabComponentAt(i), "x");
                close.doClick();
            }
        });
        assertEquals(-1, (int) onEdt(new Callable<Integer>() {
            @Override
            public Integer call() {
                return window.jtp.indexOfTab("About");
            }
        }));
        Component about = TBtoolsTest.openFromMenu("About");
        assertTrue(about instanceof AboutPanel);
        assertTrue(textOf((AboutPanel) about).contains("Version: " + TBtools.curVersionNo));
    }

    @Test
    public void configItemSavesTheEditedConfig() throws Exception {
        click("Config");
        Dialog config = waitForDialogTitled("Config TBtools");
        final JTextArea jta = find(config, JTextArea.class, null);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // The appended line marks the saved file; the save follows a queued click, so the
                // file is polled until it contains the line.
                jta.append("#config-test-line\n");
            }
        });
        clickLater(button(config, "Save Config"));
        waitFor("config saved", new Condition() {
            @Override
            public boolean holds() throws Exception {
                return new String(Files.readAllBytes(TBtools.config.configFile.toPath()), StandardCharsets.UTF_8).contains("#config-test-line");
            }
        });
    }

    @Test
    public void manualUpdateReplacesSameNamedFilesUnderHome() throws Exception {
        // A file under the program's home folder with the same name as the new file; Manual Update
        // must overwrite its content "old" with "new".
        File old = new File(TBtools.USERHOME(), "somePlugin" + File.separator + "data.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        File newFile = writeFile("new/data.txt", "new");
        Component panel = TBtoolsTest.openFromMenu("Manual Update");
        assertTrue(panel instanceof UpdateFilePanel);
        setText(textField(panel, "Drag the new file here"), newFile.getAbsolutePath());
        clickLater(button((java.awt.Container) panel, "Update"));
        answerOptionPane("Update Finished", "OK");
        assertEquals("new", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void colorPickerShowsThePresetPalette() throws Exception {
        click("Color Picker");
        Dialog selector = waitForDialogTitled("Color Selector");
        // Passes if any component in the selector has the preset background 228, 26, 28.
        assertTrue(findAll(selector, Component.class, new Filter<Component>() {
            @Override
            public boolean accept(Component c) {
                return new Color(228, 26, 28).equals(c.getBackground());
            }
        }).size() > 0);
        onEdt(new Runnable() {
            @Override
            public void run() {
                window.setExtendedState(Frame.NORMAL);
            }
        });
    }

    @Test
    public void closingTheColorSelectorKeepsTheLaterCallersColor() throws Exception {
        // The first selector comes from the menu and its Selected button is pressed. A second
        // caller, a red ColorSelectButton, then opens another selector, and closing the first one
        // must leave that button red.
        click("Color Picker");
        final Dialog selector = waitForDialogTitled("Color Selector");
        clickLater(button(selector, "Selected"));
        final NorriTo.ColorSelectButton colorButton = onEdt(new Callable<NorriTo.ColorSelectButton>() {
            @Override
            public NorriTo.ColorSelectButton call() {
                NorriTo.ColorSelectButton b = new NorriTo.ColorSelectButton();
                b.setBackground(Color.RED);
                window.setExtendedState(Frame.NORMAL);
                return b;
            }
        });
        clickLater(colorButton);
        waitForDialogTitled("Color Selector");
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Sends the same event a title-bar close sends, instead of disposing, so the
                // selector's own closing handling runs.
                selector.dispatchEvent(new java.awt.event.WindowEvent(selector, java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        waitFor("selector closed", new Condition() {
            @Override
            public boolean holds() {
                return !selector.isShowing();
            }
        });
        assertEquals(Color.RED, colorButton.getBackground());
    }

    @Test
    public void bigTextPreviewerShowsADroppedFile() throws Exception {
        File text = writeFile("big.txt", "line one\nline two\n");
        click("Big Text Previewer");
        Dialog viewer = waitForWindowWithArea();
        final JTextArea area = find(viewer, JTextArea.class, null);
        dropFiles(area, text);
        waitFor("text shown", new Condition() {
            @Override
            public boolean holds() {
                return area.getText().startsWith("line one\nline two\n");
            }
        });
    }

    @Test
    public void bigTextPreviewerShowsALineLongerThanOneReadWhole() throws Exception {
        // One ASCII letter, 7000 é and a newline make 7002 characters, or 14002 bytes in UTF-8,
        // where each é takes two. The whole line must come back unchanged, with no é split.
        final String line = "a" + "\u00e9".repeat(7000) + "\n";
        File text = writeFile("long.txt", line);
        click("Big Text Previewer");
        final JTextArea area = find(waitForWindowWithArea(), JTextArea.class, null);
        dropFiles(area, text);
        waitFor("text shown", new Condition() {
            @Override
            public boolean holds() {
                return !area.getText().isEmpty();
            }
        });
        assertEquals(line, onEdt(new Callable<String>() {
            @Override
            public String call() {
                return area.getText();
            }
        }));
    }

    private static Dialog waitForWindowWithArea() throws Exception {
        return (Dialog) waitForWindow("text previewer", new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // Matches by the window's class name, BigFileViewer, not by its title.
                return w.getClass().getSimpleName().equals("BigFileViewer");
            }
        });
    }

    @Test
    public void gamesOpenTheirWindows() throws Exception {
        click("Greedy Snake");
        waitForWindow("snake", titled("Greedy Snake"));
        click("Tetris");
        waitForWindow("tetris", titled("Tetris"));
    }

    private static Filter<Window> titled(final String part) {
        return new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                // Matches frames whose title contains part.
                return w instanceof Frame && ((Frame) w).getTitle().contains(part);
            }
        };
    }

    /**
     * A plug-in jar as a plug-in author builds it: one class implementing Plugin.PluginInterface.
     */
    private File buildPluginJar(String jarName) throws Exception {
        File srcDir = tmp.newFolder("pluginSrc" + jarName);
        File pkg = new File(srcDir, "demoplugin");
        pkg.mkdirs();
        File src = new File(pkg, "HelloPlugin.java");
        Files.write(src.toPath(), ("package demoplugin;\n"
                + "public class HelloPlugin implements Plugin.PluginInterface {\n"
                + "  public javax.swing.JPanel generatePanel() {\n"
                + "    javax.swing.JPanel p = new javax.swing.JPanel();\n"
                + "    p.add(new javax.swing.JLabel(\"Hello from the plug-in\"));\n"
                + "    return p;\n"
                + "  }\n"
                + "  public String getPluginName() { return \"Hello Plugin\"; }\n"
                + "}\n").getBytes(StandardCharsets.UTF_8));
        // getSystemJavaCompiler needs a JDK. The source is compiled against the test's class path
        // so that Plugin.PluginInterface resolves, and a zero return means success.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        int rc = javac.run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d", srcDir.getAbsolutePath(), src.getAbsolutePath());
        assertEquals(0, rc);
        File jar = new File(tmp.getRoot(), jarName);
        // The jar holds only the compiled class, with no manifest.
        JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar));
        jos.putNextEntry(new JarEntry("demoplugin/HelloPlugin.class"));
        jos.write(Files.readAllBytes(new File(pkg, "HelloPlugin.class").toPath()));
        jos.closeEntry();
        jos.close();
        return jar;
    }

    /**
     * Both plug-in jars are built from the same source, so each installs under the name Hello
     * Plugin and shows the same label.
     */
    private void openInstalledPlugin() throws Exception {
        answerOptionPane("Plugin [Hello Plugin] Installed.", "OK");
        Component pluginPanel = TBtoolsTest.openFromMenu("Hello Plugin");
        assertTrue(textOf((JPanel) pluginPanel).contains("Hello from the plug-in"));
    }

    @Test
    public void installPluginLoadsAPluginJarIntoAMenuItem() throws Exception {
        File jar = buildPluginJar("HelloPlugin.jar");
        click("Install Plugin");
        chooseFile(jar);
        openInstalledPlugin();
        // The jar is copied into a folder inside pluginDir named after the jar's base name.
        assertTrue(new File(window.pluginDir, "HelloPlugin" + File.separator + "HelloPlugin.jar").isFile());
    }

    @Test
    public void pluginStoreInstallsAnOfferedPlugin() throws Exception {
        final byte[] jarBytes = Files.readAllBytes(buildPluginJar("StoreHello.jar").toPath());
        // Port 0 lets the system pick a free port on the loopback address; the handler serves the
        // plug-in list and the jar, and answers 404 with no body for any other path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                byte[] body;
                if (path.equals("/configs/Plugin.list")) {
                    // Tab-separated: name, the jar's path relative to the base URL, and
                    // description, under a # header line.
                    body = "# name\tfile\tdescription\nStoreHello\tplugins/StoreHello.jar\tSays hello\n".getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/plugins/StoreHello.jar")) {
                    body = jarBytes;
                } else {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        String savedUrl = TBtools.officeURL;
        // officeURL points at the local server while the store is used; the finally block restores
        // it and stops the server, even when an assert fails.
        TBtools.officeURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            Component store = TBtoolsTest.openFromMenu("Plugin Store");
            assertTrue(textOf((JPanel) store).contains("Says hello"));
            clickLater(button((JPanel) store, "Install"));
            openInstalledPlugin();
            assertTrue(new File(window.pluginDir, "StoreHello" + File.separator + "StoreHello.jar").isFile());
        } finally {
            TBtools.officeURL = savedUrl;
            server.stop(0);
        }
    }

    @Test
    public void treeTreeTreeDrawsTheNewickTreeOfAChosenConfig() throws Exception {
        // The config gives the tree type, its size and a Newick string whose leaves are A, B and
        // C.
        File tree = writeFile("small.ttt", "[TYPE]:Tree\n[HEIGHT]:300\n[WIDTH]:200\n[NEWICK]:((A:1,B:2):1,C:3);\n");
        click("TreeTreeTree");
        chooseFile(tree);
        Window treeWindow = waitForWindow("tree window", titled("TreeTreeTree"));
        // The leaves are labelled in the tree's order (inner nodes show "NA").
        java.util.List<String> leaves = new java.util.ArrayList<String>();
        for (gartero.engine.JIGSubPanel sub : find(treeWindow, gartero.engine.JIGBasePanel.class, null).getSubPanelMap().values()) {
            for (gartero.engine.JIGElement e : sub.getElementList()) {
                if (e.getElementType() == gartero.engine.JIGConstants.ElementType.Text && !e.getText().trim().equals("NA")) {
                    leaves.add(e.getText().trim());
                }
            }
        }
        assertEquals(Arrays.asList("A", "B", "C"), leaves);
    }

    @Test
    public void checkDependencyReportsWhatIsMissing() throws Exception {
        click("Check Dependency");
        // BLAST+ and MUSCLE come from Debian here; ViennaRNA has no Debian package.
        javax.swing.JOptionPane pane = waitForOptionPane("ViennaRNA is Not Avaliable.");
        String message = String.valueOf(pane.getMessage());
        assertTrue(!message.contains("Blast+") && !message.contains("Muscle"));
        answer(pane, "OK");
    }

    @Test
    public void computerIdentitySavesTheNetworkInterfaceListing() throws Exception {
        File out = new File(tmp.getRoot(), "identity.gz");
        click("Computer Identity");
        chooseFile(out);
        answerOptionPane("Finished!", "OK");
        // The saved file is gzip-compressed text, read back as UTF-8 one line at a time.
        java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(new java.util.zip.GZIPInputStream(new java.io.FileInputStream(out)), StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append('\n');
        }
        br.close();
        // ifconfig -a lists every interface, the loopback one among them.
        assertTrue(sb.toString(), sb.toString().contains("LOOPBACK"));
    }

    /**
     * Set Language and Resize Memory restart the program in a new Java process with the chosen
     * option; the test ends that process itself.
     */
    @Test
    public void setLanguageAndResizeMemoryRestartTheProgram() throws Exception {
        click("Set Language");
        ProcessHandle child = waitForChild("-Dlang=");
        child.destroyForcibly();
        click("Resize Memory");
        Dialog resize = waitForDialogTitled("Resize Memory of JVM");
        clickLater(button(resize, "Open A New TBtools Window"));
        ProcessHandle child2 = waitForChild("-Xmx1024m");
        child2.destroyForcibly();
    }

    /**
     * Polls the direct children of the current process every 50 ms for one whose arguments include
     * the main class and contain option, such as -Xmx1024m; arguments the platform cannot report
     * count as none. The deadline is checked after each scan, and once TIMEOUT_MS has passed the
     * method fails with an AssertionError.
     */
    private static ProcessHandle waitForChild(final String option) throws Exception {
        final ProcessHandle[] hit = new ProcessHandle[1];
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (hit[0] == null) {
            // The method reference turns the stream of children into an Iterable, so the for-each
            // loop can walk it.
            for (ProcessHandle ph : (Iterable<ProcessHandle>) ProcessHandle.current().children()::iterator) {
                String[] args = ph.info().arguments().orElse(new String[0]);
                if (Arrays.asList(args).contains("brasalor.GUIexcutors.TBtools") && String.join(" ", args).contains(option)) {
                    hit[0] = ph;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("No restarted program with " + option);
            }
            Thread.sleep(50);
        }
        return hit[0];
    }
}
