/*
 * Checks that MemeParser falls back to the contributing sites when the MEME XML has no scanned
 * sites.
 */
package brasalor.bioDoer.MEME;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemeParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String sites(SeqDomainInfo sdi) {
        StringBuilder sb = new StringBuilder();
        for (DomainPos dp : sdi.getDomainList()) {
            // Each site prints as motif index @ start + length, with - after minus-strand sites.
            sb.append(dp.getIdx()).append('@').append(dp.getStart()).append('+').append(dp.getLength())
                    .append(dp.isPlusStrand() ? "" : "-").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void contributingSitesAreTheFallback() throws Exception {
        ArrayList<SeqDomainInfo> seqs = new MemeParser().parseMemeXML(
                MemeSuiteXmlSamples.writeMemeXml(tmp.newFile("meme.xml"), false));
        // Positions 4 and 20 are 0-based in the XML, so the starts become 5 and 21. motif_1 and
        // motif_2 become indices 0 and 1, and strand none counts as plus.
        assertEquals("0@5+6 1@21+4", sites(seqs.get(0)));
        assertEquals("0@1+6-", sites(seqs.get(1)));
    }
}
