/*
 * Checks the GXF tools (GXFFix, GXFSort, GXFstat, GxfConnectionMap) on the shared GFF3 and GTF
 * fixture lines of GxfTestData. Each test writes a fixture to the temporary folder with write,
 * runs one tool, and compares the lines that read returns. The expected outputs refer to fixture
 * lines by their index, so changing the fixtures changes these expectations.
 */
package brasalor.bioDoer.GXFUtils.GXFfixer;

import static brasalor.bioIO.GXF.GxfTestData.GFF3;
import static brasalor.bioIO.GXF.GxfTestData.GTF;
import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GXFfixerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fixAddsMissingExonsAndUtrsAndSortsModels() throws Exception {
        File in = write(tmp.getRoot(), "in.gff3", GFF3);
        File out = new File(tmp.getRoot(), "out.gff3");
        GXFFix.main(new String[]{"--inGXF", in.getPath(), "--outGff3", out.getPath()});
        // Generated lines carry TBtools as source and sit beside the fixture lines of their
        // transcript. For t1 the exon and CDS spans 100..900 and 150..800 give UTRs 100-149 and
        // 801-900. t2 lacks an exon, so one spanning its transcript, 100-700, is added with UTRs
        // around the CDS at 150-300. On the minus-strand t3 the low end 50-59 is the three-prime
        // UTR and 391-400 the five-prime.
        assertEquals(Arrays.asList(
            "##gff-version 3",
            GFF3[1], GFF3[2], GFF3[3],
            "chr1\tTBtools\tfive_prime_UTR\t100\t149\t.\t+\t.\tParent=t1",
            GFF3[4], GFF3[5], GFF3[6],
            "chr1\tTBtools\tthree_prime_UTR\t801\t900\t.\t+\t.\tParent=t1",
            GFF3[7],
            "chr1\tTBtools\texon\t100\t700\t.\t+\t.\tParent=t2",
            "chr1\tTBtools\tfive_prime_UTR\t100\t149\t.\t+\t.\tParent=t2",
            GFF3[8],
            "chr1\tTBtools\tthree_prime_UTR\t301\t700\t.\t+\t.\tParent=t2",
            GFF3[9], GFF3[10],
            "chr2\tTBtools\texon\t50\t400\t.\t-\t.\tParent=t3",
            "chr2\tTBtools\tthree_prime_UTR\t50\t59\t.\t-\t.\tParent=t3",
            GFF3[11],
            "chr2\tTBtools\tfive_prime_UTR\t391\t400\t.\t-\t.\tParent=t3"), read(out));
    }

    @Test
    public void sortByPrettyWritesGtfRecordsAsGff3Lines() throws Exception {
        // The fixture lines are fed out of order. The output comes back grouped by chromosome and
        // start, each transcript line ahead of its features, with GTF attributes rewritten as
        // key=value.
        File in = write(tmp.getRoot(), "in.gtf", GTF[7], GTF[6], GTF[5], GTF[0], GTF[1]);
        File out = new File(tmp.getRoot(), "sorted.gff3");
        new GXFSort().sortByPretty(in, out);
        assertEquals(Arrays.asList(
            "##gff-version 3",
            "chr1\tsrc\tmRNA\t100\t900\t.\t+\t.\tParent=g1;ID=t1",
            "chr1\tsrc\texon\t100\t300\t.\t+\t.\tgene_id=g1;Parent=t1",
            "chr1\tsrc\tmRNA\t100\t700\t.\t+\t.\tParent=g1;ID=t2",
            "chr1\tsrc\tCDS\t150\t300\t.\t+\t0\tgene_id=g1;Parent=t2",
            "chr2\tsrc\tCDS\t60\t390\t.\t-\t0\tgene_id=g2;Parent=t3"), read(out));
    }

    @Test
    public void statCountsGenesTranscriptsAndStructuresOfGtf() throws Exception {
        File in = write(tmp.getRoot(), "in.gtf", GTF);
        File out = new File(tmp.getRoot(), "stat.xls");
        GXFstat.main(new String[]{"--inGXF", in.getPath(), "--outStat", out.getPath()});
        // Exon and CDS ranges derive the rest. For t1, exons 100:300 and 500:900 leave the intron
        // 301:499, and the exon parts outside the CDS give the UTRs 100:149 and 801:900. Gene
        // lines repeat for each of their mRNAs, and empty ranges are left blank.
        assertEquals(Arrays.asList(
            "# Chr  Num:2",
            "# Gene Num:2",
            "# mRNA Num:3",
            "GeneID\tChr ID\tGene Range\tNum of mRNA\tmRNA ID\tmRNA Range\tNum of Exon\tExon Range\tNum of Intron"
                + "\tIntron Range\tNum of CDS\tCDS Range\tNum of UTR\tUTR Range",
            "g1\tchr1\t100:900\t2\tt1\t100:900\t2\t100:300,500:900\t1\t301:499\t2\t150:300,500:800\t2\t100:149,801:900",
            "g1\tchr1\t100:900\t2\tt2\t100:700\t1\t100:700\t0\t\t1\t150:300\t2\t100:149,301:700",
            "g2\tchr2\t60:390\t1\tt3\t60:390\t1\t60:390\t0\t\t1\t60:390\t0\t"), read(out));
    }

    @Test
    public void connectionMapLinksAChildUnderEachOfItsParents() throws Exception {
        File in = write(tmp.getRoot(), "in.gff3", "##gff-version 3",
            "chr1\tsrc\tgene\t100\t900\t.\t+\t.\tID=g1",
            "chr1\tsrc\tmRNA\t100\t900\t.\t+\t.\tID=t1;Parent=g1",
            "chr1\tsrc\tmRNA\t100\t700\t.\t+\t.\tID=t2;Parent=g1",
            "chr1\tsrc\texon\t100\t300\t.\t+\t.\tID=e1;Parent=t1,t2");
        // buildConnectionTree is private, so it is reached by reflection and prints its
        // parent-child edges to standard error.
        Method build = GxfConnectionMap.class.getDeclaredMethod("buildConnectionTree", File.class);
        build.setAccessible(true);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldErr = System.err;
        // Standard error is captured as UTF-8 and restored in finally, even when invoke throws.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            build.invoke(new GxfConnectionMap(), in);
        } finally {
            System.setErr(oldErr);
        }
        // e1 has two parents, so it appears once under t1 and once under t2. Edges are listed
        // depth first from the Root line.
        assertEquals(Arrays.asList("Root\tg1", "g1\tt1", "t1\te1", "g1\tt2", "t2\te1"),
            Arrays.asList(err.toString("UTF-8").trim().split("\r?\n")));
    }
}
