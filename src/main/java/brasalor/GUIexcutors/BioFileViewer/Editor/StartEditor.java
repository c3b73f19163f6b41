/*
 * Starts the editor in a separate JVM whose UI scale is forced to 1.0. main reads --inFile and
 * passes it to ignoreUiScale. ignoreUiScale searches java.home for the java executable, takes the
 * code-source path of TBtools as the classpath, launches BigTextEditor with the file, then closes
 * the child's streams without waiting for it.
 */
package brasalor.GUIexcutors.BioFileViewer.Editor;

import brasalor.GUIexcutors.TBtools;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import sybeLia.ArgsParser;
import sybeLia.FindFileUtil;
import sybeLia.SystemCommander;

public class StartEditor {

  public static void ignoreUiScale(File inFile) throws URISyntaxException,
          IOException {

    SystemCommander.OsType curOs = SystemCommander.getOsType();
    String javaHome = System.getProperty("java.home");
    ArrayList<File> javaFileArr = new ArrayList<File>();
    String targetPattern = null;
    if (curOs == SystemCommander.OsType.Windows) {
      targetPattern = "java.exe";
    } else {
      targetPattern = "java";
    }
    // findFiles fills javaFileArr with every match, each printed below, and only the first one is
    // used, so an empty list makes get(0) throw IndexOutOfBoundsException.
    FindFileUtil.findFiles(javaHome, targetPattern, javaFileArr);
    for (File curJava : javaFileArr) {
      System.err.println(curJava.getAbsolutePath());
    }

    String curJava = javaFileArr.get(0).getAbsolutePath();

    // The code-source URI is converted to a filesystem path so it can be passed as the -classpath
    // argument.
    String pathToJar = TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
    ArrayList<String> commandArr = new ArrayList<String>();
    commandArr.addAll(Arrays.asList(new String[]{curJava,
              "-Dsun.java2d.uiScale=1.0",
              "-classpath",
              pathToJar,
              "brasalor.GUIexcutors.BioFileViewer.Editor.BigTextEditor",
              "--inFile",
              inFile.getAbsolutePath()}));
    System.err.println("commandArr:" + commandArr);
    ProcessBuilder pb = new ProcessBuilder(commandArr);
    Process p = pb.start();
    // The parent never reads from or writes to the child, so all three pipes are closed right
    // after start.
    p.getErrorStream().close();
    p.getInputStream().close();
    p.getOutputStream().close();
  }

  public static void main(String[] args) throws URISyntaxException, IOException {
    ArgsParser ap = new ArgsParser();
    ap.addArgs("--inFile", "Set input file");
    if (!ap.parseArgs(args)) {
      System.err.println(ap.getErrInfo());
      System.err.println(ap.getHelpinfo());
      // Exits with status 0 after printing the parse error and usage.
      System.exit(0);
    }
    StartEditor.ignoreUiScale(new File(ap.getValue("--inFile")));
  }
}
