package brasalor.bioIO.GXF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The same two genes as GFF3 and as GTF, shared by the GFF3/GTF tests. Gene g1 on chr1 (+) has
 * transcript t1 (exons 100-300, 500-900; CDS 150-300, 500-800) and t2 (CDS 150-300 only); gene g2
 * on chr2 (-) has t3 (CDS 60-390).
 */
public class GxfTestData {
    /**
     * Tests index these arrays by position (GFF3[11] is the ID-less CDS of t3, and GTF[0] to
     * GTF[6] appear in expected output), so inserting or reordering lines breaks them.
     */
    public static final String[] GFF3 = {
        "##gff-version 3",
        "chr1\tsrc\tgene\t100\t900\t.\t+\t.\tID=g1;Name=G1",
        "chr1\tsrc\tmRNA\t100\t900\t.\t+\t.\tID=t1;Parent=g1",
        "chr1\tsrc\texon\t100\t300\t.\t+\t.\tID=e1;Parent=t1",
        "chr1\tsrc\tCDS\t150\t300\t.\t+\t0\tID=c1;Parent=t1",
        "chr1\tsrc\texon\t500\t900\t.\t+\t.\tID=e2;Parent=t1",
        "chr1\tsrc\tCDS\t500\t800\t.\t+\t0\tID=c2;Parent=t1",
        "chr1\tsrc\tmRNA\t100\t700\t.\t+\t.\tID=t2;Parent=g1",
        "chr1\tsrc\tCDS\t150\t300\t.\t+\t0\tParent=t2",
        "chr2\tsrc\tgene\t50\t400\t.\t-\t.\tID=g2",
        "chr2\tsrc\tmRNA\t50\t400\t.\t-\t.\tID=t3;Parent=g2",
        "chr2\tsrc\tCDS\t60\t390\t.\t-\t0\tParent=t3"
    };

    /** No gene lines, and t3 has no transcript line, as in many GTF files. */
    public static final String[] GTF = {
        "chr1\tsrc\ttranscript\t100\t900\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\";",
        "chr1\tsrc\texon\t100\t300\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\";",
        "chr1\tsrc\tCDS\t150\t300\t.\t+\t0\tgene_id \"g1\"; transcript_id \"t1\";",
        "chr1\tsrc\texon\t500\t900\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\";",
        "chr1\tsrc\tCDS\t500\t800\t.\t+\t0\tgene_id \"g1\"; transcript_id \"t1\";",
        "chr1\tsrc\ttranscript\t100\t700\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t2\";",
        "chr1\tsrc\tCDS\t150\t300\t.\t+\t0\tgene_id \"g1\"; transcript_id \"t2\";",
        "chr2\tsrc\tCDS\t60\t390\t.\t-\t0\tgene_id \"g2\"; transcript_id \"t3\";"
    };

    /**
     * Writes each line with a line separator in UTF-8, replacing any file of that name, and
     * returns the file for use as a program argument.
     */
    public static File write(File dir, String name, String... lines) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f;
    }

    /**
     * Reads with the same charset, so the lines compare equal to the arrays they were written
     * from.
     */
    public static List<String> read(File f) throws IOException {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }
}
