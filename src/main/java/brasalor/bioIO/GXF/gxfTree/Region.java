package brasalor.bioIO.GXF.gxfTree;

import brasalor.bioIO.GXF.GXF;

/**
 * One line of a region file (chr, strand, start, end, other info), held in GXF's columns so it
 * can be compared with a record; the whole line is kept as the original record.
 */
public class Region extends GXF {
}
