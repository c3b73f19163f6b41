/*
 * Shows a file in the desktop's file manager: on Windows and macOS a file-manager process is
 * started with the file selected, and on other systems its parent folder is opened through
 * java.awt.Desktop.
 */
package sybeLia.GUItools;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import sybeLia.SystemCommander;

public class BrowseFileLocation {

    public static void browse(File inFile) throws IOException, InterruptedException {

        SystemCommander.OsType curOs = SystemCommander.getOsType();
        if (curOs == SystemCommander.OsType.Windows) {
            // Explorer takes "/select," with the path as the next argument and highlights that
            // file in its folder.
            ProcessBuilder pb = new ProcessBuilder("explorer", "/select,", inFile.getAbsolutePath());
            System.err.println(pb.command());
            runMergedStd(pb);
        } else if (curOs == SystemCommander.OsType.Mac) {
            // "open -R" shows the file in Finder instead of opening it.
            ProcessBuilder pb = new ProcessBuilder("open", "-R", inFile.getAbsolutePath());
            runMergedStd(pb);
        } else {
            Desktop.getDesktop().open(inFile.getParentFile());
        }
    }

    /**
     * Sends the process's stderr and stdout to this JVM's output, then blocks until the process
     * exits.
     */
    private static void runMergedStd(ProcessBuilder pb) throws IOException, InterruptedException {
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        Process p = pb.start();
        p.waitFor();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        browse(new File("C:\\Users\\sample\\AppData\\Flash Player\\asda.txt"));
    }

}
