/*
 * Runs the VCFAddID and MimicVqsrCutoffFind command-line mains on a two-record VCF and compares
 * every output line. vcf() writes a fresh file in the temporary folder for each test.
 */
package brasalor.bioDoer.GWAS;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GwasVcfToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The first record carries QD, MQ, FS and SOR plus the unrelated AC and the flag DB. The
     * second has only MQ and MQRankSum, so the tabulation must fill the gaps with NA.
     */
    private File vcf() throws Exception {
        File f = tmp.newFile("in.vcf");
        Files.write(f.toPath(), Arrays.asList(
            "##fileformat=VCFv4.2",
            "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO",
            "chr1\t100\t.\tA\tG\t50\tPASS\tQD=2.5;MQ=60;FS=1.2;SOR=0.7;AC=1;DB",
            "chr2\t7\t.\tC\tT\t30\tPASS\tMQ=40;MQRankSum=-1.5"), StandardCharsets.UTF_8);
        return f;
    }

    @Test
    public void vcfAddIdSetsChromPosAsId() throws Exception {
        File out = new File(tmp.getRoot(), "out.vcf");
        VCFAddID.main(new String[]{"--inFile", vcf().getPath(), "--outFile", out.getPath()});
        // Header lines pass through unchanged, and the "." ID becomes CHROM_POS, for example
        // chr1_100.
        assertEquals(Arrays.asList(
            "##fileformat=VCFv4.2",
            "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO",
            "chr1\t100\tchr1_100\tA\tG\t50\tPASS\tQD=2.5;MQ=60;FS=1.2;SOR=0.7;AC=1;DB",
            "chr2\t7\tchr2_7\tC\tT\t30\tPASS\tMQ=40;MQRankSum=-1.5"),
            Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void mimicVqsrCutoffFindTabulatesAnnotations() throws Exception {
        File out = new File(tmp.getRoot(), "anno.txt");
        MimicVqsrCutoffFind.main(new String[]{"--inFile", vcf().getPath(), "--outFile", out.getPath()});
        // Columns are in a fixed order whatever order the INFO keys had. Values come out as
        // decimals (MQ=60 is written 60.0), keys not in the table are ignored, and ReadPosRankSum,
        // absent from both records, is NA throughout.
        assertEquals(Arrays.asList(
            "QD\tMQ\tFS\tSOR\tMQRankSum\tReadPosRankSum",
            "2.5\t60.0\t1.2\t0.7\tNA\tNA",
            "NA\t40.0\tNA\tNA\t-1.5\tNA"),
            Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
