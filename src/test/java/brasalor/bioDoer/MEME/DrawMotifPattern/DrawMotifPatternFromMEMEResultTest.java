/*
 * Draws MEME motif sites onto their sequences from the sample MEME XML and checks the boxes, the
 * row order and the legend. The sample includes scanned sites, and the expected boxes come from
 * those rather than from the contributing sites; 13-18 exists only as a scanned site. The second
 * test adds a named domain beside the motifs and checks that the motif legend survives.
 */
package brasalor.bioDoer.MEME.DrawMotifPattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.MemeSuiteXmlSamples;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

public class DrawMotifPatternFromMEMEResultTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void memeXmlMotifsAreDrawnOnTheirSequencesWithALegend() throws Exception {
        DrawMotifPatternFromMEMEResult dmp = new DrawMotifPatternFromMEMEResult();
        dmp.setInFile(MemeSuiteXmlSamples.writeMemeXml(tmp.newFile("meme.xml"), true));
        dmp.setDefinedRankOrSubSet(new ArrayList<>(Arrays.asList("seqB", "seqA")));
        // The one site of seqB is motif_1 at 0-based 0 with width 6, giving 1-6. The scanned
        // positions 4, 20 and 12 of seqA give 5-10, 21-24 and 13-18.
        JIGSubPanel panel = dmp.postGraph(null, new JIGBasePanel(800, 600));

        // rows follow the defined order: seqB first, then seqA (site start .. start+width-1)
        assertEquals(Arrays.asList("1-6", "5-10", "21-24", "13-18"), DrawnFeatures.featureBoxes(panel));
        List<String> texts = DrawnFeatures.texts(panel);
        assertTrue(texts.indexOf("seqB") < texts.indexOf("seqA"));
        // Motif ids motif_1 and motif_2 appear in the legend as Motif 1 and Motif 2.
        assertEquals(Arrays.asList("Motif 1", "Motif 2"), new ArrayList<>(panel.getLegendMap().keySet()));
    }

    @Test
    public void namedExtraDomainBesideMemeMotifsStillGivesTheMotifLegend() throws Exception {
        DrawMotifPatternFromMEMEResult dmp = new DrawMotifPatternFromMEMEResult();
        dmp.setInFile(MemeSuiteXmlSamples.writeMemeXml(tmp.newFile("meme.xml"), true));
        // the named domain takes the first color slot, which no numeric motif id 1 shares
        DomainPos hlh = new DomainPos();
        hlh.setIdx("HLH");
        hlh.setStart(25);
        hlh.setLength(4);
        HashMap<String, ArrayList<DomainPos>> extra = new HashMap<>();
        extra.put("seqA", new ArrayList<>(Arrays.asList(hlh)));
        // HLH at 25 with length 4 is expected as box 25-28, inside the 30 positions of seqA.
        dmp.setAdditionalDomain(extra);
        JIGSubPanel panel = dmp.postGraph(null, new JIGBasePanel(800, 600));

        // The key set serves as the failure message, so a missing Motif 2 shows what the legend
        // held instead.
        assertTrue(panel.getLegendMap().keySet().toString(), panel.getLegendMap().containsKey("Motif 2"));
        assertTrue(DrawnFeatures.featureBoxes(panel).contains("25-28"));
    }
}
