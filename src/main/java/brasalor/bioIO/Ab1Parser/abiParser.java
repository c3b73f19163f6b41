package brasalor.bioIO.Ab1Parser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Reads one ABIF trace file (.ab1): prints its header and directory entries to stderr and keeps
 * the data of each entry, from which the traces and base calls are read. The read position is
 * tracked by hand in curByteCount.
 */
public class abiParser {

    private File inAbi = new File("G:\\其他人的项目\\王小明项目\\王小明-CX181206427-G测序结果\\GZ18120402032(C-4-7)4R(zidai)_J_G04.ab1");
    DataInputStream data_in;
    /**
     * Every read helper must add the bytes it consumes, so that skipByte can turn an absolute
     * offset into a distance.
     */
    int curByteCount = 0;
    /**
     * The data of each directory entry, keyed by its tag name and number, e.g. "PBAS2".
     */
    private final HashMap<String, byte[]> items = new HashMap<String, byte[]>();

    public void setInAbi(File inAbi) {
        this.inAbi = inAbi;
    }

    public void process() throws FileNotFoundException, IOException {
        byte[] fileBytes = Files.readAllBytes(inAbi.toPath());
        data_in = new DataInputStream(new ByteArrayInputStream(fileBytes));
        curByteCount = 0;
        readStringByByte(4);//0 ABIF
        readShort();//4
        System.err.println("::tdir");
        readStringByByte(4);//6 tdir
        System.err.println("::1");
        readInt();//10
        System.err.println("::1023");
        readShort();//14
        System.err.println("::28");
        readShort();//16
        System.err.println("::num elements");
        int numElements = readInt();//18 num elements
        System.err.println("data size:");
        readInt();//22 data size
        System.err.println("data offset:");
        int dirOffset = readInt();//26 data offset
        System.err.println("30:");
        readInt();//30

        System.err.println("curByteCount:" + this.curByteCount);
        // The header above takes 34 bytes, so these 47 shorts (94 bytes) end at position 128.
        for (int i = 0; i < 47; i++) {
            System.err.print((i + 1) + ":");
            readShort();
        }

        System.err.println("curByteCount:" + this.curByteCount);
        // jump to the directory entries, at the offset the header gives
        skipByte(dirOffset - this.curByteCount);

        // Each entry is 28 bytes: a 4-char tag, then int, short, short and four ints.
        for (int i = 0; i < numElements; i++) {
            System.err.println("===============");
            System.err.println("curByteCount:" + this.curByteCount);
            int entryStart = this.curByteCount;
            String tagName = "" + readChar() + readChar() + readChar() + readChar();
            System.err.print("tag number, Less than 1000, beginnig with 1:");
            int tagNumber = readInt();
            System.err.print("element type: ");
            readShort();
            System.err.print("element size: ");
            readShort();
            System.err.print("number of elements:");
            readInt();
            System.err.print("Iterm's size:");
            int curItemSize = readInt();
            System.err.print("data info:");
            int dataOffset = readInt();
            System.err.print("Data Handle:");
            readInt();
            // Data of up to 4 bytes stands in the entry itself, in place of the data offset.
            if (curItemSize > 4) {
                items.put(tagName + tagNumber, Arrays.copyOfRange(fileBytes, dataOffset, dataOffset + curItemSize));
            } else {
                items.put(tagName + tagNumber, Arrays.copyOfRange(fileBytes, entryStart + 20, entryStart + 20 + curItemSize));
            }
        }

    }

    /**
     * The called bases (PBAS2, else PBAS1).
     */
    public String getBaseCalls() {
        byte[] bases = items.containsKey("PBAS2") ? items.get("PBAS2") : items.get("PBAS1");
        return new String(bases, StandardCharsets.US_ASCII);
    }

    /**
     * The scan of each called base's peak (PLOC2, else PLOC1).
     */
    public short[] getPeakLocations() {
        return shorts(items.containsKey("PLOC2") ? items.get("PLOC2") : items.get("PLOC1"));
    }

    /**
     * The analysed signal of the base (A, C, G or T) at each scan: DATA9 to DATA12 hold the bases
     * in the order of FWO_1.
     */
    public short[] getTrace(char base) {
        int index = new String(items.get("FWO_1"), StandardCharsets.US_ASCII).indexOf(base);
        return shorts(items.get("DATA" + (9 + index)));
    }

    private static short[] shorts(byte[] bytes) {
        short[] values = new short[bytes.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = (short) ((bytes[2 * i] << 8) | (bytes[2 * i + 1] & 0xff));
        }
        return values;
    }

    private void readFloat() throws IOException {
        curByteCount += 2;
        System.err.println(data_in.readShort());
    }

    /**
     * Prints a single byte as a char, counts it as one byte and returns it.
     */
    private char readChar() throws IOException {
        curByteCount += 1;
        char curChar = (char) data_in.readUnsignedByte();
        System.err.println(curChar);
        return curChar;
    }

    /**
     * The bytes are decoded with the platform default charset.
     */
    private void readStringByByte(int byteCount) throws IOException {
        curByteCount += byteCount;
        byte[] itemBuf = new byte[byteCount];
        data_in.read(itemBuf);
        System.err.println(new String(itemBuf));
    }

    /**
     * DataInputStream reads big-endian and throws EOFException at end of stream.
     */
    private short readShort() throws IOException {
        curByteCount += 2;
        short curShort = data_in.readShort();
        System.err.println(curShort);
        return curShort;
    }

    private int readInt() throws IOException {
        curByteCount += 4;
        int curInt = data_in.readInt();
        System.err.println(curInt);
        return curInt;
    }

    /**
     * The position counter grows by the requested count.
     */
    private void skipByte(int byteNum) throws IOException {
        curByteCount += byteNum;
        data_in.skipBytes(byteNum);
    }

    public static void main(String[] args) throws IOException {
        abiParser ap = new abiParser();
        ap.process();

    }

}
