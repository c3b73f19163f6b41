package sybeLia;

import java.io.IOException;

/**
 * Tells whether a command can be run from the current environment.
 */
public class EnvirmentVarTest {

    /**
     * Runs the command through the shell; true when it exits with 0.
     */
    public static boolean isCommandReturnZero(String command) {
        try {
            return CommandExecutor.excuCommand(command).getExitID() == 0;
        } catch (IOException e) {
            // A program that cannot be started gives false, like a nonzero exit.
            return false;
        }
    }
}
