/*
 * Scans a batch of small-RNA alignments for phased loci and writes one tab-separated line for each
 * locus it accepts. work groups alignments by start position into overlapping windows three
 * phase-lengths wide and drops weak windows. It then joins nearby windows into candidate regions
 * and hands each region to StatRegion. StatRegion scores a region by its dominant phase, an
 * in-phase abundance ratio and a p-value from HyperGeometric, and retries a failing region as
 * three overlapping sub-regions. Accepted results get a maximum score from PHASscoreCalc over
 * alignments refetched from AlignIndexer, and reportRegion prints them. splitPsrCollectArr is
 * shared between StatRegion and work and is cleared before each top-level StatRegion call.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.sRNA.Indexer.AlignIndexer;
import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Settings are changed through the setters before work runs. ai and pc must be set once any region
 * passes, because StatRegion calls both on that path.
 */
public class PHASminer  implements XXXminer{

	public BufferedWriter getBw() {
		return bw;
	}

	public void setBw(BufferedWriter bw) {
		this.bw = bw;
	}


	public int getPhasLen() {
		return phasLen;
	}

	public void setPhasLen(int phasLen) {
		this.phasLen = phasLen;
	}

	public int getMinLocusLen() {
		return minLocusLen;
	}

	public void setMinLocusLen(int minLocusLen) {
		this.minLocusLen = minLocusLen;
	}

	public double getMaxPvalue() {
		return maxPvalue;
	}

	public void setMaxPvalue(double maxPvalue) {
		this.maxPvalue = maxPvalue;
	}

	public double getMinPhasRatio() {
		return minPhasRatio;
	}

	public void setMinPhasRatio(double minPhasRatio) {
		this.minPhasRatio = minPhasRatio;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}



	public int getPhasReadLen() {
		return phasReadLen;
	}

	public void setPhasReadLen(int phasReadLen) {
		this.phasReadLen = phasReadLen;
	}

	
	public double getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public AlignIndexer getAi() {
		return ai;
	}

	public void setAi(AlignIndexer ai) {
		this.ai = ai;
	}



	public PHASscoreCalc getPc() {
		return pc;
	}

	public void setPc(PHASscoreCalc pc) {
		this.pc = pc;
	}

	

	public double getMinIdealPercentage() {
		return minIdealPercentage;
	}

	public void setMinIdealPercentage(double minIdealPercentage) {
		this.minIdealPercentage = minIdealPercentage;
	}

	public int getMinUniqIdealLenCount() {
		return minUniqIdealLenCount;
	}

	public void setMinUniqIdealLenCount(int minUniqIdealLenCount) {
		this.minUniqIdealLenCount = minUniqIdealLenCount;
	}



	/**
	 * Windows are kept only when ideal-length abundance is strictly above this fraction of window
	 * abundance and ideal-length reads strictly outnumber minUniqIdealLenCount; with the defaults
	 * that means at least 11 reads.
	 */
	private double minIdealPercentage=0.5;
	private int minUniqIdealLenCount=10;
	
	AlignIndexer ai;
	private BufferedWriter bw; 
	private int phasLen=21;
	private int minLocusLen=100;//minmimum locus length
	private double maxPvalue=1E-3; //maximum pvalue to join
	private boolean debug=false;
	/**
	 * Running number for the PHAS identifiers; it keeps counting across every work call on the
	 * same instance.
	 */
	private int curPhasCount=0;
	private double minPhasRatio=0.3;
	/**
	 * A read has ideal length when its length equals phasLen, or equals phasReadLen when that is
	 * positive.
	 */
	private int phasReadLen=-1;//the length of the readlen, if -1, will be ignored
	
	/**
	 * Orders results by ascending p-value, so the first element after sorting is the most
	 * significant.
	 */
	private Comparator<PhasStatResult> small2Big;
	
	/**
	 * Prints ratio and abundance with at most two decimals, e.g. 0.456 becomes 0.46.
	 */
	private  DecimalFormat df = new DecimalFormat("#.##");
	
	private boolean ignoreRepeat=false;
	
	
	private PHASscoreCalc pc;
	
	/**
	 * NaN means raw abundance is used; any other value turns on per-hit scaling in
	 * getLibandHitScaledAbun.
	 */
	private double scaleFactor=Double.NaN;
	public PHASminer(){
		small2Big=new Comparator<PhasStatResult>(){
			@Override
			public int compare(PhasStatResult t, PhasStatResult t1) {
				if (t.pvalue>t1.pvalue) return 1;
				if (t.pvalue<t1.pvalue) return -1;
				return 0;
			}
		};
	}
	
	/**
	 * Spreads a read's abundance over its hit count and rescales it, e.g. abundance 30, hitPos 3,
	 * scaleFactor 2 gives 20. Without a scale factor the abundance is returned unchanged.
	 */
	private double getLibandHitScaledAbun(sRnaAlignent curSr){
		if(!Double.isNaN(scaleFactor))
		{
			return (curSr.abundance/(double)curSr.hitPos)*scaleFactor;
		}
		else
		{
			return curSr.abundance;
		}
	}
	
	@Override
	public void work(LinkedList<sRnaAlignent> inMine) throws Exception {
		
		// The list must be non-empty; only its first and last elements set the region bounds.
		sRnaAlignent startAln=inMine.get(0);
		sRnaAlignent endAln;
		if(inMine.size()>1)
		{
			endAln=inMine.get(inMine.size()-1);
		}
		else
		{
			endAln=startAln;
		}
		
		
		// A minus-strand startPos is the right end of the read, so the left bound subtracts the
		// read length minus one. A plus-strand read adds it to get the right bound.
		long regionStartPos=startAln.strand.equals("-")?(startAln.startPos-startAln.seq.length()+1):startAln.startPos;
		long regionEndPos=endAln.strand.equals("-")?(endAln.startPos):(endAln.startPos+endAln.seq.length()-1);
	 
		if(debug)
			System.err.println("Processing Region:"+regionStartPos+"-"+regionEndPos);
	
		if(inMine.size()<5){
			if(debug){
				System.err.println(regionStartPos+"-"+regionEndPos+": filtered by inMine size:"+inMine.size());
			}
			return;
		}
		
		
		// Keys are raw startPos values, which are right ends for minus-strand reads. TreeMap keeps
		// the windows below and the merge step in position order.
		TreeMap<Long,ArrayList<sRnaAlignent>> positionMap= new TreeMap<Long,ArrayList<sRnaAlignent>>();
		
		for(sRnaAlignent curMc:inMine){
			long cuttingPoint=curMc.startPos;
			if(positionMap.containsKey(cuttingPoint)){
				positionMap.get(cuttingPoint).add(curMc);
			}else{
				ArrayList<sRnaAlignent> sRNAarr=new ArrayList<sRnaAlignent>();
				sRNAarr.add(curMc);
				positionMap.put(cuttingPoint, sRNAarr);
			}
		}
	
		if(debug){
			System.err.println("positionMap First:"+positionMap.firstEntry());
			System.err.println("positionMap End:"+positionMap.lastEntry());
		}
		
		
		// Window index i covers [shiftLen*i, shiftLen*(i+3)), so consecutive windows overlap by
		// two thirds. For example, with phasLen 21 and regionStartPos 1000, i starts at 15 and the
		// first window spans 945 to 1133.
		long shiftLen=3*phasLen;
		long i=regionStartPos/shiftLen;
		long n=(regionEndPos/shiftLen)+1;
		  
		ArrayList<ArrayList<sRnaAlignent>> binOverlapGroup= new ArrayList<ArrayList<sRnaAlignent>>();
		for(  ;i< n; i=i+1){
			
			
			ArrayList<sRnaAlignent> groupReads=new ArrayList<sRnaAlignent>();	
			for(long cor=shiftLen*i;cor< shiftLen*(i+3);cor++){
				if(positionMap.containsKey(cor))
					groupReads.addAll(positionMap.get(cor));
			}
			
			if(!groupReads.isEmpty()){
				double totalAbundance=0.0D;
				int ideaLenCount=0;
				double idealLenAbunace=0.0D;
					
				for(sRnaAlignent curBr: groupReads){
					totalAbundance=totalAbundance+ getLibandHitScaledAbun(curBr);
					if((phasReadLen>0&&curBr.seq.length()==phasReadLen)||curBr.seq.length()==phasLen){
						ideaLenCount++;
						idealLenAbunace=idealLenAbunace+ getLibandHitScaledAbun(curBr);
					}
						
						
				}
				// If the window's total abundance is zero this ratio is NaN, the comparison below
				// is false, and the window is dropped.
				double idealPercent=idealLenAbunace/totalAbundance;
				if((ideaLenCount>minUniqIdealLenCount)&&(idealPercent>minIdealPercentage)){
					binOverlapGroup.add(groupReads);
					
				}else{
					if(debug){
						System.err.println("filter uniq-ideaLenCount:"+ideaLenCount);
						System.err.println("filter idealPercent:"+idealPercent);
						System.err.println("filtered by uniq-ideaLenCount or idealPercent:"+groupReads);
					}
					
				}
			}
								
		}
		
		
		if(debug) System.err.println("binOverlapGroup ori:"+binOverlapGroup.size());
		ArrayList<ArrayList<sRnaAlignent>> group2Rm=new ArrayList<ArrayList<sRnaAlignent>>();
		// Second filter: a window needs at least 10 reads, and some phase must be held by at least
		// 3 distinct hits. Its phase counting matches StatRegion.
		for(ArrayList<sRnaAlignent> curBinGroup:binOverlapGroup){
			if(curBinGroup.size()<10){
				group2Rm.add(curBinGroup);
				continue;
			}
			
			HashSet<String> phasPosHashSet= new HashSet<String>();
			HashMap<Long, Integer> phasSpeciesCount= new HashMap<Long,Integer>();
			HashMap<Long, Double> phasAbundance= new HashMap<Long,Double>();
			double totalAbundance=0.0D;
			HashSet<String> seenStringHits=new HashSet<String>();
	
			for(sRnaAlignent curBr: curBinGroup){
				if((phasReadLen>0&&curBr.seq.length()==phasReadLen)||curBr.seq.length()==phasLen){
					totalAbundance=totalAbundance+ getLibandHitScaledAbun(curBr);
					long phase;
		
					if(curBr.strand.equals("+")){
						phasPosHashSet.add("W"+curBr.startPos);
						// Plus-strand phase is (startPos mod phasLen)+1 with values 1 to phasLen.
						// With phasLen 21, startPos 20 gives 21, 21 gives 1 and 45 gives 4.
						if((curBr.startPos+1)%phasLen==0)
						{
							phase=phasLen;
						}else
						{
							phase=curBr.startPos-(curBr.startPos+1)/phasLen*phasLen+1;
						}
					}
					else{
						phasPosHashSet.add("C"+curBr.startPos);
						// Minus-strand phase is ((startPos+2) mod phasLen)+1, shifted by two
						// against the plus strand. With phasLen 21, startPos 19 gives 1 and 39
						// gives 21.
						if((curBr.startPos+3)%phasLen==0)
						{
							phase=phasLen;
						}else
						{
							phase=curBr.startPos-(curBr.startPos+2)/phasLen*phasLen+3;
						}
					}
					
					if(phasSpeciesCount.containsKey(phase)){
						phasAbundance.put(phase, phasAbundance.get(phase)+getLibandHitScaledAbun(curBr));
					}else{
						phasAbundance.put(phase, getLibandHitScaledAbun(curBr));
					}
					
					String flag;
					if(curBr.strand.equals("+"))
					{
						flag=curBr.strand+curBr.startPos;	
					}else
					{
						// A hit is identified by strand and the read's right coordinate. Repeats
						// of the same flag still add abundance above but are counted once per
						// phase.
						flag=curBr.strand+(curBr.startPos+curBr.seq.length()-1);
					}
					if(seenStringHits.contains(flag))
						continue;
					seenStringHits.add(flag);
					if(phasSpeciesCount.containsKey(phase)){
						phasSpeciesCount.put(phase, phasSpeciesCount.get(phase)+1);
					}else{
						phasSpeciesCount.put(phase, 1);
					}
											
				}
			}
			
			
		
			int maxPhasSpeciesCount=0;
			for(long curPhas: phasSpeciesCount.keySet()){
				if(maxPhasSpeciesCount<phasSpeciesCount.get(curPhas)){
					maxPhasSpeciesCount=phasSpeciesCount.get(curPhas);
					
				}
				
			}
			if (maxPhasSpeciesCount<3){
				group2Rm.add(curBinGroup);
			}		
					
			
		}
		if(debug) System.err.println("Before preFiltering binOverlapGroup:"+binOverlapGroup.size());
		// removeAll compares lists by content, so a window whose contents equal a flagged window's
		// also goes. Such a window would carry the same counts and fail the same tests anyway.
		binOverlapGroup.removeAll(group2Rm);
		if(debug) System.err.println("Aftere preFiltering binOverlapGroup:"+binOverlapGroup.size());
			
		group2Rm.clear();
		 
		
		
		
		int maxIndex=binOverlapGroup.size()-1;
		
		 
				
		
		LinkedList<sRnaAlignent> mergedGroup= new LinkedList<sRnaAlignent>();
			
		for(int curIndex=0;curIndex<=maxIndex;curIndex++){
	
			ArrayList<sRnaAlignent> curBinGroup=	binOverlapGroup.get(curIndex);
		
			if(mergedGroup.isEmpty()){
				mergedGroup.addAll(curBinGroup);
			}
			else{
				long prePos=mergedGroup.getLast().startPos;
				long curPos=curBinGroup.get(0).startPos;
				
				
				// Opens a new region when the next window starts more than 9*phasLen-1 positions
				// past the last read added. With phasLen 21, a previous read at 1000 and a next at
				// 1189 splits, since 1188 < 1189.
				if(prePos+phasLen*9-1<curPos){
					// StatRegion appends non-overlapping sub-results to this shared list, so it is
					// emptied first. After the main result is reported, the collected entries are
					// reported as well.
					splitPsrCollectArr.clear();
					reportRegion(StatRegion(mergedGroup));
					//also report the split results collected while judging the region
					for(PhasStatResult curPsrRemain:splitPsrCollectArr)
					{
						reportRegion(curPsrRemain);
					}
					mergedGroup.clear();
					mergedGroup.addAll(curBinGroup);
					
				}
				else{
					
					
					for(sRnaAlignent curBr:curBinGroup){
						// Overlapping windows share reads; this keeps each read once in the merged
						// region.
						if(!mergedGroup.contains(curBr)){
							mergedGroup.add(curBr);		
						}
						
						
					}
					
				}
				
				
				
			}
		}//end of merge
		
	
		// Flushes the last open region, which the loop never closes itself.
		if(!mergedGroup.isEmpty()){
			splitPsrCollectArr.clear();
			reportRegion(StatRegion(mergedGroup));
			for(PhasStatResult curPsrRemain:splitPsrCollectArr)
			{
				reportRegion(curPsrRemain);
			}
			mergedGroup.clear();
		}
	
		
		
	}
	ArrayList<PhasStatResult> splitPsrCollectArr=new ArrayList<PhasStatResult>();

	
	
	/**
	 * A null result prints nothing and does not use a PHAS number. The end column is endPos+1, and
	 * the hit column is phasHit over the count of distinct strand-position hits.
	 */
	public void reportRegion(PhasStatResult inPsr) throws IOException{
		if(inPsr==null)
			return;
		curPhasCount++;
		String reportInfo=new String("PHAS"+curPhasCount
			
				+"\t"+inPsr.chr+"\t"+inPsr.startPos+"\t"+(inPsr.endPos+1)+"\t"+inPsr.startSeq
				+"\t"+inPsr.locusLen
				+"\t"+inPsr.pvalue
				+"\t"+inPsr.phasHit
				+"\t"+inPsr.maxPhase
				+"\t"+inPsr.phasHit+"/"+inPsr.totoalHit
				+"\t"+df.format(inPsr.inPhasRatio)
				+"\t"+df.format(inPsr.abundance)
				+"\t"+inPsr.totalSpecies+"\t"+inPsr.totalHitPos+"\t"+inPsr.maxRegionPhasScore);
		if(bw!=null){
			bw.write(reportInfo+"\n");
		}else{
			System.out.println(reportInfo);
		}
	}
	
	
	

	
	/**
	 * Only ideal-length reads count. Acceptance needs locusLen strictly above minLocusLen, pvalue
	 * at most maxPvalue and inPhasRatio at least minPhasRatio. An empty list returns null, which
	 * ends the recursion on empty sub-parts.
	 */
	public PhasStatResult StatRegion(LinkedList<sRnaAlignent> mergedGroup) throws IOException{
		
		if(mergedGroup.isEmpty())
			return null;
		
		
		sRnaAlignent firstBr=mergedGroup.getFirst();
		sRnaAlignent lastBr=mergedGroup.getLast();
		// Span between the raw startPos of the first and last reads, so it relies on the list
		// being in position order.
		long locusLen=lastBr.startPos-firstBr.startPos+1;
		if(debug) System.err.println("====== Stat Region:"+firstBr.chr+":"+firstBr.getStrandStartPos()+"-"+lastBr.getStrandStartPos()+" =======");
		
		HashSet<String> posStrandCount= new HashSet<String>();
		HashMap<Long, Integer> phasSpeciesCount= new HashMap<Long,Integer>();
		HashMap<Long, Double> phasAbundance= new HashMap<Long,Double>();
		
		HashSet<String> seenStringHits=new HashSet<String>();
		double totalAbundance=0.0D;

		int totalHitsPos=0;
		int totalSpecies=0;

		for(sRnaAlignent curBr: mergedGroup){
			if((phasReadLen>0&&curBr.seq.length()==phasReadLen)||curBr.seq.length()==phasLen){
				totalAbundance=totalAbundance+ getLibandHitScaledAbun(curBr);
	                        
				totalHitsPos=totalHitsPos+curBr.hitPos;
				totalSpecies++;
					
					
				long phase;
						
				if(curBr.strand.equals("+")){
					posStrandCount.add("W"+curBr.startPos);
					 if((curBr.startPos+1)%phasLen==0)
						{
							phase=phasLen;
						}else
						{
							phase=curBr.startPos-(curBr.startPos+1)/phasLen*phasLen+1;
						}
				}
				else{
					posStrandCount.add("C"+curBr.startPos);
					 if((curBr.startPos+3)%phasLen==0)
						{
							phase=phasLen;
						}else
						{
							phase=curBr.startPos-(curBr.startPos+2)/phasLen*phasLen+3;
						}
				}
				
				
				if(phasSpeciesCount.containsKey(phase)){
						phasAbundance.put(phase, phasAbundance.get(phase)+getLibandHitScaledAbun(curBr));
				}else{
					phasAbundance.put(phase, getLibandHitScaledAbun(curBr));
				}
										
					
				
				String flag;
				if(curBr.strand.equals("+"))
				{
					flag=curBr.strand+curBr.startPos;	
				}else
				{
					flag=curBr.strand+(curBr.startPos+curBr.seq.length()-1);
				}
				if(seenStringHits.contains(flag))
					continue;
				seenStringHits.add(flag);
				if(phasSpeciesCount.containsKey(phase)){
					phasSpeciesCount.put(phase, phasSpeciesCount.get(phase)+1);
				}else{
					phasSpeciesCount.put(phase, 1);
				}
			}
		}
		
		//calc phasHit
		 	
		int k=0;
		long maxPhase=0;
	
		if(debug)
			System.err.println("phasSpeciesCount:"+phasSpeciesCount);
		
		// Keeps the first phase that reaches the largest distinct-hit count. k is that count and
		// stays 0 when no ideal-length read exists.
		for(long curPhas: phasSpeciesCount.keySet()){
			if(phasSpeciesCount.get(curPhas)>k){
				k=phasSpeciesCount.get(curPhas);
				maxPhase=curPhas;
			}
		}
		if(debug)
			System.err.println("max phas Species:"+maxPhase+"="+phasSpeciesCount.get(maxPhase));
		//calc inPhasRatio
		for(long curI=1;curI<=phasLen;curI++)
		{
			// Fills phases 1 to phasLen with zero so the neighbour lookups below never miss.
			if(!phasAbundance.containsKey(curI))
			{
				phasAbundance.put(curI, 0.0D);
			}
		}
		double maxPhasAbundance=0.0;
		// The in-phase abundance sums the dominant phase and its two neighbours, wrapping around.
		// With phasLen 21, phase 1 uses phases 21, 1 and 2, and phase 21 uses 20, 21 and 1.
		if(maxPhase==1)
		{
			maxPhasAbundance=phasAbundance.get((long)phasLen)+phasAbundance.get(maxPhase)+phasAbundance.get(maxPhase+1);
		}else if(maxPhase==phasLen)
		{
			maxPhasAbundance=phasAbundance.get(maxPhase-1)+phasAbundance.get(maxPhase)+phasAbundance.get((long)1);
		}
		else
		{
			maxPhasAbundance=phasAbundance.get(maxPhase-1)+phasAbundance.get(maxPhase)+phasAbundance.get(maxPhase+1);
		}
		
		
		
		double inPhasRatio=maxPhasAbundance/totalAbundance;
		//calc p-value
	
		double pvalue=HyperGeometric((int)(2*locusLen-1), (int)(2*locusLen-1)/phasLen, posStrandCount.size(),k);
		
	
		
		PhasStatResult psr= new PhasStatResult();
 
		psr.chr=firstBr.chr;
		psr.pvalue=pvalue;
		psr.startPos=firstBr.startPos;
		psr.endPos=lastBr.getStrandStartPos();
		psr.inPhasRatio=inPhasRatio;
		
		
		
		
		
		psr.locusLen=locusLen;
		
		
		psr.startSeq=firstBr.seq;
		psr.maxPhase=maxPhase;
	
		
		psr.phasHit=k;
		psr.totoalHit=posStrandCount.size();
		psr.abundance=totalAbundance;
	
		psr.totalHitPos=totalHitsPos;
		psr.totalSpecies=totalSpecies;
		
		
	
		
		
		
		if(locusLen>minLocusLen&&pvalue<=maxPvalue&&inPhasRatio>=minPhasRatio)
		{
			ArrayList<sRnaAlignent> inAlnArr=new ArrayList<sRnaAlignent>();
			// Refetches alignments 5*phasLen beyond each end. Tab fields 0, 1, 2, 3, 5, 6 and 7
			// give id, sequence, chromosome, start, abundance, strand and hit count, and field 4
			// is not read.
			for(String curLine:ai.fetchRegionRecord(psr.chr,psr.startPos-phasLen*5, psr.endPos +phasLen*5))
			{
				String[] curSrArr=curLine.split("\t");
				sRnaAlignent curSr=new sRnaAlignent();
				curSr.id=curSrArr[0];
				curSr.seq=curSrArr[1];
				curSr.chr=curSrArr[2];
				curSr.startPos=Long.parseLong(curSrArr[3]);
				curSr.abundance=Long.parseLong(curSrArr[5]);
				curSr.strand=curSrArr[6];
				curSr.hitPos=Integer.parseInt(curSrArr[7]);
				inAlnArr.add(curSr);
			}
			psr.maxRegionPhasScore=maxPhasScore(inAlnArr);
			return psr;
			
			
			
			
		}
		else{	
    		if(debug)
    			System.err.println("First Trial Failed:"+psr);
			//try to find features in overlapping sub-regions
			if(locusLen>=minLocusLen*2)
			{

				LinkedList<sRnaAlignent> firstPart= new LinkedList<sRnaAlignent>();
				LinkedList<sRnaAlignent> secondPart= new LinkedList<sRnaAlignent>();
				LinkedList<sRnaAlignent>thirdPart= new LinkedList<sRnaAlignent>();
				
				double firstAbundance=0.0;
				double secondAbundance=0.0;
				double thirdAbundance=0.0;
				
				// Quarter points split the region into halves plus a middle half. For locusLen 400
				// starting at 1000, the cuts are 1100, 1200 and 1300. A read at 1150 goes to parts
				// one and two, a read at 1250 to parts two and three, and a read at 1100 only to
				// part one.
				long step=locusLen/4;
				long firstPos=firstBr.startPos+step;
				long secondPos=firstBr.startPos+step*2;
				long thirdPos=firstBr.startPos+step*3;
				
				
				for(sRnaAlignent curBr:mergedGroup)
				{
						
					if((phasReadLen>0&&curBr.seq.length()==phasReadLen)||curBr.seq.length()==phasLen){
						
						if(curBr.startPos<secondPos)
						{
							firstPart.add(curBr);
		                    if(curBr.startPos>firstPos)
							{
		                    	secondPart.add(curBr);
							}
						}
						else
						{
							thirdPart.add(curBr);
							if(curBr.startPos<thirdPos)
							{
								secondPart.add(curBr);
							}
							
						}
					}
					
					
				}
				// Each part recurses through the same test and may split again. Nested calls also
				// add their leftovers to splitPsrCollectArr.
				PhasStatResult firstPsr=StatRegion(firstPart);
				PhasStatResult secondePsr=StatRegion(secondPart);;
				PhasStatResult thirdPsr=StatRegion(thirdPart);;
				
				
				ArrayList<PhasStatResult> allPsr=new ArrayList<PhasStatResult>();
				
				if(firstPsr!=null)
				{
					// Sub-results are rechecked with a strict p-value bound, unlike the inclusive
					// bound used for the whole region.
					if(firstPsr.pvalue<maxPvalue&&firstPsr.inPhasRatio>= minPhasRatio)
					{
							allPsr.add(firstPsr);
					}
				}
				if(secondePsr!=null)
				{
					
					if(secondePsr.pvalue<maxPvalue&&secondePsr.inPhasRatio>= minPhasRatio)
					{
							allPsr.add(secondePsr);
					}
					
				}
				
				if(thirdPsr!=null)
				{
					if(thirdPsr.pvalue<maxPvalue&&thirdPsr.inPhasRatio>= minPhasRatio)
					{
						allPsr.add(thirdPsr);
					}
					
				}
				
				if(allPsr.isEmpty()) 
				{
					return null;
				}
				else if(allPsr.size()==1)
				{
					return allPsr.get(0);
				}
				else
				{
					// After sorting by p-value, the best result absorbs the span of every later
					// result that overlaps its current, possibly grown, span. Results that do not
					// overlap go to splitPsrCollectArr for work to report.
					Collections.sort(allPsr,small2Big);
					for(int i=1;i<allPsr.size();i++)
					{
						//merge overlapping results into the best one, keep the others apart
						if(allPsr.get(0).endPos<allPsr.get(i).startPos||allPsr.get(0).startPos>allPsr.get(i).endPos)
						{
							this.splitPsrCollectArr.add(allPsr.get(i));
						}
						else
						{
							if(allPsr.get(0).startPos>allPsr.get(i).startPos)
								allPsr.get(0).startPos=allPsr.get(i).startPos;
							if(allPsr.get(0).endPos<allPsr.get(i).endPos)
								allPsr.get(0).endPos=allPsr.get(i).endPos;
						
						}
					}
					return allPsr.get(0);
				}
	
				
			}
			else
			{
				return null;
			}
			
			
		}
	
		
		
	}
	
	
	
	 
	
	
 	/**
 	 * The maximum starts at 0, so an empty score map or all-negative scores give 0.
 	 */
 	public  double maxPhasScore(List<sRnaAlignent> mergedGroup)
  	{
  		
  		TreeMap<Long, Double> pos2Score=pc.calcPhasScore(mergedGroup);
  		
  		
  		double maxPhasScore=0.0D;
  		for(double curScore:pos2Score.values())
  		{
 			if(maxPhasScore<curScore)
 			{
 				maxPhasScore=curScore;
		  			
 				
 			}
  			
  		} 
  		
  		return maxPhasScore;
  	}
	
	  
	/**
	 * For each w from k to pln-1 it multiplies three running products and adds them; when k is at
	 * least pln the result is 0.
	 */
	public double naivePvalue(int ln,int pln, int n,int k)
	{
		int w;
	
		double pValue=0.0D;
		for(w=k;w<pln;w++)
		{
			
			double c=1.0D;
		
			 int j=0;
			 for(j=0;j<=w-1;j++)
			 {
				 c=c*(n-j)/(1+j);
			 }
			
			 double rr=1.0D;
		
			 
			 int x=0;
			 for(x=0;x<=w-1;x++)
			 {
				 rr=rr*(pln-x)/(ln-x);
			 }
			 
			 double rw=1.0D;
			 int y=0;
			 for(y=0;y<n-w-1;y++)
			 {
				 rw=rw*(ln-pln-y)/(ln-w-y);
			 }
			 
			 double pr=c*rr*rw;
			 pValue=pValue+pr;
		}
		return pValue;
	}
	
 
	
	
	/**
	 * Sums exp(c1+c2-c3) for k from 0 to m-1, clamps the sum into [0,1] and returns its
	 * complement. An m of 0 adds nothing and returns 1.
	 */
	public double HyperGeometric(int N,int n,int M,int m)
	{
		double c1;
		double c2;
		double c3;
		double pValue=0.0D;
		int k=0;
		m--;
		for(k=0;k<=m;k++)
		{
			c1=binominal( M,k);
			c2=binominal( N-M,n-k);
			c3=binominal( N,n);
			pValue=pValue+Math.exp(c1+c2-c3);
		}
		if(pValue>1)
		{
			pValue=1.0D;
		}
		else if(pValue<0)
		{
			pValue=0.0D;
		}
		
		return 1.00D-pValue;
	}
	
	/**
	 * Cache of binominal results keyed by "d1~d2". It lives as long as the instance and is never
	 * cleared.
	 */
	private HashMap<String,Double> rememberMe=new HashMap<String,Double>();
	
	 /**
	  * When d2 is at most d1 the loop yields ln C(d1,d2), e.g. d1=5 and d2=2 give ln5-ln2+ln4-ln1
	  * = ln10. A d2 of zero or less gives 0.
	  */
	 private  double binominal(int d1, int d2) {
		
		  
		  String key=Integer.toString(d1)+"~"+Integer.toString(d2);
		  if(rememberMe.containsKey(key))
		  {
			  return rememberMe.get(key).doubleValue();
			  
		  }
		  
		  double sum = 0;
		  int q;
		  for (q = 0; (q < d1) && (q < d2); q++) {
		    sum += Math.log(d1 - q);
		    sum -= Math.log(d2 - q);
		  }
	
		  rememberMe.put(key, sum);
		 
		   return sum;
	 }
	/**
	 * Plain holder for region coordinates and a list of phase numbers, with no behaviour of its
	 * own.
	 */
	class Region
	{
		public long start;
		public long end;
		public ArrayList<Integer> phasNum;
		public long limitedStart;
		public long mineStart;
		public long mineEnd;
	}
	
	
	  
 
		 
	
	/**
	 * Passes an empty argument array to PHASMinerCLI.main.
	 */
	public static void main(String[] args) throws Exception {

		PHASMinerCLI.main(new String[0]);

       
	     
		     
	}
	 
	
	
	
}
