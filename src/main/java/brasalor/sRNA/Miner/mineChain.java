/*
 * Groups a stream of alignments into chains and hands each finished chain to an XXXminer. Each new
 * record is compared with the most recent chain member whose abundance reaches
 * minDepthForChaining. When the chromosome differs or the gap exceeds maxDist, the current chain
 * goes to work and is cleared before the new record starts the next chain. init must seed the
 * chain before add, and harvest flushes whatever remains.
 */
package brasalor.sRNA.Miner;

import java.util.LinkedList;

public class mineChain {
    public int getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(int maxDist) {
        this.maxDist = maxDist;
    }

    public int getMinDepthForChaining() {
        return minDepthForChaining;
    }

    public void setMinDepthForChaining(int minDepthForChaining) {
        this.minDepthForChaining = minDepthForChaining;
    }

    private int minDepthForChaining = 0;
    private int maxDist = 500;

    private  LinkedList<sRnaAlignent> chain = new LinkedList<>();
    private XXXminer curmiMiner;

    public mineChain(XXXminer curmiMiner) {
        this.curmiMiner = curmiMiner;
    }

    public void init(sRnaAlignent firstBr) {
        chain.add(firstBr);
    }

    /**
     * If no member reaches the depth threshold, the loop ends on index 0, so the first member is
     * used. For example, with threshold 5 and abundances [10, 2, 1], the record with 10 is
     * compared.
     */
    public void add(sRnaAlignent inBr) throws Exception {
        sRnaAlignent lastBr =null;
        for (int curI = (chain.size()-1); curI >=0;curI--){
            lastBr = chain.get(curI);
            if(lastBr.abundance>=minDepthForChaining){
                break;
            }
        }

        compareResult curCompare = compareRecords(lastBr, inBr);
        if (curCompare != compareResult.inChain) {

            // The miner receives this same list, which is cleared right after, so a miner that
            // keeps records must copy them during work.
            curmiMiner.work(chain);

            chain.clear();
        }

        chain.add(inBr);
    }

    public void harvest() throws Exception {
        System.err.println("...Finalize....");
        if (chain.size() > 0) {
            curmiMiner.work(chain);
            chain.clear();
        }
    }

    private enum compareResult {
        diffRef,
        diffStrand,
        tooFar,
        inChain,
        ;
    }

    /**
     * Distance is the later start minus the earlier start. With maxDist 500 and an earlier start
     * of 1000, a start of 1500 stays in the chain and 1501 is tooFar. A negative gap always counts
     * as inChain.
     */
    public compareResult compareRecords(sRnaAlignent preBr, sRnaAlignent latterBr) {
        if (!preBr.chr.equals(latterBr.chr)) {
            return compareResult.diffRef;
        } else if ((latterBr.startPos - preBr.startPos) > maxDist) {
            return compareResult.tooFar;
        } else {
            return compareResult.inChain;
        }

    }

}
