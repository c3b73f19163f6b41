/*
 * Builds query and subject protein sets from a seeded random protein, runs blastp with XML output
 * through CompareTwoSeqSet, and passes that XML to BlastXMLSummaryTable.main. The expected table
 * has one line per query. It lists words shared by that query's hit descriptions with their
 * counts, then the descriptions in hit order, or "No Hit Found".
 */
package brasalor.bioIO.BlastXml;

import static org.junit.Assert.assertEquals;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main on the XML (-outfmt 5) of the real blastp.
 */
public class BlastXMLSummaryTableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Draws len residues from the 20 standard amino-acid letters.
     */
    private static String randomProtein(Random random, int len) {
        String aa = "ACDEFGHIKLMNPQRSTVWY";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(aa.charAt(random.nextInt(aa.length())));
        }
        return sb.toString();
    }

    /**
     * Changes every step-th residue.
     */
    private static String mutate(String seq, int step) {
        // Starting at position 0, sets every step-th residue to W, or to C if it already is W, so
        // each visited position changes. Step 10 changes 20 of 200 residues, and step 4 changes
        // 50.
        StringBuilder sb = new StringBuilder(seq);
        for (int i = 0; i < sb.length(); i += step) {
            sb.setCharAt(i, sb.charAt(i) == 'W' ? 'C' : 'W');
        }
        return sb.toString();
    }

    @Test
    public void summarisesTheHitDescriptionsOfEachQuery() throws Exception {
        // Seed 11 keeps the proteins, and so the BLAST hits, the same on every run.
        Random random = new Random(11);
        String protein = randomProtein(random, 200);
        File query = tmp.newFile("query.pep");
        File subject = tmp.newFile("subject.pep");
        File xml = new File(tmp.getRoot(), "out.xml");
        File table = new File(tmp.getRoot(), "summary.xls");
        Files.write(query.toPath(), Arrays.asList(">q1 query protein", protein, ">q2", randomProtein(random, 200)),
                StandardCharsets.UTF_8);
        // s1 is identical to q1, and s2 and s3 are more and more mutated, which gives the hit
        // order s1, s2, s3.
        Files.write(subject.toPath(), Arrays.asList(">s1 kinase domain protein", protein,
                ">s2 kinase domain", mutate(protein, 10), ">s3 kinase", mutate(protein, 4)), StandardCharsets.UTF_8);
        // CompareTwoSeqSet runs the BLAST search; format 5 is BLAST XML, the input the summary
        // tool reads.
        CompareTwoSeqSet cts = new CompareTwoSeqSet();
        cts.setQueryFasta(query);
        cts.setSubjectFasta(subject);
        cts.setOutBlastResult(xml);
        cts.setOutFmt("5");
        cts.setIsCleanBuiltDb(true);
        cts.compare();

        BlastXMLSummaryTable.main(new String[]{"--inXML", xml.getAbsolutePath(), "--hitNum", "20",
            "--outTab", table.getAbsolutePath()});

        // kinase is in all three descriptions and domain in two, while protein, in only one, is
        // not among the counts. q2 is an unrelated random protein and gets no hit.
        assertEquals(Arrays.asList("q1\tkinase(3)\tdomain(2)\ts1 kinase domain protein\ts2 kinase domain\ts3 kinase",
                "q2\tNo Hit Found"), Files.readAllLines(table.toPath(), StandardCharsets.UTF_8));
    }
}
