/*
 * Tests SeqExtracterAccordingFAindex on files whose byte layout is known, so every expected
 * substring can be traced through the .fai offsets. The indexed helper rewraps a two-record FASTA
 * at 7 bases per line, builds its index and sets the coordinate mode before initialize. Each test
 * closes the extracter after use. Other tests supply a hand-written index for a CRLF file, or let
 * quickInitFile build the formatted copy itself.
 */
package brasalor.bioIO.FastX.FastaIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brasalor.bioIO.FastX.Fasta;

/**
 * Region extraction through a .fai index: byte offsets across wrapped lines, the two coordinate
 * conventions, clipping and reversed regions.
 */
public class SeqExtracterAccordingFAindexTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** chr2 = AAAAACCCCCGGGGGTTTTTNNN, rewrapped at 7 bases per line behind a described chr1. */
    private SeqExtracterAccordingFAindex indexed(boolean zeroStart) throws Exception {
        // chr1 spans three lines with 22 bases and a description. chr2 is one line of 23 bases: A
        // at 1..5, C at 6..10, G at 11..15, T at 16..20 and N at 21..23.
        File raw = write("g.fa", ">chr1 desc one\nACGTACGTAC\nGGGGCCCCAA\nTT\n>chr2\nAAAAACCCCCGGGGGTTTTTNNN\n");
        File fmt = new File(tmp.getRoot(), "g.fmt.fa");
        MakeFastaIndex.FormatBigFastaFileAndMakeIndex(raw, 7, fmt);
        SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
        // The coordinate mode is set before initialize.
        seaf.setZeroStart(zeroStart);
        seaf.initialize(fmt, new File(fmt.getPath() + ".fai"));
        return seaf;
    }

    @Test
    public void oneBasedRegionsCrossLineBreaksOfLaterRecords() throws Exception {
        SeqExtracterAccordingFAindex seaf = indexed(false);
        // With 1-based inclusive positions, bases 4..13 are AA, CCCCC and GGG, crossing the line
        // break after the seventh base of chr2.
        assertEquals("AACCCCCGGG", seaf.getOneFastaSubSeq("chr2", 4L, 13L).getSeq());
        // A subsequence is named name:start-end.
        assertEquals("chr2:4-13", seaf.getOneFastaSubSeq("chr2", 4L, 13L).getId());
        assertEquals("GGGGCCCCAATT", seaf.getOneFastaSubSeq("chr1", 11L, 22L).getSeq());
        // The index stores the full 22 bases of chr1, not the length of one line.
        assertEquals(22L, seaf.getFaIndex().get("chr1").getLength());
        seaf.close();
    }

    @Test
    public void zeroStartIsHalfOpenAndRegionsAreClipped() throws Exception {
        SeqExtracterAccordingFAindex seaf = indexed(true);
        // With zero start and the end excluded, 3..13 covers the same ten bases as 4..13 counted
        // from 1.
        assertEquals("AACCCCCGGG", seaf.getOneFastaSubSeq("chr2", 3L, 13L).getSeq());
        // An end past 23 is cut to the sequence end, giving indices 18..22.
        assertEquals("TTNNN", seaf.getOneFastaSubSeq("chr2", 18L, 100L).getSeq());
        // A negative start is raised to 0.
        assertEquals("ACG", seaf.getOneFastaSubSeq("chr1", -5L, 3L).getSeq());
        seaf.close();
    }

    @Test
    public void startAfterEndGivesReverseComplementAndUnknownIdGivesNull() throws Exception {
        SeqExtracterAccordingFAindex seaf = indexed(false);
        // The first argument becomes the id. Region 4..13 is AACCCCCGGG, and a start above the end
        // returns its reverse complement.
        Fasta rc = seaf.getOneFastaSubSeq("minus", "chr2", 13L, 4L);
        assertEquals("minus", rc.getId());
        assertEquals("CCCGGGGGTT", rc.getSeq());
        // Both lookups return null for a name that is not in the index.
        assertNull(seaf.getOneFastaSubSeq("chr3", 1L, 5L));
        assertNull(seaf.getOneFasta("chr3"));
        seaf.close();
    }

    @Test
    public void wholeRecordsKeepTheirHeaderAndPatternsMatchHeaders() throws Exception {
        SeqExtracterAccordingFAindex seaf = indexed(false);
        Fasta chr1 = seaf.getOneFasta("chr1");
        // A whole record keeps its full header, description included, with its bases joined into
        // one line.
        assertEquals("chr1 desc one", chr1.getId());
        assertEquals("ACGTACGTACGGGGCCCCAATT", chr1.getSeq());
        // With the flag set, DESC matches the lowercase description; without it, nothing matches.
        assertEquals(1, seaf.getFastaByIdPattern("DESC", true).size());
        assertEquals(0, seaf.getFastaByIdPattern("DESC").size());
        // Positions 6..10 of chr2 are the five C.
        assertEquals("CCCCC", seaf.getFastaByIdPatternSubSeq("chr2", 6, 10).get(0).getSeq());
        seaf.close();
    }

    @Test
    public void samtoolsIndexOfCrlfFileUsesItsLineWidth() throws Exception {
        // Lines end in \r\n, so each four-base line takes 6 bytes, as the index states. Bases 3..9
        // of ACGTTTGGAA are GTTTGGA, and the offsets across line breaks follow that 6.
        File fa = write("crlf.fa", ">c\r\nACGT\r\nTTGG\r\nAA\r\n");
        File fai = write("crlf.fa.fai", "c\t10\t4\t4\t6\n");
        SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
        seaf.initialize(fa, fai);
        assertEquals("GTTTGGA", seaf.getOneFastaSubSeq("c", 3L, 9L).getSeq());
        seaf.close();
    }

    @Test
    public void quickInitFileBuildsTheFormattedCopyOnce() throws Exception {
        File raw = write("q.fa", ">q\nAC\nGT\nAC\n");
        SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
        // Builds a formatted copy next to the input and reads from it.
        seaf.quickInitFile(raw);
        assertEquals("CGTA", seaf.getOneFastaSubSeq("q", 2L, 5L).getSeq());
        seaf.close();
        // The copy is named after the input path plus .TBtools.fa and holds the sequence on one
        // line; bases 2..5 of ACGTAC are CGTA.
        assertEquals(">q\nACGTAC\n", new String(Files.readAllBytes(new File(raw.getPath() + ".TBtools.fa").toPath()), StandardCharsets.UTF_8));
    }
}
