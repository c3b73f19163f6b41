package brasalor.bioIO.RNAfold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Hairpin rules read from dot-bracket structures: pairs, arms, the miRNA* with its 2-nt 3'
 * overhang, bulges and asymmetry.
 */
public class FoldStructureAnalyzerTest {

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** a sequence of the structure's length whose every 21-mer is unique */
    private static String seqFor(String structure) {
        // A fixed seed gives the same sequence on every run. Masking to 31 bits keeps x
        // non-negative, so the modulo picks one of the four letters.
        StringBuilder sb = new StringBuilder();
        long x = 12345;
        for (int i = 0; i < structure.length(); i++) {
            x = (x * 1103515245 + 12345) & 0x7fffffff;
            sb.append("ACGU".charAt((int) (x >> 16) % 4));
        }
        return sb.toString();
    }

    private static FoldStructureAnalyzer analyzer(String seq, String structure) {
        FoldInfo fi = new FoldInfo();
        fi.setInpuSeq(seq);
        fi.setFoldStructure(structure);
        fi.setMfe(-30.5);
        return new FoldStructureAnalyzer(fi);
    }

    // 3 dots, 23 pairs, 10-nt loop, 23 pairs, 3 dots: position 3 + k pairs with 58 - k
    static final String HAIRPIN = "..." + repeat('(', 23) + repeat('.', 10) + repeat(')', 23) + "...";

    @Test
    public void starLiesOnTheOtherArmWithTwoNucleotideThreePrimeOverhangs() {
        String seq = seqFor(HAIRPIN);
        FoldStructureAnalyzer fsa = analyzer(seq, HAIRPIN);
        // mature 3..23 (DNA letters are found in the RNA sequence); 3 pairs with 58, 23 with 38
        String mature = seq.substring(3, 24).replace('U', 'T');
        // Positions are 0-based and end-exclusive. The star's paired span is 38..58, and shifting
        // it 2 nt for the 3' overhang gives 40..60, returned as {40, 61}.
        assertArrayEquals(new int[]{3, 24}, fsa.getMiRNAPos(mature));
        assertEquals(FoldStructureAnalyzer.ARM.Five, fsa.getArm(mature));
        assertArrayEquals(new int[]{40, 61}, fsa.getSTARPos(mature));
        String star = seq.substring(40, 61);
        assertEquals(FoldStructureAnalyzer.ARM.Three, fsa.getArm(star));
        // the star of the star is the mature again
        assertArrayEquals(new int[]{3, 24}, fsa.getSTARPos(star));

        // an unpaired first base carries its distance to the first pair over to the partner
        String shifted = seq.substring(2, 23);
        // Position 2 is one base before the pair 3-58, so the star end moves one further, to 62.
        assertArrayEquals(new int[]{41, 62}, fsa.getSTARPos(shifted));

        // across the loop, or all in the loop
        assertEquals(FoldStructureAnalyzer.ARM.Both, fsa.getArm(seq.substring(20, 41)));
        // Positions 26 to 35 are all loop and have no partner.
        assertNull(fsa.getSTARPos(seq.substring(26, 36)));
        // a partner beyond the 3' end of the sequence
        assertNull(fsa.getSTARPos(seq.substring(0, 21)));
    }

    @Test
    public void bulgesAndAsymmetryAreCountedOnEachSideOfTheDuplex() {
        // the 5' arm has an extra unpaired base at 10, the 3' arm two at 45 and 46
        String structure = "..." + repeat('(', 7) + "." + repeat('(', 16) + repeat('.', 10)
                + repeat(')', 8) + ".." + repeat(')', 15) + "...";
        String seq = seqFor(structure);
        FoldStructureAnalyzer fsa = analyzer(seq, structure);
        int[] mature = fsa.getMiRNAPos(seq.substring(3, 24));
        // Within the mature 3..23, the only unpaired base is the one at 10. Over the whole
        // structure, the 10-nt loop is the largest unpaired run.
        assertEquals(1, fsa.getBiggestBulge(mature[0], mature[1]));
        assertEquals(10, fsa.getBiggestBulge(0, structure.length()));
        // one unpaired base against none at 10; none against two at 45-46
        assertArrayEquals(new int[]{3, 1, 2}, fsa.getAsymmetry(3, 30));
        // Each array reads as total unpaired, unpaired on the queried side, and unpaired on the
        // partner side. Positions 3..18 pair with 47..61, which skips 45-46.
        assertArrayEquals(new int[]{1, 1, 0}, fsa.getAsymmetry(3, 19));
        // the same loops seen from the 3' arm
        assertArrayEquals(new int[]{3, 2, 1}, fsa.getAsymmetry(40, 63));
        // a perfect stem
        assertArrayEquals(new int[]{0, 0, 0}, analyzer(seqFor(HAIRPIN), HAIRPIN).getAsymmetry(3, 24));
    }
}
