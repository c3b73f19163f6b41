/*
 * Opens the file in inAbi as a big-endian data stream and prints the first 16 header bytes to
 * stderr, with the running byte count after each step. Each read helper adds its width to
 * curByteCount before reading, so the count tracks the stream position by hand.
 */
package brasalor.bioIO.Ab1Parser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class abiParser2 {

    private File inAbi = new File("G:\\其他人的项目\\王小明项目\\王小明-CX181206427-G测序结果\\GZ18120402032(C-4-7)4R(zidai)_J_G04.ab1");
    DataInputStream data_in;
    int curByteCount = 0;

    public void process() throws FileNotFoundException, IOException {
        data_in = new DataInputStream(new FileInputStream(inAbi));
        readStringByByte(4);//0 ABIF
        readShort();//4
        System.err.println("curByteCount:" + this.curByteCount);
        readStringByByte(4);//6 tdir
        System.err.println("curByteCount:" + this.curByteCount);
        // Bytes 10 to 13, and then 14 and 15, are printed as text in the platform default charset,
        // so numeric fields show as raw characters.
        readStringByByte(4);//10
        System.err.println("curByteCount:" + this.curByteCount);
        readStringByByte(2);//14
        System.err.println("curByteCount:" + this.curByteCount);
    }

    /**
     * Counts two bytes and prints them as a signed big-endian short; no float is read and nothing
     * is returned.
     */
    private void readFloat() throws IOException {
        curByteCount += 2;
        System.err.println(data_in.readShort());
    }

    private void readChar() throws IOException {
        curByteCount += 1;
        System.err.println((char) data_in.readUnsignedByte());
    }

    private void readStringByByte(int byteCount) throws IOException {
        curByteCount += byteCount;
        byte[] itemBuf = new byte[byteCount];
        data_in.read(itemBuf);
        System.err.println(new String(itemBuf));
    }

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
     * A negative byteNum lowers curByteCount, while skipBytes then skips nothing.
     */
    private void skipByte(int byteNum) throws IOException {
        curByteCount += byteNum;
        data_in.skipBytes(byteNum);
    }

    public static void main(String[] args) throws IOException {
        abiParser2 ap = new abiParser2();
        ap.process();

    }

}
