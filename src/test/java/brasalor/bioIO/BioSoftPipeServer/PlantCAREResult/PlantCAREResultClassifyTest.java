/*
 * Feeds three PlantCARE rows through PlantCAREResultClassify and checks that each output line is
 * its input row, unchanged, with two class columns appended. The setters must run before process,
 * which reads the input and writes the output with the rows in the same order.
 */
package brasalor.bioIO.BioSoftPipeServer.PlantCAREResult;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlantCAREResultClassifyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void elementsGetTheirTwoClassesFromTheBundledTableOrNA() throws Exception {
        File in = tmp.newFile("plantCARE_output.tab");
        File out = new File(tmp.getRoot(), "out.xls");
        String abre = "AT1G01010\tABRE\tACGTG\t120\t5\t+\tArabidopsis thaliana\tcis-acting element involved in the abscisic acid responsiveness";
        String box = "AT1G01010\tBox 4\tATTAAT\t300\t6\t-\tPetroselinum crispum\tpart of a conserved DNA module involved in light responsiveness";
        // An unnamed element with an empty last column gets NA in both class columns.
        String unnamed = "AT1G01010\tUnnamed__1\tCTCC\t40\t4\t+\tArabidopsis thaliana\t";
        Files.write(in.toPath(), Arrays.asList(abre, box, unnamed), StandardCharsets.UTF_8);

        PlantCAREResultClassify pcrc = new PlantCAREResultClassify();
        pcrc.setInPlantCAREResultFile(in);
        pcrc.setOutClassifyFile(out);
        pcrc.process();

        // ABRE and Box 4 each get a broad class followed by a finer response taken from the
        // bundled table.
        assertEquals(Arrays.asList(
                abre + "\tPhytohormone responsive\tAbscisic acid responsiveness",
                box + "\tLight responsive\tLight responsiveness",
                unnamed + "\tNA\tNA"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
