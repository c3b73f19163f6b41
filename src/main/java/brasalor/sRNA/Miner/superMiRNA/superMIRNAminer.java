/*
 * Finds candidate mature small-RNA peaks in one batch of read alignments and writes one
 * tab-separated line per accepted peak. work splits the batch by strand into two lists kept in
 * fields, sorts them and runs detectAndReportMir on each strand in turn. detectAndReportMir groups
 * reads that share a strand start position, keeps the groups that pass a chain of abundance,
 * length, spacing and dominance tests, and then checks each kept group's representative read for
 * strand bias against both lists. The output writer must be set before work is called, or writing
 * a peak fails.
 */
package brasalor.sRNA.Miner.superMiRNA;

import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.miRNA.PosGroup;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Holds thresholds with fixed defaults, of which only the length limits have setters here, and the
 * per-batch strand lists used by the detection and strand-bias steps.
 */
public class superMIRNAminer implements XXXminer{
    
    /**
     * Receives one line per reported peak: id, chromosome, start, sequence, abundance, strand and
     * hit position.
     */
    private BufferedWriter TabBw;

    public BufferedWriter getTabBw() {
        return TabBw;
    }

    public void setTabBw(BufferedWriter TabBw) {
        this.TabBw = TabBw;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getMinMatureLen() {
        return minMatureLen;
    }

    public void setMinMatureLen(int minMatureLen) {
        this.minMatureLen = minMatureLen;
    }

    public int getMaxMatureLen() {
        return maxMatureLen;
    }

    public void setMaxMatureLen(int maxMatureLen) {
        this.maxMatureLen = maxMatureLen;
    }
 
    /**
     * Inclusive bounds on the representative read's length. With the defaults 20 and 22, a 21-nt
     * read passes and a 23-nt read is skipped.
     */
    private int minMatureLen=20;
    private int maxMatureLen=22;
    /**
     * Used twice: as a batch-wide gate on the highest single-read abundance, and as a per-peak
     * gate on the representative read's abundance.
     */
    private int minMatureAbundance=5;
    /**
     * Serves both as the minimum spacing between accepted peaks and as the half-width of the
     * neighbourhood used in the local-maximum and mine-dominance tests.
     */
    private int mineWidth=20;
    /**
     * Minimum summed abundance of one position group before any other test is run.
     */
    private int minPosPeakAbundance=5;
    /**
     * Half-width, in positions, of the tight window whose total must be dominated by the peak
     * group.
     */
    private int peakWidth=2;
    /**
     * Minimum share of the peak group within the peakWidth window.
     */
    private float tagPeakDominance=0.5f;
    /**
     * Minimum share of the peakWidth-window total within the wider mineWidth window.
     */
    private float peakMineDominance=0.9f;
    private float humpDominance=0.7f;
    private float noiseRatio=0.05f;
    private boolean isSensitive=false;
    
    boolean debug=false;
    
    /**
     * Orders alignments by ascending strand start position. Grouping and the early exits in
     * filterByStrandBias depend on this order.
     */
    private Comparator strandPosComparator;
    
    /**
     * Half-width of the widest window, used for the final 0.4 share test on a peak group.
     */
    private int rangeWidth=50;
        
    int count=0;
    int cummuPeakNum=0;

    /**
     * Rebuilt on every work call. While one strand is being processed, both lists are read by
     * filterByStrandBias.
     */
    ArrayList<sRnaAlignent> positiveStrandTag,negativeStrandTag;
    
    /**
     * The comparator compares the long positions directly rather than returning their difference,
     * because a long difference cast to int can overflow and flip the sign.
     */
    public superMIRNAminer(){
        strandPosComparator = new Comparator<sRnaAlignent>(){
            @Override 
            public int compare(sRnaAlignent t, sRnaAlignent t1) {
                long tSPos = t.getStrandStartPos();
                long t1SPos = t1.getStrandStartPos();
                if(tSPos < t1SPos)
                {
                    return -1;
                }else if(tSPos > t1SPos){
                    return 1;
                }else {
                    return 0;
                }
            }
        };
    }
    

    /**
     * Any strand value other than "+" is placed in the negative list. The whole batch is dropped
     * early if no single read reaches minMatureAbundance, so a batch of many weak reads is never
     * examined.
     */
    @Override
    public void work(LinkedList<sRnaAlignent> inMine) throws Exception{

        int size = inMine.size();
        sRnaAlignent[] brArr=new sRnaAlignent[size];
        inMine.toArray(brArr);
        
        positiveStrandTag = new ArrayList<sRnaAlignent>(size);
        negativeStrandTag = new ArrayList<sRnaAlignent>(size);
        
        long maxAbundance =0;
        int curI=0;
        for(;curI<brArr.length;++curI){
            sRnaAlignent curBr = brArr[curI];
            if(curBr.strand .equals( "+"))
                positiveStrandTag.add(curBr);
            else
                negativeStrandTag.add(curBr);
            
            // Tracks the highest single-read abundance, not the batch total.
            if(maxAbundance < curBr.abundance)
                maxAbundance = curBr.abundance;
        }
        
        if(maxAbundance <this.minMatureAbundance)
            return ;
        
        // Sorting the negative list here matters for the positive pass too, because that pass
        // reads the negative list in filterByStrandBias and stops at the first tag past the
        // window.
        Collections.sort(negativeStrandTag, strandPosComparator);
        detectAndReportMir(positiveStrandTag);
        
        detectAndReportMir(negativeStrandTag);
        
        
    }

    /**
     * Builds position groups, selects peak indices in ascending position order, and then reports
     * those whose representative read also passes the abundance, hump and strand-bias tests.
     * Returns false when the list is empty or when no peak is found.
     */
    private boolean detectAndReportMir(ArrayList<sRnaAlignent> Tags) throws Exception{
        
        if(Tags.isEmpty())
            return false;
        
        // Only lists whose first tag is on the "-" strand are sorted here. The positive list is
        // used in the order work built it.
        String curStrand = Tags.get(0).strand;
        if(curStrand.equals("-"))
            Collections.sort(Tags, strandPosComparator);
        
        ArrayList<PosGroup> posGroupArr = new ArrayList<PosGroup>();
        PosGroup prePosGroup=null;
        if(debug)
            System.err.println("Preparing Peak Group.....");
        // Only consecutive tags with an equal strand start position are merged. For example, tags
        // at 100, 100, 101 give two groups, at 100 and 101, and the group totals are the sums of
        // the merged tags.
        for(sRnaAlignent curPosBr:Tags){
            long curAbundance = curPosBr.abundance;
            if(prePosGroup!=null && prePosGroup.getStrandMappedPosition()== curPosBr.getStrandStartPos()){
                prePosGroup.setTotalAbundance(prePosGroup.getTotalAbundance()+curAbundance);
                prePosGroup.getTagGroup().add(curPosBr);
                continue;
            }
            PosGroup curPosGroup = new PosGroup();
            posGroupArr.add(curPosGroup);
            curPosGroup.setStrandMappedPosition(curPosBr.getStrandStartPos());
            curPosGroup.setTotalAbundance(curAbundance);
            ArrayList<sRnaAlignent> curArr = new ArrayList<sRnaAlignent>();
            curArr.add(curPosBr);
            curPosGroup.setTagGroup(curArr);
            
            prePosGroup=curPosGroup;
        }
        
        if(debug)
            System.err.println("Filtering Peak Group.....");
        
        int posGroupSize=posGroupArr.size();
        ArrayList<Integer> peakGroupIndex=new ArrayList<Integer>();
        for(int curIndex=0;curIndex<posGroupSize;++curIndex){
            PosGroup curPS = posGroupArr.get(curIndex);
            long curGroupAbundance = curPS.getTotalAbundance();
            // Groups below minPosPeakAbundance are dropped before a representative is chosen, so
            // they never reach the length test.
            if(curGroupAbundance < this.minPosPeakAbundance){
                if(debug)
                    System.err.println("Skip Peak... for minPosPeakAbundance:"+curPS);
                continue;
            }
            // Sets the group's representative to its most abundant read. Later tests and the
            // report use this read.
            decideRepresentativeBr(curPS);
            
            
            if(debug)
                System.err.println("Curr Peak Group:"+curPS);
            
            sRnaAlignent curRepresentBr = curPS.getRepresentativeBr();
            
            int representLen = curRepresentBr.seq .length() ;
            if(representLen >maxMatureLen||representLen<minMatureLen){
                
                if(debug)
                    System.err.println("Skip Peak... for represent reads len :"+curPS);
                continue;
            }
            
            long curGroupPosition = curPS.getStrandMappedPosition();
            // Groups are visited in ascending position, so the difference to the last accepted
            // peak is non-negative. With the default width of 20, a group at 115 is skipped after
            // a peak at 100, but a group at 120 is not.
            if(!peakGroupIndex.isEmpty() &&  curGroupPosition- posGroupArr.get(peakGroupIndex.get(peakGroupIndex.size()-1)).getStrandMappedPosition() < mineWidth){
                if(debug)
                    System.err.println("Skip Peak... for too close Peak :"+posGroupArr.get(peakGroupIndex.get(peakGroupIndex.size()-1)).getTotalAbundance()+"\t"+curPS.getTotalAbundance()+"\t"+curPS);
                continue;
            }
                
            // The group must be a local maximum. It is rejected if any group within mineWidth on
            // either side has a strictly larger total. Equal totals do not reject it.
            boolean skip=false;
            //check around 40nt region
            for(int nextIndex=curIndex+1;nextIndex<posGroupSize;++nextIndex){
                PosGroup nextPS = posGroupArr.get(nextIndex);
                if(nextPS.getStrandMappedPosition()-curGroupPosition > mineWidth)
                    break;
                
                if(curGroupAbundance < nextPS.getTotalAbundance()){
                    skip=true;
                    if(debug)
                        System.err.println("Skip Peak... for nextPosGroupAbundance:"+curPS+":vs:"+nextPS);
                    break;
                }
            }
            if(skip)
                continue;
            for(int preIndex=curIndex-1;preIndex>=0;--preIndex){
                PosGroup prePS = posGroupArr.get(preIndex);
                if(curGroupPosition-prePS.getStrandMappedPosition()>mineWidth)
                    break;
                
                if(curGroupAbundance < prePS.getTotalAbundance()){
                    skip=true;
                    if(debug)
                        System.err.println("Skip Peak... for prePosGroupAbundance:"+curPS+":vs:"+prePS);
                    break;
                }
            }
            if(skip)
                continue;
            
            
              
            // Worked example with groups 100:80, 101:10 and 110:5. For the group at 100,
            // peakRegion is 80+10=90 and 80/90≈0.89, which is at least 0.5. subMine is 95 and
            // 90/95≈0.95, which is at least 0.9. range is 95 and 80/95≈0.84, which is at least
            // 0.4, so the group is accepted.
            long peakRegionAbundance = curGroupAbundance;
            for(int nextIndex=curIndex+1;nextIndex<posGroupSize;++nextIndex){
                PosGroup nextPS = posGroupArr.get(nextIndex);
                if(nextPS.getStrandMappedPosition()-curGroupPosition > peakWidth)
                    break;
                peakRegionAbundance += nextPS.getTotalAbundance();
            }
            for(int preIndex=curIndex-1;preIndex>=0;--preIndex){
                PosGroup prePS = posGroupArr.get(preIndex);
                if(curGroupPosition-prePS.getStrandMappedPosition()>peakWidth)
                    break;
                peakRegionAbundance += prePS.getTotalAbundance();
            }
            
            // The group itself must hold at least tagPeakDominance of the abundance within
            // peakWidth of it.
            if(((double)curGroupAbundance/peakRegionAbundance) < tagPeakDominance){
                skip=true;
                if(debug){
                    System.err.println("Skip Peak... for tagPeakDominance:"+curPS);
                    System.err.println("peakRegionAbundance:"+curGroupAbundance);
                    System.err.println("subMineAbundance:"+peakRegionAbundance);
                    System.err.println("ratio:"+(double)curGroupAbundance/peakRegionAbundance);
                    System.err.println("peakMineDominance:"+tagPeakDominance);
                }
            }
            if(skip)
                continue;
            
            // The tight peak region must hold most of the mineWidth neighbourhood, so peaks with
            // substantial reads nearby are rejected.
            long subMineAbundance = curGroupAbundance;
            for(int nextIndex=curIndex+1;nextIndex<posGroupSize;++nextIndex){
                PosGroup nextPS = posGroupArr.get(nextIndex);
                if(nextPS.getStrandMappedPosition()-curGroupPosition > mineWidth)
                    break;
                subMineAbundance += nextPS.getTotalAbundance();
            }
            for(int preIndex=curIndex-1;preIndex>=0;--preIndex){
                PosGroup prePS = posGroupArr.get(preIndex);
                if(curGroupPosition-prePS.getStrandMappedPosition()>mineWidth)
                    break;
                subMineAbundance += prePS.getTotalAbundance();
            }
            // The debug branch only re-walks the same window to print its groups. It does not
            // change the decision.
            if(((double)peakRegionAbundance/subMineAbundance)< peakMineDominance){
                skip=true;
                if(debug){
                    System.err.println("Skip Peak... for peakMineDominance:"+curPS);
                    for(int nextIndex=curIndex+1;nextIndex<posGroupSize;++nextIndex){
                        PosGroup nextPS = posGroupArr.get(nextIndex);
                        if(nextPS.getStrandMappedPosition()-curGroupPosition > mineWidth)
                            break;
                        System.err.println("nextPS:"+nextPS);
                    }
                    for(int preIndex=curIndex-1;preIndex>=0;--preIndex){
                        PosGroup prePS = posGroupArr.get(preIndex);

                        if(curGroupPosition-prePS.getStrandMappedPosition()>mineWidth)
                            break;
                        System.err.println("prePS:"+prePS);
                    }
                    System.err.println("peakRegionAbundance:"+peakRegionAbundance);
                    System.err.println("subMineAbundance:"+subMineAbundance);
                    System.err.println("real peakMineDominance:"+(double)peakRegionAbundance/subMineAbundance);
                    System.err.println("required peakMineDominance:"+peakMineDominance);
                }
            }
            if(skip)continue;
            
            
            // The widest test uses rangeWidth on both sides and a fixed 0.4 minimum share for the
            // group alone.
            long rangeAbundance = curGroupAbundance;
            for(int nextIndex=curIndex+1;nextIndex<posGroupSize;++nextIndex){
                PosGroup nextPS = posGroupArr.get(nextIndex);
                if(nextPS.getStrandMappedPosition()-curGroupPosition > this.rangeWidth)
                    break;
                rangeAbundance += nextPS.getTotalAbundance();
            }
            for(int preIndex=curIndex-1;preIndex>=0;--preIndex){
                PosGroup prePS = posGroupArr.get(preIndex);

                if(curGroupPosition-prePS.getStrandMappedPosition()>this.rangeWidth)
                    break;
                rangeAbundance += prePS.getTotalAbundance();
            }
            
            
            
            
            if(((double)curGroupAbundance/rangeAbundance) < 0.4)
                continue;
            
            if(debug)
                System.err.println("Peak Included:"+curPS);
            
            // Stores indices into posGroupArr rather than groups, so the spacing test above can
            // look up the position of the last accepted peak.
            peakGroupIndex.add(curIndex);
        }
        
        // An empty index list ends the method before the reporting loop.
        int totalPeakIndexNum = peakGroupIndex.size();
        if(totalPeakIndexNum == 0){
            if(debug)
                System.err.println("No Peak Found...");
            return false;
        }else if(debug){
            System.err.println("Found PeakGroup Index:"+peakGroupIndex);
        }
        int curGroupIndex;
        int curPeakIndex=0;       
        boolean isFoundAnyMiR=false;
        if(debug)
            System.err.println("Start Prediction....");
        for(;curPeakIndex<totalPeakIndexNum;++curPeakIndex){
            curGroupIndex = peakGroupIndex.get(curPeakIndex);
            PosGroup curPeakGroup = posGroupArr.get(curGroupIndex);
            if(debug){
                System.err.println("curPeakIndex:"+curPeakIndex);
                System.err.println("curPeakGroupIndex:"+curGroupIndex);
                System.err.println("Curr Peak:\t"+curPeakGroup);
            }
            sRnaAlignent curRepresentativeBr = curPeakGroup.getRepresentativeBr();
            
            // The group total already passed minPosPeakAbundance, but the single representative
            // read must also reach minMatureAbundance.
            if( curRepresentativeBr.abundance < minMatureAbundance){
                if(debug)
                    System.err.println("Skip Peak... for represent read abundance :"+curPeakGroup);
                continue;
            }
            // The representative must account for at least 70% of its position group. For example,
            // 60 of 80 gives 0.75 and passes, while 50 of 80 gives 0.625 and is skipped.
            if( (double)curRepresentativeBr.abundance / curPeakGroup.getTotalAbundance() < 0.7){
                continue;
            }
            
            
            // The bias window extends 50 positions beyond the read on each side. For "+" it spans
            // start-50 to start+len+50, and for "-" it spans start-len-50 to start+len+50.
            int filterStrandBiasRange=50;
            long curPos =curRepresentativeBr.getStrandStartPos();
            // The argument order tells filterByStrandBias which list is the peak's own strand and
            // which is the opposite strand.
            if( curRepresentativeBr.strand .equals("+")){
                if ( !filterByStrandBias(curPos-filterStrandBiasRange,curPos+curRepresentativeBr.seq.length()+filterStrandBiasRange,positiveStrandTag, negativeStrandTag)){
                    continue;
                }
            }else{
                if (!filterByStrandBias(curPos-curRepresentativeBr.seq.length()-filterStrandBiasRange,curPos+curRepresentativeBr.seq.length()+filterStrandBiasRange, negativeStrandTag,positiveStrandTag)){
                    continue;
                }
            }
            
            // Only peaks that pass every filter reach the writer. Each is written as one
            // newline-terminated tab-separated record.
            String info = curRepresentativeBr.id+"\t"+curRepresentativeBr.chr+"\t"+curRepresentativeBr.startPos+"\t"+curRepresentativeBr.seq+"\t"+curRepresentativeBr.abundance+"\t"+curRepresentativeBr.strand+"\t"+curRepresentativeBr.hitPos;
            this.TabBw.write(info);
            this.TabBw.newLine();
        }
        return false;
    }
    
    /**
     * Uses a strict comparison, so among tied reads the first in list order is kept. Returns null
     * if the list is empty or no read has abundance above zero.
     */
    private sRnaAlignent getMostAbundanceRecords(ArrayList<sRnaAlignent> inBrArr){

        sRnaAlignent curMostAbundanceBr=null;
        long curAbundance=0;
        for(sRnaAlignent curBr:inBrArr){
            long curBrAbundance = curBr.abundance;
            if( curAbundance < curBrAbundance){
                curAbundance = curBrAbundance;
                curMostAbundanceBr = curBr;
            }
        }
        return curMostAbundanceBr;
    }


    
    
    private void decideRepresentativeBr(PosGroup curPs) {
        curPs.setRepresentativeBr(this.getMostAbundanceRecords(curPs.getTagGroup()));
    }

    
    /**
     * Returns true when reads on the peak's own strand make up at least 90% of the abundance in
     * [startPos, endPos] across both strands. For example, 95 against 5 gives 0.95 and passes,
     * while 80 against 20 gives 0.8 and fails.
     */
    private boolean filterByStrandBias(long startPos, long endPos, ArrayList<sRnaAlignent> curStrandTags,ArrayList<sRnaAlignent> rcStrandTags ){
        long rangeStartPos=startPos;
        long rangeEndPos=endPos;
        long peakAbundance =0;
        long mineAbundance =0;
        int StrandAbundance =0;
        int RCStrandAbundance =0;
        // Tags before the window are skipped. The scan stops at the first tag past endPos, which
        // assumes the list is in ascending position order.
        for(sRnaAlignent curPosiTag:curStrandTags){
            long curMappedPos = curPosiTag.getStrandStartPos();
            if ( curMappedPos < rangeStartPos)
                continue;
            else if(curMappedPos > rangeEndPos){
                break;
            }
            long curTagAbundance = curPosiTag.abundance;
            StrandAbundance += curTagAbundance;
        }
        for(sRnaAlignent curNegaTag:rcStrandTags){
            long curMappedPos = curNegaTag.getStrandStartPos();
            if ( curMappedPos < rangeStartPos)
                continue;
            else if(curMappedPos > rangeEndPos){
                break;
            }
            long curTagAbundance = curNegaTag.abundance;
            RCStrandAbundance += curTagAbundance;
        }
        
        // If neither strand has abundance in the window, this is 0.0/0 in floating point and gives
        // NaN. NaN < 0.9 is false, so the method then returns true.
        double strandBias = (double)StrandAbundance / (StrandAbundance+RCStrandAbundance);
        if(strandBias <0.9){
            if(debug)
                System.err.println("strandBias:"+strandBias);
            return false;
        }  
        return true;
    }

}
