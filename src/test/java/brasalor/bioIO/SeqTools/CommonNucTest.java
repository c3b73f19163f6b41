/*
 * Checks CommonNuc's complement, reverse-complement and line-wrapping helpers on small fixed
 * strings.
 */
package brasalor.bioIO.SeqTools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonNucTest {

    @Test
    public void reverseComplementKeepsCaseAndAmbiguityCodes() {
        // Reversed, "AcguRYkMNn" becomes "nNMkYRugcA". Each letter is then complemented with its
        // case kept, u pairs with a, and N and n stay unchanged. With true, A becomes U.
        assertEquals("nNKmRYacgT", CommonNuc.RC("AcguRYkMNn", false));
        assertEquals("UUCA-", CommonNuc.RC("-TGAA", true));
        assertEquals("TCGA", CommonNuc.complement("AGCU", false));
        assertEquals("BDHV", CommonNuc.complement("VHDB", false));
    }

    @Test
    public void formatWrapsAtSixtyWithoutTrailingBreak() {
        StringBuilder seq = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            seq.append("ACGTACGTAC");
        }
        String formatted = CommonNuc.format(seq.substring(0, 65) + "\n " + seq.substring(65));
        String[] lines = formatted.split("\n", -1);
        assertEquals(3, lines.length);
        assertEquals(seq.substring(0, 60), lines[0]);
        assertEquals(seq.substring(120), lines[2]);
        assertEquals("", CommonNuc.format(""));
    }
}
