/*
 * Reads a file, decompressing names ending in ".gz", in fixed-size byte chunks and returns each
 * chunk as a String. It reads one chunk ahead: each constructor fills the buffer, hasNext reports
 * whether that last read found data, and getNext converts the buffered bytes before reading the
 * next chunk. Callers must therefore check hasNext before each getNext.
 */
package sybeLia.FileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class BufferedChunkReader {

    private InputStream curInputStream;
    /**
     * This is static, so the second constructor changes it for every later instance, including
     * ones built with the first constructor.
     */
    private static int byteBufferSize = 8192;
    private byte[] bufferedBytes;
    private int readedBytesNum;

    public BufferedChunkReader(File fileIn) throws FileNotFoundException, IOException {
        bufferedBytes = new byte[byteBufferSize];
        if (fileIn.getName().endsWith(".gz")) {
            curInputStream = new GZIPInputStream(new FileInputStream(fileIn));
        } else {
            curInputStream = new FileInputStream(fileIn);
        }
        // read may fill less than the whole buffer, especially from a GZIPInputStream, so
        // readedBytesNum records how many bytes are valid, or -1 at end of stream.
        readedBytesNum = curInputStream.read(bufferedBytes);
    }

    public BufferedChunkReader(File fileIn, int byteOfChunk) throws FileNotFoundException, IOException {
        byteBufferSize = byteOfChunk;
        bufferedBytes = new byte[byteBufferSize];
        if (fileIn.getName().endsWith(".gz")) {
            curInputStream = new GZIPInputStream(new FileInputStream(fileIn));
        } else {
            curInputStream = new FileInputStream(fileIn);
        }
        readedBytesNum = curInputStream.read(bufferedBytes);
    }

    public boolean hasNext() {
        return readedBytesNum != -1;
    }

    public String getNext() throws IOException {
        // Each chunk is decoded on its own in the platform default charset. This needs
        // readedBytesNum >= 0, which is why hasNext must be true first.
        String returnString = new String(bufferedBytes, 0, readedBytesNum);
        readedBytesNum = curInputStream.read(bufferedBytes);
        return returnString;
    }

    public void close() throws IOException {

        curInputStream.close();
    }

    /**
     * Drives a full pass over one fixed file and discards every chunk.
     */
    public static void main(String[] args) throws IOException {
        File fileIn = new File("C:\\Users\\Administrator\\Desktop\\pineapple.GenomeAssembly.20150427.fasta");
        BufferedChunkReader bf = new BufferedChunkReader(fileIn);
        while (bf.hasNext()) {
            bf.getNext();
        }
    }

}
