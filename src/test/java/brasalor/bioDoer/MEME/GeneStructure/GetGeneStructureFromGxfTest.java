/*
 * Parses a small GFF3 into per-transcript structures and checks strand, span, CDS, UTR and exon
 * ranges. writeGff3 also feeds the gene-structure drawing test, so changing its lines changes the
 * boxes that test expects. ranges renders a list as chr:start-end/phase items, so one string
 * comparison checks a whole list in order.
 */
package brasalor.bioDoer.MEME.GeneStructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetGeneStructureFromGxfTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * mrna1 (+, chr1): exons 100-300 and 500-1000, CDS 200-300 and 500-800; nc2 (-, chr2): exons
     * 100-150 and 300-400, no CDS
     */
    public static File writeGff3(File out) throws Exception {
        // Gene lines sit beside the mRNA and ncRNA lines, but only the two transcripts become
        // entries, keyed by their own IDs.
        List<String> lines = Arrays.asList(
                "##gff-version 3",
                "chr1\tt\tgene\t100\t1000\t.\t+\t.\tID=gene1",
                "chr1\tt\tmRNA\t100\t1000\t.\t+\t.\tID=mrna1;Parent=gene1",
                "chr1\tt\texon\t100\t300\t.\t+\t.\tID=e1;Parent=mrna1",
                "chr1\tt\texon\t500\t1000\t.\t+\t.\tID=e2;Parent=mrna1",
                "chr1\tt\tCDS\t200\t300\t.\t+\t0\tID=c1;Parent=mrna1",
                "chr1\tt\tCDS\t500\t800\t.\t+\t2\tID=c2;Parent=mrna1",
                "chr2\tt\tgene\t100\t400\t.\t-\t.\tID=gene2",
                "chr2\tt\tncRNA\t100\t400\t.\t-\t.\tID=nc2;Parent=gene2",
                "chr2\tt\texon\t100\t150\t.\t-\t.\tID=e3;Parent=nc2",
                "chr2\tt\texon\t300\t400\t.\t-\t.\tID=e4;Parent=nc2");
        Files.write(out.toPath(), lines, StandardCharsets.UTF_8);
        return out;
    }

    private static String ranges(List<PosRange> arr) {
        StringBuilder sb = new StringBuilder();
        for (PosRange pr : arr) {
            sb.append(pr.getChrName()).append(':').append(pr.startPos).append('-').append(pr.endPos)
                    .append('/').append(pr.phase).append(' ');
        }
        // trim drops the trailing space, and an empty list gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void processBuildsCdsUtrAndExonLayoutsOfEachTranscript() throws Exception {
        GetGeneStructureFromGxf ggsf = new GetGeneStructureFromGxf();
        ggsf.setInGxf(writeGff3(tmp.newFile("g.gff3")));
        LinkedHashMap<String, mRNAStructure> structures = ggsf.process();

        assertEquals(2, structures.size());
        mRNAStructure coding = structures.get("mrna1");
        assertEquals("+", coding.getStrand());
        assertEquals(100, coding.getmRNARange().startPos);
        assertEquals(1000, coding.getmRNARange().endPos);
        // Phases 0 and 2 come straight from column 8 of the CDS lines.
        assertEquals("chr1:200-300/0 chr1:500-800/2", ranges(coding.getCdsRangeArr()));
        // UTRs are filled in from the exon parts outside the CDS span
        assertEquals("chr1:100-200/. chr1:800-1000/.", ranges(coding.getUtlRangeArr()));
        // A coding transcript has a null exon list, and its exons survive only as CDS and UTR
        // parts. The UTRs reuse the CDS boundaries 200 and 800 rather than stopping one base
        // short.
        assertNull(coding.getExonRangeArr());

        mRNAStructure nonCoding = structures.get("nc2");
        assertEquals("-", nonCoding.getStrand());
        // Without CDS lines, nc2 keeps its exons as given, with phase ".", and its CDS list is
        // null.
        assertEquals("chr2:100-150/. chr2:300-400/.", ranges(nonCoding.getExonRangeArr()));
        assertNull(nonCoding.getCdsRangeArr());
    }
}
