/*
 * Both waits share one 10-second deadline: first for the child process to appear, then for it to
 * hold the file open. Once the child's pid is known, it is killed in a finally block, so a failed
 * assertion does not leave it running.
 */
package brasalor.GUIexcutors.BioFileViewer.Editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * StartEditor starts the editor in a second JVM and does not wait for it; the test finds that
 * process (Linux ps and /proc), sees it open the file, and then stops it.
 */
public class StartEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Lists every process as pid and full command line, without a header line. Returns the last
     * line naming both marker and BigTextEditor, trimmed so the pid comes first, or null when none
     * matches.
     */
    private static String findChild(String marker) throws Exception {
        Process ps = new ProcessBuilder("ps", "-eo", "pid=,args=").start();
        BufferedReader br = new BufferedReader(new InputStreamReader(ps.getInputStream()));
        String line;
        String found = null;
        while ((line = br.readLine()) != null) {
            if (line.contains(marker) && line.contains("BigTextEditor")) {
                found = line.trim();
            }
        }
        br.close();
        ps.waitFor();
        return found;
    }

    private static boolean hasFileOpen(String pid, File file) throws Exception {
        // Each entry of /proc/<pid>/fd is a link to an open file, and its canonical path resolves
        // to that file. listFiles gives null when the process is gone or the folder cannot be
        // read.
        File[] fds = new File("/proc/" + pid + "/fd").listFiles();
        if (fds != null) {
            for (File fd : fds) {
                try {
                    if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                        return true;
                    }
                } catch (Exception e) {
                    // the descriptor closed meanwhile
                }
            }
        }
        return false;
    }

    @Test
    public void startsTheEditorInASecondJvmWithoutUiScaling() throws Exception {
        File in = tmp.newFile("start-editor-input.txt");
        Files.write(in.toPath(), Arrays.asList("first", "second"), StandardCharsets.UTF_8);

        StartEditor.main(new String[]{"--inFile", in.getPath()});

        String child = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (child == null && System.currentTimeMillis() < deadline) {
            // The input file's absolute path serves as the marker because it appears among the
            // child's arguments.
            child = findChild(in.getAbsolutePath());
            Thread.sleep(50);
        }
        assertNotNull("editor process started", child);
        // The pid is the first whitespace-separated token, because findChild trims the leading
        // spaces.
        String pid = child.split("\\s+")[0];
        try {
            assertTrue(child, child.contains("-Dsun.java2d.uiScale=1.0"));
            boolean opened = false;
            while (!opened && System.currentTimeMillis() < deadline) {
                opened = hasFileOpen(pid, in);
                Thread.sleep(50);
            }
            assertTrue("editor opened " + in, opened);
        } finally {
            // kill with no signal option sends SIGTERM.
            new ProcessBuilder("kill", pid).start().waitFor();
        }
    }
}
