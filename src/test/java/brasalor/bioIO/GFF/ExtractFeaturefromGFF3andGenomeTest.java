/*
 * Builds a random two-chromosome genome for each test and checks that CDS sequences extracted with
 * the shared GFF3 and GTF annotations equal substrings cut directly from that genome. Annotation
 * coordinates are 1-based and inclusive, so CDS 150..300 is substring(149, 300). Blocks of one
 * parent are concatenated, and minus-strand results are reverse-complemented. Output headers are
 * read back as the id, a tab, the strand and a tab.
 */
package brasalor.bioIO.GFF;

import static brasalor.bioIO.GXF.GxfTestData.GFF3;
import static brasalor.bioIO.GXF.GxfTestData.GTF;
import static brasalor.bioIO.GXF.GxfTestData.read;
import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;

import brasalor.bioIO.GTF.ExtractFeaturefromGTFandGenome;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtractFeaturefromGFF3andGenomeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String chr1;
    private String chr2;
    private File genome;

    @Before
    public void writeGenome() throws Exception {
        // A fixed seed gives the same genome on every run, so failures can be reproduced.
        Random r = new Random(7);
        chr1 = randomSeq(r, 1000);
        chr2 = randomSeq(r, 500);
        // chr1 is wrapped at 700 so the extractor must join FASTA lines, and its header
        // description must not become part of the chromosome name.
        genome = write(tmp.getRoot(), "genome.fa", ">chr1 some description", chr1.substring(0, 700),
            chr1.substring(700), ">chr2", chr2);
    }

    @Test
    public void extractsSplicedCdsPerParentReverseComplementedOnMinus() throws Exception {
        // c2 comes before c1 in the file; blocks are joined in coordinate order.
        File gff = write(tmp.getRoot(), "in.gff3", GFF3[0], GFF3[1], GFF3[2], GFF3[6], GFF3[4], GFF3[7], GFF3[8],
            GFF3[9], GFF3[10], GFF3[11]);
        File out = new File(tmp.getRoot(), "cds.fa");
        // CDS lines are grouped by their Parent value. The GFF3 subset leaves out the exon lines
        // and the chr2 gene line.
        ExtractFeaturefromGFF3andGenome.main(new String[]{"--inGtf", gff.getPath(), "--inGenome", genome.getPath(),
            "--outFile", out.getPath(), "--targetFeature", "CDS", "--targetIdTag", "Parent",
            "--retainAttr", "false", "--onlyCheck", "false"});
        LinkedHashMap<String, String> fa = readFasta(out);
        // One sequence each for t1, t2 and t3.
        assertEquals(3, fa.size());
        // t1 joins 150..300 and 500..800, that is substring(149, 300) followed by substring(499,
        // 800), even though c2 precedes c1 in the input.
        assertEquals(chr1.substring(149, 300) + chr1.substring(499, 800), fa.get("t1\t+\t"));
        assertEquals(chr1.substring(149, 300), fa.get("t2\t+\t"));
        // t3 lies on the minus strand of chr2 at 60..390, so the expected value is the reverse
        // complement of substring(59, 390).
        assertEquals(revComp(chr2.substring(59, 390)), fa.get("t3\t-\t"));
    }

    /**
     * Drives the GTF extractor through its setters instead of main, grouping CDS blocks by
     * transcript_id.
     */
    @Test
    public void gtfTwinGroupsBlocksByTranscriptId() throws Exception {
        File out = new File(tmp.getRoot(), "cds.fa");
        ExtractFeaturefromGTFandGenome efgg = new ExtractFeaturefromGTFandGenome();
        efgg.setGtfFile(write(tmp.getRoot(), "in.gtf", GTF).getPath());
        efgg.setOutFeatureFile(out.getPath());
        efgg.setInGenome(genome.getPath());
        // process returns a summary message. Three sequences are expected because t3 is found from
        // its CDS line alone, without a transcript line.
        assertEquals("Extract 3 sequences in total.", efgg.process("CDS", "transcript_id", false).toString());
        LinkedHashMap<String, String> fa = readFasta(out);
        assertEquals(chr1.substring(149, 300) + chr1.substring(499, 800), fa.get("t1\t+\t"));
        assertEquals(revComp(chr2.substring(59, 390)), fa.get("t3\t-\t"));
    }

    /**
     * Draws each base uniformly from ACGT with the seeded generator.
     */
    private static String randomSeq(Random r, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append("ACGT".charAt(r.nextInt(4)));
        }
        return sb.toString();
    }

    /**
     * Walks the string from its end and swaps each base with its partner by position: A, C, G, T
     * map to T, G, C, A. Any other character gives indexOf -1, and charAt then throws, which
     * cannot happen with randomSeq output.
     */
    private static String revComp(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return sb.toString();
    }

    /**
     * Reads a FASTA file into a map from header text (without '>') to sequence, keeping file
     * order.
     */
    private static LinkedHashMap<String, String> readFasta(File f) throws Exception {
        LinkedHashMap<String, String> fa = new LinkedHashMap<String, String>();
        String id = null;
        for (String line : read(f)) {
            if (line.startsWith(">")) {
                id = line.substring(1);
                // Starting each entry as an empty string lets the next line append to it. A
                // repeated header starts its sequence over.
                fa.put(id, "");
            } else {
                // Lines are trimmed before appending, so stray whitespace around wrapped sequence
                // lines is dropped.
                fa.put(id, fa.get(id) + line.trim());
            }
        }
        return fa;
    }
}
