/*
 * Turns MEME and MAST XML results, written by a shared sample helper, into the same tab table of
 * motif sites, reusing one converter object for both runs.
 */
package brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper;

import static org.junit.Assert.assertEquals;

import brasalor.bioDoer.MEME.MemeSuiteXmlSamples;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MEMESuiteXMLtoTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void memeAndMastResultsBecomeOneRowPerSite() throws Exception {
        File out = new File(tmp.getRoot(), "meme.tab");
        MEMESuiteXMLtoTab mxt = new MEMESuiteXMLtoTab();
        // The same setter takes the MEME XML file as well.
        mxt.setInMastXML(MemeSuiteXmlSamples.writeMemeXml(tmp.newFile("meme.xml"), true));
        mxt.setOutTab(out);
        mxt.process();
        // One row per site, under a fixed header.
        assertEquals(Arrays.asList("SeqID\tSeqLength\tMotifId\tStart\tLength",
                "seqA\t30\t0\t5\t6", "seqA\t30\t1\t21\t4", "seqA\t30\t0\t13\t6", "seqB\t20\t0\t1\t6"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));

        // The second run writes to the same output file; only the header and the two MAST rows
        // remain, so the file is rewritten rather than appended to.
        mxt.setInMastXML(MemeSuiteXmlSamples.writeMastXml(tmp.newFile("mast.xml")));
        mxt.process();
        assertEquals(Arrays.asList("SeqID\tSeqLength\tMotifId\tStart\tLength", "s1\t12\t0\t3\t4", "s1\t12\t0\t9\t4"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
