/*
 * Runs idmappingFormat2Table.format2MapDb on a small gzipped tab-separated idmapping file and
 * reads its gzipped output back line by line. The test checks which rows survive and how their ids
 * are joined to their GO terms.
 */
package brasalor.bioDoer.GeneOntology.Annotation;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class idmappingFormat2TableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a 22-column tab-separated row with every column empty except the accession (0), the
     * accession plus _ARATH (1), refseq (3), gi (4), go (6) and emblCds (17).
     */
    private static String row(String acc, String refseq, String gi, String go, String emblCds) {
        String[] cols = new String[22];
        Arrays.fill(cols, "");
        cols[0] = acc;
        cols[1] = acc + "_ARATH";
        cols[3] = refseq;
        cols[4] = gi;
        cols[6] = go;
        cols[17] = emblCds;
        return String.join("\t", cols);
    }

    @Test
    public void gzippedIdmappingBecomesAGzippedIdToGoTable() throws Exception {
        File in = tmp.newFile("idmapping_selected.tab.gz");
        File out = tmp.newFile("idmapping.DB");
        try (Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(in)), StandardCharsets.UTF_8)) {
            w.write(row("P11111", "NP_000001.1", "1001; 1002", "GO:0005634; GO:0003677", "AAA00001.1; AAA00002.1") + "\n");
            w.write(row("P22222", "", "", "", "BBB00001.1") + "\n");
            // EMBL-CDS ids are written without the spaces around dashes
            w.write(row("P33333", "", "", "GO:0016020", "CCC00001.1; - ") + "\n");
        }

        new idmappingFormat2Table().format2MapDb(in, out);

        List<String> lines = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(out)), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        }
        // Each kept row becomes its gi, accession, refseq and emblCds ids joined by semicolons,
        // then a tab, then the GO list. P22222 has no GO terms and yields no line, and the dash
        // entry of P33333 is dropped, leaving a trailing semicolon.
        assertEquals(Arrays.asList(
                "1001; 1002; P11111; NP_000001.1; AAA00001.1; AAA00002.1\tGO:0005634; GO:0003677",
                "P33333; CCC00001.1;\tGO:0016020"), lines);
    }
}
