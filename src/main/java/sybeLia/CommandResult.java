/*
 * Immutable result record: the package-private constructor fills the exit code and the two output
 * texts once, and the getters hand them back unchanged.
 */
package sybeLia;

/**
 * Exit code and whole captured output of a finished command.
 */
public class CommandResult {

    private final int exitID;
    private final String stdout;
    private final String stderr;

    CommandResult(int exitID, String stdout, String stderr) {
        this.exitID = exitID;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    public int getExitID() {
        return exitID;
    }

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }
}
