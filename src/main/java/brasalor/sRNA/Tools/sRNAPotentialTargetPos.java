/*
 * Filters a Fasta file, optionally gzipped, down to the records whose sequence starts within
 * maxMisMatch mismatches of one given miRNA sequence. Kept header and sequence pairs are written
 * to a new Fasta file. It expects one sequence line per header: the latest header is held and
 * written out with the next sequence that passes.
 */
package brasalor.sRNA.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import sybeLia.ArgsParser;

public class sRNAPotentialTargetPos {

    public int getMaxMisMatch() {
        return maxMisMatch;
    }

    public void setMaxMisMatch(int maxMisMatch) {
        this.maxMisMatch = maxMisMatch;
    }

    public String getInRefmiRNAseq() {
        return inRefmiRNAseq;
    }

    public void setInRefmiRNAseq(String inRefmiRNAseq) {
        this.inRefmiRNAseq = inRefmiRNAseq;
    }

    public File getInOneLineFa() {
        return inOneLineFa;
    }

    public void setInOneLineFa(File inOneLineFa) {
        this.inOneLineFa = inOneLineFa;
    }

    public File getOutFa() {
        return outFa;
    }

    public void setOutFa(File outFa) {
        this.outFa = outFa;
    }

    private int maxMisMatch = 3;
    private String inRefmiRNAseq;
    private File inOneLineFa;
    private File outFa;

    public void process() throws FileNotFoundException, IOException {
        String inLine;
        BufferedReader br;
        if (inOneLineFa.getName().endsWith(".gz")) {
            // A 5 MB character buffer is used for both gzipped and plain input.
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inOneLineFa))), 1024 * 1024 * 5);
        } else {
            br = new BufferedReader(new FileReader(inOneLineFa), 1024 * 1024 * 5);
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFa));
        String preLine = null;
        int refLen = inRefmiRNAseq.length();
        while ((inLine = br.readLine()) != null) {
            if (inLine.startsWith(">")) {
                // Holding the header lets it be written only when the sequence line after it is
                // kept.
                preLine = inLine;
                continue;
            }
            int curMisMatch = 0;
            boolean keep = true;
            // Only the overlapping prefix is compared. With the default limit of 3, a sequence is
            // dropped at its fourth mismatch. A sequence shorter than the reference is judged only
            // over its own length, so one of three bases or fewer always passes at that limit.
            for (int i = 0; i < Math.min(inLine.length(), refLen); i++) {
                if (inLine.charAt(i) != inRefmiRNAseq.charAt(i)) {
                    curMisMatch++;
                    if (curMisMatch > maxMisMatch) {
                        keep = false;
                        break;
                    }
                }
            }
            if (keep) {
                bw.write(preLine);
                bw.newLine();
                bw.write(inLine);
                bw.newLine();
            }
        }
        br.close();
        bw.close();
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inRefMiR", "Set Reference miRNA sequences");
        ap.addArgs("--inFa", "Set Fasta file to be search, Note, Only Support sRNA sequencing Data");
        ap.addArgs("--outFa", "Set output Fasta file");
        // --maxMisM defaults to 3, the same as the field's initial value.
        ap.addArgs("--maxMisM", "Set  Maximum Mismatch bases", "3");
        if (ap.parseArgs(args)) {
            String refSeq = ap.getValue("--inRefMiR");
            String inFa = ap.getValue("--inFa");
            String outFa = ap.getValue("--outFa");
            String maxMisM = ap.getValue("--maxMisM");
            sRNAPotentialTargetPos srrf = new sRNAPotentialTargetPos();
            srrf.setInRefmiRNAseq(refSeq);
            srrf.setInOneLineFa(new File(inFa));
            srrf.setOutFa(new File(outFa));
            srrf.setMaxMisMatch(Integer.parseInt(maxMisM));
            srrf.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
