/*
 * Reads one gene entry in KEGG flat-file format with GeneEntryReader and checks the parsed
 * GeneEntry. It covers single-line fields, fields continued on indented lines, and the BRITE
 * block, whose indentation depth gives up to four levels per row.
 */
package brasalor.bioDoer.Kegg;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneEntryReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void flatFileFieldsContinuationLinesAndBritePathsAreRead() throws Exception {
        File entry = tmp.newFile("entry.txt");
        Files.write(entry.toPath(), Arrays.asList(
                "ENTRY       AT9G99990         CDS       T00041",
                "SYMBOL      ADHX",
                "NAME        (RefSeq) alcohol dehydrogenase X",
                "ORTHOLOGY   K00001  alcohol dehydrogenase [EC:1.1.1.1]",
                "ORGANISM    ath  Arabidopsis thaliana (thale cress)",
                "PATHWAY     ath00010  Glycolysis / Gluconeogenesis",
                "            ath00071  Fatty acid degradation",
                "BRITE       KEGG Orthology (KO) [BR:ath00001]",
                "             09100 Metabolism",
                "              09101 Carbohydrate metabolism",
                "               00010 Glycolysis / Gluconeogenesis [PATH:ath00010]",
                "                AT9G99990 (ADHX)",
                "              09103 Lipid metabolism",
                "               00071 Fatty acid degradation [PATH:ath00071]",
                "                AT9G99990 (ADHX)",
                "            Enzymes [BR:ath01000]",
                "             1. Oxidoreductases",
                "              1.1  Acting on the CH-OH group of donors",
                "DEFINITION  (RefSeq) alcohol",
                "            dehydrogenase X",
                "DBLINKS     NCBI-GeneID: 12345",
                "            UniProt: Q00000",
                "AASEQ       14",
                "            MSTAGKVIKC",
                "            KAAV",
                "NTSEQ       42",
                "            atgtcgacc",
                "///"), StandardCharsets.UTF_8);
        GeneEntryReader ger = new GeneEntryReader();
        ger.setInFile(entry);
        // The file is deleted before getGeneEntry, so setInFile must already have read its
        // contents.
        entry.delete();
        GeneEntry ge = ger.getGeneEntry();

        assertEquals("ADHX", ge.getGeneName());
        // The two DEFINITION lines are joined with one space.
        assertEquals("(RefSeq) alcohol dehydrogenase X", ge.getDefinition());
        assertEquals("K00001", ge.getOrthology().getKnum());
        assertEquals("alcohol dehydrogenase [EC:1.1.1.1]", ge.getOrthology().getKdefinition());
        // The indented line under PATHWAY adds the second pathway.
        assertEquals(2, ge.getPathways().size());
        assertEquals("ath00071", ge.getPathways().get(1).getMapId());
        assertEquals("Fatty acid degradation", ge.getPathways().get(1).getMapDef());
        // DBLINKS lines are joined with a semicolon and a space.
        assertEquals("NCBI-GeneID: 12345; UniProt: Q00000", ge.getDblinks());
        // Sequence lines are concatenated without separators; the length 14 on the AASEQ line is
        // not part of the sequence.
        assertEquals("MSTAGKVIKCKAAV", ge.getAaSeq());

        // There is one row per deepest line: the two gene lines of the KO hierarchy and the last
        // line of the Enzymes hierarchy, whose header starts a new hierarchy.
        assertEquals(3, ge.getBrite().size());
        Brite second = ge.getBrite().get(1);
        // Level A, 09100, carries over from the first row because this path changes only from
        // level B down.
        assertEquals(Arrays.asList("09100 Metabolism", "09103 Lipid metabolism",
                "00071 Fatty acid degradation [PATH:ath00071]", "AT9G99990 (ADHX)"),
                Arrays.asList(second.getA(), second.getB(), second.getC(), second.getD()));
        Brite enzyme = ge.getBrite().get(2);
        // The Enzymes path stops at level B, so C and D are empty strings rather than null.
        assertEquals(Arrays.asList("1. Oxidoreductases", "1.1  Acting on the CH-OH group of donors", "", ""),
                Arrays.asList(enzyme.getA(), enzyme.getB(), enzyme.getC(), enzyme.getD()));
    }
}
