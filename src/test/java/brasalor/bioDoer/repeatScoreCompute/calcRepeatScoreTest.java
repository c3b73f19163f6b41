/*
 * Builds genomes around a known tandem repeat, counts their 15-mers with the external jellyfish
 * tool into the file the scorer looks for beside the genome, runs the scorer's main and compares
 * the scored runs it writes. One case puts the repeat inside a short chromosome; the other makes
 * it straddle a window edge, so a run split there would show.
 */
package brasalor.bioDoer.repeatScoreCompute;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class calcRepeatScoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * LEFT and RIGHT are 100 bases each, so with twelve 40-base units the chromosome is 100 + 480
     * + 100 = 680 bases.
     */
    private static final String LEFT = "CGAGTCGGTTATCTTCGGATACTGTATAGTCCCACCTGGTGATCCTATGCTTGTGAGTACCCAGAAAATAGCGACGGACCGCGGTGTTAAGTGTCGAGCT";
    private static final String UNIT = "CAGATTTTCATATTATGCAGAAAATCTACTTCGCCTGATA";
    private static final String RIGHT = "ACATCACTTCTCATGTAGCCAGAAGGCTGCAACTCATCGACTCTATGTAGTGACCGCGTCGATGTCAAACCCCGGGGGGAGCTCAGATATCCGATACAGG";

    @Test
    public void mainMarksTheTandemRepeatWithAHigherScore() throws Exception {
        StringBuilder seq = new StringBuilder(LEFT);
        for (int i = 0; i < 12; i++) {
            seq.append(UNIT);
        }
        seq.append(RIGHT);
        StringBuilder fa = new StringBuilder(">c1\n");
        // The sequence is wrapped at 60 bases per FASTA line; 680 bases give eleven full lines and
        // a last one of 20.
        for (int i = 0; i < seq.length(); i += 60) {
            fa.append(seq, i, Math.min(seq.length(), i + 60)).append('\n');
        }
        File genome = tmp.newFile("g.fa");
        Files.write(genome.toPath(), fa.toString().getBytes(StandardCharsets.UTF_8));
        // the k-mer database the tool reuses when present (its own count asks for a 2000M hash)
        Process p = new ProcessBuilder("jellyfish", "count", "-m", "15", "-s", "1M", "-t", "1", "-L", "10", "-C",
                genome.getPath(), "-o", genome.getPath() + ".15.kmer.jf").inheritIO().start();
        // waitFor returns jellyfish's exit code; anything but 0 means no usable k-mer database was
        // written.
        assertEquals(0, p.waitFor());

        File out = new File(tmp.getRoot(), "repeat.txt");
        // main reads the genome and the g.fa.15.kmer.jf file that sits beside it.
        calcRepeatScore.main(new String[]{"--inGenomeFa", genome.getPath(), "--outRepeatFile", out.getPath()});
        // repeat bases 100..579: the score rises once two sampled k-mers inside it cover a base
        // and drops where no k-mer ends inside the repeat any more; the last run ends with the
        // chromosome (680 bases)
        assertEquals(Arrays.asList("c1\t0\t105\t0.0", "c1\t105\t578\t2.0", "c1\t578\t680\t0.0"),
            Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void aRepeatAcrossTheWindowBoundaryScoresAsInOneWindow() throws Exception {
        // the tool scores 15000-base windows; the repeat (14200..15799) spans the first boundary
        Random rnd = new Random(7);
        StringBuilder seq = new StringBuilder();
        while (seq.length() < 14200) {
            seq.append("ACGT".charAt(rnd.nextInt(4)));
        }
        // Forty 40-base units fill 1600 bases, 14200 up to 15799.
        for (int i = 0; i < 40; i++) {
            seq.append(UNIT);
        }
        while (seq.length() < 16100) {
            seq.append("ACGT".charAt(rnd.nextInt(4)));
        }
        File genome = tmp.newFile("long.fa");
        Files.write(genome.toPath(), (">c1\n" + seq + "\n").getBytes(StandardCharsets.UTF_8));
        // 15-mers, a 1M hash, one thread, canonical counting over both strands (-C), and k-mers
        // seen fewer than 10 times left out (-L 10), which keeps the repeated unit's k-mers and
        // drops most flank k-mers.
        Process p = new ProcessBuilder("jellyfish", "count", "-m", "15", "-s", "1M", "-t", "1", "-L", "10", "-C",
                genome.getPath(), "-o", genome.getPath() + ".15.kmer.jf").inheritIO().start();
        assertEquals(0, p.waitFor());

        File out = new File(tmp.getRoot(), "repeat.txt");
        calcRepeatScore.main(new String[]{"--inGenomeFa", genome.getPath(), "--outRepeatFile", out.getPath()});
        // no run breaks at the boundary (15000)
        assertEquals(Arrays.asList("c1\t0\t14202\t0.0", "c1\t14202\t14211\t3.0", "c1\t14211\t15797\t5.0",
            "c1\t15797\t15800\t3.0", "c1\t15800\t16100\t0.0"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
