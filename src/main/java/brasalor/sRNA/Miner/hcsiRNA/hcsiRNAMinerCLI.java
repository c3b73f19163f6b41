/*
 * Scans position-sorted small RNA alignments for loci dominated by reads of chosen lengths and
 * writes each qualifying locus as a tab-separated row. predict opens the output and gives a
 * mineChain a callback, passing minRegionGap as its maximum distance. It then runs the chain
 * through the inherited processChain. For each list of alignments that reaches work with at least
 * ten entries, it sums abundance and keeps the list when the share from the target lengths exceeds
 * the ratio threshold. Kept lists are written as chromosome, start, end, ratio and alignment
 * count. outFile and specificLenArr must be set before predict.
 */
package brasalor.sRNA.Miner.hcsiRNA;

import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.XXXminerCLI;
import brasalor.sRNA.Miner.mineChain;
import brasalor.sRNA.Miner.sRnaAlignent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.LinkedList;

import sybeLia.ArgsParser;

public class hcsiRNAMinerCLI extends XXXminerCLI{


	File outFile;

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}


	public int getMinRegionGap() {
		return minRegionGap;
	}

	public void setMinRegionGap(int minRegionGap) {
		this.minRegionGap = minRegionGap;
	}



	public double getMinRepeatSpeciesRatio() {
		return minRepeatSpeciesRatio;
	}

	public void setMinRepeatSpeciesRatio(double minRepeatSpeciesRatio) {
		this.minRepeatSpeciesRatio = minRepeatSpeciesRatio;
	}



	public HashSet<Integer> getSpecificLenArr() {
		return specificLenArr;
	}

	public void setSpecificLenArr(HashSet<Integer> specificLenArr) {
		this.specificLenArr = specificLenArr;
	}




	/**
	 * Defaults used when the setters are not called: a gap of 200 passed to the chain and a ratio
	 * threshold of 0.5.
	 */
	int minRegionGap = 200;
	double minRepeatSpeciesRatio = 0.5;
	private HashSet<Integer> specificLenArr;

	@Override
	public void predict() throws Exception {

		// bw is shared by every work call and is closed only after processChain returns.
		BufferedWriter bw  = new BufferedWriter(new FileWriter(outFile));
		mineChain mc = new mineChain(new XXXminer() {

			@Override
			public void work(LinkedList<sRnaAlignent> inMine) throws Exception{
				// Lists with fewer than ten alignments are dropped before any abundance is summed.
				if(inMine.size()<10){
					return;
				}
				sRnaAlignent startAln = inMine.get(0);
				sRnaAlignent endAln = inMine.get(inMine.size()-1);
				long regionStartPos = startAln.startPos;
				// Positions are on the forward strand for both strands, so the locus ends where its
				// last read ends: a 24 nt read at 1000 ends at 1023.
				long regionEndPos = endAln.startPos+endAln.seq.length()-1;

				long totalAbundance = 0;
				long repeatAbundance = 0;
				for(sRnaAlignent curAln:inMine){
					long curAbundancec = curAln.abundance;
					// Lengths are matched on the read sequence, so with target lengths 23 and 24 a
					// 21 nt read adds only to the total.
					if(specificLenArr.contains(curAln.seq.length())){
						repeatAbundance+=curAbundancec;
					}
					totalAbundance+= curAbundancec;
				}
				// Example: 30 of 40 abundance units coming from 23 or 24 nt reads gives a ratio of
				// 0.75.
				double repeatRatio = (double)repeatAbundance/(double)totalAbundance;	

				// The comparison is strict, so a locus exactly at the threshold, such as 0.5
				// against the default, is not written.
				if(repeatRatio>minRepeatSpeciesRatio){
					// The ratio is written unrounded, and the last column is the number of
					// alignments, not their summed abundance. No header row is written.
					bw.write(startAln.chr+"\t"+regionStartPos+"\t"+regionEndPos+"\t"+repeatRatio+
							"\t"+inMine.size());			
					bw.newLine();	
				}
			}
		}
				);
		mc.setMaxDist(minRegionGap);
		processChain(mc);
		

		bw.close();	
	}



	public static void main(String[] args) throws Exception {

		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inSortedAln", "set position-sorted collasped reads mapping file");
		ap.addArgs("--outRegionInfo", "set output region info file");
		ap.addArgs("--minRegionGap", "set minimum region gap");
		ap.addArgs("--minRepeatRatio", "set minimum siRNA of specific length (eg. 23,24 nt) abundance ratio to define a locus");
		ap.addArgs("--targetLens", "set specific length of siRNA", "23,24");
		if (ap.parseArgs(args)) {

			File inFile = new File(ap.getValue("--inSortedAln"));
			File outFile = new File(ap.getValue("--outRegionInfo"));
			int minRegionGap = Integer.parseInt(ap.getValue("--minRegionGap"));
			double minRepeatRatio = Double.parseDouble(ap.getValue("--minRepeatRatio"));

			// Entries must be plain integers with no spaces, because with "23, 24"
			// Integer.parseInt fails on " 24".
			String[] lenArr = ap.getValue("--targetLens").split(",");
			HashSet<Integer> lenIntArr = new HashSet<Integer>();
			for(String curLen:lenArr){
				lenIntArr.add(Integer.parseInt(curLen));
			}
			hcsiRNAMinerCLI smc = new hcsiRNAMinerCLI();
			smc.setInFile(inFile);
			smc.setOutFile(outFile);
			smc.setMinRegionGap(minRegionGap);
			smc.setMinRepeatSpeciesRatio(minRepeatRatio);

			smc.setSpecificLenArr(lenIntArr);
			smc.predict();

		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}


}
