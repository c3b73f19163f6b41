/*
 * Draws domain features from two sources onto an 800 by 600 panel and reads the result back
 * through DrawnFeatures. The first test feeds an NCBI Batch CD-search hit table and a FASTA of the
 * proteins. The second feeds a table of sequence lengths plus domains passed in as DomainPos
 * lists. Each test checks the feature boxes in residue coordinates, the legend or labels, and the
 * span of the x axis.
 */
package brasalor.bioDoer.MEME.DrawMotifPattern;

import static org.junit.Assert.assertEquals;

import brasalor.bioDoer.MEME.DomainPos;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGSubPanel;

public class DrawFromOtherSourcesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cddHitsAreDrawnOnTheFastaProteinsByShortName() throws Exception {
        File fasta = tmp.newFile("pep.fa");
        File cdd = tmp.newFile("hitdata.txt");
        // P1 is 20 residues spread over two lines, and P2 is 10. The axis length checked below
        // depends on the two lines of P1 being joined.
        Files.write(fasta.toPath(), Arrays.asList(">P1 first protein", "MAAAAAAAAA", "AAAAAAAAAA", ">P2", "MKKKKKKKKK"),
                StandardCharsets.UTF_8);
        // The header block, blank line and column line come before four hits. Two hits are on P1
        // with different short names, one is on P2, and one is on P9, which has no FASTA entry.
        Files.write(cdd.toPath(), Arrays.asList(
                "#Batch CD-search tool\tNIH/NLM/NCBI",
                "#datatype\thitsConcise Results",
                "",
                "Query\tHit type\tPSSM-ID\tFrom\tTo\tE-Value\tBitscore\tAccession\tShort name\tIncomplete\tSuperfamily",
                "Q#1 - >P1 first protein\tspecific\t100\t3\t12\t1e-10\t50\tcd00001\tNAM\t-\tcl00001",
                "Q#1 - >P1 first protein\tsuperfamily\t200\t15\t18\t1e-5\t20\tcl00002\tWRKY superfamily\t-\t-",
                "Q#2 - >P2\tspecific\t100\t2\t5\t1e-10\t50\tcd00001\tNAM\t-\tcl00001",
                "Q#3 - >P9\tspecific\t100\t2\t5\t1e-10\t50\tcd00001\tNAM\t-\tcl00001"), StandardCharsets.UTF_8);

        DrawMotifPatternFromCDDResult dmp = new DrawMotifPatternFromCDDResult();
        dmp.setInFile(cdd);
        dmp.setInFasta(fasta);
        dmp.setShowLegend(false);
        dmp.setNullElementType(JIGConstants.ElementType.Line);
        JIGSubPanel panel = dmp.postGraph(null, new JIGBasePanel(800, 600));

        // Each hit on a FASTA protein gives one box, in table order; the P9 hit draws nothing.
        assertEquals(Arrays.asList("3-12", "15-18", "2-5"), DrawnFeatures.featureBoxes(panel));
        // Two hits use NAM, but it appears as one legend key, and keys keep the order in which
        // they were first seen.
        assertEquals(new ArrayList<>(Arrays.asList("NAM", "WRKY superfamily")), new ArrayList<>(panel.getLegendMap().keySet()));
        // the axis runs to the longest protein, 20 residues
        assertEquals(20, Math.round(panel.getPanelScalarX().getInMax()));
    }

    @Test
    public void seqLenTableGivesBarsThatCarryTheAdditionalDomains() throws Exception {
        File lens = tmp.newFile("len.txt");
        // A comment line and a row whose length is not a number sit around the two real rows.
        Files.write(lens.toPath(), Arrays.asList("# id\tlength", "g1\t100", "g2\t40", "header\tlength"), StandardCharsets.UTF_8);
        HashMap<String, ArrayList<DomainPos>> extra = new HashMap<>();
        DomainPos dp = new DomainPos();
        dp.setIdx("HLH");
        dp.setStart(10);
        // Start 10 and length 41 give the inclusive box 10..50 checked below.
        dp.setLength(41);
        extra.put("g2", new ArrayList<>(Arrays.asList(dp)));

        DrawSequenceFromSeqLenInfo dmp = new DrawSequenceFromSeqLenInfo();
        dmp.setInFile(lens);
        dmp.setAdditionalDomain(extra);
        dmp.setShowLegend(false);
        JIGSubPanel panel = dmp.postGraph(null, new JIGBasePanel(800, 600));

        assertEquals(Arrays.asList("10-50"), DrawnFeatures.featureBoxes(panel));
        assertEquals(Arrays.asList("g1", "g2"), DrawnFeatures.texts(panel).subList(0, 2));
        // The axis spans 100, the longest length in the table.
        assertEquals(100, Math.round(panel.getPanelScalarX().getInMax()));
    }
}
