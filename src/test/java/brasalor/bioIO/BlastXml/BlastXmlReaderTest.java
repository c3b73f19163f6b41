/*
 * Writes the same BLASTX XML with BlastXmlTestData and reads it once with the line-based
 * BlastXmlReader and once with the streaming BlastXmlReaderBigFile. Both must give the same
 * iterations, hits and HSPs, which one shared method checks, and they differ in how they return
 * escaped text. The line reader gets its file through a setter and is pulled with
 * getNextIteration. The stream reader takes the file in its constructor, is pulled with getNext
 * and is closed after use.
 */
package brasalor.bioIO.BlastXml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both BLAST XML readers on {@link BlastXmlTestData}: several iterations, hits and HSPs, and a
 * query without hits.
 */
public class BlastXmlReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the expectations shared by both readers; numbers come back as the strings written in
     * the XML, so they are compared with string literals.
     */
    private static void checkIterations(ArrayList<Iteration> iterations) {
        assertEquals(2, iterations.size());
        Iteration first = iterations.get(0);
        assertEquals("Query_1", first.getQueryId());
        assertEquals("Q1 some query", first.getQueryDef());
        assertEquals("1000", first.getQueryLen());
        assertEquals(2, first.getHitArr().size());
        Hit s1 = first.getHitArr().get(0);
        assertEquals("gnl|BL_ORD_ID|0", s1.getHitId());
        assertEquals("300", s1.getHitLen());
        // s1 has three HSPs in file order, and the second runs backwards on the query, 900 down to
        // 601, with frame -1.
        assertEquals(3, s1.getHitHspArr().size());
        Hsp second = s1.getHitHspArr().get(1);
        assertEquals("900", second.getHspQueryFrom());
        assertEquals("601", second.getHspQueryTo());
        assertEquals("151", second.getHspHitFrom());
        assertEquals("-1", second.getHspQueryFrame());
        assertEquals("1e-20", second.getHspEvalue());
        assertEquals("80.1", second.getHspBitScore());
        assertEquals("50", second.getHspIdentity());
        assertEquals("MKVLA2", second.getHspQqueyseq());
        assertEquals("MKV A2", second.getHspMidLine());
        assertEquals("35", s1.getHitHspArr().get(2).getHspIdentity());
        Hit s2 = first.getHitArr().get(1);
        assertEquals("s2 other", s2.getHitDef());
        assertEquals("1", s2.getHitAccession());
        assertEquals(1, s2.getHitHspArr().size());
        assertEquals("0.001", s2.getHitHspArr().get(0).getHspEvalue());
        // The second iteration is the query without hits; it must still appear, with an empty hit
        // list.
        assertEquals("Q2", iterations.get(1).getQueryDef());
        assertTrue(iterations.get(1).getHitArr().isEmpty());
    }

    @Test
    public void lineReaderSplitsIterationsHitsAndHsps() throws Exception {
        File xml = tmp.newFile("blastx.xml");
        BlastXmlTestData.write(xml);
        BlastXmlReader bxr = new BlastXmlReader();
        bxr.setTargetFile(xml);
        // The program type is read from the file before any iteration is taken.
        assertEquals(BlastConstants.BlastType.BlastX, bxr.getBlastType());
        ArrayList<Iteration> iterations = new ArrayList<Iteration>();
        // hasNext and getNextIteration alternate until the file is used up, and both iterations
        // are collected before checking.
        while (bxr.hasNext()) {
            iterations.add(bxr.getNextIteration());
        }
        checkIterations(iterations);
        // the line reader keeps the text as written in the file
        assertEquals("s1 kinase &amp; phosphatase", iterations.get(0).getHitArr().get(0).getHitDef());
    }

    @Test
    public void streamReaderSplitsIterationsHitsAndHsps() throws Exception {
        File xml = tmp.newFile("blastx.xml");
        BlastXmlTestData.write(xml);
        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(xml);
        assertEquals(BlastConstants.BlastType.BlastX, bxr.getBlastType());
        // The stream reader also exposes the BlastOutput header, here the program version line.
        assertEquals("BLASTX 2.12.0+", bxr.getBlastRunningInfo().getBlastOutput_version());
        ArrayList<Iteration> iterations = new ArrayList<Iteration>();
        while (bxr.hasNext()) {
            iterations.add(bxr.getNext());
        }
        bxr.close();
        checkIterations(iterations);
        // Unlike the line reader, the stream reader turns &amp; into &.
        assertEquals("s1 kinase & phosphatase", iterations.get(0).getHitArr().get(0).getHitDef());
    }
}
