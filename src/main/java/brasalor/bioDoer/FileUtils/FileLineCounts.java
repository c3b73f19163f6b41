/*
 * Counts the lines of a plain or gzip text file, optionally skipping blank lines and lines that
 * begin with a given prefix.
 */
package brasalor.bioDoer.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Count Line of an exists file
 */
public class FileLineCounts {

    public boolean isRmEmpty() {
        return rmEmpty;
    }

    public void setRmEmpty(boolean rmEmpty) {
        this.rmEmpty = rmEmpty;
    }

    public String getRmAnnoLine() {
        return rmAnnoLine;
    }

    public void setRmAnnoLine(String rmAnnoLine) {
        this.rmAnnoLine = rmAnnoLine;
    }
    private boolean rmEmpty = false;
    private String rmAnnoLine = "";
    /**
     * 5 * 1024 * 1024 gives a 5,242,880 character read buffer.
     */
    private static int defaultCharBufferSize = 5 * 1024 * 1024;

    /**
     * Matches empty lines and lines of only whitespace.
     */
    private final Pattern emptyLinePattern = Pattern.compile("^\\s*$");

    public int linuNumber(File inFile) throws IOException {
        BufferedReader br;
        // Gzip is chosen only by the .gz name suffix, not by the file content.
        if (inFile.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile))), defaultCharBufferSize);
        } else {
            br = new BufferedReader(new FileReader(inFile), defaultCharBufferSize);
        }
        int lineNumber = 0;
        String inLine;
        while ((inLine = br.readLine()) != null) {
            if (rmEmpty && emptyLinePattern.matcher(inLine).matches()) {
                continue;
            }
            // The empty default turns this filter off; with "#" a line such as "#header" is not
            // counted.
            if (!rmAnnoLine.isEmpty() && inLine.startsWith(rmAnnoLine)) {
                continue;
            }
            lineNumber++;
        }
        br.close();
        return lineNumber;
    }

}
