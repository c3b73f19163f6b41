/*
 * Fixes the writer's file type to GFF3 at construction, so each record passed to
 * writeOneGff3Record goes through the base writeOneRecord in GFF3 form.
 */
package brasalor.bioIO.GFF;

import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFWriter;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.File;
import java.io.IOException;

/**
 * Writes records as GFF3 lines, attributes as "ID=a;Parent=b,c".
 */
public class Gff3Writer extends GXFWriter {
    public Gff3Writer(File outGff3File) throws IOException {
        super(outGff3File, GussorOfGtfAndGff.FileType.GFF3);
    }

    public void writeOneGff3Record(GXF inGff3) throws IOException {
        writeOneRecord(inGff3);
    }
}
