/*
 * Screens a candidate miRNA hairpin. It trims a longer sequence to a precursor window, folds that
 * window through an RNAfold server, and applies a fixed chain of structural thresholds to the
 * mature and star regions. It returns a result object that records the status, the first failing
 * reason and the coordinates computed up to that point. FFW1 takes only the mature sequence, lets
 * the precursor predictor choose the window and derives the star from the fold. FFW2 takes both
 * mature and star, builds the window from their positions plus flanks, and adds two duplex checks
 * at the end. Both methods share the threshold fields, so setters should be called before a check,
 * and they reuse one fold server, one duplex checker and one predictor per instance.
 */
package brasalor.sRNA.Tools.Struc;

import brasalor.bioIO.RNAfold.FoldInfo;
import brasalor.bioIO.RNAfold.FoldStructureAnalyzer;
import brasalor.bioIO.RNAfold.FoldStructureAnalyzer.ARM;
import brasalor.bioIO.RNAfold.Server.RNAfoldServer;
import brasalor.sRNA.Tools.Struc.miRNAStructureCheckeResult.FailReason;
import brasalor.sRNA.Tools.Struc.miRNAStructureCheckeResult.Status;
import brasalor.sRNA.Tools.Struc.miRNAStructureCheckeResult.UseMethod;

import java.io.IOException;

/**
 * Each instance holds one set of thresholds. The helpers are built by field initializers when the
 * object is created, so one checker can be reused for many candidates with the same settings.
 */
public class miRNAStructureChecker {
	public miRNAStructureChecker() throws IOException, InterruptedException {
	}

	public int getMaxEnergy() {
		return maxEnergy;
	}

	public void setMaxEnergy(int maxEnergy) {
		this.maxEnergy = maxEnergy;
	}

	public int getMinSpace() {
		return minSpace;
	}

	public void setMinSpace(int minSpace) {
		this.minSpace = minSpace;
	}

	public int getMaxSpace() {
		return maxSpace;
	}

	public void setMaxSpace(int maxSpace) {
		this.maxSpace = maxSpace;
	}

	public int getMinPair() {
		return minPair;
	}

	public void setMinPair(int minPair) {
		this.minPair = minPair;
	}

	public int getMaxMatureBulgeSize() {
		return maxMatureBulgeSize;
	}

	public void setMaxMatureBulgeSize(int maxMatureBulgeSize) {
		this.maxMatureBulgeSize = maxMatureBulgeSize;
	}

	public int getMaxSizeDiff() {
		return maxSizeDiff;
	}

	public void setMaxSizeDiff(int maxSizeDiff) {
		this.maxSizeDiff = maxSizeDiff;
	}

	public int getMaxAsy() {
		return maxAsy;
	}

	public void setMaxAsy(int maxAsy) {
		this.maxAsy = maxAsy;
	}

	public int getMaxMatureAsy() {
		return maxMatureAsy;
	}

	public void setMaxMatureAsy(int maxMatureAsy) {
		this.maxMatureAsy = maxMatureAsy;
	}

	public int getMaxSTARAsy() {
		return maxSTARAsy;
	}

	public void setMaxSTARAsy(int maxSTARAsy) {
		this.maxSTARAsy = maxSTARAsy;
	}

	public int getMinMatureAsy() {
		return minMatureAsy;
	}

	public void setMinMatureAsy(int minMatureAsy) {
		this.minMatureAsy = minMatureAsy;
	}

	public int getMinSTARAsy() {
		return minSTARAsy;
	}

	public void setMinSTARAsy(int minSTARAsy) {
		this.minSTARAsy = minSTARAsy;
	}

	public int getFlankLen() {
		return flankLen;
	}

	public void setFlankLen(int flankLen) {
		this.flankLen = flankLen;
	}

	public int getMaxMisMatch() {
		return maxMisMatch;
	}

	public void setMaxMisMatch(int maxMisMatch) {
		this.maxMisMatch = maxMisMatch;
	}

	/**
	 * Upper bound on the folded window's minimum free energy. With the default, an mfe of -15
	 * fails with maxEnergy while -25 passes.
	 */
	private int maxEnergy = -18;

	/**
	 * Inclusive bounds on the gap between mature and star, as each method computes it.
	 */
	private int minSpace = 5;

	private int maxSpace = 300;

	/**
	 * Lowest number of paired positions needed in each of mature and star. FFW1 also passes it to
	 * the precursor predictor.
	 */
	private int minPair = 14;

	/**
	 * Highest count of '.' positions allowed in mature or star; only FFW1 tests it.
	 */
	private int maxMisMatch = 5;

	/**
	 * Largest bulge allowed inside mature or star; the same limit is used for both regions.
	 */
	private int maxMatureBulgeSize = 4;

	/**
	 * Largest allowed difference between the mature and star lengths.
	 */
	private int maxSizeDiff = 2;

	/**
	 * Limit for the first element of the asymmetry array.
	 */
	private int maxAsy = 3;

	/**
	 * Bases kept on each side when FFW2 builds its window; FFW1 passes it to the predictor
	 * instead.
	 */
	private int flankLen = 10;

	/**
	 * These four bounds start at the int extremes, so the mature and star asymmetry checks can
	 * only fail after a setter narrows them.
	 */
	private int maxMatureAsy = Integer.MAX_VALUE;

	private int maxSTARAsy = Integer.MAX_VALUE;

	private int minMatureAsy = Integer.MIN_VALUE;

	private int minSTARAsy = Integer.MIN_VALUE;
	
	/**
	 * Shared by every call on this instance; both methods fold through it.
	 */
	private RNAfoldServer rnafoldServer = new RNAfoldServer();
	private DuplexChecker duplexChecher = new DuplexChecker();
	private PrecursorPredictor precursorPredictor = new PrecursorPredictor();

	/**
	 * Checks a candidate from its mature sequence alone. The result always carries the mature
	 * sequence and the method tag, and every later field is filled only once its step is reached,
	 * so a failed result shows how far the candidate got. startPos is the offset added to window
	 * coordinates. strand decides whether those coordinates are counted from the left or mirrored
	 * from the right end of the input.
	 */
	public miRNAStructureCheckeResult FFW1(String precursorSeq,
			String miRNAseq, long startPos,String strand) throws IOException,
			InterruptedException {
		int originalLen=precursorSeq.length();
		miRNAStructureCheckeResult curCheckResult = new miRNAStructureCheckeResult();
		curCheckResult.setUsedMethod(UseMethod.FFW1);
		curCheckResult.setFinalMatureSeq(miRNAseq);
		// Only the first occurrence counts; a miRNA absent from the input fails before any
		// folding.
		int miRNAcoord = precursorSeq.indexOf(miRNAseq);
		if (miRNAcoord < 0) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.miRNANotInPrecursor);
			return (curCheckResult);
		}
		// predict precursor bounds from miRNA plus flanking
		int [] rr = precursorPredictor.predict(precursorSeq, miRNAseq,flankLen,minPair);
		// A null answer from the predictor means no window was found. Otherwise rr is used as a
		// 1-based inclusive start and end, as the substring below shows.
		if(rr==null){
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.NoValidPrecursor);
			return(curCheckResult);
		}
		// Example: rr = {40, 151} keeps characters 39 to 150, a 112-base window that replaces the
		// input for all later steps.
		precursorSeq=precursorSeq.substring(rr[0]-1, rr[1]);
		if(strand.equals("+")){
			curCheckResult.setFinalPrecursorStart(startPos+rr[0]);
			curCheckResult.setFinalPrecursorEnd(startPos+rr[1]);
		}
		else {
			// On the minus strand the window is mirrored. With startPos 1000, originalLen 300 and
			// rr = {40, 151}, start is 1000+300-151+1 = 1150 and end is 1000+300-40+1 = 1261.
			curCheckResult.setFinalPrecursorStart(startPos+originalLen-rr[1]+1);
			curCheckResult.setFinalPrecursorEnd(startPos+originalLen-rr[0]+1);
		}
		curCheckResult.setFinalFoldSeq(precursorSeq);
		// make structure
		FoldInfo fi = rnafoldServer.fold(precursorSeq);
		// The structure is recorded before the energy test, so a maxEnergy failure still shows the
		// fold, but the mfe is stored only when it passes.
		curCheckResult.setFinalFoldStructure(fi.getFoldStructure());
		if (fi.getMfe() > maxEnergy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxEnergy);
			return (curCheckResult);
		}
		curCheckResult.setMfe(fi.getMfe());

		FoldStructureAnalyzer fsa = new FoldStructureAnalyzer(fi);
		// Arm check
		ARM matureArm = fsa.getArm(miRNAseq);
		// Rejects a mature reported on both arms; any other arm value is kept in the result.
		if (matureArm == ARM.Both) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.matureInvalidARM);
			return (curCheckResult);
		}
		curCheckResult.setMatureARM(matureArm);
		// mature position
		int[] maturePosArr = fsa.getMiRNAPos(miRNAseq);
		if(strand.equals("+")){
			curCheckResult.setFinalMatureStart(startPos+rr[0]+maturePosArr[0]-1);
			curCheckResult.setFinalMatureEnd(startPos+rr[0]+maturePosArr[1]-1+1);
		}
		else{
			curCheckResult.setFinalMatureStart(startPos+originalLen-rr[0]-maturePosArr[1]+1);
			curCheckResult.setFinalMatureEnd(startPos+originalLen-rr[0]-maturePosArr[0]+1+1);
		}
		
		// c 6-1 bulge
		if (fsa.getBiggestBulge(maturePosArr[0], maturePosArr[1]) > maxMatureBulgeSize) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxBulge);
			return (curCheckResult);
		}
		// c 6-2 mismatch max mismatch and min paired
		String matureStruct = fi.getFoldStructure().substring(
				maturePosArr[0], maturePosArr[1]);
		int pairCounts = 0;
		int matureMisM = 0;
		// Any non-dot character counts as paired. A 21-base mature with 5 dots gives 16 pairs and
		// 5 mismatches, which passes the defaults of 5 and 14.
		for (char curChar : matureStruct.toCharArray()) {
			if (curChar != '.')
				pairCounts++;
			else
				matureMisM++;
		}
		if (matureMisM > maxMisMatch) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxMisM);
			return (curCheckResult);
		}
		if (pairCounts < minPair) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minPair);
			return (curCheckResult);
		}
		curCheckResult.setMaturePairCounts(pairCounts);
		// get miRNA* pos
		int[] starPosArr = fsa.getSTARPos(miRNAseq);
		if (starPosArr == null) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.NoValidStar);
			return (curCheckResult);
		}
		if(strand.equals("+")){
			curCheckResult.setFinalStarStart(startPos+rr[0]+starPosArr[0]-1);
			curCheckResult.setFinalStarEnd(startPos+rr[0]+starPosArr[1]-1+1);
		}
		else{
			curCheckResult.setFinalStarStart(startPos+originalLen-rr[0]-starPosArr[1]+1);
			curCheckResult.setFinalStarEnd(startPos+originalLen-rr[0]-starPosArr[0]+1+1);
		}
		// The star sequence is cut from the sequence held by the fold result, using the same
		// window-relative bounds as its structure slice.
		String STARseq = fi.getInpuSeq().substring(starPosArr[0],
				starPosArr[1]);
		curCheckResult.setFinalStarSeq(STARseq);
		// arm
		ARM starArm = fsa.getArm(STARseq);
		if (starArm == ARM.Both) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.STARInvalidARM);
			return (curCheckResult);
		}
		curCheckResult.setStarARM(starArm);
		// bulge
		if (fsa.getBiggestBulge(starPosArr[0], starPosArr[1]) > maxMatureBulgeSize) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxBulge);
			return (curCheckResult);
		}
		// c 6-2 mismatch max mismatch and min paired
		String starStruct = fi.getFoldStructure().substring(
				starPosArr[0], starPosArr[1]);
		int starPairCounts = 0;
		int starMisMatch = 0;
		for (char curChar : starStruct.toCharArray()) {
			if (curChar != '.')
				starPairCounts++;
			else
				starMisMatch++;
		}
		if(starMisMatch>maxMisMatch){
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxMisM);
			return(curCheckResult);
		}
		if (starPairCounts < minPair) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minPair);
			return (curCheckResult);
		}
		curCheckResult.setStarPairCounts(starPairCounts);

		// c 7 space between
		int space;
		// The gap is measured from whichever region lies downstream: mature at {60, 81} and star
		// at {10, 31} give 60 - 31 = 29.
		if (maturePosArr[0] > starPosArr[1]) {
			space = maturePosArr[0] - starPosArr[1];
		} else {
			space = starPosArr[0] - maturePosArr[1];
		}
		curCheckResult.setSpace(space);
		if (space < minSpace) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minSpace);
			return (curCheckResult);
		}
		if (space > maxSpace) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxSpace);
			return (curCheckResult);
		}

		// c 8 size difference between the mature miRNA and the star
		int sizeDiff = Math.abs(matureStruct.length()
				- starStruct.length());
		curCheckResult.setSizeDiff(sizeDiff);
		if (sizeDiff > maxSizeDiff) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxSizeDiff);
			return (curCheckResult);
		}
		// asymmetry check
		int[] asymmetryArr = fsa.getAsymmetry(maturePosArr[0],maturePosArr[1]);
		curCheckResult.setAsymMatrix(asymmetryArr);
		if (asymmetryArr[0] > maxAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[1] > maxMatureAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxMatureAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[2] > maxSTARAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxSTARAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[1] < minMatureAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minMatureAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[2] < minSTARAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minSTARAsy);
			return (curCheckResult);
		}
		// Reaching here means every check passed in order. The first failure above wins, and later
		// checks are never run.
		curCheckResult.setStatus(Status.SUCCESS);
		return (curCheckResult);
	}

	/**
	 * Checks a candidate whose mature and star are both given. It follows FFW1's steps but builds
	 * its own window, skips the mismatch test, locates the star by its sequence instead of by
	 * pairing, and subtracts one more when measuring the gap. It then ends with two duplex checks.
	 */
	public miRNAStructureCheckeResult FFW2(String precursorSeq,
			String miRNAseq, String STARseq, long startPos,String strand)
			throws IOException, InterruptedException {
		int originalLen=precursorSeq.length();
		miRNAStructureCheckeResult curCheckResult = new miRNAStructureCheckeResult();
		curCheckResult.setUsedMethod(UseMethod.FFW2);
		curCheckResult.setFinalMatureSeq(miRNAseq);
		curCheckResult.setFinalStarSeq(STARseq);
		int miRNAcoord = precursorSeq.indexOf(miRNAseq);
		if (miRNAcoord < 0) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.miRNANotInPrecursor);
			return (curCheckResult);
		}
		// As with the mature, only the first match of the star is used.
		int starCoord = precursorSeq.indexOf(STARseq);
		if (starCoord < 0) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.starNotInPrecursor);
			return (curCheckResult);
		}
		String tag_1;
		String tag_2;
		int begin_1;
		int begin_2;
		// tag_1 is whichever of the two starts first in the input, so the window begins from the
		// upstream tag and ends from the downstream one. The duplex checks receive them in that
		// order.
		if (starCoord < miRNAcoord) {
			tag_1 = STARseq;
			tag_2 = miRNAseq;
			begin_1 = starCoord;
			begin_2 = miRNAcoord;
		} else {
			tag_1 = miRNAseq;
			tag_2 = STARseq;
			begin_1 = miRNAcoord;
			begin_2 = starCoord;
		}
		int end_1 = begin_1 + tag_1.length();
		int end_2 = begin_2 + tag_2.length();

		// begin is then clipped to 1 and end to the input length. Example: tags at 50 and 120,
		// each 21 long, with flankLen 10 give begin 40 and end 151, so substring(39, 151) keeps
		// 112 bases.
		int begin = begin_1 - flankLen;
		if (begin < 1)
			begin = 1;
		int end = end_2 + flankLen;
		if (end > precursorSeq.length())
			end = precursorSeq.length();
		precursorSeq = precursorSeq.substring(begin - 1, end);
		//precursor
		if(strand.equals("+")){
			curCheckResult.setFinalPrecursorStart(startPos+begin);
			curCheckResult.setFinalPrecursorEnd(startPos+end);
		}
		else {
			// Minus-strand mirroring works as in FFW1, with begin and end used in place of rr.
			curCheckResult.setFinalPrecursorStart(startPos+originalLen-end+1);
			curCheckResult.setFinalPrecursorEnd(startPos+originalLen-begin+1);
		}

		curCheckResult.setFinalFoldSeq(precursorSeq);
		// fold
		FoldInfo fi = rnafoldServer.fold(precursorSeq);
		curCheckResult.setFinalFoldStructure(fi.getFoldStructure());
		if (fi.getMfe() > maxEnergy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxEnergy);
			return (curCheckResult);
		}
		curCheckResult.setMfe(fi.getMfe());

		FoldStructureAnalyzer fsa = new FoldStructureAnalyzer(fi);
		// Arm check
		ARM matureArm = fsa.getArm(miRNAseq);
		if (matureArm == ARM.Both) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.matureInvalidARM);
			return (curCheckResult);
		}
		curCheckResult.setMatureARM(matureArm);

		// mature position
		int[] maturePosArr = fsa.getMiRNAPos(miRNAseq);
		if(strand.equals("+")){
			curCheckResult.setFinalMatureStart(startPos+begin+maturePosArr[0]-1);
			curCheckResult.setFinalMatureEnd(startPos+begin+maturePosArr[1]-1+1);
		}
		else{
			curCheckResult.setFinalMatureStart(startPos+originalLen-begin-maturePosArr[1]+1);
			curCheckResult.setFinalMatureEnd(startPos+originalLen-begin-maturePosArr[0]+1+1);
		}

		// c 6-1 bulge
		if (fsa.getBiggestBulge(maturePosArr[0], maturePosArr[1]) > maxMatureBulgeSize) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxBulge);
			return (curCheckResult);
		}
		// c 6-2 min paired
		String matureStruct = fi.getFoldStructure().substring(
				maturePosArr[0], maturePosArr[1]);
		int pairCounts = 0;
		// Only pairs are counted here; this method sets no limit on mismatches.
		for (char curChar : matureStruct.toCharArray()) {
			if (curChar != '.')
				pairCounts++;
		}
		if (pairCounts < minPair) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minPair);
			return (curCheckResult);
		}
		curCheckResult.setMaturePairCounts(pairCounts);

		// get miRNA* pos
		int[] starPosArr = fsa.getMiRNAPos(STARseq);
		if (starPosArr == null) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.NoValidStar);
			return (curCheckResult);
		}
		if(strand.equals("+")){
			curCheckResult.setFinalStarStart(startPos+begin+starPosArr[0]-1);
			curCheckResult.setFinalStarEnd(startPos+begin+starPosArr[1]-1+1);
		}
		else{
			curCheckResult.setFinalStarStart(startPos+originalLen-begin-starPosArr[1]+1);
			curCheckResult.setFinalStarEnd(startPos+originalLen-begin-starPosArr[0]+1+1);
		}

		curCheckResult.setFinalStarSeq(STARseq);
		// arm
		ARM starArm = fsa.getArm(STARseq);
		if (starArm == ARM.Both) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.STARInvalidARM);
			return (curCheckResult);
		}
		curCheckResult.setStarARM(starArm);

		// bulge
		if (fsa.getBiggestBulge(starPosArr[0], starPosArr[1]) > maxMatureBulgeSize) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxBulge);
			return (curCheckResult);
		}
		// c 6-2 min paired
		String starStruct = fi.getFoldStructure().substring(
				starPosArr[0], starPosArr[1]);
		int starPairCounts = 0;
		for (char curChar : starStruct.toCharArray()) {
			if (curChar != '.')
				starPairCounts++;
		}
		if (starPairCounts < minPair) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minPair);
			return (curCheckResult);
		}
		curCheckResult.setStarPairCounts(starPairCounts);

		// c 7 space between
		int space;
		// One is subtracted so that adjacent regions give zero. Star at {10, 31} and mature at
		// {60, 81} give 60 - 31 - 1 = 28.
		if (maturePosArr[0] > starPosArr[1]) {
			space = maturePosArr[0] - starPosArr[1]- 1;
		} else {
			space = starPosArr[0] - maturePosArr[1]- 1;
		}
		curCheckResult.setSpace(space);
		if (space < minSpace) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minSpace);
			return (curCheckResult);
		}
		if (space > maxSpace) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxSpace);
			return (curCheckResult);
		}

		// c 8 size difference between the mature miRNA and the star
		int sizeDiff = Math.abs(matureStruct.length()
				- starStruct.length());
		curCheckResult.setSizeDiff(sizeDiff);
		if (sizeDiff > maxSizeDiff) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxSizeDiff);
			return (curCheckResult);
		}
		// asymmetry check
		int[] asymmetryArr = fsa.getAsymmetry(maturePosArr[0],maturePosArr[1]);
		curCheckResult.setAsymMatrix(asymmetryArr);
		if (asymmetryArr[0] > maxAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[1] > maxMatureAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxMatureAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[2] > maxSTARAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.maxSTARAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[1] < minMatureAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minMatureAsy);
			return (curCheckResult);
		}
		if (asymmetryArr[2] < minSTARAsy) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.minSTARAsy);
			return (curCheckResult);
		}

		// miRNA duplex check
		DuplexCheckResult dcrNovo = duplexChecher.likeMirDuplexNovo(tag_1, tag_2);
		if (!dcrNovo.isGood()) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.BadNovoDuplex);
			return (curCheckResult);
		}
		DuplexCheckResult dcrContext = duplexChecher.likeMirDuplexContext(tag_1, tag_2, fsa);
		if (!dcrContext.isGood()) {
			curCheckResult.setStatus(Status.FAIL);
			curCheckResult.setFailReason(FailReason.BadContextDuplex);
			return (curCheckResult);
		}
		curCheckResult.setStatus(Status.SUCCESS);
		return (curCheckResult);
	}

	/**
	 * Runs FFW2 on a sample window, on the plus strand with offset 0, and prints the result to
	 * standard error.
	 */
	public static void main(String[] args) throws IOException,
			InterruptedException {
		String precursorSeq = "TGAAAGATCTCCTCATTTGTCTCTATCCAAGACAACGCTCTCTCCGGATCTCCGCTACCATCATACGGCTTCGCGCCTAATTTACGGGCGCGCTCAATCGATATCCCAGACTCTCGCGGCTNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNTTTGGTAACAAGATAGTGAACTTTGTGATGGATTCTGAAATAGAGAAACCAGTCGATGGTTGGGCACCGATATTTGTGATTGATACACACATTGCTCAAATTGATTTGCCTCGGATTTATA";
		String miRNAseq = "TCCGCTACCATCATACGGCTT";
		String starSeq = "AGTCGATGGTTGGGCACCGAT";
		miRNAStructureChecker mscr = new miRNAStructureChecker();
		mscr.setFlankLen(10);
		System.err.println(mscr.FFW2(precursorSeq, miRNAseq,
				starSeq, 0, "+"));
	}
}
