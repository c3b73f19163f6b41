/*
 * Runs peakTssHeatMap.main on a GFF3 file and a MACS2-style peak table, then checks the exported
 * SVG for the distance axis labels and for the number of red bars.
 */
package brasalor.bioDoer.GarteRoToolkit.MACS2viz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class peakTssHeatMapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsPeaksAroundTheTssOnTheDistanceAxis() throws Exception {
        File gff = tmp.newFile("a.gff3");
        // g1.1 is on + with its start at 5000; g2.1 is on -, so its start on that strand is 9500.
        Files.write(gff.toPath(), ("Chr1\t.\tgene\t5000\t6000\t.\t+\t.\tID=g1\n"
                + "Chr1\t.\tmRNA\t5000\t6000\t.\t+\t.\tID=g1.1;Parent=g1\n"
                + "Chr1\t.\tmRNA\t9000\t9500\t.\t-\t.\tID=g2.1;Parent=g2\n").getBytes(StandardCharsets.UTF_8));
        File peaks = tmp.newFile("peaks.xls");
        Files.write(peaks.toPath(), ("chr\tstart\tend\tlength\tabs_summit\n"
                + "Chr1\t4800\t5300\t500\t5050\nChr1\t9300\t9700\t400\t9450\n").getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "tss.svg");
        peakTssHeatMap.main(new String[]{"--inGxf", gff.getPath(), "--inPeak", peaks.getPath(),
            "--outGraph", out.getPath(), "--dist", "1000"});
        String svg = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(svg.contains(">-1000<") && svg.contains(">0<") && svg.contains(">1000<"));
        // one red bar per peak/transcript pair within the distance: g1.1 with the first peak,
        // g2.1 with the second
        assertEquals(2, svg.split("<rect[^>]*fill: rgb\\(255,0,0\\)", -1).length - 1);
    }
}
