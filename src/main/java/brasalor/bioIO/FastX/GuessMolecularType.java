/*
 * Decides whether FASTA data is nucleotide or protein. The file forms gather the first record's
 * header chunks and roughly its first 2000 sequence characters through FastaChunkReader, then pass
 * them to isNucl. isNucl calls it nucleotide when at least 80% of the non-gap, non-whitespace
 * characters among the first 2000 are A, C, G, T, U or N. Each prot method is the negation of its
 * nucl counterpart.
 */
package brasalor.bioIO.FastX;

import brasalor.bioIO.FastX.FastaIndex.FastaChunkReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GuessMolecularType {

    public static void main(String[] args) throws IOException {
        GuessMolecularType.isNuclFile("I:\\Delete\\myb\\tmp\\Arabidopsis_thaliana.genome.fna.longest.pep.fa");
    }

    public static boolean isProtFile(String filePath) throws FileNotFoundException, IOException {
        return !isNuclFile(filePath);
    }

    public static boolean isNuclFile(String filePath) throws FileNotFoundException, IOException {
        return isNuclFile(new File(filePath));
    }

    public static boolean isProtFile(File file) throws FileNotFoundException, IOException {
        return !isNuclFile(file);
    }

    public static boolean isNuclFile(File file) throws FileNotFoundException, IOException {
        FastaChunkReader bfcr = new FastaChunkReader(file);
        StringBuilder idSb = new StringBuilder();
        // Only the first record is used: header chunks first, then sequence chunks until more than
        // 2000 characters are held or a header chunk follows.
        while (bfcr.isIdChunk()&&bfcr.hasNext()) {
            idSb.append(bfcr.getNext());
        }
        
        StringBuilder seqSb = new StringBuilder();
        while (!bfcr.isIdChunk()&&bfcr.hasNext()) {
            seqSb.append(bfcr.getNext());
            if(seqSb.length()>2000){
                break;
            }
        }
        
        Fasta curFa=new Fasta();
        curFa.setId(idSb.toString());
        curFa.setSeq(seqSb.toString());
        return isNucl(curFa);
        
    }

    public static boolean isProt(Fasta fasta) {
        return !isNucl(fasta);
    }

    public static boolean isNucl(Fasta fasta) {
        double atcgnCounts = 0;
        int enougthCount = 2000;
        int totolCounts=0;
        
        if (enougthCount > fasta.getSeq().length()) {
            enougthCount = fasta.getSeq().length();
        }

        // Only the first 2000 characters are examined, or the whole sequence if it is shorter.
        StringBuilder seq = new StringBuilder(fasta.getSeq().subSequence(0, enougthCount));
        for (int index = 0; index < seq.length(); index++) {
            char cc = seq.charAt(index);

            // Gaps and line breaks are skipped and do not count towards the total.
            if (cc == '-' || Character.isWhitespace(cc)) {
                continue;
            }
            totolCounts++;
            
            if (cc == 'A' || cc == 'a' || cc == 'C' || cc == 'c' || cc == 'G' || cc == 'g' || cc == 'T' || cc == 't' || cc == 'U' || cc == 'u' || cc == 'N' || cc == 'n') {
                atcgnCounts += 1;
                if(totolCounts>enougthCount){
                    break;
                }
            }

        }
        // For example, 90 of 100 counted letters in the set gives 0.9 and a nucleotide; 70 of 100
        // gives protein. With nothing counted the quotient is NaN, so the result is false.
        return atcgnCounts / totolCounts >= 0.8;

    }

}
