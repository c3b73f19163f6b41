/*
 * Experiments with reading text through a RandomAccessFile. process1 detects a file's charset and
 * decodes a block of up to 1024 bytes from the file start, then another from byte offset 3.
 * process skips ten lines, reads characters through a FileReader opened on the same file
 * descriptor until the fifth newline, then reads two more lines directly and seeks back. Both
 * readers share one file position, and the FileReader reads bytes ahead into its own buffer. So
 * the pointers printed, and the lines read after the loop, reflect how far it buffered, not how
 * many characters were printed.
 */
package sybeLia.FileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;

public class BufferedRandomFileReader {

    private RandomAccessFile raf;
    private FileReader fr;
    /**
     * Fixed input file used only by process.
     */
    private File inFile = new File("C:\\Users\\devuser\\Desktop\\zhuanluzu\\zhuanluzu\\test\\line.txt");

    public void process1() throws FileNotFoundException, IOException {
        
        CharsetDetector cd = new CharsetDetector();
        Charset dectedCharSet = cd.detectCharset(new File("C:\\Users\\devuser\\Desktop\\着丝粒\\FimoOut\\副本辣椒种质资源.txt"));
        System.err.println("dectedCharSet:" + dectedCharSet);
        raf = new RandomAccessFile(new File("C:\\Users\\devuser\\Desktop\\着丝粒\\FimoOut\\副本辣椒种质资源.txt"), "r");
        System.err.println("array:=======================" + readLineCharSet(raf, dectedCharSet));
        // Offset 3 counts bytes, not characters, so in a multibyte charset decoding may start in
        // the middle of a character.
        raf.seek(3);
        System.err.println("array:=======================" + readLineCharSet(raf, dectedCharSet));
    }

    int bufferedSize = 1024;
    /**
     * Shared by every readLineCharSet call, and each call overwrites it.
     */
    byte[] byteBuffer = new byte[bufferedSize];

    /**
     * Decodes one raw block of up to 1024 bytes, not one line. A full read decodes the whole
     * buffer, and a short read decodes only the first i bytes. At end of file read returns -1,
     * which Arrays.copyOf rejects, so the pointer must be before the end.
     */
    public String readLineCharSet(RandomAccessFile raf, Charset charSet) throws IOException {

        int i = raf.read(byteBuffer);
        String tmpStr;

        if (i == bufferedSize) {
            tmpStr = new String(byteBuffer, charSet);
        } else {
            tmpStr = new String(Arrays.copyOf(byteBuffer, i), charSet);
        }
        System.err.println("tmpStr:" + tmpStr);
        return tmpStr;
    }

    public void process() throws FileNotFoundException, IOException {

        int bufferedSize = 1024;

        raf = new RandomAccessFile(inFile, "r");
        fr = new FileReader(raf.getFD());

        for (int i = 0; i < 10; i++) {
            raf.readLine();
        }

        int j = 0;
        int batchSize = 0;

        // This position is restored by the seek at the end of the method.
        long recordBeforBr = raf.getFilePointer();
        System.err.println("recordBeforBr:" + recordBeforBr);
        int inChar;
        char curChar;

        while ((inChar = fr.read()) != -1) {
            curChar = (char) inChar;
            // The loop stops as soon as the fifth '\n' is read, so that newline is not printed.
            if (curChar == '\n') {
                System.err.println("raf.getFilePointer():" + raf.getFilePointer());
                j++;
            }

            if (j >= 5) {
                break;
            }
            System.err.print(curChar);
        }
        System.err.println("");
        // These lines start wherever the shared pointer stands after the FileReader's buffered
        // reads.
        System.err.println("seek line read:" + raf.readLine());
        System.err.println("seek line read:" + raf.readLine());
        raf.seek(recordBeforBr);

    }

    public static void main(String[] args) throws IOException {
        new BufferedRandomFileReader().process1();
    }

}
