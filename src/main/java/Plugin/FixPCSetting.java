/*
 * Turns off MAC address randomization for Wi-Fi on Windows by running netsh commands and parsing
 * their text output. process first lists wireless interfaces and sends a randomization-off command
 * for each interface name it finds. It then lists saved profiles and sends a profile-level
 * randomization-off command for each. Lines are matched in English or Chinese output, and every
 * command's stdout, stderr and exit ID are echoed to stderr, with exit ID 1 adding an
 * administrator-privileges warning that does not stop the remaining commands.
 */
package Plugin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.SortedMap;

import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.DevTools;

public class FixPCSetting {

    public static void main(String[] args) throws IOException, InterruptedException {

        FixPCSetting.process();
    }

    public static void main2(String[] args) {

        Charset defaultCharset = Charset.defaultCharset();
        System.out.println("Default charset: " + defaultCharset.displayName());
    }

    /**
     * Prints every available charset name with its Charset object, one tab-separated line each, in
     * the map's sorted key order.
     */
    public static void main3(String[] args) {

        SortedMap<String, Charset> charsets = Charset.availableCharsets();
        String[] charsetArr = new String[charsets.size()];
        charsets.keySet().toArray(charsetArr);
        for (String name : charsets.keySet()) {
            System.err.println(name + "\t" + charsets.get(name));
        }
    }

    /**
     * Each step runs one listing command and then one set command per matching line. An
     * IOException or InterruptedException from a command propagates and skips everything after it.
     */
    public static void process() throws IOException, InterruptedException {

        /**
         * Step 1: Turn off random hardware address in wifi interface
         */
        DevTools.recordLog("Fixing Mac Address, Step 1...");
        String inPipeCommands = "netsh wlan show interface";
        System.err.println("Command:" + inPipeCommands);
        CommandResult cr = CommandExecutor.excuCommand(inPipeCommands);

        System.err.println("\n=================cr.getStdout()================\n" + cr.getStdout());
        System.err.println("\n=================cr.getStderr()================\n" + cr.getStderr());
        System.err.println("\n=================cr.getExitID()================\n" + cr.getExitID());
        // Only exit ID 1 triggers the warning. Any other value, including other non-zero codes,
        // passes without it, and execution continues either way.
        if (cr.getExitID() == 1) {
            String msg = "[Warning]: ==========================================================\n"
                    + "     Fix Computer Setting Failed.\n"
                    + "     You may need to re-start TBtools with Administrator privileges.\n"
                    + "=====================================================================";
            System.err.println(msg);
        }

        // The split array is built once from the listing output, so reassigning cr inside the loop
        // does not change which lines are visited. The "[\r\n]+" pattern also collapses CRLF pairs
        // and blank lines.
        for (String curLine : cr.getStdout().split("[\r\n]+")) {
            curLine = curLine.replaceFirst("^\\s+", "").replaceFirst("\\s+$", "");
            // startsWith matches any trimmed line beginning with the word, not only an exact field
            // label.
            if (curLine.startsWith("Name") || curLine.startsWith("名称")) {

                System.err.println("CurLine:" + curLine);
                // Takes the text between the first and second colon. For example, "Name : Wi-Fi"
                // gives "Wi-Fi". A matching line without a colon throws
                // ArrayIndexOutOfBoundsException.
                String interfaceName = curLine.split(":")[1].trim();
                System.err.println("Curr. Interface:" + interfaceName);
                // The interface name is wrapped in double quotes so that names with spaces stay a
                // single argument.
                inPipeCommands = "netsh wlan set randomization enabled=no interface=\"" + interfaceName + "\"";
                System.err.println("Command:" + inPipeCommands);
                cr = CommandExecutor.excuCommand(inPipeCommands);

                System.err.println("\n=================cr.getStdout()================\n" + cr.getStdout());
                System.err.println("\n=================cr.getStderr()================\n" + cr.getStderr());
                System.err.println("\n=================cr.getExitID()================\n" + cr.getExitID());
                if (cr.getExitID() == 1) {
                    String msg = "[Warning]: ==========================================================\n"
                            + "     Fix Computer Setting Failed.\n"
                            + "     You may need to re-start TBtools with Administrator privileges.\n"
                            + "=====================================================================";
                    System.err.println(msg);
                }
            }
        }

        /**
         * Step 2: Turn off random hard ware address in profile for wifi
         */
        DevTools.recordLog("Fixing Mac Address, Step 2...");
        inPipeCommands = "netsh wlan show profiles";
        System.err.println("Command:" + inPipeCommands);
        cr = CommandExecutor.excuCommand(inPipeCommands);

        System.err.println("\n=================cr.getStdout()================\n" + cr.getStdout());
        System.err.println("\n=================cr.getStderr()================\n" + cr.getStderr());
        System.err.println("\n=================cr.getExitID()================\n" + cr.getExitID());
        if (cr.getExitID() == 1) {
            String msg = "[Warning]: ==========================================================\n"
                    + "     Fix Computer Setting Failed.\n"
                    + "     You may need to re-start TBtools with Administrator privileges.\n"
                    + "=====================================================================";
            System.err.println(msg);
        }

        // Uses the same line splitting and trimming as step 1, applied to the profile listing.
        for (String curLine : cr.getStdout().split("[\r\n]+")) {
            curLine = curLine.replaceFirst("^\\s+", "").replaceFirst("\\s+$", "");
            if (curLine.startsWith("All User Profile") || curLine.startsWith("所有用户配置文件")) {

                System.err.println("CurLine:" + curLine);
                // For example, "All User Profile : HomeNet" gives "HomeNet"; a profile name
                // containing a colon is cut at that colon.
                String profileName = curLine.split(":")[1].trim();
                System.err.println("Curr. Profile:" + profileName);
                inPipeCommands = " netsh wlan set profileparameter name=\"" + profileName + "\" randomization=no";
                System.err.println("Command:" + inPipeCommands);
                cr = CommandExecutor.excuCommand(inPipeCommands);

                // In this step the warning is printed before the echoed output rather than after
                // it.
                if (cr.getExitID() == 1) {
                    String msg = "[Warning]: ==========================================================\n"
                            + "     Fix Computer Setting Failed.\n"
                            + "     You may need to re-start TBtools with Administrator privileges.\n"
                            + "=====================================================================";
                    System.err.println(msg);
                }
                System.err.println("\n=================cr.getStdout()================\n" + cr.getStdout());
                System.err.println("\n=================cr.getStderr()================\n" + cr.getStderr());
                System.err.println("\n=================cr.getExitID()================\n" + cr.getExitID());
            }
        }

    }

}
