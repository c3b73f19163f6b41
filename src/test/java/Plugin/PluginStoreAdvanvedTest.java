/*
 * Loads PluginStoreAdvanved in a class loader of its own, calls its process() method to build the
 * panel, and compares the panel's label and button texts with the entries of a Plugin.list written
 * under the site folder. The site URL goes in as the program.site.url system property. It is set
 * in @Before after the LocalWebStandIn starts and cleared in @After, so it does not carry over
 * into other tests.
 */
package Plugin;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class PluginStoreAdvanvedTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
        System.setProperty("program.site.url", web.baseUrl() + "site/");
    }

    @After
    public void stopStandIn() {
        web.stop();
        System.clearProperty("program.site.url");
    }

    /**
     * Adds label texts as they are and button texts in brackets, depth-first; scroll bars are not
     * entered.
     */
    private static void texts(Component c, List<String> out) {
        if (c instanceof JLabel) {
            out.add(((JLabel) c).getText());
        } else if (c instanceof AbstractButton) {
            out.add("[" + ((AbstractButton) c).getText() + "]");
        }
        if (c instanceof Container && !(c instanceof JScrollBar)) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, out);
            }
        }
    }

    @Test
    public void theStoreListsThePluginsOfferedOnTheSite() throws Exception {
        new File(data, "site/configs").mkdirs();
        // Only the two lines with a name and a file become entries. The # comment, the blank line
        // and the line without tabs are left out. Tree Tool, which has no description, is expected
        // to show an empty label.
        Files.write(new File(data, "site/configs/Plugin.list").toPath(), Arrays.asList("# name\tfile\tdescription",
                "Motif Viewer\tplugins/MotifViewer.plugin\tDraw motifs", "", "broken line",
                "Tree Tool\thttps://plugins.example/TreeTool.jar"), StandardCharsets.UTF_8);

        // a class loader of its own, so the window class reads the site setting afresh
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        // The parent is the system loader's parent, so project classes come from this loader and
        // are initialised again, while platform classes such as JPanel stay shared. That sharing
        // is what lets the returned panel be cast to JPanel.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        try {
            Class<?> store = loader.loadClass("Plugin.PluginStoreAdvanved");
            // Reflection is needed because the class loaded here is not the PluginStoreAdvanved
            // type the test itself was compiled against.
            JPanel panel = (JPanel) store.getMethod("process").invoke(store.getDeclaredConstructor().newInstance());
            List<String> shown = new ArrayList<String>();
            texts(panel, shown);
            assertEquals(Arrays.asList("Plugin Store", "Motif Viewer", "Draw motifs", "[Install]", "Tree Tool", "", "[Install]"),
                    shown);
        } finally {
            loader.close();
        }
    }
}
