/*
 * Tests the gene-model tree code at three levels. OverlapGeneModels classifies each region-file
 * line against each transcript and writes every match as a '#' line, followed by that transcript's
 * original records. BuildGxfTree links GFF3 records to their parents and gives ID-less records
 * generated names. RegionUtils.regionOverlap classifies one region against one record. Region
 * lines hold chromosome, strand, start, end and name, separated by tabs.
 */
package brasalor.bioIO.GXF.gxfTree;

import static brasalor.bioIO.GXF.GxfTestData.GFF3;
import static brasalor.bioIO.GXF.GxfTestData.GTF;
import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import brasalor.bioIO.GXF.GXF;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GxfTreeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void overlapGeneModelsReportsExonIntronAndFlankHitsOfGtfModels() throws Exception {
        File in = write(tmp.getRoot(), "in.gtf", GTF);
        File regions = write(tmp.getRoot(), "region.txt",
            "chr1\t+\t350\t420\tpeakA", "chr1\t+\t120\t130\tpeakX", "chr1\t+\t40\t60\tpeakU",
            "chr1\t-\t120\t130\tminus");
        File out = new File(tmp.getRoot(), "out.gxf");
        // extendLen 100 counts flanks near a transcript: peakU at 40..60 lies within 100 bases
        // before t1's start of 100. With ignoreStrand false, the minus-strand region matches
        // nothing.
        OverlapGeneModels.main(new String[]{"--inGxf", in.getPath(), "--regionFile", regions.getPath(),
            "--outGxf", out.getPath(), "--extendLen", "100", "--ignoreStrand", "false"});
        // For t1, peakA 350..420 falls between exons 100..300 and 500..900 (Intron), and peakX
        // 120..130 falls inside exon 100..300. t2 has no exon lines, only CDS 150..300, so peakX
        // counts as Intron there. t3 lies on chr2, where no region falls, so its line is not
        // written.
        assertEquals(Arrays.asList(
            "# chr1\t+\t350\t420\tpeakA\tt1\tIntron\tIncluded",
            "# chr1\t+\t120\t130\tpeakX\tt1\texon\tIncluded",
            "# chr1\t+\t40\t60\tpeakU\tt1\tUpstream\tIncluded",
            GTF[0], GTF[1], GTF[2], GTF[3], GTF[4],
            "# chr1\t+\t350\t420\tpeakA\tt2\tIntron\tIncluded",
            "# chr1\t+\t120\t130\tpeakX\tt2\tIntron\tIncluded",
            "# chr1\t+\t40\t60\tpeakU\tt2\tUpstream\tIncluded",
            GTF[5], GTF[6]), read(out));
    }

    @Test
    public void overlapGeneModelsKeepsEveryLineOfACdsSplitOverSeveralLinesWithOneId() throws Exception {
        // Both CDS lines carry the same ID, cds1, as one CDS split over two lines.
        String mrna = "chr1\tt\tmRNA\t100\t350\t.\t+\t.\tID=m1";
        String cds1 = "chr1\tt\tCDS\t100\t150\t.\t+\t0\tID=cds1;Parent=m1";
        String cds2 = "chr1\tt\tCDS\t300\t350\t.\t+\t1\tID=cds1;Parent=m1";
        File in = write(tmp.getRoot(), "in.gff3", "##gff-version 3", mrna, cds1, cds2);
        File regions = write(tmp.getRoot(), "region.txt", "chr1\t+\t110\t120\tpeak");
        File out = new File(tmp.getRoot(), "out.gxf");
        // extendLen and ignoreStrand are left at their defaults.
        OverlapGeneModels.main(new String[]{"--inGxf", in.getPath(), "--regionFile", regions.getPath(),
            "--outGxf", out.getPath()});
        // The peak at 110..120 lies inside the first CDS block, and both cds1 lines are kept in
        // the output.
        assertEquals(Arrays.asList("# chr1\t+\t110\t120\tpeak\tm1\tCDS\tIncluded", mrna, cds1, cds2), read(out));
    }

    @Test
    public void treeLinksGff3RecordsByParentAndNamesIdlessOnes() throws Exception {
        // The whole GFF3 sample is loaded, including t2 and t3, whose CDS lines have no ID.
        BuildGxfTree bgt = new BuildGxfTree();
        bgt.setInGxfFile(write(tmp.getRoot(), "in.gff3", GFF3));
        bgt.buildTree();
        // Top-level genes hang under a node named "Root".
        assertEquals(Arrays.asList("g1", "g2"), list(bgt.getWft().getDirectChildrenList("Root")));
        assertEquals(Arrays.asList("t1", "t2"), list(bgt.getWft().getDirectChildrenList("g1")));
        // Children keep file order, so exons and CDS interleave as written.
        assertEquals(Arrays.asList("e1", "c1", "e2", "c2"), list(bgt.getWft().getDirectChildrenList("t1")));
        // ID-less CDS lines get their own Node.N names, numbered in file order.
        assertEquals(Arrays.asList("Node.0"), list(bgt.getWft().getDirectChildrenList("t2")));
        assertEquals(Arrays.asList("Node.1"), list(bgt.getWft().getDirectChildrenList("t3")));
        // A leaf returns null rather than an empty list.
        assertNull(bgt.getWft().getDirectChildrenList("c1"));
        assertEquals(GFF3[11], bgt.getCurGXFMap().get("Node.1"));
        // 11 entries: every line of the 12-line sample except the "##gff-version 3" header.
        assertEquals(11, bgt.getCurGXFMap().size());
    }

    /**
     * Coordinates are inclusive, so touching ends count as overlap: 50..100 meets the gene's start
     * at 100 (LeftOverlap), while 201..300 misses it. The third argument is ignoreStrand. When it
     * is true, a minus-strand region inside the gene counts as Included, but a different
     * chromosome never matches.
     */
    @Test
    public void regionOverlapClassifiesInclusiveSpansOnSameStrand() {
        GXF gene = record("chr1", "+", "100", "200");
        assertEquals(RegionUtils.OverlapType.Included, RegionUtils.regionOverlap(region("chr1", "+", "100", "200"), gene, false));
        assertEquals(RegionUtils.OverlapType.Contain, RegionUtils.regionOverlap(region("chr1", "+", "50", "250"), gene, false));
        assertEquals(RegionUtils.OverlapType.LeftOverlap, RegionUtils.regionOverlap(region("chr1", "+", "50", "100"), gene, false));
        assertEquals(RegionUtils.OverlapType.RightOverlap, RegionUtils.regionOverlap(region("chr1", "+", "200", "300"), gene, false));
        assertEquals(RegionUtils.OverlapType.NoOverlap, RegionUtils.regionOverlap(region("chr1", "+", "201", "300"), gene, false));
        assertEquals(RegionUtils.OverlapType.NoOverlap, RegionUtils.regionOverlap(region("chr2", "+", "120", "130"), gene, true));
        assertEquals(RegionUtils.OverlapType.NoOverlap, RegionUtils.regionOverlap(region("chr1", "-", "120", "130"), gene, false));
        assertEquals(RegionUtils.OverlapType.Included, RegionUtils.regionOverlap(region("chr1", "-", "120", "130"), gene, true));
    }

    /**
     * Copies an Iterable into a List so assertEquals can compare it with an expected list.
     */
    private static List<String> list(Iterable<String> nodes) {
        ArrayList<String> l = new ArrayList<String>();
        for (String n : nodes) {
            l.add(n);
        }
        return l;
    }

    /**
     * Sets only chromosome, strand, start and end on an otherwise empty GXF.
     */
    private static GXF record(String chr, String strand, String start, String end) {
        GXF g = new GXF();
        g.setChrId(chr);
        g.setStrand(strand);
        g.setStart(start);
        g.setEnd(end);
        return g;
    }

    /**
     * Builds a Region with the same four fields, as the first argument of regionOverlap.
     */
    private static Region region(String chr, String strand, String start, String end) {
        Region r = new Region();
        r.setChrId(chr);
        r.setStrand(strand);
        r.setStart(start);
        r.setEnd(end);
        return r;
    }
}
