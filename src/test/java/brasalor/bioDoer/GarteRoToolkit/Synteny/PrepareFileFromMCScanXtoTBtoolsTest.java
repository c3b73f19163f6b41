/*
 * Drives PrepareFileFromMCScanXtoTBtools.main in three modes: GtfGff2SimGxf turns GFF3 and GTF
 * files into one gene position file, the default mode concatenates plain text files, and Collinear
 * pulls gene pairs out of collinearity blocks.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny;

import static brasalor.bioIO.GXF.GxfTestData.GFF3;
import static brasalor.bioIO.GXF.GxfTestData.GTF;
import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrepareFileFromMCScanXtoTBtoolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gff3AndGtfMergeIntoOneGenePositionFile() throws Exception {
        File gff = write(tmp.getRoot(), "a.gff3", GFF3);
        File gtf = write(tmp.getRoot(), "b.gtf", GTF);
        File out = new File(tmp.getRoot(), "merged.gff");
        // FileList is comma-separated, and the output follows the list order: the GFF3 rows first,
        // then the GTF rows.
        PrepareFileFromMCScanXtoTBtools.main(new String[]{"--FileList", gff.getPath() + "," + gtf.getPath(),
            "--OutFile", out.getPath(), "--Mode", "GtfGff2SimGxf"});
        // GFF3 rows list ID before Parent and GTF rows Parent before ID; GTF t3, having no
        // transcript line, keeps only its CDS span 60 to 390 instead of the 50 to 400 of the GFF3
        // mRNA.
        assertEquals(Arrays.asList(
            "chr1\tt1\t100\t900\t+\tID\tt1\tParent\tg1",
            "chr1\tt2\t100\t700\t+\tID\tt2\tParent\tg1",
            "chr2\tt3\t50\t400\t-\tID\tt3\tParent\tg2",
            "chr1\tt1\t100\t900\t+\tParent\tg1\tID\tt1",
            "chr1\tt2\t100\t700\t+\tParent\tg1\tID\tt2",
            "chr2\tt3\t60\t390"), read(out));
    }

    @Test
    public void plainMergeSkipsCommentsAndCollinearMergeDropsSmallBlocks() throws Exception {
        // s1 holds a comment line and a blank line among its data rows.
        File s1 = write(tmp.getRoot(), "s1.txt", "# header", "sp1\tA1\t1\t2", "", "sp1\tA2\t3\t4");
        File s2 = write(tmp.getRoot(), "s2.txt", "sp2\tB1\t5\t6");
        File out = new File(tmp.getRoot(), "merged.txt");
        PrepareFileFromMCScanXtoTBtools.main(new String[]{"--FileList", s1.getPath() + "," + s2.getPath(),
            "--OutFile", out.getPath()});
        // Comment and blank lines are dropped and data lines are copied in file order.
        assertEquals(Arrays.asList("sp1\tA1\t1\t2", "sp1\tA2\t3\t4", "sp2\tB1\t5\t6"), read(out));

        File coll = write(tmp.getRoot(), "x.collinearity",
            "## Alignment 0: score=150.0 e_value=1e-10 N=2 sp1&sp2 plus",
            "  0-  0:\tA1\tB1\t  1e-50",
            "  0-  1:\tA2\tB2\t  1e-40",
            "## Alignment 1: score=50.0 e_value=1e-5 N=1 sp1&sp2 plus",
            "  1-  0:\tA3\tB3\t  1e-20");
        // With --Other 2 the two-pair block is kept and the one-pair block is dropped.
        PrepareFileFromMCScanXtoTBtools.main(new String[]{"--FileList", coll.getPath(), "--OutFile", out.getPath(),
            "--Mode", "Collinear", "--Other", "2"});
        // Each kept pair is written as two tab-separated gene IDs without its e-value.
        assertEquals(Arrays.asList("A1\tB1", "A2\tB2"), read(out));
    }
}
