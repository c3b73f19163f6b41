/*
 * Mines sRNA loci from two small alignments written here, with a minimum read depth of 10 and a
 * region gap of 100, then merges the two locus files. The expected rows follow from summing the
 * abundances of reads that lie within the gap of each other.
 */
package brasalor.sRNA.Miner.sRNAloci;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * sRNA loci mined from two libraries written here, then merged.
 */
public class SRNAlociMinerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String... lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f;
    }

    private List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * The read's bases are a repeated ACGT pattern, not genome sequence; the end is inclusive, so
     * 100 with 21 nt ends at 120.
     */
    private static String aln(String id, String chr, int start, int len, int abundance) {
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < len; i++) {
            seq.append("ACGT".charAt(i % 4));
        }
        return id + "\t" + seq + "\t" + chr + "\t" + start + "\t" + (start + len - 1) + "\t" + abundance + "\t+\t1";
    }

    @Test
    public void lociOfEnoughDepthAreMinedAndOverlappingOnesMerged() throws Exception {
        // On Chr1 the reads at 100, 150 and 220 chain within the 100-nt gap into 100..240 with 10
        // + 12 + 8 = 30 over 3 reads. The read at 1000 has only 5, below the depth of 10, and
        // gives no locus.
        File lib1 = write("lib1.aln",
                aln("1", "Chr1", 100, 21, 10), aln("2", "Chr1", 150, 24, 12), aln("3", "Chr1", 220, 21, 8),
                aln("4", "Chr1", 1000, 21, 5),
                aln("5", "Chr2", 50, 24, 12));
        // On Chr1, 200..220 and 280..303 join into 200..303 with 20 + 1 = 21.
        File lib2 = write("lib2.aln",
                aln("1", "Chr1", 200, 21, 20), aln("2", "Chr1", 280, 24, 1),
                aln("3", "Chr2", 500, 21, 30));
        File loci1 = new File(tmp.getRoot(), "lib1.loci");
        File loci2 = new File(tmp.getRoot(), "lib2.loci");
        sRNAlociMinerCLI.main(new String[]{"--inSortedAln", lib1.getPath(), "--outRegionInfo", loci1.getPath(),
            "--minReadDepth", "10", "--minRegionGap", "100"});
        sRNAlociMinerCLI.main(new String[]{"--inSortedAln", lib2.getPath(), "--outRegionInfo", loci2.getPath(),
            "--minReadDepth", "10", "--minRegionGap", "100"});
        assertEquals(Arrays.asList("Chr1\t100\t240\t30\t3", "Chr2\t50\t73\t12\t1"), read(loci1));
        assertEquals(Arrays.asList("Chr1\t200\t303\t21\t2", "Chr2\t500\t520\t30\t1"), read(loci2));

        File list = write("list.txt", loci1.getPath(), "#lib2 follows", loci2.getPath());
        File merged = new File(tmp.getRoot(), "merged.tab");
        sRNAlociMerger.main(new String[]{"--inFileList", list.getPath(), "--outFile", merged.getPath()});
        // The overlapping Chr1 loci 100..240 and 200..303 merge into 100..303. The expected
        // abundance of 30 and species count of 3.0 equal lib1's values, not the sums 51 and 5. The
        // Chr2 loci are 427 nt apart and stay separate.
        assertEquals(Arrays.asList(
                "sRNAloci_ID\tChr_ID\tStart_Pos\tEnd_Pos\tTotalAbundance\tSpeciesNum\tLibNum",
                "sRNALoci_1\tChr1\t100\t303\t30\t3.0\t2",
                "sRNALoci_2\tChr2\t50\t73\t12\t1.0\t1",
                "sRNALoci_3\tChr2\t500\t520\t30\t1.0\t1"), read(merged));
    }
}
