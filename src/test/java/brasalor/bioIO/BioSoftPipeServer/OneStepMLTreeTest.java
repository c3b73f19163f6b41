package brasalor.bioIO.BioSoftPipeServer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The one-step ML tree command (muscle, then trimal, then iqtree). Debian's muscle is version 5
 * under the name "muscle", which refuses the version 3 command line the pipeline gives a program
 * of that name, and trimal and iqtree have no Debian package; so where a stage's program cannot
 * run, the run must stop at the first output that was not written.
 */
public class OneStepMLTreeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesEveryStageUnderTheOutputFolderPrefix() throws Exception {
        File pep = tmp.newFile("pep.fa");
        Files.write(pep.toPath(), Arrays.asList(">a", "MKVLAAGILSTW", ">b", "MKVLGILSTW", ">c", "MKALAAGIVSTW",
                ">d", "MKALAGGIVSSW"), StandardCharsets.UTF_8);
        // a folder that does not exist yet: it is made, and the outputs are named TBtools.* in it
        File outDir = new File(tmp.getRoot(), "tree");
        // Every stage writes <outDir>/TBtools.<suffix>.
        String prefix = new File(outDir, "TBtools").getAbsolutePath();
        try {
            OneStepMLTree.main(new String[]{"--inPepFie", pep.getPath(), "--outFilePrefix", outDir.getPath(),
                "--bbTime", "0"});
            // This point is reached only when all three stages ran.
            String tree = new String(Files.readAllBytes(new File(prefix + ".IQtree.treefile").toPath()), StandardCharsets.UTF_8);
            for (String id : new String[]{"a", "b", "c", "d"}) {
                // In Newick, each leaf follows "(" or "," and has ":length" after it; (?s) lets
                // the dots match across newlines.
                assertTrue(tree, tree.matches("(?s).*[(,]" + id + ":.*"));
            }
        } catch (FileNotFoundException e) {
            assertTrue(outDir.isDirectory());
            assertTrue(e.getMessage(), e.getMessage().startsWith(prefix + "."));
        }
    }
}
