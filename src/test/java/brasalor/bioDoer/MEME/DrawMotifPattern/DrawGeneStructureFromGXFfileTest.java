/*
 * Draws the two transcripts of the shared GFF3 sample as gene-structure rows and checks box
 * offsets, labels and legend.
 */
package brasalor.bioDoer.MEME.DrawMotifPattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.bioDoer.MEME.GeneStructure.GetGeneStructureFromGxfTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

public class DrawGeneStructureFromGXFfileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void transcriptsAreDrawnFromTheirFivePrimeEndWithChromosomeLabels() throws Exception {
        DrawGeneStructureFromGXFfile dmp = new DrawGeneStructureFromGXFfile();
        dmp.setInFile(GetGeneStructureFromGxfTest.writeGff3(tmp.newFile("g.gff3")));
        dmp.setShowChrName(true);
        dmp.setShowLegend(false);
        // an empty list draws every transcript
        dmp.setDefinedRankOrSubSet(new ArrayList<String>());
        // The map renames the transcript only in its label, and the label still gets the
        // chromosome suffix.
        HashMap<String, String> rename = new HashMap<>();
        rename.put("nc2", "lncRNA2");
        dmp.setRenameMap(rename);
        // mrna1 starts at 100, so its UTR 800-1000 maps to 700-900. nc2 ends at 400, so exon
        // 300-400 maps to 0-100 and exon 100-150 maps to 250-300. The nc2 boxes follow the exon
        // order in the file.
        JIGSubPanel panel = dmp.postGraph(null, new JIGBasePanel(800, 600));

        // mrna1 (+): UTRs then CDS, offsets from the mRNA start; nc2 (-): exons measured back
        // from the mRNA end
        assertEquals(Arrays.asList("0-100", "700-900", "100-200", "400-700", "250-300", "0-100"),
                DrawnFeatures.featureBoxes(panel));
        List<String> texts = DrawnFeatures.texts(panel);
        assertTrue(texts.contains("mrna1 (chr1)"));
        assertTrue(texts.contains("lncRNA2 (chr2)"));
        assertTrue(texts.containsAll(Arrays.asList("0", "2")));
        // Legend keys come in first-drawn order: UTR and CDS from mrna1, then EXON from nc2.
        assertEquals(Arrays.asList("UTR", "CDS", "EXON"), new ArrayList<>(panel.getLegendMap().keySet()));
    }
}
