/*
 * Writes a normalized abundance for each region listed in a tab-separated region file. process
 * indexes the sorted alignment file with AlignIndexer and makes one pass with AlignReader to total
 * the library abundance. It then fetches, for each region, alignments within 50 bases of its ends.
 * Each alignment's abundance is split across its hits, and the sum is scaled by normalizedSize
 * over the library total. Each output line is the input line with that value appended.
 */
package brasalor.sRNA.Miner;

import brasalor.sRNA.Indexer.AlignIndexer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

import sybeLia.ArgsParser;

public class phasiRNAsQuantify {
    private File inSortedAln;
    private File insRNAregion;

    public File getInSortedAln() {
        return inSortedAln;
    }

    public void setInSortedAln(File inSortedAln) {
        this.inSortedAln = inSortedAln;
    }

    public File getInsRNAregion() {
        return insRNAregion;
    }

    public void setInsRNAregion(File insRNAregion) {
        this.insRNAregion = insRNAregion;
    }

    public double getNormalizedSize() {
        return normalizedSize;
    }

    public void setNormalizedSize(double normalizedSize) {
        this.normalizedSize = normalizedSize;
    }


    public File getOutExpTable() {
        return outExpTable;
    }

    public void setOutExpTable(File outExpTable) {
        this.outExpTable = outExpTable;
    }

    private double normalizedSize = 1E7;
    private File outExpTable;


    public void process() throws IOException {



        // Chromosome and start columns (2 and 3) match the layout AlignReader parses. Column 4
        // serves as the end.
        AlignIndexer ai = new AlignIndexer();
        ai.setBinSize(10000);
        ai.setChrColIndex(2);
        ai.setStartPosIndex(3);
        ai.setEndPosIndex(4);
        ai.setUsePreBuildIndex(true);

        ai.init(inSortedAln);


        // An id seen on several lines is counted once, so a read aligned at many places adds its
        // abundance to the total only one time.
        double totalAbundance = 0;
        HashSet<String> seenIds = new HashSet<>();
        AlignReader ar = new AlignReader(inSortedAln);
        while (ar.hasNext()) {
            sRnaAlignent sa = ar.getNext();
            if(seenIds.contains(sa.id))continue;
            seenIds.add(sa.id);
            totalAbundance+= sa.abundance;
        }
        seenIds.clear();
        ar.close();

        BufferedWriter bw = new BufferedWriter(new FileWriter(outExpTable));
        BufferedReader sRNAbr = new BufferedReader(new FileReader(insRNAregion));
        String inLine;
        while ((inLine = sRNAbr.readLine()) != null) {

            String[] cols = inLine.split("\t");
            // Skips short lines and lines whose start column is not all digits, such as a header.
            if(cols.length<4||!cols[2].matches("\\d+"))continue;

            String chrId = cols[1];
            long startPos = Long.parseLong(cols[2]);
            long endPos = Long.parseLong(cols[3]);


            double curSumAbundance = 0;
            // The window is widened by 50 bases on each side. Records are taken as returned, with
            // no strand check.
            for (String curSrLine : ai.fetchRegionRecord(chrId, startPos - 50, endPos + 50)) {
                String[] curSrArr = curSrLine.split("\t");

                sRnaAlignent curSr = new sRnaAlignent();
                curSr.id = curSrArr[0];
                curSr.seq = curSrArr[1];
                curSr.chr = curSrArr[2];
                curSr.startPos = Long.parseLong(curSrArr[3]);
                curSr.abundance = Long.parseLong(curSrArr[5]);
                curSr.strand = curSrArr[6];
                curSr.hitPos = Integer.parseInt(curSrArr[7]);

                // Spreads a multi-mapped read over its hits: abundance 12 with hitPos 3 adds 4.
                curSumAbundance += curSr.abundance / (double) curSr.hitPos;
            }

            // Example: a sum of 4 with normalizedSize 1e7 and a total of 2e6 gives 20. A total of
            // 0 makes the double division yield NaN or Infinity.
            bw.write(inLine+"\t"+((curSumAbundance*normalizedSize)/totalAbundance));
            bw.newLine();


        }
        bw.close();
        sRNAbr.close();


    }

    public static void main(String[] args) throws IOException {


        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inAln", "Set input soted Aln file");
        ap.addArgs("--inPHASregion", "Set input PHAS region info, formated as 'PHASID\\tchrID\\tStartPos\\tEndPos',\n\t\t\t1-based and end-inclusive startPos-endPos => seqLen");
        ap.addArgs("--outPhasiRNAExp", "Set output sRNA Expression Info");
        ap.addArgs("--normSize", "Set normalized size", "10000000");

        if (ap.parseArgs(args)) {
            File inSortedAln = new File(ap.getValue("--inAln"));
            File insRNARegion = new File(ap.getValue("--inPHASregion"));
            File outFile = new File(ap.getValue("--outPhasiRNAExp"));
            // Parsed as an int and widened to double by the setter, so fractional sizes are
            // rejected here.
            int normalizedSize = Integer.parseInt(ap.getValue("--normSize"));




            phasiRNAsQuantify sq = new phasiRNAsQuantify();

            sq.setInSortedAln(inSortedAln);
            sq.setInsRNAregion(insRNARegion);
            sq.setOutExpTable(outFile);
            sq.setNormalizedSize(normalizedSize);

            sq.process();


        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
