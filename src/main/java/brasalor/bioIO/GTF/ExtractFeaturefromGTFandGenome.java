package brasalor.bioIO.GTF;

import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;

/**
 * Extracts feature sequences from a GTF file and a genome. The records are read with the GTF
 * attribute parser, so the id tag is a GTF key such as transcript_id or gene_id; blocks sharing
 * its value are joined as in the GFF3 extractor.
 */
public class ExtractFeaturefromGTFandGenome extends ExtractFeaturefromGFF3andGenome {

    public void setGtfFile(String gtfFile) {
        // Stored as the GFF3 file path. The reader, not this setter, picks the GTF parser.
        setGff3File(gtfFile);
    }
}
