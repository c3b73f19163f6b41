package brasalor.bioDoer.Fasta.Tools;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Converts between FASTA and a two-column table (header TAB sequence).
 */
public class FastaTable {

    /**
     * One line per record: the header without '>', a tab, the sequence on one line.
     */
    public static void fa2tab(File inFasta, File outTable) throws IOException {
        FastaReader fr = new FastaReader(inFasta);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTable));
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            // The sequence is written without whitespace, so each record takes exactly one line.
            bw.write(curFa.getId() + "\t" + CommonNuc.removeAllWhiteSpace(curFa.getSeq()) + "\n");
        }
        bw.close();
    }

    /**
     * The first column becomes the header and the second the sequence (60 bases per line); blank
     * lines are skipped.
     */
    public static void tab2fa(File inTable, File outFasta) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(inTable));
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFasta));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Lines of only whitespace are skipped as well.
            if (inLine.trim().isEmpty()) {
                continue;
            }
            // The limit of 2 keeps any later tabs in the sequence column. A line with no tab gives
            // an empty sequence.
            String[] cols = inLine.split("\t", 2);
            bw.write(">" + cols[0] + "\n" + CommonNuc.format(cols.length > 1 ? cols[1] : "") + "\n");
        }
        br.close();
        bw.close();
    }
}
