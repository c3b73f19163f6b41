package brasalor.bioDoer.MEME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
            sb.append(dp.getIdx()).append('@').append(dp.getStart()).append('+').append(dp.getLength())
                    .append(dp.isPlusStrand() ? "" : "-").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void scannedSitesAreUsedWhenPresentWithOneBasedStartsAndZeroBasedMotifIndexes() throws Exception {
        ArrayList<SeqDomainInfo> seqs = new MemeParser().parseMemeXML(
                MemeSuiteXmlSamples.writeMemeXml(tmp.newFile("meme.xml"), true));
        assertEquals(2, seqs.size());
        assertEquals("seqA", seqs.get(0).getName());
        assertEquals(30, seqs.get(0).getLength());
        assertEquals("0@5+6 1@21+4 0@13+6-", sites(seqs.get(0)));
        assertEquals("seqB", seqs.get(1).getName());
        assertEquals("0@1+6-", sites(seqs.get(1)));
    }

    @Test
    public void contributingSitesAreTheFallback() throws Exception {
        ArrayList<SeqDomainInfo> seqs = new MemeParser().parseMemeXML(
                MemeSuiteXmlSamples.writeMemeXml(tmp.newFile("meme.xml"), false));
        assertEquals("0@5+6 1@21+4", sites(seqs.get(0)));
        assertEquals("0@1+6-", sites(seqs.get(1)));
    }

    @Test
    public void mastMotifTableReadsEachMotifAndItsBadFlag() throws Exception {
        ArrayList<MastMotifInfo> motifs = new MastParser().parseMastXMLForMotifInfoTable(
                MemeSuiteXmlSamples.writeMastXml(tmp.newFile("mast.xml")));
        assertEquals(2, motifs.size());
        assertEquals("ACGT", motifs.get(0).getId());
        assertEquals("MEME-1", motifs.get(0).getAlt());
        assertEquals(4, motifs.get(0).getLength());
        assertEquals(2, motifs.get(0).getNsites());
        assertEquals(1.2e-3, motifs.get(0).getEvalue(), 1e-15);
        assertFalse(motifs.get(0).isBad());
        assertTrue(motifs.get(1).isBad());
    }
}
