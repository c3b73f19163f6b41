/*
 * Reads a plain or gzip-compressed text file line by line in the charset that CharsetDetector
 * finds, and skips lines that are empty or hold only whitespace. The constructor first runs
 * detection over the whole file, then opens a separate stream for reading. readLine returns null
 * once the stream ends, and close releases the reader.
 */
package sybeLia.FileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class BioFileReader_charSet {

    /**
     * The default is 5 MiB of chars (1024 * 1024 * 5 = 5,242,880).
     */
    private static int defaultCharBufferSize = 1024 * 1024 * 5;
    private String curLine;
    public BufferedReader br;
    /**
     * Matches lines made only of whitespace, such as "  \t", so readLine skips them as well as
     * truly empty lines.
     */
    private final Pattern emptyLinePattern = Pattern.compile("^\\s*$");

    /**
     *
     * @param inFile plain or .gz file, read with its detected charset
     * @param bufferedSize char buffer size of the reader
     * @throws IOException if the file cannot be opened or read
     */
    public BioFileReader_charSet(File inFile, int bufferedSize) throws IOException {

        CharsetDetector cd = new CharsetDetector();
        Charset dectedCharSet = cd.detectCharset(inFile);

        System.err.println("inFile:" + inFile.getAbsolutePath());
        System.err.println("dectedCharSet:" + dectedCharSet);

        // The suffix check is case-sensitive, so a file named "x.GZ" is read as raw bytes, not
        // decompressed.
        if (inFile.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile)),dectedCharSet), bufferedSize);
        } else {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(inFile),dectedCharSet), bufferedSize);
        }

    }

    public BioFileReader_charSet(File inFile) throws IOException {
        this(inFile, defaultCharBufferSize);
    }

    /**
     * Loops until a line is neither empty nor all whitespace. At end of stream br.readLine gives
     * null, so curLine, and the return value, is null.
     */
    public String readLine() throws IOException {
        while ((curLine = br.readLine()) != null) {
            if (!(curLine.isEmpty() || emptyLinePattern.matcher(curLine).matches())) {
                break;
            } 
        }
        return curLine;
    }

    public void close() throws IOException {
        br.close();
    }
}
