package brasalor.bioIO.GXF.gxfTree;

import brasalor.bioIO.GXF.GXF;

/**
 * Compares a region with a GFF3/GTF record. Both spans are one-based and inclusive.
 */
public class RegionUtils {

    public enum OverlapType {
        NoOverlap,
        // the region lies inside the record
        Included,
        // the region covers the whole record
        Contain,
        // the region covers the record's start (lower coordinate) only
        LeftOverlap,
        // the region covers the record's end (higher coordinate) only
        RightOverlap
    }

    /**
     * A region on another sequence, or on the other strand unless ignoreStrand is set, does not
     * overlap.
     */
    public static OverlapType regionOverlap(Region region, GXF gxf, boolean ignoreStrand) {
        if (!region.getChrId().equals(gxf.getChrId())) {
            return OverlapType.NoOverlap;
        }
        if (!ignoreStrand && !region.getStrand().equals(gxf.getStrand())) {
            return OverlapType.NoOverlap;
        }
        long regionStart = Long.parseLong(region.getStart());
        long regionEnd = Long.parseLong(region.getEnd());
        long gxfStart = Long.parseLong(gxf.getStart());
        long gxfEnd = Long.parseLong(gxf.getEnd());
        // Ends are inclusive, so touching ends count as overlap: region 1-10 and record 10-20
        // share base 10.
        if (regionEnd < gxfStart || regionStart > gxfEnd) {
            return OverlapType.NoOverlap;
        }
        // Checked before Contain, so a region equal to the record (same start and end) is
        // Included, never Contain.
        if (regionStart >= gxfStart && regionEnd <= gxfEnd) {
            return OverlapType.Included;
        }
        if (regionStart <= gxfStart && regionEnd >= gxfEnd) {
            return OverlapType.Contain;
        }
        // Here the region extends past the record on exactly one side. For example, region 5-15
        // against record 10-20 is LeftOverlap.
        if (regionStart < gxfStart) {
            return OverlapType.LeftOverlap;
        }
        return OverlapType.RightOverlap;
    }
}
