/*
 * Quantifies each sRNA region by counting only alignments on the region's strand whose
 * strand-aware start lies within flankingBases of the region's strand-aware start. The library
 * total is summed once per distinct read id over the whole alignment file. For each region,
 * candidates come from AlignIndexer within 50 bases of the region ends. Two sums are kept: raw
 * abundance, and abundance split across hits. Both are written in raw and normalized forms (scaled
 * by normalizedSize over the total) after the original line.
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

public class sRNAQuantify {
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

    public int getFlankingBases() {
        return flankingBases;
    }

    public void setFlankingBases(int flankingBases) {
        this.flankingBases = flankingBases;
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


    /**
     * 0 means exact position matches only, but main always sets it, defaulting to 1.
     */
    private int flankingBases = 0;
    private double normalizedSize = 1E7;
    private File outExpTable;

    public void process() throws IOException {



        AlignIndexer ai = new AlignIndexer();
        ai.setBinSize(10000);
        ai.setChrColIndex(2);
        ai.setStartPosIndex(3);
        ai.setEndPosIndex(4);
        ai.setUsePreBuildIndex(true);

        ai.init(inSortedAln);


        // Each id counts once, so multi-mapped reads are not added to the total more than once.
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
            // Requires at least five columns and a strand of exactly "+" or "-". Other lines, such
            // as headers, produce no output.
            if(cols.length<=4||(!cols[4].equals("+")&&!cols[4].equals("-")))continue;
            String sRNAID = cols[0];
            String chrId = cols[1];
            long startPos = Long.parseLong(cols[2]);
            long endPos = Long.parseLong(cols[3]);
            String strand = cols[4];

            long targetPos ;
            // Anchors on the region's own 5′ end, moved down by one from the 1-based input. For
            // example, region 100–120 gives target 99 on '+' and 119 on '-'.
            if(strand.equals("+")){
                targetPos= startPos -1;
            }else{
                targetPos = endPos -1;
            }

            double curSumAbundance = 0;
            double rawSumAbundance = 0;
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
                long queryPos;
                // Same result as getStrandStartPos: a '-' read starting at 200 with length 21
                // gives 220.
                if(curSr.strand.equals("-")){
                    queryPos = curSr.startPos+curSr.seq.length()-1;
                }else{
                    queryPos = curSr.startPos;
                }
                // Example with flank 1 and target 119: same-strand reads with query positions 118,
                // 119 or 120 are counted.
                if(curSr.strand.equals(strand)&&(Math.abs(queryPos-targetPos)<=flankingBases)){
                    rawSumAbundance += curSr.abundance;
                    // Abundance 12 with hitPos 3 adds 12 to the raw sum and 4 to this one.
                    curSumAbundance += curSr.abundance / (double) curSr.hitPos;
                }


            }

            // Appends normalized split, split count, normalized raw and raw count, in the order
            // given by the --outsRNAExp help text.
            bw.write(inLine+"\t"+((curSumAbundance*normalizedSize)/totalAbundance)+"\t"+curSumAbundance+"\t"+((rawSumAbundance*normalizedSize)/totalAbundance)+"\t"+rawSumAbundance);
            bw.newLine();


        }
        bw.close();
        sRNAbr.close();


    }

    public static void main(String[] args) throws IOException {


        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inAln", "Set input soted Aln file");
        ap.addArgs("--insRNAregion", "Set input sRNA region info, formated as 'sRNAID\\tchrID\\tStartPos\\tEndPos\\tStrand',\n\t\t\t1-based and end-inclusive startPos-endPos => seqLen");
        ap.addArgs("--outsRNAExp", "Set output sRNA Expression Info, which will posses tab-delimited info formated as \"AverageHitPosRPTM\tAverageHitPosCounts\tRawRPTM\tRawCounts\"");
        ap.addArgs("--normSize", "Set normalized size", "10000000");
        ap.addArgs("--flankBase", "Set flanking base ", "1");
        if (ap.parseArgs(args)) {
            File inSortedAln = new File(ap.getValue("--inAln"));
            File insRNARegion = new File(ap.getValue("--insRNAregion"));
            File outFile = new File(ap.getValue("--outsRNAExp"));
            int normalizedSize = Integer.parseInt(ap.getValue("--normSize"));
            int flankingBases = Integer.parseInt(ap.getValue("--flankBase"));




            sRNAQuantify sq = new sRNAQuantify();

            sq.setInSortedAln(inSortedAln);
            sq.setInsRNAregion(insRNARegion);
            sq.setOutExpTable(outFile);
            sq.setNormalizedSize(normalizedSize);
            sq.setFlankingBases(flankingBases);

            sq.process();


        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
