/*
 * Static debugging helpers whose output all goes to System.err, keeping it apart from standard
 * output; recordLog prefixes each message with the pretty timestamp from CurrTime.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Debug and log printing to stderr.
 */
public class DevTools {

    /**
     * One timestamped log line.
     */
    public static void recordLog(String message) {
        System.err.println("[" + CurrTime.fetchPretty() + "] " + message);
    }

    public static void VarPrint(String name, String value) {
        System.err.println(name + "\t" + value);
    }

    public static void VarPrint(String name, String[] values) {
        System.err.println(name);
        if (values == null) {
            System.err.println("null");
            return;
        }
        for (int i = 0; i < values.length; i++) {
            System.err.println("[" + i + "]\t" + values[i]);
        }
    }

    public static void VarPrint(String name, ArrayList<String> values) {
        // A null list becomes a null array, so the array overload prints "null" under the name.
        VarPrint(name, values == null ? null : values.toArray(new String[values.size()]));
    }

    public static void FilePrint(File inFile) throws IOException {
        // Integer.MAX_VALUE as the limit prints the whole file.
        FilePrint(inFile, Integer.MAX_VALUE);
    }

    /**
     * The first lineNum lines of the file.
     */
    public static void FilePrint(File inFile, int lineNum) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        String inLine;
        int i = 0;
        // The count is tested before reading, so no line past the limit is read; a limit of 0 or
        // less prints nothing.
        while (i < lineNum && (inLine = br.readLine()) != null) {
            System.err.println(inLine);
            i++;
        }
        br.close();
    }
}
