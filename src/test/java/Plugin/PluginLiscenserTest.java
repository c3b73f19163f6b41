/*
 * Checks PluginLiscenser with a plug-in class whose folder holds a License file containing a
 * made-up key. It expects check() to show its "Notation" unlock dialog and to leave the License
 * file byte for byte as it was. check() runs on a background thread because it blocks while the
 * dialog is up. The test thread polls for the dialog, reads its texts, disposes it on the event
 * thread to release check(), and then joins that thread.
 */
package Plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginLiscenserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects shown texts depth-first: button texts in brackets, text component contents as they
     * are. Scroll bars are not entered, since their arrow buttons would add empty bracket entries.
     */
    private static void texts(Component c, List<String> out) {
        if (c instanceof AbstractButton) {
            out.add("[" + ((AbstractButton) c).getText() + "]");
        } else if (c instanceof JTextComponent) {
            out.add(((JTextComponent) c).getText());
        }
        if (c instanceof Container && !(c instanceof JScrollBar)) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, out);
            }
        }
    }

    @Test(timeout = 30000)
    public void aMadeUpLicenceLeavesThePluginLocked() throws Exception {
        // the plug-in's class, loaded from a folder of its own, which also holds its License file
        File pluginDir = tmp.newFolder("plugin");
        File classFile = new File(pluginDir, "Plugin/LockedPluginPanel.class");
        classFile.getParentFile().mkdirs();
        // The compiled LockedPluginPanel from the test classes is copied into plugin/Plugin/,
        // matching its package, so the new loader finds it there.
        InputStream in = PluginLiscenserTest.class.getResourceAsStream("LockedPluginPanel.class");
        Files.copy(in, classFile.toPath());
        in.close();
        File license = new File(pluginDir, "License");
        // The key is stored GZIP-compressed, and the file's raw bytes are kept to prove later that
        // check() did not rewrite it.
        OutputStream out = new GZIPOutputStream(new FileOutputStream(license));
        out.write("1a2b-3c4d-5e6f-7a8b-9c0d-1e2f-3a4b-5c6d".getBytes(StandardCharsets.UTF_8));
        out.close();
        byte[] licenseBytes = Files.readAllBytes(license.toPath());
        // With a null parent only the bootstrap loader is asked first, so LockedPluginPanel is
        // defined by this loader from the plugin folder and not taken from the test class path.
        URLClassLoader loader = new URLClassLoader(new URL[]{pluginDir.toURI().toURL()}, null);
        final PluginLiscenser liscenser = new PluginLiscenser(loader.loadClass("Plugin.LockedPluginPanel"));
        // A one-element array lets the anonymous thread hand back an exception thrown by check().
        final Exception[] failure = new Exception[1];
        Thread checking = new Thread() {
            @Override
            public void run() {
                try {
                    liscenser.check();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        };
        checking.start();

        JDialog notation = null;
        // The loop stops once the dialog shows, check() fails, or the thread ends without showing
        // it. If several windows match, the last one found wins.
        while (notation == null && failure[0] == null && checking.isAlive()) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Notation".equals(((JDialog) w).getTitle())) {
                    notation = (JDialog) w;
                }
            }
        }
        // The failure from check() is asserted first, so its exception is what gets reported
        // rather than a missing dialog.
        assertEquals(null, failure[0]);
        assertNotNull(notation);
        List<String> shown = new ArrayList<String>();
        texts(notation.getContentPane(), shown);
        final JDialog dialog = notation;
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                dialog.dispose();
            }
        });
        // Waits at most five seconds for check() to return after its dialog is gone, then closes
        // the loader.
        checking.join(5000);
        loader.close();

        // The first text must name the plug-in by its simple class name. After it come the Buy!
        // button, an empty text field for the key, and the Paste and Unlock! buttons.
        assertTrue(shown.get(0), shown.get(0).contains("This Plugin [LockedPluginPanel] is Developed"));
        assertEquals(Arrays.asList("[Buy!]", "", "[Paste]", "[Unlock!]"), shown.subList(1, shown.size()));
        assertArrayEquals(licenseBytes, Files.readAllBytes(license.toPath()));
    }
}

/** stands for a locked plug-in's panel class */
class LockedPluginPanel {
}
