package brasalor.bioIO.ORF;

import java.util.HashMap;

/**
 * Translates nucleotide sequences with the standard genetic code (NCBI table 1).
 */
public class Translater {

    private static final String BASES = "TCAG";
    // amino acids of the codons TTT, TTC, TTA, TTG, TCT, ... GGG, in that order
    private static final String AMINO_ACIDS = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

    private final HashMap<String, String> codon2aaMap = new HashMap<String, String>();

    public Translater() {
        int i = 0;
        for (char first : BASES.toCharArray()) {
            for (char second : BASES.toCharArray()) {
                for (char third : BASES.toCharArray()) {
                    // Codons are numbered 16*first + 4*second + third in TCAG order. For example
                    // TGA is 0*16 + 3*4 + 2 = 14, and AMINO_ACIDS.charAt(14) is '*'.
                    codon2aaMap.put("" + first + second + third, String.valueOf(AMINO_ACIDS.charAt(i++)));
                }
            }
        }
    }

    /**
     * Codon (upper case, T) to one-letter amino acid, '*' for stop codons.
     */
    public HashMap<String, String> getCodon2aaMap() {
        // This is the live map; changing it changes what translate returns.
        return codon2aaMap;
    }

    /**
     * Reads codons from the first base; U reads as T and case is ignored. A codon with any other
     * character (N, IUPAC codes, gaps) gives X, and trailing bases short of a codon are dropped.
     */
    public String translate(String seq) {
        // Upper-casing comes first so that a lower-case u is also turned into T.
        String dna = seq.toUpperCase().replace('U', 'T');
        StringBuilder pep = new StringBuilder(dna.length() / 3);
        for (int i = 0; i + 3 <= dna.length(); i += 3) {
            String aa = codon2aaMap.get(dna.substring(i, i + 3));
            pep.append(aa == null ? "X" : aa);
        }
        return pep.toString();
    }
}
