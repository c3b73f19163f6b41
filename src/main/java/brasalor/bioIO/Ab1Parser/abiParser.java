package brasalor.bioIO.Ab1Parser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Prints the header and directory entries of one ABIF trace file to stderr. The read position is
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

    public void process() throws FileNotFoundException, IOException {
        data_in = new DataInputStream(new FileInputStream(inAbi));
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
        readInt();//18 num elements
        System.err.println("data size:");
        readInt();//22 data size
        System.err.println("data offset:");
        readInt();//26 data offset
        System.err.println("30:");
        readInt();//30

        System.err.println("curByteCount:" + this.curByteCount);
        // The header above takes 34 bytes, so these 47 shorts (94 bytes) end at position 128.
        for (int i = 0; i < 47; i++) {
            System.err.print((i + 1) + ":");
            readShort();
        }

        System.err.println("curByteCount:" + this.curByteCount);
        // jump to a fixed offset of the directory entries in this sample file
        skipByte(310922 - this.curByteCount);

        // Each entry is 28 bytes: a 4-char tag, then int, short, short and four ints. 129 entries
        // take 3612 bytes.
        for (int i = 0; i < 129; i++) {
            System.err.println("===============");
            System.err.println("curByteCount:" + this.curByteCount);
            readChar();
            readChar();
            readChar();
            readChar();
            System.err.print("tag number, Less than 1000, beginnig with 1:");
            readInt();
            System.err.print("element type: ");
            readShort();
            System.err.print("element size: ");
            readShort();
            System.err.print("number of elements:");
            readInt();
            System.err.print("Iterm's size:");
            int curItemSize = readInt();
            System.err.print("data info:");
            readInt();
            System.err.print("Data Handle:");
            readInt();
            if (curItemSize > 4) {
                byte[] itemBuf = new byte[curItemSize];

            }
        }

    }

    private void readFloat() throws IOException {
        curByteCount += 2;
        System.err.println(data_in.readShort());
    }

    /**
     * Prints a single byte as a char and counts it as one byte.
     */
    private void readChar() throws IOException {
        curByteCount += 1;
        System.err.println((char) data_in.readUnsignedByte());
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
