/*
 * Converts a tab-separated list of merged phased loci into GFF3. process reads each data line,
 * parses it into a PhaseRecord and writes one feature; phasLen sets the feature type and ID
 * prefix, and the record's statistics go into the attributes. When a genome is set, each feature
 * also gets the genomic sequence of its locus widened to whole phase cycles. The input list, the
 * output file and phasLen must be set before process. The genome is optional, and main sets it
 * only when --inGenome is non-empty.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class PHASMergedListToGFF {

    private File inMergedList;
    private File outGff3;
    /**
     * Cycle length used in the feature type, the ID prefix and the cycle arithmetic for
     * extraction; with a genome set it must be non-zero, or the long division throws
     * ArithmeticException.
     */
    private int phasLen;
    private File inGenome;

    public File getInMergedList() {
        return inMergedList;
    }

    public void setInMergedList(File inMergedList) {
        this.inMergedList = inMergedList;
    }

    public File getOutGff3() {
        return outGff3;
    }

    public void setOutGff3(File outGff3) {
        this.outGff3 = outGff3;
    }

    public int getPhasLen() {
        return phasLen;
    }

    public void setPhasLen(int phasLen) {
        this.phasLen = phasLen;
    }

    public File getInGenome() {
        return inGenome;
    }

    public void setInGenome(File inGenome) {
        this.inGenome = inGenome;
    }

    /**
     * The ID counter is local, so each call numbers features from 1 again.
     */
    public void process() throws IOException, Exception {

        int curCount = 0;

        SeqExtracterAccordingFAindex seaf = null;
        // Without a genome the extractor stays null, and every line is written without a Seq
        // attribute.
        if (inGenome != null) {
            seaf = new SeqExtracterAccordingFAindex();
            seaf.quickInitFile(inGenome);
        }

        BufferedWriter bw = new BufferedWriter(new FileWriter(outGff3));
        bw.write("##gff-version 3");
        bw.newLine();
        BioFileReader_charSet bio = new BioFileReader_charSet(inMergedList);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            // Lines starting with PHASID are treated as the header and skipped. Every other line
            // goes to parseLine, and a blank line throws ArrayIndexOutOfBoundsException there.
            if (inLine.startsWith("PHASID")) {
                continue;
            }

            PhaseRecord curPr = parseLine(inLine);
            StringBuilder sb = new StringBuilder();
            sb.append(curPr.chrID).append("\t");
            sb.append("sRNAminer").append("\t");
            sb.append("PHAS" + phasLen).append("\t");
            sb.append(curPr.startPos).append("\t");
            sb.append(curPr.endPos).append("\t");
            // The score, strand and GFF phase columns are all written as dots; the record's phase
            // goes into the attributes instead.
            sb.append(".").append("\t");
            sb.append(".").append("\t");
            sb.append(".").append("\t");
            // Because the counter is pre-incremented, with phasLen 21 the IDs run PHAS21-1,
            // PHAS21-2 and so on.
            sb.append("ID=" + "PHAS" + phasLen + "-").append(++curCount).append(";");
            sb.append("Locus_Len=").append(curPr.locusLen).append(";");
            sb.append("Lib_Num=").append(curPr.libNum).append(";");
            sb.append("Pvalue=").append(curPr.pvalue).append(";");
            sb.append("Phase=").append(curPr.phase).append(";");
            sb.append("Average_HitPos=").append(curPr.averageHitPos).append(";");
            sb.append("Phas_Ratio=").append(curPr.phasRatio).append(";");
            sb.append("Abudance=").append(curPr.abundance).append(";");
            sb.append("Phas_Score=").append(curPr.phaseScore);
            
            if (seaf != null) {
                //get target Seq
                long phasStart = (curPr.startPos / phasLen) * phasLen + curPr.phase;
                long phasEnd = (curPr.endPos / phasLen + 1) * phasLen + curPr.phase;
                // phasEnd is exclusive, hence the minus one; all whitespace is removed so the
                // attribute stays on one GFF line.
                sb.append(";Seq=" + seaf.getOneFastaSubSeq(curPr.chrID, phasStart, phasEnd - 1).getSeq().replaceAll("\\s+", ""));
            }

            bw.write(sb.toString());
            bw.newLine();
        }
        bio.close();
        bw.close();
    }

    /**
     * Expects at least sixteen tab-separated columns in a fixed order. Fewer columns throw
     * ArrayIndexOutOfBoundsException, and malformed numbers throw NumberFormatException; either
     * aborts process.
     */
    private PhaseRecord parseLine(String inLine) {

        String[] info = inLine.split("\t");
        PhaseRecord curPr = new PhaseRecord();
        curPr.phasID = info[0];
        curPr.chrID = info[1];
        curPr.startPos = Long.parseLong(info[2]);
        curPr.endPos = Long.parseLong(info[3]);
        curPr.locusLen = Integer.parseInt(info[4]);
        curPr.libNum = Integer.parseInt(info[5]);
        curPr.pvalue = Double.parseDouble(info[6]);

        curPr.phasHit = Integer.parseInt(info[7]);
        curPr.phase = Integer.parseInt(info[8]);
        curPr.averageHitPos = Double.parseDouble(info[9]);
        curPr.phasRatio = Double.parseDouble(info[10]);
        curPr.abundance = Double.parseDouble(info[11]);
        curPr.phaseScore = Double.parseDouble(info[12]);
        curPr.note = info[13];
        curPr.bestRegion = info[14];
        curPr.bestSample = info[15];
        return curPr;
    }

    public static void main(String[] args) throws IOException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inPhasList", "Set input phaslist from PhasMerger");
        ap.addArgs("--outGff3", "Set output GFF3 format file");
        ap.addArgs("--phasLen", "Set phas length");
        // An empty value means no genome, so no Seq attribute is written.
        ap.addArgs("--inGenome", "Set input genome sequence file", "");

        ap.setValue("--inPhasList", "I:\\IGV可查看数据\\Litchi\\SmallRNA\\PHAS24_merged\\ForGFF3.txt");
        ap.setValue("--outGff3", "I:\\IGV可查看数据\\Litchi\\SmallRNA\\PHAS24_merged\\Litchi.PHAS24.gff3");
        ap.setValue("--phasLen", "24");

        ap.setValue("--inGenome", "");
        if (ap.parseArgs(args)) {
            File inPhasList = new File(ap.getValue("--inPhasList"));
            File outGff3 = new File(ap.getValue("--outGff3"));
            int phasLen = Integer.parseInt(ap.getValue("--phasLen"));

            String inGenome = ap.getValue("--inGenome");

            PHASMergedListToGFF pmlf = new PHASMergedListToGFF();
            pmlf.setInMergedList(inPhasList);
            pmlf.setOutGff3(outGff3);
            pmlf.setPhasLen(phasLen);
            if (!inGenome.isEmpty()) {
                pmlf.setInGenome(new File(inGenome));
            }
            pmlf.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
