package brasalor.bioIO.SeqTools;

import brasalor.bioIO.SeqFormatConvert.seqFactory.Seq;

/**
 * Nucleotide string helpers. Case and IUPAC ambiguity codes are kept; characters that are not
 * nucleotide codes (gaps, '*', whitespace) pass through unchanged.
 */
public class CommonNuc {

    /**
     * Reverse complement; with isRNA the output uses U instead of T.
     */
    public static String RC(String seq, boolean isRNA) {
        // Each base is complemented alone, so the order of the two steps does not matter. Example:
        // "AAC" complements to "TTG", which reverses to "GTT".
        return reverse(complement(seq, isRNA));
    }

    /**
     * Complement of each base; T and U both pair with A, and A gives U when isRNA, else T.
     */
    public static String complement(String seq, boolean isRNA) {
        // Works on a copy of the characters, so the caller's string is unchanged. A null seq
        // throws NullPointerException.
        char[] chars = seq.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = complement(chars[i], isRNA);
        }
        return new String(chars);
    }

    /**
     * Applied twice this gives the input back. The exceptions are U read with isRNA false, which
     * returns as T, and T read with isRNA true, which returns as U.
     */
    private static char complement(char c, boolean isRNA) {
        switch (c) {
            case 'A': return isRNA ? 'U' : 'T';
            case 'a': return isRNA ? 'u' : 't';
            case 'T':
            case 'U': return 'A';
            case 't':
            case 'u': return 'a';
            case 'C': return 'G';
            case 'c': return 'g';
            case 'G': return 'C';
            case 'g': return 'c';
            case 'R': return 'Y';
            case 'r': return 'y';
            case 'Y': return 'R';
            case 'y': return 'r';
            case 'K': return 'M';
            case 'k': return 'm';
            case 'M': return 'K';
            case 'm': return 'k';
            case 'B': return 'V';
            case 'b': return 'v';
            case 'V': return 'B';
            case 'v': return 'b';
            case 'D': return 'H';
            case 'd': return 'h';
            case 'H': return 'D';
            case 'h': return 'd';
            default: return c; // N, S, W, gaps and anything else
        }
    }

    public static String reverse(String seq) {
        return new StringBuilder(seq).reverse().toString();
    }

    public static String removeAllWhiteSpace(String seq) {
        // Removes every run of whitespace, line breaks included. Example: "AC G\nT" gives "ACGT".
        return seq.replaceAll("\\s+", "");
    }

    /**
     * Wraps a sequence at 60 characters per line, without a trailing line break.
     */
    public static String format(String seq) {
        return new Seq().setSeq(seq).getFormatSeq();
    }
}
