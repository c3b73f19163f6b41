package brasalor.bioIO.FastX.FastaIndex;

/**
 * One line of a samtools-style .fai index: sequence name, length in bases, byte offset of the
 * first base, bases per line and bytes per line (line separator included).
 */
public class FAindex {

    private String name;
    /**
     * Length and offset are long so files past the int range can be indexed; per-line values fit
     * in an int.
     */
    private long length;
    private long offset;
    private int basePerLine;
    /**
     * Minus basePerLine this is the line separator size, e.g. 61 - 60 = 1 for "\n", 62 - 60 = 2
     * for "\r\n".
     */
    private int lineWidth;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getBasePerLine() {
        return basePerLine;
    }

    public void setBasePerLine(int basePerLine) {
        this.basePerLine = basePerLine;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
