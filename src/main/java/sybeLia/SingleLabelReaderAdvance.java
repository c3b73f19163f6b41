package sybeLia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Reads a file block by block; a block starts at a line in which the label pattern is found and
 * runs up to the next such line. With setIsSkipHeader(true) the lines before the first label are
 * kept apart as the header, otherwise they are the first block. One block is read ahead, so
 * hasNext needs no I/O.
 */
public class SingleLabelReaderAdvance {

    private Pattern labelPattern;
    private boolean isSkipHeader = false;
    private ArrayList<String> headerArr = new ArrayList<String>();
    private BufferedReader br;
    private String pendingLabelLine;
    private ArrayList<String> nextBlock;

    public void setLabelPattenString(String labelPattenString) {
        this.labelPattern = Pattern.compile(labelPattenString);
    }

    public void setIsSkipHeader(boolean isSkipHeader) {
        this.isSkipHeader = isSkipHeader;
    }

    /**
     * Opens the file and reads the header and the first block.
     */
    public void setTargetFile(File targetFile) throws IOException {
        // The label pattern and the skip flag must be set before this call. The flag decides here
        // whether the leading lines become the header.
        br = new BufferedReader(new FileReader(targetFile));
        headerArr = new ArrayList<String>();
        ArrayList<String> firstLines = new ArrayList<String>();
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // The label line is held back so that readBlock can start the first block with it.
            if (labelPattern.matcher(inLine).find()) {
                pendingLabelLine = inLine;
                break;
            }
            firstLines.add(inLine);
        }
        // The leading lines become the header even when there are none, and the first label block
        // is read next. With no label in the file, every line is header and there are no blocks.
        if (isSkipHeader) {
            headerArr = firstLines;
            nextBlock = readBlock();
        } else if (firstLines.isEmpty()) {
            nextBlock = readBlock();
        } else {
            // The leading lines form a first block with no label line. The first label block
            // follows on the next getNext.
            nextBlock = firstLines;
        }
    }

    public ArrayList<String> getHeaderArr() {
        return headerArr;
    }

    public boolean hasNext() {
        return nextBlock != null;
    }

    /**
     * The next block, label line first; null when there is none.
     */
    public ArrayList<String> getNext() throws IOException {
        // Once the last block is taken, readBlock keeps returning null, since no label line is
        // held any more.
        ArrayList<String> curBlock = nextBlock;
        nextBlock = readBlock();
        return curBlock;
    }

    public void close() throws IOException {
        // The reader stays open after the last block, so the caller must close it.
        br.close();
    }

    private ArrayList<String> readBlock() throws IOException {
        // A null held line means the file is used up, because every block starts from a label line
        // held back by the previous read.
        if (pendingLabelLine == null) {
            return null;
        }
        ArrayList<String> block = new ArrayList<String>();
        block.add(pendingLabelLine);
        pendingLabelLine = null;
        String inLine;
        while ((inLine = br.readLine()) != null) {
            if (labelPattern.matcher(inLine).find()) {
                pendingLabelLine = inLine;
                break;
            }
            block.add(inLine);
        }
        return block;
    }
}
