/*
 * Starts external programs with ProcessBuilder in two ways. The blocking path runs a command to
 * its end: it reads stdout on the calling thread while a second thread collects stderr, then
 * returns the exit code with both texts. Every stream-returning variant calls start, which applies
 * the working directory, PATH prefix, extra environment and stderr merging, fills the caller's
 * CommandStream, and returns at once. The caller then reads the streams, for example through
 * processCommandStreamSTDOUTandSTDERR, and waits on the process. The "STDOUTandSTERR" variants
 * pass mergeStd false; the plain WithDirectoyWithGetStream ones pass true.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts external programs. "WithDirectoy" sets the working directory (null for none), "WithBIN"
 * puts a directory first on PATH, "WithGetStream" hands the process and its streams back in a
 * CommandStream without waiting (stderr merged into stdout unless "STDOUTandSTERR" is named).
 */
public class CommandExecutor {

    /**
     * Runs the command string through the shell to its end.
     */
    public static CommandResult excuCommand(String command) throws IOException {
        // The command string is turned into an argument list by OsShellCommander before it runs.
        return excuCommandWithPipe(OsShellCommander.getCommanderArrayList(command));
    }

    /**
     * Runs the command to its end and returns its exit code, stdout and stderr.
     */
    public static CommandResult excuCommandWithPipe(ArrayList<String> command) throws IOException {
        Process process = new ProcessBuilder(command).start();
        // Closing stdin at once means a program that reads input gets end of file instead of
        // waiting forever.
        process.getOutputStream().close();
        final InputStream errStream = process.getErrorStream();
        final StringBuilder errSb = new StringBuilder();
        // stderr gets its own reader thread; reading the two streams one after the other could
        // stall once the unread pipe's buffer fills, with the process blocked on writing and this
        // side blocked on reading.
        Thread errThread = new Thread() {
            @Override
            public void run() {
                try {
                    errSb.append(readAll(errStream));
                } catch (IOException ex) {
                    Logger.getLogger(CommandExecutor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        errThread.start();
        String stdout = readAll(process.getInputStream());
        try {
            // Joining first makes errSb hold all of stderr; waitFor is only reached after both
            // streams hit end of file.
            errThread.join();
            return new CommandResult(process.waitFor(), stdout, errSb.toString());
        } catch (InterruptedException e) {
            // An interruption is rethrown as InterruptedIOException, so callers need to handle
            // only IOException.
            throw new InterruptedIOException(e.getMessage());
        }
    }

    public static void excuCommandWithPipeWithGetStreamSTDOUTandSTERR(ArrayList<String> command, CommandStream cs) throws IOException {
        // With mergeStd false, stderr stays separate in stdErrBr, and no stdin writer is opened.
        start(command, null, null, null, false, false, cs);
    }

    public static void excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(ArrayList<String> command, CommandStream cs) throws IOException {
        start(command, null, null, null, false, true, cs);
    }

    public static void excuCommandWithPipeWithDirectoyWithGetStream(ArrayList<String> command, String dir, CommandStream cs) throws IOException {
        // With mergeStd true, stderr is joined into stdout, so stdErrBr reaches end of stream at
        // once.
        start(command, dir, null, null, true, false, cs);
    }

    public static void excuCommandWithPipeWithDirectoyWithGetStream(ArrayList<String> command, String dir, HashMap<String, String> envMap, CommandStream cs) throws IOException {
        start(command, dir, null, envMap, true, false, cs);
    }

    public static void excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(ArrayList<String> command, String dir, CommandStream cs) throws IOException {
        start(command, dir, null, null, false, false, cs);
    }

    public static void excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(ArrayList<String> command, String dir, String binDir, CommandStream cs) throws IOException {
        start(command, dir, binDir, null, false, false, cs);
    }

    /**
     * Also opens the writer to the program's stdin: RNAplotInvoker writes its input there.
     */
    public static void excuCommandWithPipeWithBINWithDirectoyWithGetStreamSTDOUTandSTERR(ArrayList<String> command, String dir, String binDir, CommandStream cs) throws IOException {
        start(command, dir, binDir, null, false, true, cs);
    }

    public static void excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(ArrayList<String> command, String dir, CommandStream cs) throws IOException {
        start(command, dir, null, null, false, true, cs);
    }

    /**
     * Echoes stdout and stderr of the process to stderr, returning once both reach end of stream.
     */
    public static void processCommandStreamSTDOUTandSTDERR(CommandStream cs) throws IOException {
        // Both streams are drained at the same time for the same pipe-buffer reason; this returns
        // at end of stream, without waiting for the exit code.
        Thread outThread = echo(cs.getStdOutBr());
        Thread errThread = echo(cs.getStdErrBr());
        try {
            outThread.join();
            errThread.join();
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.getMessage());
        }
    }

    /**
     * The current environment as KEY=VALUE strings, binDir (if not null) first on PATH.
     */
    public static ArrayList<String> packageEnv(String binDir) {
        // The copy is needed because System.getenv is unmodifiable; the order of the KEY=VALUE
        // strings follows HashMap and is unspecified.
        HashMap<String, String> env = new HashMap<String, String>(System.getenv());
        addBinDir(env, binDir);
        ArrayList<String> envArr = new ArrayList<String>();
        for (Map.Entry<String, String> curEntry : env.entrySet()) {
            envArr.add(curEntry.getKey() + "=" + curEntry.getValue());
        }
        return envArr;
    }

    /**
     * The absolute path, in double quotes when it holds whitespace.
     */
    public static String prettyFilePath(File inFile) {
        String path = inFile.getAbsolutePath();
        // Any whitespace character triggers the quotes, e.g. /data/my run/a.fa becomes "/data/my
        // run/a.fa".
        if (path.matches(".*\\s.*")) {
            return "\"" + path + "\"";
        }
        return path;
    }

    private static void start(ArrayList<String> command, String dir, String binDir, HashMap<String, String> envMap,
            boolean mergeStd, boolean withStdin, CommandStream cs) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(command);
        if (dir != null) {
            pb.directory(new File(dir));
        }
        // PATH is prefixed before envMap is applied, so a PATH entry in envMap replaces the
        // prefixed value.
        addBinDir(pb.environment(), binDir);
        if (envMap != null) {
            pb.environment().putAll(envMap);
        }
        pb.redirectErrorStream(mergeStd);
        Process process = pb.start();
        cs.process = process;
        cs.stdOutBr = new BufferedReader(new InputStreamReader(process.getInputStream()));
        cs.stdErrBr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        if (withStdin) {
            // Without stdin, stdInBw is left as it was; text written to the BufferedWriter reaches
            // the program only on flush or close, and closing it sends end of file.
            cs.stdInBw = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        }
    }

    private static void addBinDir(Map<String, String> env, String binDir) {
        if (binDir == null) {
            return;
        }
        String pathKey = "PATH";
        // The key is matched without regard to case, since on Windows it may be spelled Path; if
        // several keys match, the last one wins. Example: binDir /opt/bin with PATH /usr/bin on
        // Unix gives /opt/bin:/usr/bin.
        for (String curKey : env.keySet()) {
            if (curKey.equalsIgnoreCase("PATH")) {
                pathKey = curKey;
            }
        }
        String oldPath = env.get(pathKey);
        env.put(pathKey, oldPath == null ? binDir : binDir + File.pathSeparator + oldPath);
    }

    private static Thread echo(final BufferedReader br) {
        Thread echoThread = new Thread() {
            @Override
            public void run() {
                try {
                    String inline;
                    while ((inline = br.readLine()) != null) {
                        // Both echo threads print to System.err, so lines from stdout and stderr
                        // may interleave.
                        System.err.println(inline);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(CommandExecutor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        echoThread.start();
        return echoThread;
    }

    private static String readAll(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        char[] buffer = new char[8192];
        int read;
        // Reads in 8192-char chunks until end of stream; closing the reader also closes the
        // process stream beneath it.
        while ((read = br.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        br.close();
        return sb.toString();
    }
}
