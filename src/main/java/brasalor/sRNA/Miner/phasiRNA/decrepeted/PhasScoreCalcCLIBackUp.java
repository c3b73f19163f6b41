/*
 * Writes a per-position phasing score track for reads of one length. predict wraps an anonymous
 * XXXminer in a mineChain, passes it to processChain, and closes the writer once that returns. The
 * miner's work filters each group, sums divided abundance per cutting point, scores positions of
 * the group's span, and writes tab lines of chromosome, start, end and score. main reads the
 * input, output and phase-length options and runs predict.
 */
package brasalor.sRNA.Miner.phasiRNA.decrepeted;

import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.XXXminerCLI;
import brasalor.sRNA.Miner.mineChain;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

import sybeLia.ArgsParser;

public class PhasScoreCalcCLIBackUp extends XXXminerCLI {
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

	/**
	 * Phase length: reads of any other length are dropped, and scores look at multiples of it.
	 */
	int phasLen = 21;
	final int windowSize = 10;
	int minDistinctNum = 3;
	@Override
	public void predict() throws Exception {

		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		// ".##" writes at most two decimals and no leading zero, e.g. 0.5 becomes ".5".
		DecimalFormat df=new DecimalFormat(".##");
		mineChain mc = new mineChain(new XXXminer() {
			public void work(LinkedList<sRnaAlignent> inMine) throws Exception {

				LinkedList<sRnaAlignent> rmRead=new LinkedList<sRnaAlignent>();
				for(sRnaAlignent curRead:inMine){
					// Reads are collected first and removed afterwards, since removing inside the
					// for-each would throw ConcurrentModificationException.
					if(curRead.seq.length()!=phasLen)
						rmRead.add(curRead);
				}
				inMine.removeAll(rmRead);
				rmRead.clear();
				
				// Groups with fewer than minDistinctNum reads of length phasLen are skipped.
				if (inMine.size() < minDistinctNum) {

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
				if (startAln.strand.equals("-")) {
					regionStartPos = startAln.startPos - startAln.seq.length()
							+ 1;
				} else {
					regionStartPos = startAln.startPos;
				}
				long regionEndPos;
				if (endAln.strand.equals("-")) {
					regionEndPos = endAln.startPos;
				} else {
					regionEndPos = endAln.startPos + endAln.seq.length() - 1;
				}

				// Sums divided abundance (abundance / hitPos) per cutting point.
				HashMap<Long, Double> pos2Abundance = new HashMap<Long, Double>();
				for (sRnaAlignent curMc : inMine) {
					double curAbundance = (double) curMc.abundance
							/ curMc.hitPos;
					long cuttingPoint;
					if (curMc.strand.equals("+")) {
						cuttingPoint = curMc.startPos;
					} else {
						cuttingPoint = curMc.getStrandStartPos() + 2 + 1;
					}
					if (pos2Abundance.containsKey(cuttingPoint)) {
						double curSumAbundance = pos2Abundance
								.get(cuttingPoint) + curAbundance;
						pos2Abundance.put(cuttingPoint, curSumAbundance);
					} else {
						pos2Abundance.put(cuttingPoint, curAbundance);
					}

				}

				TreeMap<Long, Double> pos2PhasScore = new TreeMap<Long, Double>();
				for (long curPos = regionStartPos; curPos <= regionEndPos; curPos++) {
					// The window reaches 5 * phasLen - 1 bases on each side, clipped to the span;
					// for 21 that is 104, so in-phase positions are curPos plus or minus 0, 21,
					// 42, 63 and 84.
					long curStart = curPos - 5 * phasLen + 1;
					long curEnd = curPos + 5 * phasLen - 1;
					if (curStart < regionStartPos) {
						curStart = regionStartPos;
					}
					if (curEnd > regionEndPos) {
						curEnd = regionEndPos;
					}

					double pi = 0, u = 0;
					double i = 0;
					for (long inCurPos = curStart; inCurPos <= curEnd; inCurPos++) {
						// Positions a multiple of phasLen from curPos add to pi and count in i;
						// other occupied positions add to u.
						if ((inCurPos - curPos) % phasLen == 0) {
							if (pos2Abundance.containsKey(inCurPos)) {
								pi += pos2Abundance.get(inCurPos);
								i++;
							}
						}

						else {
							if (pos2Abundance.containsKey(inCurPos)) {
								u += pos2Abundance.get(inCurPos);
							}
						}

					}
					
					// At least three in-phase occupied positions are needed; e.g. i = 3, pi = 2, u
					// = 1 give ln((1 + 10*2/2)^1) = ln 11, about 2.40.
					if(i >= 3){
					double phaseScore = Math.log(Math.pow(1 + 10 * pi
							/ (1 + u), i - 2));
					pos2PhasScore.put(curPos, phaseScore);
					}
				}

				// TreeMap keys come in ascending order; a 0.0 line is written just before and just
				// after each run of consecutive scored positions.
				for (long curPos : pos2PhasScore.keySet()) {
					if(!pos2PhasScore.containsKey(curPos-1)){
						bw.write(startAln.chr + "\t" + (curPos-1) + "\t" + curPos + "\t" + 0.0);
						bw.write("\n");
					}
					
					bw.write(startAln.chr + "\t" + curPos + "\t"
							+ (curPos + 1) + "\t" + df.format(pos2PhasScore.get(curPos)));
					bw.write("\n");
					
					if(!pos2PhasScore.containsKey(curPos+1)){
						bw.write(startAln.chr + "\t" + (curPos+1) + "\t" + (curPos + 2) + "\t" + 0.0);
						bw.write("\n");
					}
				}
			}
		});
		// 5000 is passed to mineChain as its maximum distance.
		mc.setMaxDist(5000);
		processChain(mc);
		bw.close();

	}

	public static void main(String[] args) throws Exception {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inSortedAln", "set position-sorted collasped reads mapping file");
		ap.addArgs("--outRegionInfo", "set output region info file");
		ap.addArgs("--phasLen", "set phasiRNA length" ,"21");
		// Both file options get preset values before parseArgs reads args; --phasLen defaults to
		// 21.
		ap.setValue("--inSortedAln", "H:\\Test\\SRR3457417.mc.RSS.mapping.aln.sorted");
		ap.setValue("--outRegionInfo", "H:\\Test\\SRR3457417.mc.RSS.mapping.aln.sorted.bedgraph");
		
		if (ap.parseArgs(args)) {
			File inFile=new File(ap.getValue("--inSortedAln"));
			File outFile=new File(ap.getValue("--outRegionInfo"));
			int phasLen=Integer.parseInt(ap.getValue("--phasLen"));

			PhasScoreCalcCLIBackUp smc = new PhasScoreCalcCLIBackUp();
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
