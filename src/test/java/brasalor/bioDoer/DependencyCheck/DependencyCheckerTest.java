package brasalor.bioDoer.DependencyCheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * checkAll, as the main window's "check dependency" item calls it, with BLAST+ installed and
 * MCScanX (not packaged) missing.
 */
public class DependencyCheckerTest {

    @Test
    public void reportsOnlyTheMissingPrograms() throws Exception {
        // The result depends on the machine: BLAST+ must be on the path, and MCScanX must be
        // absent.
        String report = new DependencyChecker().checkAll();
        assertFalse(report, report.contains("NCBI Blast+"));
        assertTrue(report, report.contains("MCscanX or duplicate_gene_classifier is Not Avaliable."));
    }
}
