/*
 * Converts a GFA graph file to FASTA by turning each segment record into one FASTA entry, the
 * segment name as header and its sequence below. Records of every other type are skipped. main
 * reads the input and output paths from --inGFA and --outFa, sets them and calls process, or
 * prints help and the parse error when parsing fails.
 */
package brasalor.bioDoer.Fasta.Tools;

import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;

public class GFAtoFasta {

    private File inGFA;
    private File outFasta;

    public File getInGFA() {
        return inGFA;
    }

    public void setInGFA(File inGFA) {
        this.inGFA = inGFA;
    }

    public File getOutFasta() {
        return outFasta;
    }

    public void setOutFasta(File outFasta) {
        this.outFasta = outFasta;
    }

    public void process() throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inGFA));
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFasta));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Only segment lines, starting with S and a tab, are written; header, link and path
            // records fall through.
            if (inLine.startsWith("S\t")) {
                String[] cols = inLine.split("\t");
                bw.write(">");
                // In a segment line, column 1 is the name and column 2 the sequence, written as
                // returned by CommonNuc.format.
                bw.write(cols[1]);
                bw.newLine();
                bw.write(CommonNuc.format(cols[2]));
                bw.newLine();
            }
        }
        br.close();
        bw.close();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGFA", "Set Input GFA File");
        ap.addArgs("--outFa", "Set Output Fasta File");
        if (ap.parseArgs(args)) {
            File inGFA = new File(ap.getValue("--inGFA"));
            File outFasta = new File(ap.getValue("--outFa"));
            GFAtoFasta gtf = new GFAtoFasta();
            gtf.setInGFA(inGFA);
            gtf.setOutFasta(outFasta);
            gtf.process();
        } else {
            System.err.println(ap.getHelpinfo());
            System.err.println(ap.getErrInfo());
        }

    }

}
