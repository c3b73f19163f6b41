/*
 * Thin wrappers over brasalor.bioDoer.FileUtils.FileUtils that pass files and text straight
 * through; only head adds work, turning the returned line array into one string.
 */
package sybeLia;

import brasalor.bioDoer.FileUtils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * File and text conversions, on brasalor.bioDoer.FileUtils.FileUtils.
 */
public class FileTools {

    public static String fileToString(File inFile) throws IOException {
        return FileUtils.fileToString(inFile);
    }

    /**
     * The first lineNum lines, joined with "\n".
     */
    public static String head(File inFile, int lineNum) throws IOException {
        String[] lines = FileUtils.head(inFile, lineNum);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            // The separator goes before every line but the first, so there is no trailing newline:
            // {"a","b"} gives a, a newline, then b, and an empty array gives no text.
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    public static void string2File(String inString, File outFile) throws IOException {
        FileUtils.stringToFile(inString, outFile);
    }

    /**
     * A new temp file holding the text.
     */
    public static File string2File(String inString) throws IOException {
        return FileUtils.stringToFile(inString);
    }
}
