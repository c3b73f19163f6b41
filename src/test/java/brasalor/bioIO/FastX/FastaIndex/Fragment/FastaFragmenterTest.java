/*
 * Cuts two sequences into 5-base bins without overlap through FastaFragmenter.main, then maps a
 * position inside one fragment back to its source with FastaFragmentUndoer. Fragment names carry
 * the source id and, after ":::", a range that starts at 0 and excludes its end.
 */
package brasalor.bioIO.FastX.FastaIndex.Fragment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FastaFragmenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainCutsEachSequenceIntoBinsAndUndoerMapsBack() throws Exception {
        File in = tmp.newFile("g.fa");
        Files.write(in.toPath(), ">c1\nAAAAACCCCC\nGGGGGTTTTTAC\n>c2\nACG\n".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "frag.fa");
        FastaFragmenter.main(new String[]{"--inFa", in.getPath(), "--outFa", out.getPath(), "--BINsize", "5", "--BINovelap", "0"});
        // c1 has 22 bases, so the bins 0..5, 5..10 and 10..15 are full and the last bin takes the
        // remaining 7, 15..22. c2 is shorter than a bin and stays whole.
        assertEquals(Arrays.asList(">c1:::0...5", "AAAAA", ">c1:::5...10", "CCCCC", ">c1:::10...15", "GGGGG",
                ">c1:::15...22", "TTTTTAC", ">c2:::0...3", "ACG"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
        // Positions 1..3 within fragment 10...15 are shifted by its start, 10, which gives 11..13
        // on c1.
        SeqIdAndPos pos = new FastaFragmentUndoer(out).getPos("c1:::10...15", 1, 3);
        assertEquals("c1", pos.getId());
        assertEquals(11L, pos.getStart());
        assertEquals(13L, pos.getEnd());
    }
}
