/*
 * A RandomAccessFile that also detects the file's charset when constructed. readLineSafe collects
 * a line's raw bytes into a fixed buffer and decodes them with that charset, unlike
 * RandomAccessFile.readLine, which turns each byte into one char.
 */
package sybeLia.FileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class RandomAccessFileWrap extends RandomAccessFile {

    private Charset dectedCharSet;
    /**
     * Holds one line's bytes, so a line longer than maxBytePerLine overflows the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte[] tempByteArr;

    public RandomAccessFileWrap(String name, String mode, int maxBytePerLine) throws FileNotFoundException {
        super(name, mode);
        CharsetDetector cd = new CharsetDetector();
        // Detection reads the file through its own stream, so this handle's file pointer stays at
        // 0.
        dectedCharSet = cd.detectCharset(new File(name));
        tempByteArr = new byte[maxBytePerLine];
    }

    public RandomAccessFileWrap(File inFile, String mode, int maxBytePerLine) throws FileNotFoundException {
        super(inFile, mode);
        CharsetDetector cd = new CharsetDetector();
        dectedCharSet = cd.detectCharset(inFile);
        tempByteArr = new byte[maxBytePerLine];
    }

    @Override
    public void seek(long pos) throws IOException {
        super.seek(pos);
    }

    public String readLineSafe() throws IOException {
        int i = 0;

        int c = -1;
        boolean eol = false;

        while (!eol) {
            switch (c = read()) {
                case -1:
                case '\n':
                    eol = true;
                    break;
                case '\r':
                    // a "\r\n" pair counts as one line break
                    eol = true;
                    // For a lone '\r', the byte just read belongs to the next line. For example,
                    // with "a\rb" the call returns "a" and the pointer is set back onto "b".
                    long cur = getFilePointer();
                    if (read() != '\n') {
                        seek(cur);
                    }
                    break;
                default:
                    tempByteArr[i++] = (byte) c;
                    break;
            }
        }

        // Null is returned only at end of file with no bytes collected, so a last line without a
        // newline is still returned and a blank line gives "".
        if ((c == -1) && (i == 0)) {
            return null;
        }
        return new String(tempByteArr, 0, i, dectedCharSet);
    }

}
