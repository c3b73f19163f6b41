/*
 * Tests RNAfoldInvoker.fold by pointing it at a temporary bin directory that holds a shell script
 * named RNAfold. fold runs that script and parses its output into a FoldInfo with sequence,
 * structure and free energy. binAnswering makes a new folder on each call, so one test can set up
 * several different answers.
 */
package brasalor.bioIO.RNAfold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RNAfold is not served here: the bin directory handed to RNAfoldInvoker holds an "RNAfold" that
 * answers with output in RNAfold's format, written by the test.
 */
public class RNAfoldInvokerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File binAnswering(String... lines) throws Exception {
        File bin = tmp.newFolder();
        File out = new File(bin, "fold.out");
        Files.write(out.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        File rnafold = new File(bin, "RNAfold");
        // The script reads and discards its standard input, then prints the prepared file, so its
        // answer is the same whatever sequence is sent. The path is single-quoted for the shell.
        Files.write(rnafold.toPath(), Arrays.asList("#!/bin/sh", "cat > /dev/null", "cat '" + out.getAbsolutePath() + "'"),
            StandardCharsets.UTF_8);
        // The process can only be started if the script has its execute bit set.
        rnafold.setExecutable(true);
        return bin;
    }

    @Test
    public void sequenceStructureAndEnergyAreReadFromRNAfoldOutput() throws Exception {
        File bin = binAnswering("GGGAAAUCCCAAAGGGAAACCC", "(((...)))...(((...))) ( -4.30)");
        // The query uses T, but the sequence returned is the U form printed by RNAfold, so it is
        // taken from the output.
        FoldInfo fi = RNAfoldInvoker.fold("GGGAAATCCCAAAGGGAAACCC", bin.getAbsolutePath());
        assertEquals("GGGAAAUCCCAAAGGGAAACCC", fi.getInpuSeq());
        assertEquals("(((...)))...(((...)))", fi.getFoldStructure());
        assertEquals(-4.3, fi.getMfe(), 1e-9);
        // toString rebuilds the two output lines, with the energy in RNAfold's own format.
        assertEquals("GGGAAAUCCCAAAGGGAAACCC\n(((...)))...(((...))) ( -4.30)", fi.toString());

        // energies of two digits leave no space inside the parentheses
        fi = RNAfoldInvoker.fold("ACGU", binAnswering("GGGGGCCCAAAAGGGCCCCC", "((((((((....)))))))) (-12.40)").getAbsolutePath());
        assertEquals(-12.4, fi.getMfe(), 1e-9);

        try {
            // A warning line before the sequence makes three lines of output, and fold must reject
            // this with IOException.
            RNAfoldInvoker.fold("ACGU", binAnswering("WARNING: unknown letter", "ACGU", ".... (  0.00)").getAbsolutePath());
            fail("output with an extra line was accepted");
        } catch (IOException expected) {
        }
    }
}
