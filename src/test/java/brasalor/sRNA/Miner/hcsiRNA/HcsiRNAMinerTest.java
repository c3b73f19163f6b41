package brasalor.sRNA.Miner.hcsiRNA;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Heterochromatic siRNA loci mined from alignments written here, then merged over two libraries.
 */
public class HcsiRNAMinerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, List<String> lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
        return f;
    }

    private List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * The read ID is "r" plus the start. The end is inclusive, start + len - 1, and the last
     * column is 1.
     */
    private static String aln(String chr, int start, int len, int abundance, String strand) {
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < len; i++) {
            seq.append("ACGT".charAt(i % 4));
        }
        return "r" + start + "\t" + seq + "\t" + chr + "\t" + start + "\t" + (start + len - 1) + "\t" + abundance + "\t" + strand + "\t1";
    }

    /** count reads from start, every step nt; the first `shorts` of them 21 nt, the rest 24 nt */
    private static List<String> region(String chr, int start, int count, int step, int shorts) {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Every read has abundance 2, and strands alternate starting with +.
            lines.add(aln(chr, start + i * step, i < shorts ? 21 : 24, 2, i % 2 == 0 ? "+" : "-"));
        }
        return lines;
    }

    @Test
    public void lociRichIn24ntReadsAreMinedAndMerged() throws Exception {
        List<String> lib1 = new ArrayList<String>();
        lib1.addAll(region("Chr1", 100, 12, 10, 3));   // 9 of 12 reads 24 nt: kept
        lib1.addAll(region("Chr1", 1000, 12, 10, 8));  // 4 of 12: dropped
        lib1.addAll(region("Chr1", 2000, 9, 10, 0));   // fewer than 10 reads: dropped
        List<String> lib2 = new ArrayList<String>(region("Chr1", 150, 10, 10, 0));
        File out1 = new File(tmp.getRoot(), "lib1.hc");
        File out2 = new File(tmp.getRoot(), "lib2.hc");
        // lib1 uses the default target lengths, and its ratio 0.75 = 9 / 12 shows 24-nt reads are
        // counted. The last column is the read count, 12, not the summed abundance. A gap of 200
        // keeps the loci at 100, 1000 and 2000 apart.
        hcsiRNAMinerCLI.main(new String[]{"--inSortedAln", write("lib1.aln", lib1).getPath(), "--outRegionInfo", out1.getPath(),
            "--minRegionGap", "200", "--minRepeatRatio", "0.5"});
        hcsiRNAMinerCLI.main(new String[]{"--inSortedAln", write("lib2.aln", lib2).getPath(), "--outRegionInfo", out2.getPath(),
            "--minRegionGap", "200", "--minRepeatRatio", "0.5", "--targetLens", "24"});
        // the last reads of both regions (210 and 240, 24 nt) are on the minus strand; the region
        // ends where they end, as on the plus strand
        assertEquals(Arrays.asList("Chr1\t100\t233\t0.75\t12"), read(out1));
        assertEquals(Arrays.asList("Chr1\t150\t263\t1.0\t10"), read(out2));

        // The blank line in the list must be skipped.
        File list = write("list.txt", Arrays.asList(out1.getPath(), " ", out2.getPath()));
        File merged = new File(tmp.getRoot(), "merged.tab");
        HcsiRNAmerger.main(new String[]{"--inFileList", list.getPath(), "--outFile", merged.getPath()});
        // The loci 100..233 and 150..263 overlap and merge into 100..263. The merge keeps the
        // larger ratio, 1, and the larger read count, 12.0, from 2 libraries.
        assertEquals(Arrays.asList("Repeat_ID\tChr_ID\tStart_Pos\tEnd_Pos\tmaxRepeatSpeciesRatio\tSpeciesNum\tLibNum",
                "Repeat1\tChr1\t100\t263\t1\t12.0\t2"), read(merged));
    }
}
