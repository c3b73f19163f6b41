package sybeLia;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Finds files by name under a directory.
 */
public class FindFileUtil {

    /**
     * Adds to result every file under baseDir, sub-directories included, whose name matches
     * namePattern ('*' any run of characters, '?' one character).
     */
    public static void findFiles(String baseDir, String namePattern, ArrayList<File> result) {
        StringBuilder regex = new StringBuilder();
        for (char curChar : namePattern.toCharArray()) {
            if (curChar == '*') {
                regex.append(".*");
            } else if (curChar == '?') {
                regex.append(".");
            } else {
                // Every other character is quoted, so '.' or '+' matches only itself: "*.txt"
                // matches "a.txt" but not "atxt".
                regex.append(Pattern.quote(String.valueOf(curChar)));
            }
        }
        findFiles(new File(baseDir), Pattern.compile(regex.toString()), result);
    }

    private static void findFiles(File dir, Pattern namePattern, ArrayList<File> result) {
        File[] children = dir.listFiles();
        // Null when the path is not a directory or cannot be listed; such a directory adds nothing
        // and raises no error.
        if (children == null) {
            return;
        }
        for (File curFile : children) {
            // Directories are only descended into, never added, even when their name matches.
            if (curFile.isDirectory()) {
                findFiles(curFile, namePattern, result);
            } else if (namePattern.matcher(curFile.getName()).matches()) {
                result.add(curFile);
            }
        }
    }
}
