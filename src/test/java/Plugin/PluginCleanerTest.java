/*
 * Runs PluginCleaner's no-argument main in a child JVM against a Plugin.clean list that the test
 * writes under the data folder, then checks which folders under the temporary home's
 * .TBtools/.Plugin are left. A LocalWebStandIn over the data folder is started before and stopped
 * after each test, so every test gets its own instance. Files written under data/site are what the
 * child JVM reaches through baseUrl() plus "site/".
 */
package Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webstub.LocalWebStandIn;

public class PluginCleanerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalWebStandIn web;
    private File data;

    @Before
    public void startStandIn() throws Exception {
        data = tmp.newFolder("web");
        web = new LocalWebStandIn(0, data);
        web.start();
    }

    @After
    public void stopStandIn() {
        web.stop();
    }

    @Test
    public void listedPluginsAreRemovedUnlessCheckedAndLicensed() throws Exception {
        new File(data, "site/configs").mkdirs();
        // Each line is a folder name and an action, separated by a tab. OldTool (Delete) must go,
        // and so must CheckedTool (Check, no License file). LicensedTool (Check, License present)
        // must stay, as must KeptTool, which is not listed. The ../Elsewhere entry must not reach
        // the folder beside .Plugin.
        Files.write(new File(data, "site/configs/Plugin.clean").toPath(), Arrays.asList("OldTool\tDelete", "CheckedTool\tCheck",
                "LicensedTool\tCheck", "../Elsewhere\tDelete"), StandardCharsets.UTF_8);
        File home = tmp.newFolder("home");
        File pluginDir = new File(home, ".TBtools/.Plugin");
        for (String name : new String[]{"OldTool", "CheckedTool", "LicensedTool", "KeptTool"}) {
            new File(pluginDir, name).mkdirs();
        }
        new File(pluginDir, "LicensedTool/License").createNewFile();
        new File(home, ".TBtools/Elsewhere").mkdirs();

        // its own JVM, as the no-arg command runs, with the site set before the window class loads
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true", "-Duser.home=" + home.getPath(),
                "-Dprogram.site.url=" + web.baseUrl() + "site/", "Plugin.PluginCleaner")
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "cleaner.log")).start();
        // waitFor returns false if the child is still running after 60 seconds. The child's merged
        // output goes to cleaner.log, so a non-zero exit shows that log as the assertion message.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(new String(Files.readAllBytes(new File(tmp.getRoot(), "cleaner.log").toPath()), StandardCharsets.UTF_8),
                0, p.exitValue());

        assertFalse(new File(pluginDir, "OldTool").exists());
        assertFalse(new File(pluginDir, "CheckedTool").exists());
        assertTrue(new File(pluginDir, "LicensedTool").isDirectory());
        assertTrue(new File(pluginDir, "KeptTool").isDirectory());
        assertTrue(new File(home, ".TBtools/Elsewhere").isDirectory());
    }
}
