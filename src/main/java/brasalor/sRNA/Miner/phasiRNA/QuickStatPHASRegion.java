/*
 * Scores each region listed in a tab file for phased small RNA production and writes one
 * statistics row per region. process() must run first: it creates the phasing score calculator,
 * optionally computes a library scale factor, and builds an alignment index over the sorted
 * alignment file. It then fetches the alignments within 50 bp of each region and passes them to
 * StatRegion. StatRegion counts reads per phase, finds the dominant phase, computes a
 * hypergeometric p-value and rescans a wider window for the best phasing score.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.sRNA.Indexer.AlignIndexer;
import brasalor.sRNA.Miner.AlignReader;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

public class QuickStatPHASRegion {
	private boolean debug = true;
	
	private int phasLen = 21;
	private int phasReadLen = 21;
	/**
	 * NaN means abundances are used unscaled; process() replaces it whenever normLibSize is
	 * non-zero.
	 */
	private double scaleFactor = Double.NaN;
	
	AlignIndexer ai;
	private PHASscoreCalc pc;
	
	/**
	 * With scaling, a read's abundance is first split evenly over its hitPos mapping positions and
	 * then scaled; without scaling the raw abundance is returned and not divided.
	 */
	private double getLibandHitScaledAbun(sRnaAlignent curSr){
		if(!Double.isNaN(this.scaleFactor)){
			return ((double) curSr.abundance/(double) curSr.hitPos) * this.scaleFactor;
		}else{
			return(curSr.abundance);
		}
	}
	
	/**
	 * Cache of log binomial values keyed "n~k". It is shared across all regions and is never
	 * cleared.
	 */
	private HashMap<String, Double> rememberMe = new HashMap<String,Double>();
	
	/**
	 * Returns the natural log of C(n,k) for 0 <= k <= n as a sum of log ratios, e.g. n=5, k=2
	 * gives log5+log4-log2-log1 = log10; for k <= 0 the loop does not run and the result is 0.
	 */
	private double binominal(int n, int k){
		String key = Integer.toString(n) + "~" + Integer.toString(k);
		if(rememberMe.containsKey(key)){
			return(rememberMe.get(key));
		}
		double sum = 0.0;
        for(int q = 0; q < n && q < k; q++) {
            sum = sum + Math.log(n-q) - Math.log(k-q);
        }
		rememberMe.put(key, sum);
		return(sum);
	}
	
	/**
	 * Upper tail P(X >= m) of a hypergeometric with population N, n draws and M successes. It sums
	 * P(X=k) for k below m in log space, exponentiates each term, clamps the sum to [0,1] and
	 * returns its complement.
	 */
	public double HyperGeometric(int N, int n, int M, int m) {    
        double pValue = 0.0 ;
        // Lowering m keeps P(X=m) out of the summed lower tail, so the observed count is included
        // in the returned tail.
        m--;
        for(int k = 0; k <= m; k++) {            
        	double c1 = binominal(M, k);
        	double c2 = binominal(N-M, n-k);
        	double c3 = binominal(N, n);
        	pValue = pValue + Math.exp(c1 + c2 - c3);
        }
        if ( pValue > 1.0) {
            pValue = 1.0;
        }else if (pValue < 0.0){
        	pValue = 0.0;
        }
        return(1 - pValue);
    }
	
	/**
	 * Returns 0 when the calculator yields no positions or no positive score.
	 */
	public double maxPhasScore(List<sRnaAlignent> mergedGroup) {
		TreeMap<Long,Double> pos2Score = pc.calcPhasScore(mergedGroup);
		double maxPhasScore = 0;
		for(Double curScore : pos2Score.values()){
			if(maxPhasScore < curScore){
				maxPhasScore = curScore;
			}
		}
		return maxPhasScore;
	}
	
	/**
	 * Expects mergedGroup ordered by start position, because its first and last elements set the
	 * locus bounds; returns null for an empty group or one with no read of an accepted length.
	 */
	public PhasStatResult StatRegion(LinkedList<sRnaAlignent> mergedGroup) throws IOException{
		
		if(mergedGroup.isEmpty()) return null;
		sRnaAlignent firstBr = mergedGroup.getFirst();
		sRnaAlignent lastBr = mergedGroup.getLast();
		
		long locusLen = lastBr.startPos - firstBr.startPos + 1;
		
		HashSet<String> posStrandCount = new HashSet<String>();
		HashMap<Long,Integer> phasSpeciesCount = new HashMap<Long,Integer>();
		HashMap<Long,Double> phasAbundance = new HashMap<Long,Double>();
		HashSet<String> seenStringHits = new HashSet<String>();
		
		double totalAbundance = 0;
		int totalHitsPos = 0;
		int totalSpecies = 0;
		
		for(sRnaAlignent curBr: mergedGroup){
			// A read is kept only if its length equals phasReadLen (when that is positive) or
			// phasLen.
			if(!( (phasReadLen > 0 && curBr.seq.length() == phasReadLen) || curBr.seq.length() == phasLen)) continue;
			
			totalAbundance += this.getLibandHitScaledAbun(curBr);
			totalHitsPos +=  curBr.hitPos;
			totalSpecies ++;
			
			// phase index in 1..phasLen, computed separately for each strand
			long phase;
			// With phasLen 21, plus-strand start 20 gives phase 21 and start 21 gives 21-21+1 = 1;
			// minus-strand start 18 gives phase 21 and start 19 gives 19-21+3 = 1.
			if(curBr.strand.equals("+")){
				// Distinct strand-and-start positions, collected before de-duplication; its size
				// is the success count M in the test and the Total Hit column.
				posStrandCount.add("W" + curBr.startPos);
				if((curBr.startPos+1) % this.phasLen == 0){
					phase =  this.phasLen;
				}else{
					phase = curBr.startPos - (((curBr.startPos+1) / this.phasLen) * phasLen) + 1;
				}
			}else{
				posStrandCount.add("C" + curBr.startPos);
				if((curBr.startPos+3) % this.phasLen == 0){
					phase =  this.phasLen;
				}else{
					phase = curBr.startPos - (((curBr.startPos+2) / this.phasLen) * phasLen) + 3;
				}
			}
			
			// Every accepted read adds its abundance to its phase, including reads repeating an
			// already seen position.
			if(phasSpeciesCount.containsKey(phase)){
				phasAbundance.put(phase, phasAbundance.get(phase) + this.getLibandHitScaledAbun(curBr));
			}else{
				phasAbundance.put(phase, this.getLibandHitScaledAbun(curBr));
			}
	
			// The key uses the start on the plus strand and the last base on the minus strand, so
			// repeated hits at one key are counted once in phasSpeciesCount.
			String flag;
			if(curBr.strand.equals("+")){
				flag = curBr.strand + curBr.startPos;
			}else{
				flag = curBr.strand + (curBr.startPos + curBr.seq.length() - 1);
			}
			if(seenStringHits.contains(flag)){
				continue;
			}else{
				seenStringHits.add(flag);
			}
			
			if(phasSpeciesCount.containsKey(phase)){
				phasSpeciesCount.put(phase,phasSpeciesCount.get(phase)+1);
			}else{
				phasSpeciesCount.put(phase,1);
			}
		}
		
		if(phasSpeciesCount.isEmpty()) return null;
		
		// k is the largest distinct-position count over all phases; on ties the phase met first in
		// HashMap order wins.
		int k = 0;
		long maxPhase = 0;
		for(long curPhas: phasSpeciesCount.keySet()){
			if(phasSpeciesCount.get(curPhas) > k){
				k = phasSpeciesCount.get(curPhas);
				maxPhase = curPhas;
			}
		}
		// Fills phases with no reads with 0.0, so the neighbour lookups below never read a missing
		// key.
		for(long curI = 1; curI <= this.phasLen; curI++){
			if(!phasAbundance.containsKey(curI)) phasAbundance.put(curI,0.0);
		}
		double maxPhasAbundance = 0;
		// Sums the dominant phase with its two neighbours, wrapping around the cycle: phase 1 uses
		// phasLen and 2, and phase phasLen uses phasLen-1 and 1.
		if(maxPhase == 1){
			maxPhasAbundance = phasAbundance.get((long) this.phasLen) + phasAbundance.get(maxPhase) + phasAbundance.get(maxPhase+1);
		}else if(maxPhase == this.phasLen){
			maxPhasAbundance = phasAbundance.get(maxPhase-1) + phasAbundance.get(maxPhase) + phasAbundance.get((long) 1);
		}else{
			maxPhasAbundance = phasAbundance.get(maxPhase-1) + phasAbundance.get(maxPhase) + phasAbundance.get(maxPhase+1);
		}
		 
		// If every kept read has zero abundance, this ratio is NaN.
		double inPhasRatio = maxPhasAbundance/totalAbundance;
		
		// Population is 2*locusLen-1 positions over both strands, and draws are that many divided
		// by phasLen; e.g. locusLen 211 gives N=421 and n=20, with M occupied positions and k
		// in-phase hits.
		double pvalue = this.HyperGeometric((int)(2*locusLen-1), (int)(2*locusLen-1)/this.phasLen, posStrandCount.size(),k);
		
		PhasStatResult psr = new PhasStatResult();
		psr.chr = firstBr.chr;
		psr.pvalue = pvalue;
		psr.startPos = firstBr.startPos;
		psr.endPos = lastBr.getStrandStartPos();
		psr.inPhasRatio = inPhasRatio;
		psr.locusLen = locusLen;
		psr.startSeq = firstBr.seq;
		psr.maxPhase = maxPhase;
		psr.phasHit = k;
		psr.totoalHit= posStrandCount.size();
		psr.abundance = totalAbundance;
		psr.totalHitPos = totalHitsPos;
		psr.totalSpecies = totalSpecies;
		ArrayList<sRnaAlignent> inAlnArr = new ArrayList<sRnaAlignent>(); 
		// Fetches again with five phase lengths of padding on each side, so that the best phasing
		// score can come from reads just outside the locus.
		for(String curLine :ai.fetchRegionRecord(psr.chr, psr.startPos - (this.phasLen*5), psr.endPos + (this.phasLen*5))){
			String[] curSrArr = curLine.split("\t");
			sRnaAlignent curSr = new sRnaAlignent();
			curSr.id = curSrArr[0];
			curSr.seq = curSrArr[1];
			curSr.chr = curSrArr[2];
			curSr.startPos = Long.parseLong(curSrArr[3]);
			curSr.abundance = Long.parseLong(curSrArr[5]);
			curSr.strand = curSrArr[6];
			curSr.hitPos = Integer.parseInt(curSrArr[7]);
			inAlnArr.add(curSr);
		}
		psr.maxRegionPhasScore = maxPhasScore(inAlnArr);
		
		return psr;
	}
	
	File inSortedAlnFile;
	File inRegionTab;
	
	File outStatTab;
	
	public File getOutStatTab() {
		return outStatTab;
	}

	public void setOutStatTab(File outStatTab) {
		this.outStatTab = outStatTab;
	}

	public void process() throws IOException{
		
		this.pc = new PHASscoreCalc();
		this.pc.setPhasLen(this.phasLen);
		
		// A normLibSize of 0 turns scaling off. Otherwise each read id is counted once, because a
		// multi-mapped read occurs on several lines, and e.g. 20,000,000 over a total of
		// 10,000,000 gives a scale factor of 2.
		if(this.normLibSize != 0){
			System.err.println("...Normlized Lib Size to " + normLibSize + "....");
			AlignReader ar;
	        sRnaAlignent sa;
	        
			double totalAbundance = 0;
	        HashSet<String> seenIds = new HashSet<String>();
			ar = new AlignReader(inSortedAlnFile);
	        while(ar.hasNext()){
	            sa = ar.getNext();
	            if(seenIds.contains(sa.id)){
	                continue;
	            }
	            seenIds.add(sa.id);
	            totalAbundance += sa.abundance;
	        }
	        seenIds.clear();
	        
	        ar.close();
	        scaleFactor = (double)this.normLibSize/totalAbundance;
	        this.pc.setScaleFactor(scaleFactor);
		}
		
		// Column layout matches the parser below: chr in column 2, start in 3 and end in 4; column
		// 4 is read only by the index.
		ai = new AlignIndexer();
		ai.setBinSize(10000);
		ai.setChrColIndex(2);
		ai.setStartPosIndex(3);
		ai.setEndPosIndex(4);
		ai.setUsePreBuildIndex(true);
		ai.init(this.inSortedAlnFile);
		
		BioFileReader_charSet bio = new BioFileReader_charSet(inRegionTab);
		BufferedWriter bw = new BufferedWriter(new FileWriter(this.outStatTab));
		String inLine;
		String[] cols;
		String chr;
		long start;
		long end;
		// Eleven header columns; each data row also carries the original region line after them.
		bw.write(StringTools.join(new String[]{"Chr", "Start Pos","End Pos","Pvalue","In-PHAS Ratio","Max Phase","Max Region Phasing Score","Phas Hit","Total Hit","Total Species","Abundance"}, "\t"));
		bw.newLine();
		while((inLine = bio.readLine()) != null){
			cols = inLine.split("\t");
			chr = cols[0];
			start = Long.parseLong(cols[1]);
			end = Long.parseLong(cols[2]);
			
			LinkedList<sRnaAlignent> inAlnArr = new LinkedList<sRnaAlignent>();
			// Pads the region by 50 bp on each side before fetching.
			for(String curLine :ai.fetchRegionRecord(chr, start-50,end + 50)){
				String[] curSrArr = curLine.split("\t");
				sRnaAlignent curSr = new sRnaAlignent();
				curSr.id = curSrArr[0];
				curSr.seq = curSrArr[1];
				curSr.chr = curSrArr[2];
				curSr.startPos = Long.parseLong(curSrArr[3]);
				curSr.abundance = Long.parseLong(curSrArr[5]);
				curSr.strand = curSrArr[6];
				curSr.hitPos = Integer.parseInt(curSrArr[7]);
				inAlnArr.add(curSr);
			}
			
			PhasStatResult psr = this.StatRegion(inAlnArr);
			if(psr == null){
				// Eleven NaN fields keep the column count the same as for scored rows.
				bw.write(StringTools.join(new String[]{"NaN","NaN","NaN","NaN","NaN","NaN","NaN","NaN","NaN","NaN","NaN",inLine},"\t"));
				bw.newLine();
				continue;
			}
			bw.write(StringTools.join(new String[]{chr,Long.toString(psr.startPos),Long.toString(psr.endPos),Double.toString(psr.pvalue),
					Double.toString(psr.inPhasRatio),Long.toString(psr.maxPhase),Double.toString(psr.maxRegionPhasScore),Long.toString(psr.phasHit),Long.toString(psr.totoalHit), Long.toString(psr.totalSpecies),Double.toString(psr.abundance),inLine},"\t"));
			bw.newLine();
		}
		
		
		bio.close();
		bw.close();
		
	}
	
	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getPhasLen() {
		return phasLen;
	}

	public void setPhasLen(int phasLen) {
		this.phasLen = phasLen;
	}

	public int getPhasReadLen() {
		return phasReadLen;
	}

	public void setPhasReadLen(int phasReadLen) {
		this.phasReadLen = phasReadLen;
	}

	public File getInFile() {
		return inSortedAlnFile;
	}

	public void setInFile(File inFile) {
		this.inSortedAlnFile = inFile;
	}
	
	/**
	 * Default target library size; 0 disables normalization.
	 */
	private int normLibSize = 20000000;

	public int getNormLibSize() {
		return normLibSize;
	}

	public void setNormLibSize(int normLibSize) {
		this.normLibSize = normLibSize;
	}

	public File getInRegionTab() {
		return inRegionTab;
	}

	public void setInRegionTab(File inRegionTab) {
		this.inRegionTab = inRegionTab;
	}

	/**
	 * The single --phasLen value sets both the phase length and the accepted read length.
	 */
	public static void main(String[] args) throws IOException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inAln","Set input sorted aln file.");
		ap.addArgs("--inRegion","Set target region info, the first three columns should be formatted as \"chr\\tstartpos\\tendpos\"");
		ap.addArgs("--outTab","Set output tab file");
		ap.addArgs("--phasLen","Set phas len, for example 21 or 24");
		ap.addArgs("--normLibSize","Set normalize lib size", "20000000");
		
		if(ap.parseArgs(args)){
			QuickStatPHASRegion qspr = new QuickStatPHASRegion();
			File inAln = new File(ap.getValue("--inAln"));
			File inRegion = new File(ap.getValue("--inRegion"));
			File outTab = new File(ap.getValue("--outTab"));
			int phasLen = Integer.parseInt(ap.getValue("--phasLen"));
			int normLibSize = Integer.parseInt(ap.getValue("--normLibSize"));
			qspr.setInFile(inAln);
			qspr.setPhasLen(phasLen);
			qspr.setOutStatTab(outTab);
			qspr.setPhasReadLen(phasLen);
			qspr.setInRegionTab(inRegion);
			qspr.setNormLibSize(normLibSize);
			qspr.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
		
	}

}
