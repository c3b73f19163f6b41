package brasalor.bioIO.BlastXml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main on {@link BlastXmlTestData}: one summary row per hit.
 */
public class BlastXmlToSelfDefinedTableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void summarisesEveryHitOverItsHsps() throws Exception {
        File xml = tmp.newFile("blastx.xml");
        File table = new File(tmp.getRoot(), "out.xls");
        BlastXmlTestData.write(xml);

        // WeightCoverage equals subject coverage here: 200 of 300 for s1 and 30 of 60 for s2,
        // while s2's query covers 90 of 1000.
        BlastXmlToSelfDefinedTable.main(new String[]{"--inBlastxXML", xml.getAbsolutePath(),
            "--outTable", table.getAbsolutePath()});

        // s1: HSP 3 overlaps HSP 1 on the query and HSP 2 on the subject, so coverage counts
        // query 1..300 + 601..900 of 1000 and subject 1..100 + 151..250 of 300; HSP 2 runs
        // backwards on the query (frame -1).
        assertEquals(Arrays.asList(
                "Query_def\tQuery_len\tSubject_id\tSubject_def\tSubject_accession\tSubject_Len\tWeightCoverage"
                + "\tSubject_Min_evalue\tSubject_Mean_evalue\tSubject_Max_evalue\tQuery_Start\tQuery_End\tSubject_Start"
                + "\tSubject_End\tMin_Identity\tMax_Identity\tMin_BitScore\tMax_BitScore\tQuery_NonOverlapped_Hsp_Num"
                + "\tSubject_NonOverlapped_Hsp_Num",
                "Q1 some query\t1000\tgnl|BL_ORD_ID|0\ts1 kinase & phosphatase\t0\t300\t0.6666666666666666\t1.0E-50"
                + "\t5.0E-6\t1.0E-5\t1\t900\t1\t250\t50.0\t90.0\t40.0\t200.5\t2\t2",
                "Q1 some query\t1000\tgnl|BL_ORD_ID|1\ts2 other\t1\t60\t0.5\t0.001\t0.001\t0.001\t10\t99\t5\t34"
                + "\t50.0\t50.0\t30.5\t30.5\t1\t1"),
                Files.readAllLines(table.toPath(), StandardCharsets.UTF_8));
    }
}
