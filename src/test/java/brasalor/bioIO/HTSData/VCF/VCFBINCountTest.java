/*
 * Runs VCFBINCount's command line on small VCF files and compares its output exactly. Each output
 * line gives a contig, the start and end of a 100 kb bin, and the number of variant lines whose
 * position falls in that bin; the ## and # header lines are not counted. The two tests pin the
 * contig order in the output.
 */
package brasalor.bioIO.HTSData.VCF;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VCFBINCountTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsVariantsPer100kbBin() throws Exception {
        File vcf = tmp.newFile("in.vcf");
        // chr1 positions 50000 and 150000/160000 fall in bins 0-100000 and 100000-200000, the
        // latter counted twice.
        Files.write(vcf.toPath(), Arrays.asList(
            "##fileformat=VCFv4.2",
            "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO",
            "chr1\t50000\t.\tA\tG\t50\tPASS\t.",
            "chr1\t150000\t.\tA\tG\t50\tPASS\t.",
            "chr1\t160000\t.\tA\tG\t50\tPASS\t.",
            "chr10\t5\t.\tA\tG\t50\tPASS\t.",
            "chr2\t10\t.\tC\tT\t50\tPASS\t."), StandardCharsets.UTF_8);
        // The output file is not created beforehand; main writes it.
        File out = new File(tmp.getRoot(), "bin.txt");
        VCFBINCount.main(new String[]{"--inVCF", vcf.getPath(), "--outStat", out.getPath()});
        // chr2 precedes chr10, so the digits in contig names are compared as numbers, not as text.
        assertEquals(Arrays.asList(
            "chr1\t0\t100000\t1",
            "chr1\t100000\t200000\t2",
            "chr2\t0\t100000\t1",
            "chr10\t0\t100000\t1"),
            Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void sortsDottedContigNamesPartByPart() throws Exception {
        File vcf = tmp.newFile("dotted.vcf");
        Files.write(vcf.toPath(), Arrays.asList(
            "##fileformat=VCFv4.2",
            "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO",
            "ctg1.10\t5\t.\tA\tG\t50\tPASS\t.",
            "ctg1.9.1\t5\t.\tA\tG\t50\tPASS\t.",
            "ctg1.9\t5\t.\tA\tG\t50\tPASS\t."), StandardCharsets.UTF_8);
        File out = new File(tmp.getRoot(), "dotted.txt");
        VCFBINCount.main(new String[]{"--inVCF", vcf.getPath(), "--outStat", out.getPath()});
        // Dotted names are compared part by part: ctg1.9 precedes its extension ctg1.9.1, and 9
        // precedes 10 numerically.
        assertEquals(Arrays.asList(
            "ctg1.9\t0\t100000\t1",
            "ctg1.9.1\t0\t100000\t1",
            "ctg1.10\t0\t100000\t1"),
            Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
