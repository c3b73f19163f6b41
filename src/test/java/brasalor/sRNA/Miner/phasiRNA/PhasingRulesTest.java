package brasalor.sRNA.Miner.phasiRNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import brasalor.sRNA.Miner.sRnaAlignent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.math3.distribution.HypergeometricDistribution;
import org.junit.Test;

/**
 * The phasing score (the MPSS model: ln of (1 + 10 P / (1 + U))^(k - 2) over ten cycles) and the
 * hypergeometric p-value of the PHAS miners.
 */
public class PhasingRulesTest {

    /**
     * Only the sequence length matters for phasing, so it is all A. The hit count is 1 unless a
     * test changes it.
     */
    private static sRnaAlignent read(long start, int len, long abundance, String strand) {
        sRnaAlignent sa = new sRnaAlignent();
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < len; i++) {
            seq.append('A');
        }
        sa.id = "r" + start + strand;
        sa.seq = seq.toString();
        sa.chr = "Chr1";
        sa.startPos = start;
        sa.abundance = abundance;
        sa.strand = strand;
        sa.hitPos = 1;
        return sa;
    }

    @Test
    public void phasingScoreJoinsBothStrandsOfADicerDuplexAndCountsCycles() {
        List<sRnaAlignent> reads = new ArrayList<sRnaAlignent>();
        for (int k = 0; k < 5; k++) {
            reads.add(read(1000 + 21 * k, 21, 4, "+"));
            // the partner strand of a 21-nt duplex with 2-nt 3' overhangs starts 2 nt to the left
            reads.add(read(998 + 21 * k, 21, 2, "-"));
        }
        // This read is off phase but of the counted length, so it adds 3 to U.
        reads.add(read(1010, 21, 3, "+"));
        // other lengths do not count for 21-nt phasing
        reads.add(read(1042, 24, 100, "+"));
        PHASscoreCalc pc = new PHASscoreCalc();
        pc.setPhasLen(21);
        TreeMap<Long, Double> score = pc.calcPhasScore(reads);
        // five in-phase positions of 6 reads, 3 reads off phase
        assertEquals(Math.log(Math.pow(1 + 10 * 30.0 / (1 + 3), 3)), score.get(1000L), 1e-9);
        assertEquals(Math.log(Math.pow(1 + 10 * 30.0 / (1 + 3), 3)), score.get(1042L), 1e-9);
        // the off-phase position has no cycle of three
        assertFalse(score.containsKey(1010L));

        // abundance split over hits and scaled to the library
        pc.setScaleFactor(0.5);
        for (sRnaAlignent r : reads) {
            r.hitPos = 2;
        }
        // With two hits and a factor of 0.5, P = 30 * 0.5 / 2 = 7.5 and U = 3 * 0.5 / 2 = 0.75.
        assertEquals(Math.log(Math.pow(1 + 10 * 7.5 / (1 + 0.75), 3)), pc.calcPhasScore(reads).get(1000L), 1e-9);
    }

    @Test
    public void pValueIsTheUpperTailOfTheHypergeometricDistribution() {
        // Each case is population, successes, sample size, observed. upperCumulativeProbability
        // gives P(X >= observed).
        int[][] cases = {{467, 22, 25, 10}, {100, 10, 20, 3}, {201, 9, 12, 1}};
        PHASminer miner = new PHASminer();
        QuickStatPHASRegion stat = new QuickStatPHASRegion();
        for (int[] c : cases) {
            double expected = new HypergeometricDistribution(c[0], c[1], c[2]).upperCumulativeProbability(c[3]);
            assertEquals(expected, miner.HyperGeometric(c[0], c[1], c[2], c[3]), 1e-9);
            // Both miners must give the same p-value.
            assertEquals(expected, stat.HyperGeometric(c[0], c[1], c[2], c[3]), 1e-9);
        }
    }
}
