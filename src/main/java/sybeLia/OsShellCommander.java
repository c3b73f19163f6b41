package sybeLia;

import java.util.ArrayList;

/**
 * Shell prefix of the current OS: "cmd.exe /c" on Windows, "sh -c" elsewhere; the whole command
 * string follows as one argument.
 */
public class OsShellCommander {

    /**
     * Each call builds a new list, so callers can append to it without affecting later calls.
     */
    public static ArrayList<String> getCommander() {
        ArrayList<String> commander = new ArrayList<String>();
        if (SystemCommander.getOsType() == SystemCommander.OsType.Windows) {
            commander.add("cmd.exe");
            commander.add("/c");
        } else {
            commander.add("sh");
            commander.add("-c");
        }
        return commander;
    }

    public static ArrayList<String> getCommanderArrayList() {
        return getCommander();
    }

    /**
     * The command goes in as a single element, so the shell splits it, not ProcessBuilder. Quoting
     * inside it follows cmd.exe or sh rules.
     */
    public static ArrayList<String> getCommanderArrayList(String command) {
        ArrayList<String> commandArr = getCommander();
        commandArr.add(command);
        return commandArr;
    }
}
