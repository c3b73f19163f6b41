/*
 * Converts an EMBL flat file to FASTA; both files must be set before process is called. process
 * reads line by line, takes the record name from the ID line and gathers sequence lines that
 * follow SQ. At each '//' terminator it writes a '>' header and the uppercased sequence formatted
 * by CommonNuc.format, then clears the buffer for the next record.
 */
package brasalor.bioIO.Embl;

import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;

public class emblToFasta {

    private File inEmbl;
    private File outFasta;

    public File getInEmbl() {
        return inEmbl;
    }

    public void setInEmbl(File inEmbl) {
        this.inEmbl = inEmbl;
    }

    public File getOutFasta() {
        return outFasta;
    }

    public void setOutFasta(File outFasta) {
        this.outFasta = outFasta;
    }

    public void process() throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inEmbl));
        String curID = null;
        // True only between SQ and '//', so feature and header lines never reach the sequence
        // buffer.
        boolean seqPart = false;
        StringBuilder seqSb = new StringBuilder();
        String inLine;
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFasta));
        while ((inLine = br.readLine()) != null) {
            if (inLine.startsWith("ID")) {
                // The accession is the second token of the ID line, without the ";" after it.
                curID = inLine.split("[\\s;]+")[1];
            } else if (inLine.startsWith("SQ")) {
                seqPart = true;
            } else if (inLine.startsWith("//")) {
                bw.write(">" + curID);
                bw.newLine();
                bw.write(CommonNuc.format(seqSb.toString().toUpperCase()));
                bw.newLine();
                // Clearing here keeps records apart; curID is not reset, so a record without its
                // own ID line is written under the previous name.
                seqSb.delete(0, seqSb.length());
                seqPart = false;
            } else {
                if (seqPart) {
                    // Drops all whitespace and then the trailing position count, e.g. '
                    // acgtacgtac gtacgtacgt        20' becomes 'acgtacgtacgtacgtacgt'.
                    seqSb.append(inLine.replaceAll("\\s+", "").replaceAll("\\d+$", ""));
                }
            }
        }
        bw.close();
        br.close();

    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inEmbl", "Set input embl file");
        ap.addArgs("--outFa", "Set output fasta file");
        ap.setValue("--inEmbl", "H:\\菠萝MD2三代基因组\\RepBaseRepeatMaskerEdition-20170127\\Libraries\\RMRBSeqs.embl");
        ap.setValue("--outFa", "H:\\菠萝MD2三代基因组\\RepBaseRepeatMaskerEdition-20170127\\Libraries\\RMRBSeqs.fasta");
        if (ap.parseArgs(args)) {
            File inEmbl = new File(ap.getValue("--inEmbl"));
            File outFa = new File(ap.getValue("--outFa"));

            emblToFasta etf = new emblToFasta();
            etf.setInEmbl(inEmbl);
            etf.setOutFasta(outFa);
            etf.process();

        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
