/*
 * Reads position-sorted alignments of collapsed small-RNA reads through the inherited chain
 * processing and writes per-base phasing scores as tab-separated chromosome, start, end, score
 * lines. predict opens the output, hands an anonymous miner to a mineChain and runs processChain.
 * Each batch the chain passes to work is cut down to reads of length phasLen and split into
 * clusters. Each cluster becomes a position-to-abundance map, is scored per position over a window
 * of up to ten phase lengths, and is written with zero-score gaps. outFile and phasLen must be set
 * before predict, and the writer is closed only after processChain returns.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.XXXminerCLI;
import brasalor.sRNA.Miner.mineChain;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.TreeMap;

import sybeLia.ArgsParser;

public class PhasScoreCalcCLI extends XXXminerCLI {

    File outFile;

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public int getPhasLen() {
        return phasLen;
    }

    public void setPhasLen(int phasLen) {
        this.phasLen = phasLen;
    }

    int phasLen = 21;
    final int windowSize = 10;
    int minDistinctNum = 3;

    private boolean  debug = false;

    @Override
    public void predict() throws Exception {
        // The writer is shared by every call of work below, so it stays open until processChain
        // has finished feeding batches.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));



        DecimalFormat df=new DecimalFormat("#.#####");

        mineChain mc = new mineChain(new XXXminer() {
            @Override
            public void work(LinkedList<sRnaAlignent> inMine) throws Exception {
                if(debug){
                    System.err.println("inMine:"+inMine.size());
                    System.err.println("From:"+inMine.getFirst().startPos);
                    System.err.println("To:"+inMine.getLast().startPos);
                }
                LinkedList<sRnaAlignent> rmRead = new LinkedList<sRnaAlignent>();
                for (sRnaAlignent curRead : inMine) {
                    // Only reads whose sequence length equals phasLen take part in scoring; the
                    // rest are collected first and removed afterwards, so the list is not changed
                    // while it is being iterated.
                    if (curRead.seq.length() != phasLen) {
                        rmRead.add(curRead);
                    }
                }
                inMine.removeAll(rmRead);
                rmRead.clear();
                // Fewer than three reads cannot give three in-phase positions, which the score
                // below needs, so such batches write nothing.
                if (inMine.size() < 3) {
                    if(debug){System.err.println("Filter by Mine Size:"+inMine.size());}
                    return;
                }

                LinkedList<LinkedList<sRnaAlignent>> mergedGroup = new LinkedList<LinkedList<sRnaAlignent>>();
                LinkedList<sRnaAlignent> firstGroup = new LinkedList<sRnaAlignent>();
                firstGroup.add(inMine.get(0));
                mergedGroup.add(firstGroup);

                for (int curI = 1; curI < inMine.size(); curI++) {
                    sRnaAlignent curBr = inMine.get(curI);
                    // A read joins the current cluster when it starts less than 5000 bases after
                    // the previous read in that cluster. For example, starts 100, 4000 and 9100
                    // give clusters {100, 4000} and {9100}. This relies on the batch being in
                    // ascending start order.
                    if (mergedGroup.getLast().getLast().startPos + 5000 > curBr.startPos) {
                        mergedGroup.getLast().add(curBr);
                    } else {
                        LinkedList<sRnaAlignent> newGroup = new LinkedList<sRnaAlignent>();
                        newGroup.add(curBr);
                        mergedGroup.add(newGroup);
                    }
                }

                for (LinkedList<sRnaAlignent> curGroup : mergedGroup) {
                    if(debug) {
                        System.err.println("First :" + curGroup.getFirst().startPos);
                        System.err.println("Last :" + curGroup.getLast().startPos);
                    }
                    TreeMap<Long, Double> pos2PhasScore = new TreeMap<Long, Double>();
                    TreeMap<Long, Double> pos2Abundance = new TreeMap<Long, Double>();
                    //merge sRNAs to pos2Abundance
                    {
                        for (sRnaAlignent curBr : curGroup) {
                            long curPos = curBr.startPos;
                            // A read that maps to several places has its abundance split across
                            // them: abundance 12 with hitPos 2 adds 4 here.
                            double curAbudance = (double) curBr.abundance / (curBr.hitPos + 1);
                            // Minus-strand reads are counted at start plus 2, so a minus read
                            // starting at 1000 adds to key 1002. Reads sharing a key add up their
                            // abundances.
                            if (curBr.strand.equals("-")) {
                                curPos = curPos + 2;
                            }

                            if (pos2Abundance.containsKey(curPos)) {
                                pos2Abundance.put(curPos, pos2Abundance.get(curPos) + curAbudance);
                            } else {
                                pos2Abundance.put(curPos, curAbudance);
                            }
                        }
                    }

                    if(debug) {
                        System.err.println("pos2Abundance :" + pos2Abundance);
                    }

                    // A single distinct position cannot form a phase, so the cluster is skipped
                    // without any output.
                    if (pos2Abundance.size() < 2) {
                        continue;
                    }

                    //get phase score
                    {
                        long lastPos = pos2Abundance.lastKey();

                        // Each distinct position is scored on its own window, clipped at the left
                        // edge and at the cluster's last position. With phasLen 21, 5*phasLen is
                        // 105. Position 50 uses 50..154, and position 1000 with last position 1050
                        // uses 895..1050.
                        for (long curPos : pos2Abundance.keySet()) {

                            long statPos;
                            long endPos;
                            //get correct statPos and endPos
                            if (curPos < 5 * phasLen) {
                                statPos = curPos;
                                endPos = curPos + 5 * phasLen - 1;
                            } else if (curPos + 5 * phasLen - 1 > lastPos) {
                                statPos = curPos - 5 * phasLen;
                                endPos = lastPos;
                            } else {
                                statPos = curPos - 5 * phasLen;
                                endPos = curPos + 5 * phasLen - 1;
                            }
                            if(debug) {
                                System.err.println("statPos:" + statPos);
                                System.err.println("endPos:" + endPos);
                            }
                            //get i an u value
                            //i indicate the number of distinct positions that at least one read is mapped within a phasiRNA phase
                            //u represents the total number of reads mapped in non-phased positions within the nested region
                            double pi = 0;
                            // u sums abundance at off-phase positions and i counts distinct
                            // in-phase positions. pi sums abundance at those positions, including
                            // curPos itself, since curPos always lies inside the window.
                            double u = 0;
                            double i = 0;

                            for (long n= statPos; n<= endPos; n++ ) {
                                // The test is true for every multiple of phasLen away from curPos
                                // on either side, because Java's remainder of a negative multiple
                                // is also zero.
                                if( (n-curPos) % phasLen == 0) {
                                    if(pos2Abundance.containsKey(n)) {
                                        pi += pos2Abundance.get(n);
                                        i++;
                                    }
                                } else {
                                    if(pos2Abundance.containsKey(n)) {
                                        u +=pos2Abundance.get(n);
                                    }
                                }
                            }

                            if ( i >= 3 ) {
                                // The score is (i-2)*ln(1+10*pi/(1+u)). For example i=3, pi=10 and
                                // u=0 give ln(101), about 4.615. Positions with fewer than three
                                // in-phase hits get no entry and are printed as zero.
                                double phasScore = Math.log(  Math.pow( 1+10*pi/(1+u) ,i-2)  );
                                pos2PhasScore.put(curPos,phasScore);
                            } else {
                                if(debug) {
                                    System.err.println("i: "+i+" ... "+"curPos:" + curPos);
                                }
                            }
                        }
                    }

                    //write per-position phase scores, with zero-score regions in between
                    long lastPos;
                    if(pos2PhasScore.size() > 0){

                        lastPos = pos2PhasScore.lastKey();
                    }else{
                        lastPos = -1;
                    }

                    long start = pos2Abundance.firstKey();
                    long end = pos2Abundance.lastKey();
                    // m0..m1 is the half-open run of unscored bases still waiting to be written;
                    // st marks whether the first base has been handled.
                    long m0 = 0;
                    long m1 = 0;
                    long st = 0;
                    // For keys 100..105 with scores at 100 and 103, the output is 100-101 score,
                    // 101-103 zero, 103-104 score and 104-105 zero. Bases after the trailing line
                    // are not written.
                    for (long m=start; m<=end; m++) {
                        if (st == 0) {
                            m0 = m;
                            st = 1;

                            if (pos2PhasScore.containsKey(m)) {
                                m1=m+1;
                                // The chromosome name for every line comes from the first read of
                                // the batch.
                                bw.write( inMine.get(0).chr+"\t"+m+"\t"+m1+"\t"+df.format(pos2PhasScore.get(m))+"\n" );
                                // the unscored run starts after the scored base
                                m0 = m1;
                            }else{
                                m1=m+1;
                            }

                        } else if (st == 1) {
                            if (pos2PhasScore.containsKey(m)) {
                                // The pending zero run is flushed only if it is non-empty; two
                                // scored neighbours leave m1 equal to m0.
                                if(m1 - m0 >= 1)
                                bw.write(inMine.get(0).chr+"\t"+ m0 +"\t"+ m1 +"\t"+0+"\n");
                                m1 = m+1;
                                bw.write( inMine.get(0).chr+"\t"+m+"\t"+m1+"\t"+(df.format(pos2PhasScore.get(m)))+"\n" );
                                // After the last scored base a trailing zero-score line is written
                                // from m1 to m1+1.
                                if (m == lastPos) {
                                    // This trailing zero line is only reached in the st==1 branch,
                                    // so it is not written when the first base of the cluster is
                                    // also its last scored base.
                                    long finalPos = m1+1;
                                    bw.write(inMine.get(0).chr+"\t"+ m1 +"\t"+ finalPos +"\t"+0+"\n");
                                }
                                m0 = m+1;
                            }else{
                                m1=m+1;
                            }
                        }
                    }
                }
            }
        });
        // 500 is passed to the chain as its maximum distance. This value shapes the batches that
        // work receives, before the 5000-base clustering above.
        mc.setMaxDist(500);
        processChain(mc);
        bw.close();
    }

    public static void main(String args[]) throws Exception {
        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inSortedAln", "set position-sorted collasped reads mapping file");
        ap.addArgs("--outRegionInfo", "set output region info file");
        // phasLen defaults to 21 when the option is not given.
        ap.addArgs("--phasLen", "set phasiRNA length", "21");

        if (ap.parseArgs(args)) {
            File inFile = new File(ap.getValue("--inSortedAln"));
            File outFile = new File(ap.getValue("--outRegionInfo"));
            int phasLen = Integer.parseInt(ap.getValue("--phasLen"));

            PhasScoreCalcCLI smc = new PhasScoreCalcCLI();
            smc.setInFile(inFile);
            smc.setOutFile(outFile);
            smc.setPhasLen(phasLen);
            smc.predict();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
