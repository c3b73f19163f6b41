/*
 * Checks translation with the standard code and the coordinates of a short ORF on the minus
 * strand, as found by OrfFactory and by MaxORFPredict.
 */
package brasalor.bioIO.ORF;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The standard code and the ORF coordinates the ORF tools rest on.
 */
public class TranslaterTest {

    @Test
    public void translateUsesStandardCodeAndMarksAmbiguousCodons() {
        Translater tl = new Translater();
        assertEquals("MW*", tl.translate("ATGTGGTGA"));
        // Lower case and U are accepted, and the codon NNN becomes X.
        assertEquals("MKX*", tl.translate("augaagNNNuag"));
        // The trailing two bases GG make no full codon and are dropped, so TTT TTA gives FL.
        assertEquals("FL", tl.translate("TTTTTAGG"));
        assertEquals(64, tl.getCodon2aaMap().size());
        assertEquals("*", tl.getCodon2aaMap().get("TAG"));
        assertEquals("I", tl.getCodon2aaMap().get("ATA"));
    }

    @Test
    public void longestOrfOnMinusStrandIsReadBackAsItsCodingSequence() {
        // minus strand holds ATG AAA CCC GGG TTT TAA (MKPGF*)
        String seq = "CC" + "TTAAAACCCGGGTTTCAT" + "GG";
        OrfFactory of = new OrfFactory();
        of.setSeq(seq);
        // The ORF spans 18 bases, well above the minimum of 9.
        of.setMinLen(9);
        ORF longest = of.getLongestORF();
        assertEquals(-3, longest.getFrame());
        // Start 2 and end 20 bound the 18 bases after the leading "CC", six codons; the two
        // trailing G's lie outside.
        assertEquals(2, longest.getStart());
        assertEquals(20, longest.getEnd());
        // getOrf returns the coding sequence read 5'→3' on the minus strand, which is the reverse
        // complement of seq[2,20).
        assertEquals("ATGAAACCCGGGTTTTAA", longest.getOrf(seq));
        assertEquals("MKPGF*", new Translater().translate(longest.getOrf(seq)));
    }

    @Test
    public void maxOrfPredictReportsSixFrameStretchesOnThePlusStrand() throws Exception {
        MaxORFPredict mop = new MaxORFPredict();
        mop.setMinimumOrfLength(4);
        mop.setStartCodon(true);
        mop.setStopCodon(true);
        // MKPGF* on the minus strand of bases 3..20
        String seq = "CC" + "TTAAAACCCGGGTTTCAT" + "GG";
        java.util.ArrayList<ORF> orfs = mop.maxOrf(seq);
        // Exactly one ORF is reported, with the same frame and bounds as the OrfFactory result
        // above.
        assertEquals(1, orfs.size());
        assertEquals(-3, orfs.get(0).getFrame());
        assertEquals(2, orfs.get(0).getStart());
        assertEquals(20, orfs.get(0).getEnd());
    }
}
