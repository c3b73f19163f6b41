/*
 * Builds a gzipped taxonomy table from the bundled resources, then has BuildTreeFromDualNames
 * place six binomial names through genus, family and order onto the APG backbone. The database
 * must be written before the names are processed. The Newick tree and the file of names that could
 * not be placed are both read back and compared.
 */
package brasalor.bioDoer.DualNameToNewickTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildTreeFromDualNamesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Disposes any frame still open after the test.
     */
    @After
    public void closeWindows() {
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    /**
     * the database PrepareDB writes, from the bundled tables only (PrepareDB adds downloaded rows)
     */
    private File bundledDb() throws Exception {
        File db = tmp.newFile("db.gz");
        // Rows go through a GZIP stream, which has to be closed at the end so the archive is
        // complete before BuildTreeFromDualNames reads it.
        Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(db)), StandardCharsets.UTF_8);
        // Each pair maps a level tag constant from PrepareDB to the resource table whose rows
        // belong at that level.
        String[][] levels = {{PrepareDB.ORDER_TO_TREE, "APGIV_And_CJAdd"}, {PrepareDB.FAMILY_TO_ORDER, "CJAddFamilyToOrder"},
            {PrepareDB.GENUS_TO_FAMILY, "CJAddGenusToFamily"}};
        for (String[] level : levels) {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    PrepareDB.class.getResourceAsStream("/brasalor/bioDoer/DualNameToNewickTree/" + level[1]), StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                String[] cols = line.split("\t");
                // Every resource row needs at least two tab-separated columns; it is written as
                // the level tag followed by its first two columns.
                w.write(level[0] + "\t" + cols[0] + "\t" + cols[1] + "\n");
            }
            br.close();
        }
        w.close();
        return db;
    }

    @Test
    public void speciesArePlacedThroughGenusFamilyOrderAndTheApgBackbone() throws Exception {
        File names = tmp.newFile("names.txt");
        File nwk = new File(tmp.getRoot(), "out.nwk");
        File unplaced = new File(tmp.getRoot(), "unplaced.txt");
        // The last name has a genus that is not in the tables, so it belongs in the unplaced file
        // and not in the tree.
        Files.write(names.toPath(), Arrays.asList("Arabidopsis thaliana", "Brassica rapa", "Oryza sativa",
                "Zea mays", "Vitis vinifera", "Unknownus planta"), StandardCharsets.UTF_8);

        BuildTreeFromDualNames btfd = new BuildTreeFromDualNames();
        btfd.setInDBFile(bundledDb());
        btfd.setInDualNameFile(names);
        btfd.setOutNwkTreeFile(nwk);
        btfd.setUnplaceDualNamesFile(unplaced);
        btfd.process();

        // single-child ranks are pruned: Brassicaceae and Vitis join in the rosids, the grasses in
        // the Poaceae, and the two meet at the mesangiosperms
        assertEquals("(((Brassica rapa,Arabidopsis thaliana),Vitis vinifera),(Zea mays,Oryza sativa));",
                new String(Files.readAllBytes(nwk.toPath()), StandardCharsets.UTF_8));
        List<String> unplacedLines = Files.readAllLines(unplaced.toPath(), StandardCharsets.UTF_8);
        // The genus is reported lowercased, while the species keeps its original spelling in
        // brackets.
        assertTrue(unplacedLines.contains("Unplaced Species:unknownus=>[Unknownus planta]"));
        assertTrue(unplacedLines.contains("Unplaced Genus:unknownus"));
    }
}
