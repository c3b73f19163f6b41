package brasalor.bioIO.BioSoftPipeServer;

import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TandemDupFinderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void neighbouringGenesLinkedByHitsFormTandemArrays() throws Exception {
        // Positions are given out of order; G5 hits G1 but lies too far away to join, and H1, next
        // to G5 in the sorted list, lies on another chromosome.
        File gff = write(tmp.getRoot(), "sim.gff",
            "c1\tG3\t500\t600", "c1\tG1\t100\t200", "c1\tG2\t300\t400", "c1\tG4\t700\t800",
            "c1\tG5\t900\t1000", "c2\tH1\t1\t50", "c2\tH2\t60\t90");
        // G4's self-hit links nothing on its own; G4-G5 forms the pair. G5-G1 skips over G2 to G4,
        // and G5-H1 crosses chromosomes, so neither joins an array.
        File blast = write(tmp.getRoot(), "blast.tab",
            "G1\tG2\t90", "G2\tG3\t80", "G5\tG1\t70", "H1\tH2\t99", "G4\tG4\t100", "G4\tG5\t60", "G5\tH1\t50");
        File out = new File(tmp.getRoot(), "tandem.txt");
        TandemDupFinder.main(new String[]{"--inGff", gff.getPath(), "--inBlast", blast.getPath(),
            "--outTable", out.getPath()});
        // Arrays come in position order, each under a #size line; G1-G2 and G2-G3 chain three
        // genes into one array.
        assertEquals(Arrays.asList(
            "#size:3", "c1\tG1\t100\t200", "c1\tG2\t300\t400", "c1\tG3\t500\t600",
            "#size:2", "c1\tG4\t700\t800", "c1\tG5\t900\t1000",
            "#size:2", "c2\tH1\t1\t50", "c2\tH2\t60\t90"), read(out));
    }
}
