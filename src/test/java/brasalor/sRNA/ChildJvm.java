package brasalor.sRNA;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a tool's main in a separate JVM on the test class path: for tools that end with
 * System.exit, leave a host program running, or need host programs found on a PATH the test
 * extends with a directory of its own.
 */
public class ChildJvm {

    public final int exitCode;
    public final String output;

    private ChildJvm(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /**
     * A null pathPrefix keeps the inherited PATH. Standard output and error go to one temp log.
     * After 30 seconds the child is killed, and IllegalStateException carries its output.
     */
    public static ChildJvm run(File pathPrefix, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        if (pathPrefix != null) {
            pb.environment().put("PATH", pathPrefix.getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        }
        File log = File.createTempFile("childJvm", ".log");
        // A file rather than a pipe, so a child that prints a lot never blocks on an unread
        // buffer.
        pb.redirectOutput(log);
        Process p = pb.start();
        // The child sees end of input at once instead of waiting on stdin.
        p.getOutputStream().close();
        boolean done = p.waitFor(30, TimeUnit.SECONDS);
        if (!done) {
            p.destroyForcibly();
        }
        // Read even after a kill, so the failure message shows what the child printed.
        String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        log.delete();
        if (!done) {
            throw new IllegalStateException(mainClass + " did not finish:\n" + output);
        }
        return new ChildJvm(p.exitValue(), output);
    }
}
