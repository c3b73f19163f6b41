/*
 * Runs ExtractSeqFromMastXML on the sample MAST XML and a two-sequence FASTA and checks that each
 * hit gives one output row.
 */
package brasalor.bioDoer.MEME.ExtractSeq;

import static org.junit.Assert.assertEquals;

import brasalor.bioDoer.MEME.MemeSuiteXmlSamples;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtractSeqFromMastXMLTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesEachHitSliceWithItsStrand() throws Exception {
        File mast = MemeSuiteXmlSamples.writeMastXml(tmp.newFile("mast.xml"));
        File fasta = tmp.newFile("in.fa");
        File out = new File(tmp.getRoot(), "out.tab");
        // s1 is split over two lines and must be joined into the 12 bases AAACGTAAACGT. s2 has no
        // hits and gives no row.
        Files.write(fasta.toPath(), Arrays.asList(">s1 first", "AAACGT", "AAACGT", ">s2", "GGGG"), StandardCharsets.UTF_8);

        ExtractSeqFromMastXML.main(new String[]{"--inFastaFile", fasta.getPath(), "--inMastXML", mast.getPath(),
            "--outTable", out.getPath()});

        // Each row holds the name, the whole sequence, the 4-base slice at the 1-based hit
        // position (3..6 and 9..12, both ACGT), and a strand flag. The flag is true for rc=n and
        // false for rc=y.
        assertEquals(Arrays.asList("s1\tAAACGTAAACGT\tACGT\ttrue", "s1\tAAACGTAAACGT\tACGT\tfalse"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
