package sybeLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * The streams of a started process, filled by CommandExecutor's "...WithGetStream..." methods.
 */
public class CommandStream {

    /**
     * Set by CommandExecutor.start. stdInBw stays null unless the process was started with stdin
     * opened.
     */
    Process process;
    BufferedReader stdOutBr;
    BufferedReader stdErrBr;
    BufferedWriter stdInBw;

    public Process getProcess() {
        return process;
    }

    public BufferedReader getStdOutBr() {
        return stdOutBr;
    }

    public BufferedReader getStdErrBr() {
        return stdErrBr;
    }

    public BufferedWriter getStdInBw() {
        return stdInBw;
    }
}
