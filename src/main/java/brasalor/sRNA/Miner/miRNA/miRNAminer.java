/*
 * Finds candidate miRNA loci in one batch of small-RNA alignments and writes each one out as a
 * table row, GFF records and a read alignment view. work splits the batch by strand and passes
 * each strand list to detectAndReportMir. That method merges tags that share a strand start
 * position into PosGroups and keeps only the abundance peaks that dominate their neighbourhood. It
 * then tries to fold a precursor around each peak, first from two paired peaks and otherwise by
 * walking one arm downstream and upstream, using the genome extractor and the injected structure
 * checker. additionalInfoCollect tallies the reads over each folded precursor, and reportMir
 * writes the result to the three writers, so those writers must be set before work reports
 * anything.
 */
package brasalor.sRNA.Miner.miRNA;

import brasalor.bioIO.FastX.FastaIndex.FAindex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.RNAfold.FoldStructureAnalyzer;
import brasalor.bioIO.SeqTools.CommonNuc;
import brasalor.sRNA.Miner.XXXminer;
import brasalor.sRNA.Miner.sRnaAlignent;
import brasalor.sRNA.Tools.Struc.DuplexCheckResult;
import brasalor.sRNA.Tools.Struc.DuplexChecker;
import brasalor.sRNA.Tools.Struc.PotentialMir;
import brasalor.sRNA.Tools.Struc.miRNAStructureCheckeResult;
import brasalor.sRNA.Tools.Struc.miRNAStructureChecker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;

public class miRNAminer implements XXXminer {
	/**
	 * Output writers: AlnBw gets the read alignment view, TabBw one summary row per candidate and
	 * GffBw the precursor, mature and star features. reportMir writes to them but never flushes or
	 * closes them; the caller owns them.
	 */
	private BufferedWriter AlnBw;
	private BufferedWriter TabBw;
	private BufferedWriter GffBw;

	public BufferedWriter getAlnBw() {
		return AlnBw;
	}

	public void setAlnBw(BufferedWriter AlnBw) {
		this.AlnBw = AlnBw;
	}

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

	public BufferedWriter getGffBw() {
		return GffBw;
	}

	public void setGffBw(BufferedWriter GffBw) {
		this.GffBw = GffBw;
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
	 * Incremented once per reported candidate to build IDs miRP1, miRP2 and so on. It is never
	 * reset, so numbering keeps rising across successive work calls on the same instance.
	 */
	private int miRNACount = 0;
	private char IdSeperator = '-';
	/**
	 * Inclusive bounds on the representative read length of a peak. For example, a peak whose most
	 * abundant read is 25 nt is dropped during peak filtering.
	 */
	private int minMatureLen = 19;
	private int maxMatureLen = 24;
	private int minStarLen = 18;
	private int maxStarLen = 24;

	public int getMinLoopLen() {
		return minLoopLen;
	}

	public void setMinLoopLen(int minLoopLen) {
		this.minLoopLen = minLoopLen;
	}

	public int getMaxLoopLen() {
		return maxLoopLen;
	}

	public void setMaxLoopLen(int maxLoopLen) {
		this.maxLoopLen = maxLoopLen;
	}
	/**
	 * Inclusive bounds on the gap between the two arms in two-peak prediction. maxLoopLen,
	 * together with maxStarLen, also sizes the single-arm windows used in one-peak prediction.
	 */
	private int minLoopLen = 5;
	private int maxLoopLen = 35;
	/**
	 * Bases added on each side of the arms when a precursor is cut from the genome.
	 */
	private int flankLen = 25;
	/**
	 * The representative read of a peak needs at least this many reads before the peak can seed a
	 * prediction. This checks the single read's abundance, not the group total.
	 */
	private int minMatureAbundance = 10;
	private int minSTARAbundance = 1;
	/**
	 * mineWidth is the neighbourhood, in positions, used for peak spacing and dominance tests.
	 * peakWidth is the narrower neighbourhood counted as part of the peak itself.
	 * minPosPeakAbundance is the minimum group total for a position to be considered at all.
	 */
	private int mineWidth = 20;
	private int peakWidth = 2;
	private int minPosPeakAbundance = 3;
	/**
	 * Fractions in the range 0..1. The peak must hold at least half of the ±peakWidth region. The
	 * ±peakWidth region must hold 90% of the ±mineWidth region. Mature plus star reads must make
	 * up 75% of the current-strand reads inside a precursor.
	 */
	private float tagPeakDominance = 0.5f;
	private float peakMineDominance = 0.9f;
	private float humpDominance = 0.75f;
	private boolean isSensitive = false;
	/**
	 * Genome subsequence extractor, switched to zero-based coordinates in the constructor. All
	 * precursor and arm coordinates passed to it are clamped to the range 0 to chromosome length
	 * before extraction.
	 */
	private SeqExtracterAccordingFAindex seaf;
	private miRNAStructureChecker msc;
	boolean debug = false;
	/**
	 * Orders alignments by ascending strand start position. The grouping step and the strand-bias
	 * scans depend on this ordering.
	 */
	private Comparator strandPosComparator;
	private DuplexChecker duplexChecker;

	/**
	 * Builds the genome extractor from the FASTA file and its index, and stores the caller's
	 * structure checker. The comparator is created here so that work can sort without rebuilding
	 * it.
	 */
	public miRNAminer(
			File inFormatedGenomeFa,
			File inFormatedGenomeFai,
			miRNAStructureChecker mss) throws IOException, InterruptedException {

		duplexChecker = new DuplexChecker();
		seaf = new SeqExtracterAccordingFAindex();
		// Zero-based mode must be set before initialize, because every later extraction call
		// passes zero-based start and end positions.
		seaf.setZeroStart(true);
		seaf.initialize(inFormatedGenomeFa, inFormatedGenomeFai);




		// Compares with explicit branches rather than subtracting, so long positions far apart
		// cannot overflow the int result.
		strandPosComparator = new Comparator<sRnaAlignent>() {
			@Override
			public int compare(sRnaAlignent t, sRnaAlignent t1) {
				long tSPos = t.getStrandStartPos();
				long t1SPos = t1.getStrandStartPos();
				if (tSPos < t1SPos) {
					return -1;
				} else if (tSPos > t1SPos) {
					return 1;
				}
				return 0;
			}
		};
		// Supplies FFW2, the two-arm fold check, and FFW1, the single-arm fold check; every
		// prediction path goes through it.
		msc = mss;
	}
	int count = 0;
	int cummuPeakNum = 0;
	/**
	 * Per-call strand lists. work replaces them on each call, and the strand-bias filters and
	 * additionalInfoCollect read them, so they are valid only during the current work call.
	 */
	ArrayList<sRnaAlignent> positiveStrandTag;
	ArrayList<sRnaAlignent> negativeStrandTag;

	@Override
	public void work(LinkedList<sRnaAlignent> inMine) throws Exception {
		int size = inMine.size();


		sRnaAlignent[] brArr = new sRnaAlignent[size];
		inMine.toArray(brArr);
		positiveStrandTag = new ArrayList<sRnaAlignent>(size);
		negativeStrandTag = new ArrayList<sRnaAlignent>(size);
		//seperating by strands
		for (sRnaAlignent curBr : brArr) {
			// Any strand value other than "+" goes to the negative list.
			if (curBr.strand.equals("+")) {
				positiveStrandTag.add(curBr);
			} else {
				negativeStrandTag.add(curBr);
			}
		}
		// The "+" list keeps the input order. Grouping and the range scans that break once past a
		// window assume ascending strand start positions, so "+" input must already arrive
		// ordered.
		Collections.sort(negativeStrandTag, strandPosComparator);
		detectAndReportMir(positiveStrandTag);
		detectAndReportMir(negativeStrandTag);
	}

	/**
	 * Runs peak finding and prediction on one strand list and returns true once any peak keeps a
	 * candidate after the noise filter. An empty list returns false at once.
	 */
	private boolean detectAndReportMir (
			ArrayList<sRnaAlignent> Tags) throws Exception {
		if (Tags.isEmpty()) {
			return false;
		}
		// The strand and chromosome are taken from the first tag, so every tag in the list is
		// expected to share both, as work arranges.
		String curStrand = Tags.get(0).strand;
		if (curStrand.equals("-")) {
			Collections.sort(Tags, strandPosComparator);
		}
		FAindex curChrFAindex = seaf.getFaIndex().get(Tags.get(0).chr);
		// A chromosome absent from the genome index stops the whole run with an IOException rather
		// than skipping the batch.
		if (curChrFAindex == null) {
			throw new IOException("\n============\n" +
						"Chr [" + Tags.get(0).chr + "] is not exited in input genome.\n" +
						"Check if the input genome is correct." +
						"\n============\n");
		}
		ArrayList<PosGroup> posGroupArr = new ArrayList<PosGroup>();
		PosGroup prePosGroup = null;
		if (debug) {
			System.err.println("Preparing Peak Group.....");
		}
		//Prepare Peak Group
		for (sRnaAlignent curPosBr : Tags) {
			long curAbundance = curPosBr.abundance;
			if (prePosGroup != null && prePosGroup.getStrandMappedPosition() == curPosBr.getStrandStartPos()) {
				prePosGroup.setTotalAbundance(prePosGroup.getTotalAbundance() + curAbundance);
				prePosGroup.getTagGroup().add(curPosBr);
			} else {
				PosGroup curPosGroup = new PosGroup();
				posGroupArr.add(curPosGroup);
				curPosGroup.setStrandMappedPosition(curPosBr.getStrandStartPos());
				curPosGroup.setTotalAbundance(curAbundance);
				ArrayList<sRnaAlignent> curArr = new ArrayList<sRnaAlignent>();
				curArr.add(curPosBr);
				curPosGroup.setTagGroup(curArr);

				prePosGroup = curPosGroup;
			}
		}
		if (debug) {
			System.err.println("Filtering Peak Group.....");
		}

		int posGroupSize = posGroupArr.size();
		ArrayList<Integer> peakGroupIndex = new ArrayList<Integer>();
		//Quick Filter Peak Group and Keep Possible Peak GroupIndex
		for (int curIndex = 0; curIndex < posGroupSize; curIndex++) {
			PosGroup curPS = posGroupArr.get(curIndex);
			long curGroupAbundance = curPS.getTotalAbundance();
			if ((curGroupAbundance < minPosPeakAbundance)) {
				if (debug) {
					System.err.println("Skip Peak... for minPosPeakAbundance:"+curPS);
				}
				continue;
			}
			// The representative is chosen only for groups that clear the abundance floor. Every
			// later step reads it from accepted groups only.
			decideRepresentativeBr(curPS);
			if (debug) {
				System.err.println("Curr Peak Group:" + curPS);
			}

			sRnaAlignent curRepresentBr = curPS.getRepresentativeBr();
			int representLen = curRepresentBr.seq.length();
			if (representLen > maxMatureLen || representLen < minMatureLen) {
				if (debug) {
					System.err.println("Skip Peak... for represent reads len :" + curPS);
				}
				continue;
			}


			// A candidate closer than mineWidth to the previously accepted peak is skipped, while
			// the first candidate always passes. For example, with the last peak at 100, a group
			// at 115 is skipped (15 < 20) and one at 120 is kept.
			long curGroupPosition = curPS.getStrandMappedPosition();
			if (peakGroupIndex.isEmpty()) {
			} else if (curGroupPosition - posGroupArr.get(peakGroupIndex.get(peakGroupIndex.size() - 1)).getStrandMappedPosition() >= mineWidth) {
			} else {
				if (debug) {
					System.err.println("Skip Peak... for too close Peak :" + posGroupArr.get(peakGroupIndex.get(peakGroupIndex.size() - 1)).getTotalAbundance() + "\t" + curPS.getTotalAbundance() + "\t" + curPS);
				}
				continue;
			}

			boolean skip = false;
			// The group must not be exceeded in total by any group up to mineWidth downstream. The
			// strict comparison lets equal totals pass.
			int nextIndex = curIndex + 1;
			//The Abundance of current Peak Group should be the most abundance
			while(nextIndex < posGroupSize) {
				PosGroup nextPS = posGroupArr.get(nextIndex);
				if (nextPS.getStrandMappedPosition() - curGroupPosition > mineWidth) {
					break;
				}
				if (curGroupAbundance < nextPS.getTotalAbundance()) {
					skip = true;
					if (debug) {
						System.err.println("Skip Peak... for nextPosGroupAbundance:"+curPS+":vs:"+nextPS);
					}
					break;
				}
				nextIndex++;
			}
			if (skip) {
				continue;
			}
			// The same local-maximum test repeated for groups up to mineWidth upstream.
			int preIndex = curIndex - 1;
			while(preIndex >= 0) {
				PosGroup prePS = posGroupArr.get(preIndex);
				if (curGroupPosition - prePS.getStrandMappedPosition() > mineWidth) {
					break;
				}
				if (curGroupAbundance < prePS.getTotalAbundance()) {
					skip = true;
					if (debug) {
						System.err.println("Skip Peak... for prePosGroupAbundance:"+curPS+":vs:"+prePS);
					}
					break;
				}
				preIndex--;
			}
			if (skip) {
				continue;
			}

			//The current Peak Group should dominate the abundance within peakWidth by at least tagPeakDominance
			long peakRegionAbundance = curGroupAbundance;
			// Sums the group and its neighbours within peakWidth on both sides. For example, a
			// peak of 60 with neighbours of 30 and 10 inside ±2 gives 60/100 = 0.6, which meets
			// tagPeakDominance (0.5).
			for (int nextIndex1 = curIndex + 1; nextIndex1 < posGroupSize; nextIndex1++) {
				PosGroup nextPS = posGroupArr.get(nextIndex1);
				if (nextPS.getStrandMappedPosition() - curGroupPosition > peakWidth) {
					break;
				}
				peakRegionAbundance += nextPS.getTotalAbundance();
			}
			for (int preIndex1 = curIndex - 1; preIndex1 >= 0; preIndex1--) {
				PosGroup prePS = posGroupArr.get(preIndex1);
				if (curGroupPosition - prePS.getStrandMappedPosition() > peakWidth) {
					break;
				}
				peakRegionAbundance += prePS.getTotalAbundance();
			}
			if ((double)curGroupAbundance / peakRegionAbundance < tagPeakDominance) {
				skip = true;
				if (debug) {
					System.err.println("Skip Peak... for tagPeakDominance:"+curPS);
					System.err.println("peakRegionAbundance:"+curGroupAbundance);
					System.err.println("subMineAbundance:"+peakRegionAbundance);
					System.err.println("ratio:" + (double)curGroupAbundance / peakRegionAbundance);
					System.err.println("peakMineDominance:"+tagPeakDominance);
				}
			}
			if (skip) {
				continue;
			}

			//Peak with the mineWidth region should have the peak abundance exeed 90%
			long subMineAbundance = curGroupAbundance;
			// Sums everything within ±mineWidth, and the ±peakWidth sum must make up at least 90%
			// of it. For example, a peak region of 100 with another 15 elsewhere inside ±20 gives
			// 100/115 ≈ 0.87, so the peak is skipped.
			for (int nextIndex1 = curIndex + 1; nextIndex1 < posGroupSize; nextIndex1++) {
				PosGroup nextPS = posGroupArr.get(nextIndex1);
				if (nextPS.getStrandMappedPosition() - curGroupPosition > mineWidth) {
					break;
				}
				subMineAbundance += nextPS.getTotalAbundance();
			}
			for (int preIndex1 = curIndex - 1; preIndex1 >= 0; preIndex1--) {
				PosGroup prePS = posGroupArr.get(preIndex1);
				if (curGroupPosition - prePS.getStrandMappedPosition() > mineWidth) {
					break;
				}
				subMineAbundance += prePS.getTotalAbundance();
			}
			if ((double)peakRegionAbundance / subMineAbundance < peakMineDominance) {
				skip = true;
				if (debug) {
					System.err.println("Skip Peak... for peakMineDominance:"+curPS);
					for (int nextIndex1 = curIndex + 1; nextIndex1 < posGroupSize; nextIndex1++) {
						PosGroup nextPS = posGroupArr.get(nextIndex1);
						if (nextPS.getStrandMappedPosition() - curGroupPosition > mineWidth) {
							break;
						}
						System.err.println("nextPS:"+nextPS);
					}
					for (int preIndex1 = curIndex - 1; preIndex1 >= 0; preIndex1--) {
						PosGroup prePS = posGroupArr.get(preIndex1);
						if (curGroupPosition - prePS.getStrandMappedPosition() > mineWidth) {
							break;
						}
						System.err.println("prePS:"+prePS);
					}
					System.err.println("peakRegionAbundance:"+peakRegionAbundance);
					System.err.println("subMineAbundance:"+subMineAbundance);
					System.err.println("real peakMineDominance:"+(double)peakRegionAbundance / subMineAbundance);
					System.err.println("required peakMineDominance:"+peakMineDominance);
				}
			}
			if (skip) {
				continue;
			}


			if (debug) {
				System.err.println("Peak Included:"+curPS);
			}
			// Stores the index into posGroupArr, so peakGroupIndex stays ascending by position.
			peakGroupIndex.add(curIndex);
		}

		int totalPeakIndexNum = peakGroupIndex.size();
		if (totalPeakIndexNum == 0) {
			if (debug) {
				System.err.println("No Peak Found...");
			}
			return false;
		}
		if (debug) {
			System.err.println("Found PeakGroup Index:" + peakGroupIndex);
		}


		boolean isFoundAnyMiR = false;
		if (debug) {
			System.err.println("Start Prediction....");
		}
		// Holds positions in peakGroupIndex, not in posGroupArr. A peak consumed as the partner
		// arm of a two-peak precursor is therefore skipped when its own turn comes as a seed.
		HashSet<Integer> usedPeakIndexSet = new HashSet<Integer>();

		for (int curPeakIndex = 0; curPeakIndex < totalPeakIndexNum; curPeakIndex++) {
			int curGroupIndex = peakGroupIndex.get(curPeakIndex);
			PosGroup curPeakGroup = posGroupArr.get(curGroupIndex);

			if (debug) {
				System.err.println("curPeakIndex:"+curPeakIndex);
				System.err.println("curPeakGroupIndex:"+curGroupIndex);
				System.err.println("Curr Peak:\t" + curPeakGroup);
			}
			if ( usedPeakIndexSet.contains(curPeakIndex)) {
				if (debug) {
					System.err.println("Peak Group Used...");
				}
				continue;
			}

			sRnaAlignent curRepresentativeBr = curPeakGroup.getRepresentativeBr();
			if (curRepresentativeBr.abundance < minMatureAbundance) {
				if (debug) {
					System.err.println("Skip Peak... for represent read abundance :" + curPeakGroup);
				}
				continue;
			}

			PotentialMir downStreamPm = null;
			PotentialMir upStreamPm = null;
			miRNAStructureCheckeResult mscNovo;

			if (debug) {
				System.err.println("Walk Downstream...");
			}
			if (curPeakIndex + 1 < totalPeakIndexNum && debug) {
				System.err.println("In Two Peaks Prediction");
			}

			boolean downStreamOk = false,
					upStreamOk = false;
			PosGroup nextPeakGroup = null;
			int curIndex,
					bestNextGroupIndex = 0,
					bestPairCount = 0;




			//Try The Successive Peak Within the MaxLoopLen for Two Peaks Prediction
			boolean filterStrandBias = false;
			PosGroup availableNextPeakGroup = null;
			// Scans later peaks in order as partner arms for a two-peak precursor. On "+", dist is
			// the gap between the end of the seed arm and the start of the partner: a seed at 1000
			// of length 21 and a partner at 1040 give 19, which lies within 5..35. On "-", the
			// partner's length is subtracted instead.
			for (curIndex = 1; curPeakIndex + curIndex < totalPeakIndexNum; curIndex++) {
				int nextPeakIndex = peakGroupIndex.get(curPeakIndex + curIndex);
				nextPeakGroup = posGroupArr.get(nextPeakIndex);
				sRnaAlignent nextRepresentativeBr = nextPeakGroup.getRepresentativeBr();
				long dist = -1;
				if (curStrand.equals("+")) {
					dist = nextPeakGroup.getStrandMappedPosition() - curPeakGroup.getStrandMappedPosition() - curRepresentativeBr.seq.length();
				} else {
					dist = nextPeakGroup.getStrandMappedPosition() - curPeakGroup.getStrandMappedPosition() - nextRepresentativeBr.seq.length();
				}
				if (dist > maxLoopLen) {
					if (debug) {
						System.err.println("Peak Out of RangeOut:" + nextPeakGroup);
					}
					break;
				}
				// A partner that is too close also ends the scan, so no peak beyond it is tried.
				if (dist < minLoopLen) {
					if (debug) {
						System.err.println("Peak Out of RangeIn:" + nextPeakGroup);
					}
					break;
				}
				// The span from the seed start minus flank to the partner end plus flank must
				// carry at least 90% of its abundance on the current strand. A failure ends the
				// scan and also blocks the downstream one-peak attempt through filterStrandBias.
				if (curRepresentativeBr.strand.equals("+")) {
					if (!filterByStrandBias(
							curRepresentativeBr.startPos - flankLen,
							nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length() + flankLen,
							positiveStrandTag, negativeStrandTag)) {
						filterStrandBias = true;
					}
				} else {
					if (!filterByStrandBias(
							curRepresentativeBr.startPos - flankLen,
							nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length() + flankLen,
							negativeStrandTag, positiveStrandTag)) {
						filterStrandBias = true;
					}
				}

				if (filterStrandBias) {
					if (debug) {
						System.err.println("Filter by Strand Bias...");
					}
					break;
				}
				// Remembers the first in-range partner. The downstream one-peak window is later
				// cut off at its representative start.
				if (availableNextPeakGroup == null) {
					availableNextPeakGroup = nextPeakGroup;
				}

				//Extract arm sequences
				String curChr = curRepresentativeBr.chr;
				// Arms are cut from the genome at the representatives' coordinates, with exclusive
				// ends computed as start plus read length.
				String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
				String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, nextRepresentativeBr.startPos, nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length()).getSeq());
				String matureSeq, starSeq;
				// For this scoring pass, the arm with the larger group total counts as mature; on
				// a tie the five arm stays mature.
				if (nextPeakGroup.getTotalAbundance() > curPeakGroup.getTotalAbundance()) {
					matureSeq = curThreeArmSeq;
					starSeq = curFiveArmSeq;
				} else {
					matureSeq = curFiveArmSeq;
					starSeq = curThreeArmSeq;
				}
				if (curStrand.equals("-")) {
					if (debug) {
						System.err.println("Reverse Strand...");
					}
					matureSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(matureSeq, false));
					starSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(starSeq, false));
				}
				DuplexCheckResult dcr = duplexChecker.likeMirDuplexNovo(matureSeq, starSeq);
				// Keeps the partner whose duplex is acceptable and has the most paired positions.
				// The strict comparison makes the earliest partner win ties. bestNextGroupIndex
				// stays 0 when none qualifies, which is why the scan starts at offset 1.
				if (dcr.isGood() && dcr.getPariCounts() > bestPairCount) {
					bestNextGroupIndex = curIndex;
					bestPairCount = dcr.getPariCounts();
				}
			}
			if (bestNextGroupIndex > 0) {
				int nextBestPeakIndex = peakGroupIndex.get(curPeakIndex + bestNextGroupIndex);
				PosGroup nextBestPeakGroup = posGroupArr.get(nextBestPeakIndex);
				sRnaAlignent nextRepresentativeBr = nextBestPeakGroup.getRepresentativeBr();
				// The precursor runs from the seed start minus flank to the partner end plus
				// flank, clamped to the chromosome.
				long precursorStartPos = curRepresentativeBr.startPos - flankLen;
				long precursorEndPos = nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length() + flankLen;
				if (precursorStartPos < 0) {
					precursorStartPos = 0;
				}
				if (precursorEndPos > curChrFAindex.getLength()) {
					precursorEndPos = curChrFAindex.getLength();
				}

				//Extract arm and precursor sequences
				String curChr = curRepresentativeBr.chr;
				String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
				String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, nextRepresentativeBr.startPos, nextRepresentativeBr.startPos + nextRepresentativeBr.seq.length()).getSeq());
				String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
				String matureSeq, starSeq;
				// Here the mature arm is chosen by representative read abundance, not by group
				// total as in the scoring pass.
				if (nextBestPeakGroup.getRepresentativeBr().abundance > curPeakGroup.getRepresentativeBr().abundance) {
					matureSeq = curThreeArmSeq;
					starSeq = curFiveArmSeq;
				} else {
					matureSeq = curFiveArmSeq;
					starSeq = curThreeArmSeq;
				}
				if (curStrand.equals("-")) {
					if (debug) {
						System.err.println("Reverse Strand...");
					}
					// On "-" the precursor is reverse complemented and the two arms are swapped as
					// well as reverse complemented, so the five-arm variable holds the arm that
					// comes first in the flipped sequence.
					curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
					String tmpSeq = curFiveArmSeq;
					curFiveArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curThreeArmSeq, false));
					curThreeArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(tmpSeq, false));
					matureSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(matureSeq, false));
					starSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(starSeq, false));
				}
				mscNovo = msc.FFW2(curPrecursorSeq, matureSeq, starSeq, precursorStartPos, curStrand);
				if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
					// Success consumes both peaks and sets both flags, so neither one-peak walk
					// runs for this seed.
					downStreamPm = collectMir(mscNovo, curChr, curStrand, "TwoPeak");
					usedPeakIndexSet.add(curPeakIndex);
					usedPeakIndexSet.add(curPeakIndex + bestNextGroupIndex);
					downStreamOk = true;
					upStreamOk = true;
					if (debug) {
						System.err.println("=========SUCCESS===========");
						System.err.println("==>>>" + mscNovo.toString());
						System.err.println("============================");
					}
				} else {
					if (debug) {
						System.err.println("=========FAILED============");
						System.err.println(curRepresentativeBr);
						System.err.println("Extract Seq:" + curFiveArmSeq);
						System.err.println(nextRepresentativeBr);
						System.err.println("Extract Seq:" + curThreeArmSeq);
						System.err.println("==>>>" + mscNovo.toString());
						System.err.println("============================");
					}
				}
			}




			//Try Only the Current Successive Peak Within the MaxLoopLen for One Peak Prediction
			if (!downStreamOk) {
				if (debug) {
					System.err.println("In One Peak Prediction");
				}
				// The downstream window leaves room for a loop and a star arm after the seed. For
				// example, a seed at 1000 of length 21 gives 975 to 1000+21+35+24+25 = 1105,
				// unless the first in-range partner starts earlier.
				long precursorStartPos = curRepresentativeBr.startPos - flankLen;
				long precursorEndPos = curRepresentativeBr.startPos + curRepresentativeBr.seq.length() + maxLoopLen + maxStarLen + flankLen;
				if (availableNextPeakGroup != null  && precursorEndPos > availableNextPeakGroup.getRepresentativeBr().startPos) {
					precursorEndPos = availableNextPeakGroup.getRepresentativeBr().startPos;
				}

				if (precursorStartPos < 0) {
					precursorStartPos = 0;
				}
				if (precursorEndPos > curChrFAindex.getLength()) {
					precursorEndPos = curChrFAindex.getLength();
				}

				// A strand-bias failure already found in the two-peak scan carries over. Otherwise
				// the check is made once on the one-peak window.
				if (!filterStrandBias) {
					if (curRepresentativeBr.strand.equals("+")) {
						if (!filterByStrandBias(precursorStartPos, precursorEndPos, positiveStrandTag, negativeStrandTag)) {
							filterStrandBias = true;
						}
					} else {
						if (!filterByStrandBias(precursorStartPos, precursorEndPos, negativeStrandTag, positiveStrandTag)) {
							filterStrandBias = true;
						}
					}
				}
				if (filterStrandBias) {
					if (debug) {
						System.err.println("Filter by Strand Bias...");
					}
				} else {

					//Extract arm and precursor sequences
					String curChr = curRepresentativeBr.chr;
					String curFiveArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
					String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
					if (curStrand.equals("-")) {
						curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
						curFiveArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curFiveArmSeq, false));
					}
					// The seed is passed to FFW1 as the five arm of the fold.
					mscNovo = msc.FFW1(curPrecursorSeq, curFiveArmSeq, precursorStartPos, curStrand);
					if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
						downStreamPm = collectMir(mscNovo, curChr, curStrand, "Dn_OnePeak");
						usedPeakIndexSet.add(curPeakIndex);
						if (debug) {
							System.err.println("=========SUCCESS===========");
							System.err.println("==>>>" + mscNovo.toString());
							System.err.println("============================");
						}
					} else {
						if (debug) {
							System.err.println("==========FAILED============");
							System.err.println(curRepresentativeBr);
							System.err.println("Extract Seq:" + curFiveArmSeq);
							System.err.println("==>>>" + mscNovo.toString());
							System.err.println("============================");
						}
					}
				}
			}

			if (!upStreamOk) {
				if (debug) {
					System.err.println("Walk Upstream...");
				}
				// The upstream window mirrors the downstream one. For example, a seed at 1000 of
				// length 21 gives 916 to 1046. Strand bias is checked on this span before any
				// clipping or clamping.
				long precursorStartPos = curRepresentativeBr.startPos - maxLoopLen - maxStarLen - flankLen;
				long precursorEndPos = curRepresentativeBr.startPos + curRepresentativeBr.seq.length() + flankLen;
				boolean upStrandBias = false;
				if (curRepresentativeBr.strand.equals("+")) {
					if (!filterByStrandBias(precursorStartPos, precursorEndPos, positiveStrandTag, negativeStrandTag)) {
						upStrandBias = true;
					}
				} else {
					if (!filterByStrandBias(precursorStartPos, precursorEndPos, negativeStrandTag, positiveStrandTag)) {
						upStrandBias = true;
					}
				}
				if (upStrandBias) {
					if (debug) {
						System.err.println("Filter by Strand Bias:"+ upStrandBias);
					}
				} else {
					// When an earlier peak exists, the window is clipped so that it starts no
					// earlier than that peak's representative start.
					if (curPeakIndex >= 1) {

						int preGroupIndex = peakGroupIndex.get(curPeakIndex - 1);
						PosGroup prePeakGroup = posGroupArr.get(preGroupIndex);
						if (debug) {
							System.err.println("In One Peak Prediction");
						}

						if (precursorStartPos < prePeakGroup.getRepresentativeBr().startPos) {
							precursorStartPos = prePeakGroup.getRepresentativeBr().startPos;
						}
					}
					if (precursorStartPos < 0) {
						precursorStartPos = 0;
					}
					if (precursorEndPos > curChrFAindex.getLength()) {
						precursorEndPos = curChrFAindex.getLength();
					}

					//Extract arm and precursor sequences
					String curChr = curRepresentativeBr.chr;
					String curThreeArmSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, curRepresentativeBr.startPos, curRepresentativeBr.startPos + curRepresentativeBr.seq.length()).getSeq());
					String curPrecursorSeq = CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(curChr, precursorStartPos, precursorEndPos).getSeq());
					if (curStrand.equals("-")) {
						curPrecursorSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curPrecursorSeq, false));
						curThreeArmSeq = CommonNuc.removeAllWhiteSpace(CommonNuc.RC(curThreeArmSeq, false));
					}
					// A '>' can only come from a FASTA header line inside the extracted text. Such
					// a precursor aborts the run with an InterruptedException.
					if (curPrecursorSeq.indexOf('>') != -1) {
						System.err.println("Error Invalid Input:\t"+ curPrecursorSeq);
						throw new InterruptedException("Error Invalid Input:\t"+ curPrecursorSeq);
					}
					// Here the seed is passed to FFW1 as the three arm of the fold.
					mscNovo = msc.FFW1(curPrecursorSeq, curThreeArmSeq, precursorStartPos, curStrand);
					if (mscNovo.getStatus() == miRNAStructureCheckeResult.Status.SUCCESS) {
						upStreamPm = collectMir(mscNovo, curChr, curStrand, "Up_OnePeak");
						usedPeakIndexSet.add(curPeakIndex);
						upStreamOk = true;
						if (debug) {
							System.err.println("=========SUCCESS===========");
							System.err.println("==>>>" + mscNovo.toString());
							System.err.println("============================");
						}
					} else {
						if (debug) {
							System.err.println("=========FAILED============");
							System.err.println(curRepresentativeBr);
							System.err.println("Extract Seq:" + curThreeArmSeq);
							System.err.println("==>>>" + mscNovo.toString());
							System.err.println("============================");
						}
					}
				}
			}

			//Additional Info Collection,
			if (Tags.get(0).strand.equals("+")) {
				// Read tallies are always taken with the list's own strand as current and the
				// other list as opposite.
				additionalInfoCollect(
						upStreamPm,
						downStreamPm,
						positiveStrandTag,
						negativeStrandTag);
			} else {
				additionalInfoCollect(
						upStreamPm,
						downStreamPm,
						negativeStrandTag,
						positiveStrandTag);
			}

			// The noise filter drops a candidate whose mature plus star reads fall below
			// humpDominance of all its counted current-strand reads. For example, mature 80, star
			// 5, loop 10 and other 20 give 85/115 ≈ 0.74, so the candidate is dropped.
			if (upStreamPm != null
					&& (upStreamPm.getMatureAbundance()+upStreamPm.getStarAbundance())
					/(upStreamPm.getLoopAbundance()+upStreamPm.getOtherAbundance()+upStreamPm.getMatureAbundance()+upStreamPm.getStarAbundance()) < humpDominance) {
				if (debug) {
					System.err.println("Filter by Noise reads:"+upStreamPm);
				}
				upStreamPm = null;
			}
			if (downStreamPm != null
					&& (downStreamPm.getMatureAbundance()+downStreamPm.getStarAbundance())
					/(downStreamPm.getLoopAbundance()+downStreamPm.getOtherAbundance()+downStreamPm.getMatureAbundance()+downStreamPm.getStarAbundance()) < humpDominance) {
				if (debug) {
					System.err.println("Filter by Noise reads:"+downStreamPm);
				}
				downStreamPm = null;
			}

			// At most one candidate per seed is reported. A two-peak FFW2 result goes out alone.
			// When both walks give FFW1 results, the one with the larger getMfe value wins, and a
			// tie favours upstream. Otherwise whichever single candidate survived is reported.
			if (downStreamPm != null && downStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW2) {
				reportMir(downStreamPm);
			} else if (upStreamPm != null && downStreamPm != null) {
				if (upStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW1 && downStreamPm.getMsc().getUsedMethod() == miRNAStructureCheckeResult.UseMethod.FFW1) {
					if (upStreamPm.getMsc().getMfe() >= downStreamPm.getMsc().getMfe()) {
						reportMir(upStreamPm);
					} else {
						reportMir(downStreamPm);
					}
				}
			} else if (upStreamPm != null) {
				reportMir(upStreamPm);
				if (debug) {
					System.err.println("upStreamPm:"+upStreamPm);
				}
			} else if (downStreamPm != null) {
				reportMir(downStreamPm);
				if (debug) {
					System.err.println("downStreamPm:"+downStreamPm);
				}
			}
			// Seeds with no surviving candidate do not set the found flag.
			if (downStreamPm == null && upStreamPm == null) {
				continue;
			}
			isFoundAnyMiR = true;
		}
		return isFoundAnyMiR;
	}

	/**
	 * Wraps a checker result with its location and a method label: TwoPeak, Dn_OnePeak or
	 * Up_OnePeak. The abundance fields stay unset until additionalInfoCollect fills them.
	 */
	private PotentialMir collectMir(miRNAStructureCheckeResult msc,String chr, String strand, String method) {
		PotentialMir pm = new PotentialMir();
		pm.setChr(chr);
		pm.setStrand(strand);
		pm.setMethod(method);
		pm.setMsc(msc);
		return pm;
	}
	/**
	 * Read classification tolerances: a read start within ±1 of an arm start counts as that arm,
	 * and its length may differ from the arm length by at most 2.
	 */
	private int unPreciseCutting = 1;
	private int sizeChange = 2;
	/**
	 * Tallies reads over each non-null candidate's final precursor. The upstream and downstream
	 * blocks are independent and do the same work. Besides filling precursorReads, it sets the
	 * mature, star, loop and other counts, the hump and strand fractions, and the totals within
	 * 200 positions on either side of the precursor.
	 */
	private void additionalInfoCollect(PotentialMir upStreamPm,
			PotentialMir downStreamPm,
			ArrayList<sRnaAlignent> curStrandTags,
			ArrayList<sRnaAlignent> rcStrandTags) {

		double curHumpDominance,strandBias;
		ArrayList<sRnaAlignent> precursorReads;
		if (upStreamPm != null) {

			long precursorStartPos = upStreamPm.getMsc().getFinalPrecursorStart();
			long precursorEndPos = upStreamPm.getMsc().getFinalPrecursorEnd();
			String strand = upStreamPm.getStrand();
			upStreamPm.getMsc().getFinalFoldSeq();

			String matureSeq = upStreamPm.getMsc().getFinalMatureSeq();
			String starSeq = upStreamPm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't');
			long matureStart, starStart;

			// On "-" the end coordinates of the mature and star serve as the reference starts that
			// reads are matched against.
			if (strand.equals("+")) {
				matureStart = upStreamPm.getMsc().getFinalMatureStart();
				starStart = upStreamPm.getMsc().getFinalStarStart();
			} else {
				matureStart = upStreamPm.getMsc().getFinalMatureEnd();
				starStart = upStreamPm.getMsc().getFinalStarEnd();
			}

			precursorReads = new ArrayList<sRnaAlignent>();
			int matureCounts = 0,
					starCount = 0,
					loopCount = 0,
					otherCount = 0,
					totalStrandCounts = 0,
					totalOtherStrandCounts = 0;
			long curTagAbundance;
			int length;
			int matureSeqLen = matureSeq.length();
			int starSeqLen = starSeq.length();
			long realMatureStart = matureStart;
			long realStarStart = starStart;

			double upCurrStrandCounts = 0,
					upRevComStrandCounts = 0,
					downCurrStrandCounts = 0,
					downRevComStrandCounts = 0;
			//Tags of current strand
			for (sRnaAlignent curPosiTag : curStrandTags) {
				// Reads starting up to 200 before the precursor add to the upstream flank total,
				// and earlier ones are skipped. The first read more than 200 past the end stops
				// the loop, which relies on the list being ordered.
				long curMappedPos = curPosiTag.getStrandStartPos() + 1;
				if (curMappedPos < precursorStartPos) {
					if (curMappedPos < precursorStartPos - 200) {
						continue;
					}
					upCurrStrandCounts += curPosiTag.abundance;
					continue;
				}
				if (curMappedPos > precursorEndPos) {
					if (curMappedPos > precursorEndPos + 200) {
						break;
					}
					downCurrStrandCounts += curPosiTag.abundance;
					continue;
				}

				precursorReads.add(curPosiTag);

				curTagAbundance = curPosiTag.abundance;
				totalStrandCounts += curTagAbundance;

				length = curPosiTag.seq.length();

				// Worked case with the mature start at 1000 and mature length 21: a read at 1001
				// of length 22 counts as mature, while a read at 999 of length 25 counts as other,
				// since |25−21| = 4 > 2.
				if (curMappedPos >= realMatureStart - unPreciseCutting && curMappedPos <= realMatureStart + unPreciseCutting) {
					if (Math.abs(length - matureSeqLen) > sizeChange) {
						otherCount += curTagAbundance;
					} else {
						matureCounts += curTagAbundance;
					}
					continue;
				}
				if (curMappedPos >= realStarStart - unPreciseCutting && curMappedPos <= realStarStart + unPreciseCutting) {
					if (Math.abs(length - starSeqLen) > sizeChange) {
						otherCount += curTagAbundance;
					} else {
						starCount += curTagAbundance;
					}
					continue;
				}
				// A read that is near neither arm start counts as loop only when it starts
				// strictly between the two arm starts, each shrunk by the tolerance. Anything else
				// inside the precursor counts as other.
				if (curMappedPos > Math.min(realStarStart, realMatureStart) + unPreciseCutting &&
						curMappedPos < Math.max(realStarStart, realMatureStart) - unPreciseCutting) {
					loopCount += curTagAbundance;
				} else {
					otherCount += curTagAbundance;
				}
			}

			//Tags of other strand
			for (sRnaAlignent curNegaTag : rcStrandTags) {
				// Opposite-strand reads inside the precursor only join precursorReads and the
				// opposite total; they are never classified into arms. They are added after all
				// current-strand reads, which reportMir relies on for its layout.
				long curMappedPos = curNegaTag.getStrandStartPos() + 1;
				if (curMappedPos < precursorStartPos) {
					if (curMappedPos < precursorStartPos - 200) {
						continue;
					}
					upRevComStrandCounts += curNegaTag.abundance;
					continue;
				}
				if (curMappedPos > precursorEndPos) {
					if (curMappedPos > precursorEndPos + 200) {
						break;
					}
					downRevComStrandCounts += curNegaTag.abundance;
					continue;
				}

				precursorReads.add(curNegaTag);

				curTagAbundance = curNegaTag.abundance;
				totalOtherStrandCounts += curTagAbundance;
			}

			// For example, 85 mature plus star reads out of 100 current-strand reads give a hump
			// of 0.85, and 100 current against 5 opposite gives a strand bias of 100/105 ≈ 0.95.
			curHumpDominance = (double) (matureCounts + starCount) / totalStrandCounts;
			strandBias = (double) totalStrandCounts / (totalOtherStrandCounts + totalStrandCounts);
			upStreamPm.setPrecursorReads(precursorReads);
			upStreamPm.setHumpDominace(curHumpDominance);
			upStreamPm.setStrandBias(strandBias);
			upStreamPm.setMatureAbundance(matureCounts);
			upStreamPm.setStarAbundance(starCount);
			upStreamPm.setLoopAbundance(loopCount);
			upStreamPm.setOtherAbundance(otherCount);
			upStreamPm.setUpCurrStrandAbundance(upCurrStrandCounts);
			upStreamPm.setUpRCStrandAbundance(upRevComStrandCounts);
			upStreamPm.setDownCurrStrandAbundance(downCurrStrandCounts);
			upStreamPm.setDownRCStrandAbundance(downRevComStrandCounts);
		}
		if (downStreamPm != null) {
			// Same tally for the downstream candidate, with identical windows, tolerances and
			// ordering assumptions.
			long precursorStartPos = downStreamPm.getMsc().getFinalPrecursorStart();
			long precursorEndPos = downStreamPm.getMsc().getFinalPrecursorEnd();
			String strand = downStreamPm.getStrand();
			downStreamPm.getMsc().getFinalFoldSeq();

			String matureSeq = downStreamPm.getMsc().getFinalMatureSeq();
			String starSeq = downStreamPm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't');
			precursorReads = new ArrayList<sRnaAlignent>();

			long matureStart, starStart;
			if (strand.equals("+")) {
				matureStart = downStreamPm.getMsc().getFinalMatureStart();
				starStart = downStreamPm.getMsc().getFinalStarStart();
			} else {
				matureStart = downStreamPm.getMsc().getFinalMatureEnd();
				starStart = downStreamPm.getMsc().getFinalStarEnd();
			}

			int matureCounts = 0,
					starCount = 0,
					loopCount = 0,
					otherCount = 0,
					totalStrandCounts = 0,
					totalOtherStrandCounts = 0;
			long curTagAbundance;
			int length;
			int matureSeqLen = matureSeq.length();
			int starSeqLen = starSeq.length();

			double upCurrStrandCounts = 0,
					upRevComStrandCounts = 0,
					downCurrStrandCounts = 0,
					downRevComStrandCounts = 0;


			long realMatureStart = matureStart;
			long realStarStart = starStart;

			for (sRnaAlignent curPosiTag : curStrandTags) {
				long curMappedPos = curPosiTag.getStrandStartPos() + 1;
				if (curMappedPos < precursorStartPos) {
					if (curMappedPos < precursorStartPos - 200) {
						continue;
					}
					upCurrStrandCounts += curPosiTag.abundance;
					continue;
				}
				if (curMappedPos > precursorEndPos) {
					if (curMappedPos > precursorEndPos + 200) {
						break;
					}
					downCurrStrandCounts += curPosiTag.abundance;
					continue;
				}

				precursorReads.add(curPosiTag);

				curTagAbundance = curPosiTag.abundance;
				totalStrandCounts += curTagAbundance;

				length = curPosiTag.seq.length();
				if (curMappedPos >= realMatureStart - unPreciseCutting && curMappedPos <= realMatureStart + unPreciseCutting) {
					if (Math.abs(length - matureSeqLen) > sizeChange) {
						otherCount += curTagAbundance;
					} else
						matureCounts += curTagAbundance;
					continue;
				}
				if (curMappedPos >= realStarStart - unPreciseCutting && curMappedPos <= realStarStart + unPreciseCutting) {
					if (Math.abs(length - starSeqLen) > sizeChange) {
						otherCount += curTagAbundance;
					} else
						starCount += curTagAbundance;
					continue;
				}
				if (curMappedPos > Math.min(realStarStart, realMatureStart) + unPreciseCutting &&
						curMappedPos < Math.max(realStarStart, realMatureStart) - unPreciseCutting) {
					loopCount += curTagAbundance;
				} else {
					otherCount += curTagAbundance;
				}
			}
			for (sRnaAlignent curNegaTag : rcStrandTags) {
				long curMappedPos = curNegaTag.getStrandStartPos() + 1;
				if (curMappedPos < precursorStartPos) {
					if (curMappedPos < precursorStartPos - 200) {
						continue;
					}
					upRevComStrandCounts += curNegaTag.abundance;
					continue;
				}
				if (curMappedPos > precursorEndPos) {
					if (curMappedPos > precursorEndPos + 200) {
						break;
					}
					downRevComStrandCounts += curNegaTag.abundance;
					continue;
				}

				precursorReads.add(curNegaTag);
				curTagAbundance = curNegaTag.abundance;
				totalOtherStrandCounts += curTagAbundance;
			}

			downStreamPm.setPrecursorReads(precursorReads);
			curHumpDominance = (double) (matureCounts + starCount) / totalStrandCounts;
			strandBias = (double) totalStrandCounts / (totalOtherStrandCounts + totalStrandCounts);
			downStreamPm.setHumpDominace(curHumpDominance);
			downStreamPm.setStrandBias(strandBias);
			downStreamPm.setMatureAbundance(matureCounts);
			downStreamPm.setStarAbundance(starCount);
			downStreamPm.setLoopAbundance(loopCount);
			downStreamPm.setOtherAbundance(otherCount);
			downStreamPm.setUpCurrStrandAbundance(upCurrStrandCounts);
			downStreamPm.setUpRCStrandAbundance(upRevComStrandCounts);
			downStreamPm.setDownCurrStrandAbundance(downCurrStrandCounts);
			downStreamPm.setDownRCStrandAbundance(downRevComStrandCounts);
		}
	}

	/**
	 * Writes one candidate to all three outputs. When star reads outnumber mature reads, it first
	 * swaps the sequences, coordinates, abundances and arm label in place on the shared result
	 * object. additionalInfoCollect must have run first, because the read list used for the
	 * alignment view is set there.
	 */
	private void reportMir(PotentialMir pm) throws IOException {
		StringBuilder curSb = new StringBuilder();
		miRNACount++;
		String curMIRID = "miRP" + Integer.toString(miRNACount);
		if (pm.getMatureAbundance() < pm.getStarAbundance()) {
			miRNAStructureCheckeResult mscr = pm.getMsc();
			String matureSeq = mscr.getFinalMatureSeq();
			String starSeq = mscr.getFinalStarSeq().replace('U', 'T').replace('u', 't');
			long matureStart, matureEnd, starStart, starEnd;
			matureStart = mscr.getFinalMatureStart();
			matureEnd = mscr.getFinalMatureEnd();
			starStart = mscr.getFinalStarStart();
			starEnd = mscr.getFinalStarEnd();
			mscr.setFinalMatureSeq(starSeq);
			mscr.setFinalStarSeq(matureSeq);
			mscr.setFinalMatureStart(starStart);
			mscr.setFinalMatureEnd(starEnd);
			mscr.setFinalStarStart(matureStart);
			mscr.setFinalStarEnd(matureEnd);
			double matureAbundance = pm.getMatureAbundance(),
						 starAbundance = pm.getStarAbundance();
			pm.setMatureAbundance(starAbundance);
			pm.setStarAbundance(matureAbundance);
			if (mscr.getMatureARM() == FoldStructureAnalyzer.ARM.Five) {
				mscr.setMatureARM(FoldStructureAnalyzer.ARM.Three);
			} else {
				mscr.setMatureARM(FoldStructureAnalyzer.ARM.Five);
			}
		}
		// Tab columns in order: ID, chromosome, strand, precursor start and end, method, mature,
		// star as T-based sequence, hump, mature, loop, star and other abundances, strand bias,
		// fold sequence, structure, mfe and mature arm.
		curSb.append(curMIRID).append("\t").
			append(pm.getChr()).append("\t").
			append(pm.getStrand()).append("\t").
			append(pm.getMsc().getFinalPrecursorStart()).append("\t").
			append(pm.getMsc().getFinalPrecursorEnd()).append("\t").
			append(pm.getMethod()).append("\t").
			append(pm.getMsc().getFinalMatureSeq()).append("\t").
			append(pm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't')).append("\t").
			append(pm.getHumpDominace()).append("\t").
			append(pm.getMatureAbundance()).append("\t").
			append(pm.getLoopAbundance()).append("\t").
			append(pm.getStarAbundance()).append("\t").
			append(pm.getOtherAbundance()).append("\t").
			append(pm.getStrandBias()).append("\t").
			append(pm.getMsc().getFinalFoldSeq()).append("\t").
			append(pm.getMsc().getFinalFoldStructure()).append("\t").
			append(pm.getMsc().getMfe()).append("\t").
			append(pm.getMsc().getMatureARM());
		curSb.append("\n");
		TabBw.write(curSb.toString());
		if (debug) {
			System.err.println("Predicted:" + curSb.toString());
		}

		long preStartPos = pm.getMsc().getFinalPrecursorStart();
		long preEndPos = pm.getMsc().getFinalPrecursorEnd();
		String precursorSeq = pm.getMsc().getFinalFoldSeq();
		String precursorFoldStructure = pm.getMsc().getFinalFoldStructure();
		String precursorStrand = pm.getStrand();
		long matureStartPos = pm.getMsc().getFinalMatureStart();
		long matureEndPos = pm.getMsc().getFinalMatureEnd();
		String matureSeq = pm.getMsc().getFinalMatureSeq();
		long starStartPos = pm.getMsc().getFinalStarStart();
		long starEndPos = pm.getMsc().getFinalStarEnd();
		String starSeq = pm.getMsc().getFinalStarSeq().replace('U', 'T').replace('u', 't');



		// Three GFF lines: the precursor carrying the ID, then the mature and star features linked
		// by Derives_from. The mature and star coordinates are written as start+1 and end−1.
		StringBuilder curGffSb = new StringBuilder();
		curGffSb.append(pm.getChr()).append("\t").
				append("TBtools").append("\t").
				append("miRNA_primary_transcript").append("\t").
				append(pm.getMsc().getFinalPrecursorStart()).append("\t").
				append(pm.getMsc().getFinalPrecursorEnd()).append("\t").
				append(".").append("\t").
				append(pm.getStrand()).append("\t").
				append(".").append("\t").
				append("ID=").append(curMIRID).append(";").
				append("precursorSeq=").append(precursorSeq).append(";").
				append("precursorFoldStructure=").append(precursorFoldStructure).append(";").
				append("\n").
				append(pm.getChr()).append("\t").
				append("TBtools").append("\t").
				append("miRNA").append("\t").
				append(matureStartPos + 1).append("\t").
				append(matureEndPos - 1).append("\t").
				append(".").append("\t").
				append(pm.getStrand()).append("\t").
				append(".").append("\t").
				append("Derives_from=").append(curMIRID).append(";").
				append("matureSeq=").append(matureSeq).append("\n").
				append(pm.getChr()).append("\t").
				append("TBtools").append("\t").
				append("miRNA").append("\t").
				append(starStartPos + 1).append("\t").
				append(starEndPos - 1).append("\t").
				append(".").append("\t").
				append(pm.getStrand()).append("\t").
				append(".").append("\t").
				append("Derives_from=").append(curMIRID).append(";").
				append("starSeq=").append(starSeq).append("\n");
		GffBw.write(curGffSb.toString());


		// Builds a mask line in which every position outside the open mature and star intervals
		// becomes '*'. On "-" the string is reversed so that index 0 matches preStartPos, then
		// reversed back.
		StringBuilder showSeqSb = new StringBuilder(precursorSeq);
		if (precursorStrand.equals("+")) {
			for (long curStart = preStartPos; curStart <= preEndPos; curStart++) {
				long curPoint = curStart - preStartPos;
				if (!(curStart > matureStartPos && curStart < matureEndPos)
						&& !(curStart > starStartPos && curStart < starEndPos)) {
					showSeqSb.setCharAt((int) curPoint, '*');
				}
			}
		} else {
			showSeqSb = showSeqSb.reverse();
			for (long curStart = preStartPos; curStart <= preEndPos; curStart++) {
				long curPoint = curStart - preStartPos;
				if (!(curStart > matureStartPos && curStart < matureEndPos)
						&& !(curStart > starStartPos && curStart < starEndPos)) {
					showSeqSb.setCharAt((int) curPoint, '*');
				}
			}
			showSeqSb = showSeqSb.reverse();
		}



		// The alignment block continues in curSb, so each block written to AlnBw begins with the
		// same summary row written to TabBw.
		ArrayList<sRnaAlignent> curReads = pm.getPrecursorReads();
		String preStrand = curReads.get(0).strand;
		boolean printed = false;

		for (sRnaAlignent curBr : curReads) {
			String curSeq = curBr.seq;
			int curSeqLen = curSeq.length();
			long curStartPos = curBr.startPos;
			long curEndPos = curStartPos + curSeqLen;
			String curStrand = curBr.strand;


			// Current-strand reads come first, so the precursor, mask and structure header is
			// printed at the switch to opposite-strand reads. If no switch happens, the header is
			// appended after all reads.
			if (!curStrand.equals(preStrand)) {
				printed = true;
				preStrand = curStrand;
				curSb.append(precursorSeq).append("\n");
				curSb.append(showSeqSb).append("\n");
				curSb.append(precursorFoldStructure).append("\n");
			}

			long preSpaceWidth;
			long afterSpaceWidth;
			// Padding places each read under the precursor. On "+", a precursor starting at 1000
			// and a read at 1010 give 11 leading spaces. On "-" the read is reverse complemented
			// and padded from the precursor end instead.
			if (precursorStrand.equals("+")) {
				preSpaceWidth = curStartPos - preStartPos + 1;
				afterSpaceWidth = preEndPos - curEndPos;
			} else {
				preSpaceWidth = preEndPos - curEndPos;
				afterSpaceWidth = curStartPos - preStartPos + 1;
				curSeq = CommonNuc.RC(curSeq, false);
			}
			for (int i = 0; i < preSpaceWidth; i++) {
				curSb.append(" ");
			}
			curSb.append(curSeq).append(" ");

			for (int i = 0; i < afterSpaceWidth; i++) {
				curSb.append(" ");
			}
			// Each aligned read ends with its ID, abundance, strand, start and hit position.
			curSb.append(
					curBr.id +
					" " +
					Long.toString(curBr.abundance)+
					" "+
					curBr.strand+
					" "+
					Long.toString(curStartPos)+
					" "+
					curBr.hitPos);
			curSb.append("\n");
		}

		if (!printed) {
			curSb.append(precursorSeq).append("\n");
			curSb.append(showSeqSb).append("\n");
			curSb.append(precursorFoldStructure).append("\n");
		}
		curSb.append("==================================================================================================");
		curSb.append("\n");
 		AlnBw.write(curSb.toString());
	}

	/**
	 * Returns the read with the highest abundance. The strict comparison keeps the first one on
	 * ties, and the result is null when the list is empty or no abundance is above zero.
	 */
	private sRnaAlignent getMostAbundanceRecords(ArrayList<sRnaAlignent> inBrArr) {
		sRnaAlignent curMostAbundanceBr = null;
		long curAbundance = 0;
		for (sRnaAlignent curBr : inBrArr) {
			long curBrAbundance = curBr.abundance;
			if (curAbundance < curBrAbundance ) {
				curAbundance = curBrAbundance;
				curMostAbundanceBr = curBr;
			}
		}
		return curMostAbundanceBr;
	}


	/**
	 * Stores the most abundant tag of the group as its representative. Length and abundance checks
	 * and arm coordinates all come from it.
	 */
	private void decideRepresentativeBr(PosGroup curPs) {
		curPs.setRepresentativeBr(getMostAbundanceRecords(curPs.getTagGroup()));
	}

	/**
	 * Checks a ±500 window around the representative start and returns false when under 90% of the
	 * abundance in it lies on the current strand.
	 */
	private boolean filterLocusByStrandBias(PosGroup curPeakGroup, ArrayList<sRnaAlignent> curStrandTags, ArrayList<sRnaAlignent> rcStrandTags) {
		long mappedStartPos = curPeakGroup.getRepresentativeBr().startPos;
		long rangeStartPos = mappedStartPos - 500;
		long rangeEndPos = mappedStartPos + 500;
		long matureStart = curPeakGroup.getRepresentativeBr().getStrandStartPos();
		long peakAbundance = 0;
		long mineAbundance = 0;
		int StrandAbundance = 0;
		int RCStrandAbundance = 0;
		//Same Strand Tags
		for (sRnaAlignent curPosiTag : curStrandTags) {
			long curMappedPos = curPosiTag.getStrandStartPos();
			if (curMappedPos < rangeStartPos) {
				continue;
			}
			if (curMappedPos > rangeEndPos) {
				break;
			}
			long curTagAbundance = curPosiTag.abundance;
			StrandAbundance += curTagAbundance;
			// Tags within ±3 of the representative's strand start add to peakAbundance, and all
			// other tags in the window add to mineAbundance.
			if (curMappedPos >= matureStart - 3 && curMappedPos <= matureStart + 3) {
				peakAbundance += curTagAbundance;
			} else {
				mineAbundance += curTagAbundance;
			}
		}

		//Other Strand Tags
		for (sRnaAlignent curNegaTag : rcStrandTags) {
			long curMappedPos = curNegaTag.getStrandStartPos();
			if (curMappedPos < rangeStartPos) {
				continue;
			}
			if (curMappedPos > rangeEndPos) {
				break;
			}
			long curTagAbundance = curNegaTag.abundance;
			RCStrandAbundance += curTagAbundance;
		}

		double strandBias = (double) StrandAbundance / (StrandAbundance + RCStrandAbundance);
		if (strandBias < 0.9) {
			if (debug) {
				System.err.println("strandBias:" + strandBias);
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns true when at least 90% of the abundance starting inside [startPos, endPos] is on the
	 * current strand. For example, 95 current against 5 opposite gives 0.95 and passes, while 85
	 * against 15 gives 0.85 and fails. Both scans stop at the first tag past endPos, which assumes
	 * each list is in ascending order.
	 */
	private boolean filterByStrandBias(
			long startPos,
			long endPos,
			ArrayList<sRnaAlignent> curStrandTags,
			ArrayList<sRnaAlignent> rcStrandTags) {
		long rangeStartPos = startPos;
		long rangeEndPos = endPos;
		long peakAbundance = 0;
		long mineAbundance = 0;
		int StrandAbundance = 0;
		int RCStrandAbundance = 0;
		//Same Strand Tags
		for (sRnaAlignent curPosiTag : curStrandTags) {
			long curMappedPos = curPosiTag.getStrandStartPos();
			if (curMappedPos < rangeStartPos) {
				continue;
			}
			if (curMappedPos > rangeEndPos) {
				break;
			}
			long curTagAbundance = curPosiTag.abundance;
			StrandAbundance += curTagAbundance;
		}
		//Other Strand Tags
		for (sRnaAlignent curNegaTag : rcStrandTags) {
			long curMappedPos = curNegaTag.getStrandStartPos();
			if (curMappedPos < rangeStartPos) {
				continue;
			}
			if (curMappedPos > rangeEndPos) {
				break;
			}
			long curTagAbundance = curNegaTag.abundance;
			RCStrandAbundance += curTagAbundance;
		}
		double strandBias = (double) StrandAbundance / (StrandAbundance + RCStrandAbundance);
		if (strandBias < 0.9) {
			if (debug) {
				System.err.println("strandBias:" + strandBias);
			}
			return false;
		}
		return true;
	}


	/**
	 * Command-line entry point that hands all arguments to miRNAminerCLI.
	 */
	public static void main (String [] args) throws Exception{
		miRNAminerCLI.main(args);
	}

}
