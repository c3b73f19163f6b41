package brasalor.bioDoer.GarteRoToolkit.MACS2viz;

import static brasalor.bioIO.GXF.GxfTestData.GFF3;
import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class peakAnnoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void summitsUpstreamOfGenesOnEitherStrandAreAnnotated() throws Exception {
        File gff = write(tmp.getRoot(), "in.gff3", GFF3);
        // Summits (5th column): 90 is 10 bp before g1 (+), 420 is 20 bp past the 5' end of g2 (-),
        // 5050 is far from both, 950 lies after the 3' end of g1.
        File peaks = write(tmp.getRoot(), "peaks.xls",
            "chr\tstart\tend\tlength\tabs_summit\tpileup",
            "chr1\t50\t120\t70\t90\t10",
            "chr2\t380\t450\t70\t420\t8",
            "chr1\t5000\t5100\t100\t5050\t3",
            "chr1\t930\t970\t40\t950\t3");
        File out = new File(tmp.getRoot(), "out.txt");
        peakAnno.main(new String[]{"--inGXF", gff.getPath(), "--peakInfo", peaks.getPath(),
            "--outTab", out.getPath(), "--dist", "100"});
        assertEquals(Arrays.asList(
            "chr1\t50\t120\t70\t90\t10\tg1\t+",
            "chr2\t380\t450\t70\t420\t8\tg2\t-"), read(out));
    }
}
