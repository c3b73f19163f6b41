/*
 * Parses single GFF3 and GTF lines with GXFReader and checks format detection, attribute splitting
 * and coordinate handling. Attributes come back as a map from key to an ordered value set. Keys
 * and values keep their order in the line.
 */
package brasalor.bioIO.GXF;

import static brasalor.bioIO.GXF.GxfTestData.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GXFReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gff3AttributesSplitOnCommasAndKeepLaterEqualsSigns() throws Exception {
        // Parent "a, b" should split on the comma into a and b with the space dropped. Note splits
        // only at its first '=', so "k=v" stays one value.
        String line = "chr1\tsrc\tgene\t100\t200\t.\t+\t.\tID=g1;Parent=a, b;Note=k=v;part2";
        // The header and blank line come before the only record, and the format is detected as
        // GFF3.
        GXFReader reader = new GXFReader(write(tmp.getRoot(), "in.gff3", "##gff-version 3", "", line));
        assertEquals(GussorOfGtfAndGff.FileType.GFF3, reader.getGffOrGtf());
        GXF gxf = reader.getNext();
        assertFalse(reader.hasNext());
        LinkedHashMap<String, LinkedHashSet<String>> attr = gxf.getAttributes();
        assertEquals(Arrays.asList("ID", "Parent", "Note"), Arrays.asList(attr.keySet().toArray()));
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(attr.get("Parent").toArray()));
        // A piece without '=' came from a ';' inside the previous value.
        assertEquals(Arrays.asList("k=v", "part2"), Arrays.asList(attr.get("Note").toArray()));
        // The untouched input line is kept alongside the parsed fields.
        assertEquals(line, gxf.getOriginalRegord());
    }

    @Test
    public void gtfAttributesKeepQuotedSemicolonsAndCommasInOneValue() throws Exception {
        // Quoted GTF values may hold ';' and ',' without being split. The unquoted value 2 and the
        // trailing ';' are also accepted.
        String line = "chr1\tsrc\texon\t100\t200\t.\t-\t.\tgene_id \"g1\"; note \"F-box; FAR1, SWIM\"; level 2;";
        // This file has no header, so the GTF result comes from the line itself.
        GXFReader reader = new GXFReader(write(tmp.getRoot(), "in.gtf", line));
        assertEquals(GussorOfGtfAndGff.FileType.GTF, reader.getGffOrGtf());
        LinkedHashMap<String, LinkedHashSet<String>> attr = reader.getNext().getAttributes();
        assertEquals(Arrays.asList("gene_id", "note", "level"), Arrays.asList(attr.keySet().toArray()));
        assertEquals(Arrays.asList("g1"), Arrays.asList(attr.get("gene_id").toArray()));
        assertEquals(Arrays.asList("F-box; FAR1, SWIM"), Arrays.asList(attr.get("note").toArray()));
        assertEquals(Arrays.asList("2"), Arrays.asList(attr.get("level").toArray()));
    }

    @Test
    public void reversedCoordinatesAreSwappedAndMissingAttributesLeaveAnEmptyMap() throws Exception {
        // The first line has start and end reversed, and the second has only eight columns, with
        // no attribute field.
        File in = write(tmp.getRoot(), "in.gff3",
            "chr1\tsrc\tgene\t900\t100\t.\t+\t.\tID=g1",
            "chr1\tsrc\tregion\t5\t1000\t.\t+\t.");
        GXFReader reader = new GXFReader(in);
        GXF gene = reader.getNext();
        // Start 900 and end 100 come back swapped as 100 and 900.
        assertEquals("100", gene.getStart());
        assertEquals("900", gene.getEnd());
        assertTrue(reader.hasNext());
        GXF region = reader.getNext();
        assertEquals("1000", region.getEnd());
        assertTrue(region.getAttributes().isEmpty());
        reader.close();
        // parseOneString still parses a string after close, so it does not depend on the open
        // file. Its reversed 30/10 coordinates are swapped too.
        GXF parsed = reader.parseOneString("chr2\tsrc\tCDS\t30\t10\t.\t-\t2\tParent=t9");
        assertEquals(Arrays.asList("chr2", "CDS", "10", "30", "-", "2"), Arrays.asList(parsed.getChrId(),
            parsed.getFeature(), parsed.getStart(), parsed.getEnd(), parsed.getStrand(), parsed.getPhase()));
        assertEquals("t9", parsed.getAttributes().get("Parent").iterator().next());
    }
}
