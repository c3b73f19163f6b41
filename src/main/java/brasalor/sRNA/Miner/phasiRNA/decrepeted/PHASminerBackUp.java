/*
 * Scans one group of small-RNA alignments for phased loci, where cutting points recur every l
 * bases, and prints each hit to standard error. work finds the group's span and buckets alignments
 * by cutting point. It then slides windows of slidingWindowCount bins in steps of l, picks each
 * window's best phase, and filters windows by the share of length-l reads and by a p-value from
 * HyperGeometric. Passing windows merge into Region objects, and each region is rescored at its
 * most frequent phase. binominal caches results in rememberMe, and curPhasCount numbers output
 * lines, both across calls on one instance.
 */
package brasalor.sRNA.Miner.phasiRNA.decrepeted;

import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.phasiRNA.PHASMinerCLI;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PHASminerBackUp implements XXXminer {

	/**
	 * Phase period in bases; also the read length counted as ideal and the bin width.
	 */
	private int l = 21;
	private int minLocusLen = 100;
	/**
	 * Groups with this many alignments or fewer are skipped, since the check is <=.
	 */
	private int minDistinctNum = 3;
	/**
	 * Window width in bins, so a window spans 11 * 21 = 231 positions.
	 */
	private int slidingWindowCount = 11;
	private double maxPvalue = 0.001;
	private boolean debug = false;
	/**
	 * Running count of reported regions, kept across work calls to number the output lines.
	 */
	private int curPhasCount=0;
	private Comparator<Map.Entry<Integer, Integer>> big2Small;

	public PHASminerBackUp() {
		// Orders map entries by descending value, so the most frequent phase sorts first.
		big2Small = new Comparator<Map.Entry<Integer, Integer>>() {
			public int compare(Map.Entry<Integer, Integer> t,
					Map.Entry<Integer, Integer> t1) {
				if (t.getValue() > t1.getValue()) {
					return -1;
				} else if (t.getValue() < t1.getValue()) {
					return 1;
				}
				return 0;
			}
		};
	}

	public void work(LinkedList<sRnaAlignent> inMine) throws Exception {
		if (debug)
			System.err.println("Mine Size:" + inMine.size());
		if (inMine.size() <= minDistinctNum) {
			if (debug)
				System.err.println("Filter by mineSize:" + inMine);
			return;
		}
		sRnaAlignent startAln = inMine.get(0);
		sRnaAlignent endAln = null;
		if (inMine.size() > 1) {
			endAln = inMine.get(inMine.size() - 1);
		} else {
			endAln = startAln;
		}
		long regionStartPos;
		// For a minus-strand read startPos is its right end, so the left edge is startPos minus
		// length plus one; e.g. startPos 500 and length 21 give 480.
		if (startAln.strand.equals("-")) {
			regionStartPos = startAln.startPos - startAln.seq.length() + 1;
		} else {
			regionStartPos = startAln.startPos;
		}
		long regionEndPos;
		if (endAln.strand.equals("-")) {
			regionEndPos = endAln.startPos;
		} else {
			regionEndPos = endAln.startPos + endAln.seq.length() - 1;
		}
		int locucLen = (int) (regionEndPos - regionStartPos + 1);
		if (locucLen < minLocusLen) {
			if (debug)
				System.err.println("Filter by locucLen:" + locucLen);
			return;
		}
		// Keys are cutting points, so alignments sharing one cutting point count once toward n and
		// toward the window position counts below.
		HashMap<Long, ArrayList<sRnaAlignent>> CuttingPosMap = new HashMap<Long, ArrayList<sRnaAlignent>>();
		for (sRnaAlignent curMc : inMine) {
			long cuttingPoint;

			if (curMc.strand.equals("+")) {
				cuttingPoint = curMc.startPos;

			} else {
				cuttingPoint = curMc.getStrandStartPos() + 2 + 1;
			}
			if (CuttingPosMap.containsKey(cuttingPoint)) {
				CuttingPosMap.get(cuttingPoint).add(curMc);
			} else {
				ArrayList<sRnaAlignent> sRNAarr = new ArrayList<sRnaAlignent>();
				sRNAarr.add(curMc);
				CuttingPosMap.put(cuttingPoint, sRNAarr);
			}
		}

		int n = CuttingPosMap.keySet().size();
		// At least four distinct cutting points are needed.
		if (n <= 3) {
			if (debug)
				System.err.println("Filter by Cutting point :" + n);
			return;
		}
		// Whole bins in the locus; e.g. 250 bases give 11 bins, room for exactly one window start.
		int m = locucLen / l;
		if (debug) {
			System.err.println("startAln:" + startAln);
			System.err.println("endAln:" + endAln);
			System.err.println("Cutting point :" + n);
			System.err.println("LocusLen:" + locucLen);
			System.err.println("Possible Bin:" + m);
		}

		int slidingWindowSize = l * slidingWindowCount;
		ArrayList<Region> regionList = new ArrayList<Region>();
		// Window starts step by l from regionStartPos; a window that would pass bin m is not
		// tried.
		for (int curI = 0; curI + slidingWindowCount <= m; curI++) {
			long limitedPhasStart = regionStartPos + curI * l;
			long limitedPhasEnd = limitedPhasStart + slidingWindowSize;

			int maxBinK = 0;
			int maxPhas = 0;
			// Tries every offset 0..l-1 and keeps the one hitting the most cutting points; the
			// strict < keeps the lowest offset on ties.
			for (int curPhas = 0; curPhas < l; curPhas++) {
				int inK = 0;
				long curPhasStart = limitedPhasStart + curPhas;

				for (long curInStart = limitedPhasStart; curInStart < limitedPhasEnd; curInStart++) {
					if (CuttingPosMap.containsKey(curInStart)) {
						// Java's % gives 0 for any multiple of l, including negative differences,
						// so window positions before curPhasStart still count.
						if ((curInStart - curPhasStart) % l == 0) {
							inK++;
						}
					}
				}
				if (maxBinK < inK) {
					maxBinK = inK;
					maxPhas = curPhas;
				}
			}

			long idealLenUniq=0;
			double idealLenAbundance=0,totalAbundance=0;
			int inN = 0;
			int inK = 0;
			long curPhasStart = limitedPhasStart + maxPhas;
			// Recounts at the chosen phase: inN is every occupied cutting point in the window, inK
			// those on phase.
			for (long curInStart = limitedPhasStart; curInStart < limitedPhasEnd; curInStart++) {
				if (CuttingPosMap.containsKey(curInStart)) {
					inN++;
					if ((curInStart - curPhasStart) % l == 0) {
						inK++;
					}
					for (sRnaAlignent curBr : CuttingPosMap.get(curInStart)){
						// Abundance is split evenly over the read's hit count, so a read mapped to
						// 2 places adds half its abundance.
						double curAbundance=(double)curBr.abundance/curBr.hitPos;
						totalAbundance+=curAbundance;
						if(curBr.seq.length()==l){
							idealLenUniq+=1;
							idealLenAbundance+=curAbundance;
						}
					}
						
				}
			}

			// A window needs at least 10 alignments of exactly length l, and at least half of its
			// abundance from them.
			if (idealLenUniq < 10) {
				if (debug)
					System.err.println("Filter by idealLenUniq");
				continue;
			}
			
			if( idealLenAbundance/totalAbundance < 0.5){
				if (debug)
					System.err.println("Filter by idealLenAbundance");
				continue;
			}
			
			// The population is the window's 231 positions, 11 of them on phase; the result is the
			// chance of at least inK on-phase hits among inN occupied positions.
			double curWindowPvalue = HyperGeometric(slidingWindowCount * l,
					slidingWindowCount, inN, inK);

			if (debug) {
				System.err.println("maxPhas:" + maxPhas);
				System.err.println("pvalue:" + curWindowPvalue + "\t"
						+ startAln.chr + "\t" + curPhasStart + "\t"
						+ (curPhasStart + l * slidingWindowCount));
			}

			if (curWindowPvalue > maxPvalue)
				continue;

			if (regionList.isEmpty()) {
				Region newRegion = new Region();
				newRegion.start = curPhasStart;
				newRegion.end = curPhasStart + l * slidingWindowCount;
				newRegion.phasNum = new ArrayList<Integer>();
				newRegion.phasNum.add(maxPhas);
				regionList.add(newRegion);

				newRegion.limitedStart=limitedPhasStart;
				newRegion.mineStart=regionStartPos;
				newRegion.mineEnd=regionEndPos;
			} else {
				Region lastRegion = regionList.get(regionList.size() - 1);
				// A window starting within one window length of the last region's end extends it;
				// starts only move right, so regionList stays in start order.
				if (curPhasStart <= lastRegion.end + slidingWindowCount * l) {
					lastRegion.end = curPhasStart + l * slidingWindowCount;
					lastRegion.phasNum.add(maxPhas);
				} else {
					Region newRegion = new Region();
					newRegion.start = curPhasStart;
					newRegion.end = curPhasStart + l * slidingWindowCount;
					newRegion.phasNum = new ArrayList<Integer>();
					newRegion.phasNum.add(maxPhas);
					regionList.add(newRegion);
					newRegion.limitedStart=limitedPhasStart;
					newRegion.mineStart=regionStartPos;
					newRegion.mineEnd=regionEndPos;
				}
			}
		}

		for (Region foundRegion : regionList) {
			// Tally how often each phase won among the region's merged windows.
			HashMap<Integer, Integer> phas2Count = new HashMap<Integer, Integer>();
			for (int curPhas : foundRegion.phasNum) {
				if (phas2Count.containsKey(curPhas)) {
					phas2Count.put(curPhas, phas2Count.get(curPhas) + 1);
				} else {
					phas2Count.put(curPhas, 1);
				}
			}
			List<Map.Entry<Integer, Integer>> asList = new ArrayList<Map.Entry<Integer, Integer>>(
					phas2Count.entrySet());

			Collections.sort(asList, big2Small);

			// Every Region is created with one phase, so the list is never empty; ties among top
			// counts keep HashMap iteration order, since the sort is stable.
			int maxPhas = asList.get(0).getKey();
			// The rescored span starts at the first window's unshifted start plus the winning
			// phase and keeps the merged length.
			long maxBestRegionStart=foundRegion.limitedStart+maxPhas;
			long maxBestRegionEnd=maxBestRegionStart+(foundRegion.end-foundRegion.start);
			int locusLen = (int) (maxBestRegionEnd - maxBestRegionStart);
			
			long idealLenUniq=0;
			double idealLenAbundance=0,totalAbundance=0;
			double inPhashAbundance=0;
			int inN = 0;
			int inK = 0;
			for (long curInStart = maxBestRegionStart; curInStart < maxBestRegionEnd; curInStart++) {
				if (CuttingPosMap.containsKey(curInStart)) {
					inN++;
					if ((curInStart - maxBestRegionStart) % l == 0) {
						inK++;
					}
					for (sRnaAlignent curBr : CuttingPosMap.get(curInStart)){
						double curAbundance=(double)curBr.abundance/curBr.hitPos;
						totalAbundance+=curAbundance;
						if(curBr.seq.length()==l){
							idealLenUniq+=1;
							idealLenAbundance+=curAbundance;
						}
						// Counts abundance whose cutting point lies 0 to 2 bases past a phase
						// position; e.g. offset 23 gives 23 % 21 = 2, which is counted.
						if((curInStart - maxBestRegionStart) % l <= 2){
							inPhashAbundance += curAbundance;
						}
					}
						
				}
			}
			
			double mineAbundance=0;
			for(sRnaAlignent sR : inMine){
				double curAbundance=(double)sR.abundance/sR.hitPos;
				mineAbundance+=curAbundance;
			}
						
			// Rescores with the region's own length as population and locusLen / l phase
			// positions.
			double curWindowPvalue = HyperGeometric(locusLen,
					locusLen / l, inN, inK);
			
			curPhasCount+=1;
			// Columns: counter, chromosome, start, end, p-value, near-phase abundance, total
			// abundance, their ratio, group bounds, group total abundance.
			System.err.println(curPhasCount+"\t"+ startAln.chr + "\t" + maxBestRegionStart + "\t"
					+ maxBestRegionEnd+ "\t"+curWindowPvalue+"\t"+
					inPhashAbundance+"\t"+totalAbundance+"\t"+inPhashAbundance/totalAbundance+"\t"+
					foundRegion.mineStart+"\t"+foundRegion.mineEnd+"\t"+mineAbundance);
		}
	}

	// upper-tail hypergeometric p-value, P(X >= m)
	public double HyperGeometric(int N, int n, int M, int m) {

		double pValue = 0.000;
		m -= 1;
		// m is lowered first, so the loop sums P(X = k) for k below the original m; with m = 0
		// nothing is summed and the result is 1.
		for (int k = 0; k <= m; k++) {

			double c1 = binominal(M, k);
			double c2 = binominal(N - M, n - k);
			double c3 = binominal(N, n);
			// Terms are combined in log space and then exponentiated, so large coefficients never
			// have to be held as a double.
			pValue += Math.exp(c1 + c2 - c3);

		}
		pValue = 1 - pValue;
		return pValue;

	}

	/**
	 * Cache of binominal results keyed by "d1,d2"; it lasts as long as the instance.
	 */
	private HashMap<String, Double> rememberMe = new HashMap<String, Double>();

	// log of the binomial coefficient, cached
	private double binominal(int d1, int d2) {
		String key = Integer.toString(d1) + "," + Integer.toString(d2);
		if (rememberMe.containsKey(key)) return rememberMe.get(key);
        double sum = 0.0;
        // Sums log(d1-q) - log(d2-q) for q below both arguments; e.g. (5,2) gives log 5 - log 2 +
        // log 4 - log 1 = log 10.
        for (int q = 0; q < d1 && q < d2; q++) {
            double y1 = Math.log(d1 - q);
            double y2 = Math.log(d2 - q);
            sum = sum + y1 - y2;
        }
        rememberMe.put(key, sum);
        return sum;
	}

	/**
	 * One merged run of passing windows: start and end bound the span, phasNum holds each window's
	 * winning phase, limitedStart is the first window's start before the phase shift, and
	 * mineStart/mineEnd are the group's bounds.
	 */
	class Region {
		public long start, end;
		public ArrayList<Integer> phasNum;
		public long limitedStart;
		public long mineStart;
		public long mineEnd;
	}

	/**
	 * Runs PHASMinerCLI with no arguments.
	 */
	public static void main(String[] args) throws Exception {
		PHASMinerCLI.main(new String[0]);
	}

}
