/*
 * Splits a file into fixed-size byte blocks (12288 bytes unless changed) and decodes each block to
 * text with a charset detected once in the constructor. The constructor opens a RandomAccessFile
 * that stays open until close() and is shared by readBlock, readBlockTuple and
 * readBlockWithAdjacent, which seek to block offsets and reuse preallocated buffers.
 * getBlockLineStart instead streams the whole file on its own to record, per block, a running line
 * count.
 */
package brasalor.GUIexcutors.BioFileViewer.Editor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import sybeLia.FileReader.CharsetDetector;

public class FileBlockReader {

  public long getFileLength() {
    return fileLength;
  }

  public void setFileLength(long fileLength) {
    this.fileLength = fileLength;
  }

  public File getInFile() {
    return inFile;
  }

  public void setInFile(File inFile) {
    this.inFile = inFile;
  }

  public long getBlockSize() {
    return blockSize;
  }

  public void setBlockSize(long blockSize) {
    this.blockSize = blockSize;
  }

  private long fileLength;
  private RandomAccessFile raf;
  private long blockSize = 12288;
  private byte[] blockBytes = new byte[(int) blockSize];
  private byte[] blockBytesWithAdj = new byte[(int) (blockSize * 3)];

  private int blockCount = 0;
  private File inFile;
  private Charset dectedCharSet;

  public int getBlockCount() {
    return blockCount;
  }

  public FileBlockReader(File inFile) throws FileNotFoundException {
    this.inFile = inFile;
    fileLength = inFile.length();
    raf = new RandomAccessFile(inFile, "r");
    // Ceiling division, for example 30000 bytes gives 2 full blocks plus a 5424-byte remainder, so
    // 3 blocks, while an empty file gives 0.
    blockCount = (int) (fileLength / blockSize + (fileLength % blockSize > 0 ? 1 : 0));
    CharsetDetector cd = new CharsetDetector();
    dectedCharSet = cd.detectCharset(inFile);

  }

  public String readBlock(int blockNum) throws IOException {
    // Out-of-range block numbers give null rather than an exception.
    if (blockNum < 0 || blockNum >= blockCount) {
      return null;
    }
    raf.seek(blockSize * blockNum);
    // The last block can be short, so only readLen bytes are decoded, and a read at end of file
    // returns -1, which leads to null.
    int readLen = raf.read(blockBytes);
    if (readLen > 0) {
      return new String(blockBytes, 0, readLen, dectedCharSet);
    }
    return null;
  }

  public String[] readBlockTuple(int blockNum) throws IOException {

    // Block 0 has no predecessor, so reading starts at offset 0 and slot 0 holds block 0 itself.
    // For blockNum 5 the read starts at block 4 and yields blocks 4, 5, 6.
    if (blockNum - 1 < 0) {
      raf.seek(0);
    } else {
      raf.seek(blockSize * (blockNum - 1));
    }
    String[] threeBlock = new String[3];
    // read 3 blocks;
    for (int i = 0; i < 3; i++) {
      int readLen = raf.read(blockBytes);
      // Slots past the end of the file stay null.
      if (readLen > 0) {
        threeBlock[i] = new String(blockBytes, 0, readLen, dectedCharSet);
      }
    }
    return threeBlock;
  }

  public String readBlockWithAdjacent(int blockNum) throws IOException {

    if (blockNum - 1 < 0) {
      raf.seek(0);
    } else {
      raf.seek(blockSize * (blockNum - 1));
    }

    // The buffer is three blocks long, so one read covers the previous, target and next blocks,
    // for example blockNum 2 starts at offset 12288 and asks for up to 36864 bytes.
    int readLen = raf.read(blockBytesWithAdj);
    if (readLen > 0) {
      return new String(blockBytesWithAdj, 0, readLen, dectedCharSet);
    }
    return null;
  }

  /**
   * Prints diagnostic sizes to stderr and needs at least three blocks, since readBlock returns
   * null beyond the last one.
   */
  public void process() throws IOException {
    System.err.println(fileLength);
    System.err.println(fileLength / blockSize);
    System.err.println("========================");
    System.err.println(readBlock(0).length());
    System.err.println(readBlock(1).length());
    System.err.println(readBlock(2).length());
  }

  public void close() throws IOException {
    if (raf != null) {
      raf.close();
    }
  }

  public int[] getBlockLineStart() throws FileNotFoundException, IOException {
    System.err.println("...Counting Line Number...");
    // One slot per block plus the initial zero entry.
    int[] lineNum = new int[getBlockCount() + 1];
    BufferedInputStream fis = new BufferedInputStream(new FileInputStream(inFile));
    byte[] bulkByte = new byte[(int) blockSize];
    int curLineNum = 0;
    int curBlockIndex = 0;
    lineNum[curBlockIndex++] = curLineNum;
    char preChar = ' ';
    int readLen = 0;
    while ((readLen = fis.read(bulkByte)) != -1) {
// readLen is the count of actual reading byte , not length of bulkByte;
      char[] charArr = new String(bulkByte, 0, readLen, dectedCharSet).toCharArray();
      for (char curChar : charArr) {

// windows eol=CR+LF;
// unix eol =LF;
// old mac eol=CR;
        if (curChar == '\n') {
          // An LF right after a CR ends the same CRLF break that was already counted at the CR.
          if (preChar != '\r') {
            curLineNum++;
          }
        } else if (curChar == '\r') {
          curLineNum++;
        }

        // preChar carries over between blocks, so a CRLF split across a block boundary is still
        // counted once.
        preChar = curChar;
      }
      // When the decoded block ends in CR or LF, one less than the count is stored, for example a
      // block "a\nb\n" reaches 2 and records 1.
      if (charArr[charArr.length - 1] == '\n' || charArr[charArr.length - 1] == '\r') {
        lineNum[curBlockIndex++] = curLineNum - 1;
      } else {
        lineNum[curBlockIndex++] = curLineNum;
      }

    }
    fis.close();
    System.err.println("...Finished...");
    return lineNum;
  }

  /**
   * Runs only the line counting on a fixed local file.
   */
  public static void main(String[] args) throws FileNotFoundException, IOException {
    File inFile = new File("C:\\Users\\user\\Desktop\\blast.pairwise");
    FileBlockReader fbr = new FileBlockReader(inFile);
    fbr.getBlockLineStart();
  }

}
