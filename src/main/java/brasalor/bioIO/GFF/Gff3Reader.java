package brasalor.bioIO.GFF;

import brasalor.bioIO.GXF.GXFReader;

import java.io.File;
import java.io.IOException;

/**
 * Streaming GFF3 reader: hasNext/getNext/parseOneString/close of GXFReader, whose attribute
 * parser follows the type of the input file.
 */
public class Gff3Reader extends GXFReader {
    /**
     * Despite the class name, a GTF file given here is read with the GTF parser.
     */
    public Gff3Reader(File inGff3File) throws IOException {
        super(inGff3File);
    }
}
