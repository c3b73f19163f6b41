/*
 * Runs the GXF command-line tools end to end on the shared GFF3 and GTF fixtures, writing inputs
 * to a temporary folder and comparing the output lines with expected text. Most tests call a
 * tool's main with flag arguments and read the result back; the filter test drives GXFfilter
 * through its setters and process instead, reusing one instance for two inputs. Expected lines
 * often refer to fixture rows by index (GFF3[n], GTF[n]), so reordering the fixtures changes what
 * these assertions mean.
 */
package brasalor.bioDoer.GXFUtils;

import static brasalor.bioIO.GXF.GxfTestData.GFF3;
import static brasalor.bioIO.GXF.GxfTestData.GTF;
import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GXFUtilsJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds an absolute path inside the temporary root without creating the file, leaving each
     * tool to create its own output.
     */
    private String path(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    @Test
    public void renamerRenamesIdsAndParentsOfGff3() throws Exception {
        File in = write(tmp.getRoot(), "in.gff3", GFF3);
        File map = write(tmp.getRoot(), "map.txt", "t1\tNEW1", "g1\tNEWG");
        GXFRenamer.main(new String[]{"--inGXF", in.getPath(), "--outGXF", path("out.gff3"), "--renameMap", map.getPath()});
        List<String> out = read(new File(path("out.gff3")));
        // Eleven output lines are expected; mapped IDs change both where they are defined (ID=)
        // and where they are referenced (Parent=), while unmapped IDs such as c1 and t2 stay as
        // they are.
        assertEquals(11, out.size());
        assertEquals("chr1\tsrc\tgene\t100\t900\t.\t+\t.\tID=NEWG;Name=G1", out.get(0));
        assertEquals("chr1\tsrc\tmRNA\t100\t900\t.\t+\t.\tID=NEW1;Parent=NEWG", out.get(1));
        assertEquals("chr1\tsrc\tCDS\t150\t300\t.\t+\t0\tID=c1;Parent=NEW1", out.get(3));
        assertEquals("chr1\tsrc\tmRNA\t100\t700\t.\t+\t.\tID=t2;Parent=NEWG", out.get(6));
    }

    @Test
    public void idAppenderPrefixesChromosomesAndGtfIds() throws Exception {
        File in = write(tmp.getRoot(), "in.gtf", GTF);
        // The prefix goes both before the sequence name in column one and before every gene_id and
        // transcript_id value; the GTF fixture gives eight lines.
        GxfIDAppender.main(new String[]{"--inGff", in.getPath(), "--outGff", path("out.gtf"), "--prefix", "SP_"});
        List<String> out = read(new File(path("out.gtf")));
        assertEquals(8, out.size());
        assertEquals("SP_chr1\tsrc\ttranscript\t100\t900\t.\t+\t.\tgene_id SP_g1;transcript_id SP_t1", out.get(0));
        assertEquals("SP_chr2\tsrc\tCDS\t60\t390\t.\t-\t0\tgene_id SP_g2;transcript_id SP_t3", out.get(7));
    }

    @Test
    public void genePosFileListsTranscriptsAndRecoversCdsOnlyParentsFromGtf() throws Exception {
        File in = write(tmp.getRoot(), "in.gtf", GTF);
        // With --feature CDS, t3 on chr2, which appears only through CDS lines in the GTF, still
        // gets a row spanning its CDS (60 to 390), but without the parent and ID tag columns the
        // other rows carry.
        GXFToGenePosFile.main(new String[]{"--inGXF", in.getPath(), "--outGenePos", path("pos.txt"),
            "--outChrLen", path("len.txt"), "--feature", "CDS"});
        assertEquals(Arrays.asList(
            "chr1\tt1\t100\t900\t+\tParent\tg1\tID\tt1",
            "chr1\tt2\t100\t700\t+\tParent\tg1\tID\tt2",
            "chr2\tt3\t60\t390"), read(new File(path("pos.txt"))));
        // Each chromosome length matches the largest end seen on it in the fixture: 900 for chr1
        // and 390 for chr2.
        assertEquals(Arrays.asList("chr1\t900", "chr2\t390"), read(new File(path("len.txt"))));
    }

    @Test
    public void representativeIdsPickLongestCdsTranscriptPerGene() throws Exception {
        File gff = write(tmp.getRoot(), "in.gff3", GFF3);
        GXFToRepresentativeIDs.main(new String[]{"--inGXF", gff.getPath(), "--outRepresentative", path("gff.ids")});
        // Each row is representative transcript, its gene and a CDS length; t1 is chosen for g1
        // with a CDS length of 452.
        assertEquals(Arrays.asList("t1\tg1\t452", "t3\tg2\t331"), read(new File(path("gff.ids"))));

        // In the GTF, t3 has CDS but no transcript line, so it stands for itself.
        File gtf = write(tmp.getRoot(), "in.gtf", GTF);
        GXFToRepresentativeIDs.main(new String[]{"--inGXF", gtf.getPath(), "--outRepresentative", path("gtf.ids")});
        // The parentless case repeats t3 in the gene column and adds a fourth column, No Valid
        // Parent., after the CDS length.
        assertEquals(Arrays.asList("t1\tg1\t452", "t3\tt3\t331\tNo Valid Parent."), read(new File(path("gtf.ids"))));
    }

    @Test
    public void representativeGxfKeepsGenesTranscriptsAndCdsOfRepresentatives() throws Exception {
        File in = write(tmp.getRoot(), "in.gff3", GFF3);
        GXFToRepresentativeGXF.main(new String[]{"--inGXF", in.getPath(), "--outRepresentativeGff3", path("rep.gff3")});
        // Expected rows are whole fixture rows in input order, so kept lines are written unchanged
        // rather than rebuilt.
        assertEquals(Arrays.asList(GFF3[1], GFF3[2], GFF3[4], GFF3[6], GFF3[9], GFF3[10], GFF3[11]),
            read(new File(path("rep.gff3"))));
    }

    @Test
    public void predictIdsFindsCdsAndItsTranscriptTagInGff3AndGtf() throws Exception {
        // predictIds returns the feature type for coding parts and the attribute key that links it
        // to its transcript: Parent in GFF3, transcript_id in GTF.
        assertArrayEquals(new String[]{"CDS", "Parent"},
            GXFToRepresentativeGXF.predictIds(write(tmp.getRoot(), "in.gff3", GFF3)));
        assertArrayEquals(new String[]{"CDS", "transcript_id"},
            GXFToRepresentativeGXF.predictIds(write(tmp.getRoot(), "in.gtf", GTF)));
    }

    @Test
    public void recallAddsMissingMrnaSpanningItsCds() throws Exception {
        File in = write(tmp.getRoot(), "in.gtf", GTF);
        // The GTF input comes out in key=value syntax: on transcript lines, now typed mRNA,
        // gene_id becomes Parent and transcript_id becomes ID; on CDS lines transcript_id becomes
        // Parent.
        RecallmRNAFeature.main(new String[]{"--in", in.getPath(), "--out", path("out.gff3")});
        List<String> out = read(new File(path("out.gff3")));
        // Nine lines: the eight converted GTF lines plus one mRNA recalled for t3, which had only
        // a CDS.
        assertEquals(9, out.size());
        assertEquals("chr1\tsrc\tmRNA\t100\t900\t.\t+\t.\tParent=g1;ID=t1", out.get(0));
        assertEquals("chr2\tsrc\tCDS\t60\t390\t.\t-\t0\tgene_id=g2;Parent=t3", out.get(7));
        // The recalled mRNA comes last, with source Recall, the span and strand of t3's CDS (60 to
        // 390, minus), phase '.', and Parent taken from gene_id.
        assertEquals("chr2\tRecall\tmRNA\t60\t390\t.\t-\t.\tgene_id=g2;Parent=g2;ID=t3", out.get(8));
    }

    @Test
    public void regionAnnotationLabelsGenicNearbyAndIntergenicRegionsOfGtf() throws Exception {
        File in = write(tmp.getRoot(), "in.gtf", GTF);
        // Region rows are name, chromosome, start, end.
        File region = write(tmp.getRoot(), "region.txt",
            "r1\tchr1\t200\t250", "r2\tchr1\t1500\t1600", "r3\tchr1\t5000\t5100");
        RegionGXFOverlapAnnotation.main(new String[]{"--inGxf", in.getPath(), "--region", region.getPath(),
            "--outTab", path("out.txt"), "--flankLen", "1000"});
        // r1 overlaps t1 and t2, so it is Genic with one row per transcript; r2 starts 600 bp
        // after t1 ends (1500 - 900) and 800 bp after t2 ends (1500 - 700), both within the 1000
        // bp flank; r3 is far from any transcript and gets a single intergenic row with no
        // transcript columns.
        assertEquals(Arrays.asList(
            "Genic\tr1\tchr1\t200\t250\tt1\tchr1\t100\t900",
            "Genic\tr1\tchr1\t200\t250\tt2\tchr1\t100\t700",
            "close to gene (<1000 bp)\tr2\tchr1\t1500\t1600\tt1\tchr1\t100\t900",
            "close to gene (<1000 bp)\tr2\tchr1\t1500\t1600\tt2\tchr1\t100\t700",
            "intergenic\tr3\tchr1\t5000\t5100"), read(new File(path("out.txt"))));
    }

    @Test
    public void regionAnnotationFindsATranscriptStartingInAnEarlierBin() throws Exception {
        // The index bins are 10 kb wide: the transcript starts in bin 0, the region lies in bin 1.
        File in = write(tmp.getRoot(), "in.gff3", "chr1\tsrc\tmRNA\t9000\t11000\t.\t+\t.\tID=m1");
        File region = write(tmp.getRoot(), "region.txt", "r1\tchr1\t10500\t10600");
        RegionGXFOverlapAnnotation.main(new String[]{"--inGxf", in.getPath(), "--region", region.getPath(),
            "--outTab", path("out.txt"), "--flankLen", "1000"});
        // A lookup confined to bin 1 would not reach m1, which starts at 9000; the Genic row shows
        // the search covers the earlier bin.
        assertEquals(Arrays.asList("Genic\tr1\tchr1\t10500\t10600\tm1\tchr1\t9000\t11000"), read(new File(path("out.txt"))));
    }

    @Test
    public void filterKeepsListedTranscriptsWithTheirChildren() throws Exception {
        // The CDS comes before its mRNA, so the parent chain must be known before writing.
        File gff = write(tmp.getRoot(), "in.gff3", GFF3[0], GFF3[1], GFF3[4], GFF3[2], GFF3[3], GFF3[7], GFF3[8],
            "chr1\tsrc\tfive_prime_UTR\t100\t149\t.\t+\t.\tID=u1;Parent=c1");
        // GXFfilter is configured through setters and run by process; the ID list names the
        // transcripts whose lines and descendants are kept.
        GXFfilter gf = new GXFfilter();
        gf.setInGXF(gff);
        gf.setOutGXF(new File(path("out.gff3")));
        gf.setIDList(new HashSet<String>(Arrays.asList("t1")));
        gf.process();
        // Output keeps input order and includes the UTR whose Parent is c1, a grandchild of t1,
        // while rows outside t1's descendants are dropped.
        assertEquals(Arrays.asList(GFF3[4], GFF3[2], GFF3[3], "chr1\tsrc\tfive_prime_UTR\t100\t149\t.\t+\t.\tID=u1;Parent=c1"),
            read(new File(path("out.gff3"))));

        File gtf = write(tmp.getRoot(), "in.gtf", GTF);
        // The same instance is reused: the new input and ID list replace the old ones and the same
        // output file is overwritten.
        gf.setInGXF(gtf);
        gf.setIDList(new HashSet<String>(Arrays.asList("t2", "g2")));
        gf.process();
        // Only GTF rows 5 and 6 are expected, so listing g2 does not pull in t3's CDS line,
        // GTF[7], even though its gene_id is g2.
        assertEquals(Arrays.asList(GTF[5], GTF[6]), read(new File(path("out.gff3"))));
    }
}
