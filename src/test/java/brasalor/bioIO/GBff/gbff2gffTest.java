/*
 * Converts small GenBank flat files to GFF3 through the command-line entry point and compares
 * every output line exactly. The expected lines show the mapping. Each gene becomes an mRNA record
 * whose ID is its locus_tag, spanning the gene's range. Each segment of an mRNA location becomes
 * an exon and each CDS segment a CDS, both with Parent set to the locus_tag. complement(...) sets
 * strand '-', and the seqid is the LOCUS name. The shared write and read helpers produce the input
 * and read back the output.
 */
package brasalor.bioIO.GBff;

import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class gbff2gffTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Covers two LOCUS records in one file, multi-line locations and qualifiers, partial ends, and
     * a gene with no mRNA feature.
     */
    @Test
    public void genesMrnasAndCdsOfEachLocusBecomeGff3Records() throws Exception {
        // The second record's ORIGIN line is not padded to column 10.
        File gbff = write(tmp.getRoot(), "in.gbff",
            "LOCUS       NC_TEST1                1200 bp    DNA     linear   PLN 01-JAN-2020",
            "DEFINITION  Test sequence.",
            "FEATURES             Location/Qualifiers",
            "     source          1..1200",
            "                     /organism=\"Test\"",
            "     gene            100..900",
            "                     /locus_tag=\"LOC1\"",
            "     mRNA            join(100..300,500..900)",
            "                     /locus_tag=\"LOC1\"",
            "                     /product=\"protein one\"",
            "     CDS             join(150..300,",
            "                     500..800)",
            "                     /locus_tag=\"LOC1\"",
            "                     /translation=\"MKV",
            "                     LL\"",
            "     gene            complement(1000..1150)",
            "                     /locus_tag=\"LOC2\"",
            "     CDS             complement(<1010..>1140)",
            "                     /locus_tag=\"LOC2\"",
            "ORIGIN      ",
            "        1 acgtacgtac gtacgtacgt",
            "//",
            "LOCUS       NC_TEST2                 300 bp    DNA     linear   PLN 01-JAN-2020",
            "FEATURES             Location/Qualifiers",
            "     gene            10..200",
            "                     /locus_tag=\"LOC3\"",
            "     CDS             10..200",
            "                     /locus_tag=\"LOC3\"",
            "ORIGIN",
            "        1 acgtacgtac gtacgtacgt",
            "//");
        File out = new File(tmp.getRoot(), "out.gff3");
        // Only the input and output paths are passed on the command line.
        gbff2gff.main(new String[]{"--inGBff", gbff.getPath(), "--outGff", out.getPath()});
        // The trace runs as follows. LOC1's mRNA line spans the gene (100..900). Its join gives
        // exons 100..300 and 500..900, which carry the mRNA's product. The CDS location wrapped
        // over two lines still yields 150..300 and 500..800. The source feature and the wrapped
        // /translation add no lines. LOC2 has no mRNA feature, so it gets no exon lines. Its
        // partial markers '<' and '>' become the FivePartIncomnplete and ThreePartIncomnplete
        // attributes, spelled as the output writes them. Records from the second LOCUS use
        // NC_TEST2.
        assertEquals(Arrays.asList(
            "NC_TEST1\tTBtools\tmRNA\t100\t900\t.\t+\t.\tID=LOC1",
            "NC_TEST1\tTBtools\texon\t100\t300\t.\t+\t.\tParent=LOC1;product=protein one",
            "NC_TEST1\tTBtools\texon\t500\t900\t.\t+\t.\tParent=LOC1;product=protein one",
            "NC_TEST1\tTBtools\tCDS\t150\t300\t.\t+\t.\tParent=LOC1",
            "NC_TEST1\tTBtools\tCDS\t500\t800\t.\t+\t.\tParent=LOC1",
            "NC_TEST1\tTBtools\tmRNA\t1000\t1150\t.\t-\t.\tID=LOC2",
            "NC_TEST1\tTBtools\tCDS\t1010\t1140\t.\t-\t.\tParent=LOC2;FivePartIncomnplete=Yes;ThreePartIncomnplete=Yes",
            "NC_TEST2\tTBtools\tmRNA\t10\t200\t.\t+\t.\tID=LOC3",
            "NC_TEST2\tTBtools\tCDS\t10\t200\t.\t+\t.\tParent=LOC3"), read(out));
    }

    /**
     * Covers a bare flag qualifier with no '=' and a join whose parts are each complemented.
     */
    @Test
    public void flagQualifiersAndJoinedComplementsConvert() throws Exception {
        File gbff = write(tmp.getRoot(), "in.gbff",
            "LOCUS       NC_TEST1                1200 bp    DNA     linear   PLN 01-JAN-2020",
            "FEATURES             Location/Qualifiers",
            "     gene            complement(100..900)",
            "                     /locus_tag=\"LOC1\"",
            "                     /pseudo",
            "     CDS             join(complement(500..900),complement(100..300))",
            "                     /locus_tag=\"LOC1\"",
            "ORIGIN",
            "        1 acgtacgtac gtacgtacgt",
            "//");
        File out = new File(tmp.getRoot(), "out.gff3");
        gbff2gff.main(new String[]{"--inGBff", gbff.getPath(), "--outGff", out.getPath()});
        // The CDS lines keep the order written in the join (500..900 before 100..300), each with
        // strand '-'. /pseudo adds no attribute.
        assertEquals(Arrays.asList(
            "NC_TEST1\tTBtools\tmRNA\t100\t900\t.\t-\t.\tID=LOC1",
            "NC_TEST1\tTBtools\tCDS\t500\t900\t.\t-\t.\tParent=LOC1",
            "NC_TEST1\tTBtools\tCDS\t100\t300\t.\t-\t.\tParent=LOC1"), read(out));
    }
}
