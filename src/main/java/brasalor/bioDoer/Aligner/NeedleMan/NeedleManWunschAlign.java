/*
 * Computes a global alignment of two sequences with affine gap penalties and formats it either as
 * FASTA or as an EMBOSS-style report. The caller sets the two sequences (and, for the report, both
 * ids) through the setters, then calls align. align fills three score tables: diagonal pairing, x
 * residue against a gap, and y residue against a gap. It then walks back from the bottom-right
 * cell to record a direction per visited cell, and replays those directions to build the gapped
 * rows. matchScore reads the scoring-matrix field that the constructor fills; align also mutates
 * endWeight and the end-gap fields.
 */
package brasalor.bioDoer.Aligner.NeedleMan;

import brasalor.bioDoer.Aligner.Needlman2.ScoringMatrix;

import java.io.IOException;
import java.util.HashMap;

public class NeedleManWunschAlign {

	/**
	 * Sequences are used as raw characters; each pair is scored by looking up "a-b" in the scoring
	 * matrix, and both must be non-empty because align reads index 0 of each.
	 */
	private String xSeq;
	private String ySeq;
	/**
	 * Ids head the FASTA records and label the report blocks; the longer id sets the label column
	 * width there, so both must be non-null for EMBOSS output.
	 */
	private String xId;
	private String yId;

	public String getxSeq() {
		return xSeq;
	}

	public void setxSeq(String xSeq) {
		this.xSeq = xSeq;
	}

	public String getySeq() {
		return ySeq;
	}

	public void setySeq(String ySeq) {
		this.ySeq = ySeq;
	}

	public float getGapOpen() {
		return gapOpen;
	}

	public void setGapOpen(float gapOpen) {
		this.gapOpen = gapOpen;
	}

	public float getGapExtension() {
		return gapExtension;
	}

	public void setGapExtension(float gapExtension) {
		this.gapExtension = gapExtension;
	}

	public float getEndGapOpen() {
		return endGapOpen;
	}

	public void setEndGapOpen(float endGapOpen) {
		this.endGapOpen = endGapOpen;
	}

	public float getEndGapExtend() {
		return endGapExtend;
	}

	public void setEndGapExtend(float endGapExtend) {
		this.endGapExtend = endGapExtend;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public HashMap<String, Integer> getScoreingMatrix() {
		return scoreingMatrix;
	}

	public void setScoreingMatrix(HashMap<String, Integer> scoreingMatrix) {
		this.scoreingMatrix = scoreingMatrix;
	}

	public String getxId() {
		return xId;
	}

	public void setxId(String xId) {
		this.xId = xId;
	}

	public String getyId() {
		return yId;
	}

	public void setyId(String yId) {
		this.yId = yId;
	}

	public boolean isEndWeight() {
		return endWeight;
	}

	public void setEndWeight(boolean endWeight) {
		this.endWeight = endWeight;
	}

	public ALNFORMAT getOutFormat() {
		return outFormat;
	}

	public void setOutFormat(ALNFORMAT outFormat) {
		this.outFormat = outFormat;
	}

	/**
	 * FASTA returns only the two gapped rows; EMBOSS adds score, identity, similarity and gap
	 * statistics plus 50-column blocks.
	 */
	public enum ALNFORMAT {
		FASTA, EMBOSS
	}

	/**
	 * Penalties are positive amounts that are subtracted; end-gap values apply to gaps at the
	 * sequence ends.
	 */
	private float gapOpen = 10;
	private float gapExtension = 0.5f;
	private float endGapOpen = 10;
	private float endGapExtend = 0.5f;

	/**
	 * When false at align time, align zeroes both end-gap penalties and sets this to true, so
	 * later calls and getters see the zeroed values.
	 */
	private boolean endWeight = false;

	private boolean debug = false;

	/**
	 * Maps keys like "A-B" to substitution scores; "*-*" is the fallback for unknown pairs.
	 */
	private HashMap<String, Integer> scoreingMatrix;

	private ALNFORMAT outFormat = ALNFORMAT.EMBOSS;

	/**
	 * Loads BLOSUM62 as the default matrix; a different map can replace it via setScoreingMatrix
	 * before align.
	 */
	public NeedleManWunschAlign() throws IOException {
		ScoringMatrix sm = new ScoringMatrix();
		this.scoreingMatrix = sm.BLOSUM62();
	}

	/**
	 * Traceback moves: LeftUp pairs both residues, Up consumes an x residue against a gap
	 * (xPos--), Left consumes a y residue against a gap (yPos--), None only marks the start.
	 */
	public static enum DIRECT {
		None, LeftUp, Left, Up
	};

	public NeedleManResult align() throws IOException {

		NeedleManResult nmr = new NeedleManResult();

		// Free end gaps are done by zeroing the end penalties, not by searching the last row and
		// column.
		if (this.endWeight == false) {
			this.endGapOpen = 0;
			this.endGapExtend = 0;
			this.endWeight = true;
		}

		char[] xArr = xSeq.toCharArray();
		char[] yArr = ySeq.toCharArray();

		// Tables are indexed [xPos][yPos] with no extra leading row, so cell (0,0) already aligns
		// the first residues.
		float[][] matchRunScoreArr = new float[xArr.length][yArr.length];
		float[][] yGapRunScoreArr = new float[xArr.length][yArr.length];
		float[][] xGapRunScoreArr = new float[xArr.length][yArr.length];

		matchRunScoreArr[0][0] = matchScore(xArr[0], yArr[0]);

		// With defaults and end weighting on, a gap state at the origin starts at -10 - 10 = -20.
		yGapRunScoreArr[0][0] = -(endGapOpen) - gapOpen;
		xGapRunScoreArr[0][0] = -(endGapOpen) - gapOpen;

		for (int xPos = 1; xPos < xArr.length; xPos++) {
			char u = xArr[xPos];
			char v = yArr[0];
			// Pairs x[xPos] with y[0] after xPos leading x residues in an end gap, e.g. xPos = 3
			// costs 10 + 2*0.5 = 11 with defaults.
			matchRunScoreArr[xPos][0] = matchScore(u, v)
					- (endGapOpen + (xPos - 1) * endGapExtend);
			
			// new gap score which first ended a gap of seq y
			float xOpenGapScore = matchRunScoreArr[xPos - 1][0] - gapOpen;
			// The x-gap state takes the larger of opening from the pairing cell above or extending
			// the gap above.
			float xExtendGapScore = xGapRunScoreArr[xPos - 1][0]
					- gapExtension;
			xGapRunScoreArr[xPos][0] = xOpenGapScore > xExtendGapScore ? xOpenGapScore
					: xExtendGapScore;

			// calculate new gap score which is beging a gap in seq y
			yGapRunScoreArr[xPos][0] = -(endGapOpen) - xPos * endGapExtend - gapOpen;
		}

		// downturn yGapRunScoreArr[x][] for the gap end 
		yGapRunScoreArr[xArr.length-1][0] = yGapRunScoreArr[xArr.length-1][0] - endGapOpen
				+ gapOpen;
		
		// Mirrors the first-column setup for the first row; the last-row y-gap value was adjusted
		// above to use the end-gap open instead of the ordinary open.
		for (int yPos = 1; yPos < yArr.length; yPos++) {
			char u = xArr[0];
			char v = yArr[yPos];
			matchRunScoreArr[0][yPos] = matchScore(u, v)
					- (endGapOpen + (yPos - 1) * endGapExtend);
			
			float yOpenGapScore = matchRunScoreArr[0][yPos - 1] - gapOpen;
			float yExtendGapScore = yGapRunScoreArr[0][yPos - 1]
					- gapExtension;
			yGapRunScoreArr[0][yPos] = yOpenGapScore > yExtendGapScore ? yOpenGapScore
					: yExtendGapScore;
			// With defaults, yPos = 2 gives -10 - 2*0.5 - 10 = -21.
			xGapRunScoreArr[0][yPos] = -(endGapOpen) - yPos * endGapExtend - gapOpen;
		}
		// Swaps the ordinary gap open for the end-gap open in the last cell of the first row.
		xGapRunScoreArr[0][yArr.length-1] = xGapRunScoreArr[0][yArr.length-1] - endGapOpen
				+ gapOpen;

		// Fills the interior column by column; each cell needs only its diagonal, upper and left
		// neighbours, which are already computed.
		for (int yPos = 1; yPos < yArr.length; yPos++) {
			for (int xPos = 1; xPos < xArr.length; xPos++) {
				float curMatchScore = matchScore(xArr[xPos], yArr[yPos]);
				float preMatchScore = matchRunScoreArr[xPos - 1][yPos - 1];
				float preXGapScore = xGapRunScoreArr[xPos - 1][yPos - 1];
				// The pairing state adds this pair's score to the best diagonal predecessor; on
				// ties, the x-gap state wins over pairing, and the y-gap state wins over both.
				float preYGapScore = yGapRunScoreArr[xPos - 1][yPos - 1];

				// this is MATCH matrix
				if (preMatchScore > preXGapScore
						&& preMatchScore > preYGapScore) {
					matchRunScoreArr[xPos][yPos] = curMatchScore
							+ preMatchScore;
				} else if (preXGapScore > preYGapScore) {
					matchRunScoreArr[xPos][yPos] = curMatchScore + preXGapScore;
				} else {
					matchRunScoreArr[xPos][yPos] = curMatchScore + preYGapScore;
				}

				// this is xGapRunScoreArr; the last column uses end gap penalties
				float curYOpenGap;
				float curYExtensionGap;
				
				// In the last column an x gap is a trailing end gap, so end penalties are used,
				// and opening is allowed only from the pairing state; with end weighting off, both
				// penalties are 0.
				if (yPos == yArr.length - 1) {
					 curYOpenGap = matchRunScoreArr[xPos - 1][yPos]
							 - (endGapOpen);
					 curYExtensionGap = xGapRunScoreArr[xPos - 1][yPos]
							 - (endGapExtend);
				} else {
					 // Inside the table a gap may open from pairing or from the other gap state.
					 // E.g. pairing 20, y-gap 15, x-gap 12 gives open 10 and extend 11.5, so 11.5
					 // is kept.
					 curYOpenGap = matchRunScoreArr[xPos - 1][yPos];
					if (matchRunScoreArr[xPos - 1][yPos] < yGapRunScoreArr[xPos - 1][yPos]) {
						curYOpenGap = yGapRunScoreArr[xPos - 1][yPos];
					}
					curYOpenGap = curYOpenGap - gapOpen;

					 curYExtensionGap = xGapRunScoreArr[xPos - 1][yPos]
							 - gapExtension;
				}
				if (curYOpenGap>curYExtensionGap) {
					xGapRunScoreArr[xPos][yPos] = curYOpenGap;
				} else {
					xGapRunScoreArr[xPos][yPos] = curYExtensionGap;
				}

				// this is yGapRunScoreArr
				float curXOpenGap;
				float curXExtensionGap;
				// Same rule for y gaps, with the last row treated as the trailing end.
				if (xPos == xArr.length - 1) {
					 curXOpenGap = matchRunScoreArr[xPos][yPos - 1]
							 - (endGapOpen);
					 curXExtensionGap = yGapRunScoreArr[xPos][yPos - 1]
							 - (endGapExtend);
				} else {
					
					if (matchRunScoreArr[xPos][yPos - 1] > xGapRunScoreArr[xPos][yPos - 1]) {
						curXOpenGap = matchRunScoreArr[xPos][yPos - 1] - gapOpen;
					} else {
						curXOpenGap = xGapRunScoreArr[xPos][yPos - 1] - gapOpen;
					}
					

					 curXExtensionGap = yGapRunScoreArr[xPos][yPos - 1]
							 - gapExtension;
				}
				if (curXOpenGap>curXExtensionGap) {
					yGapRunScoreArr[xPos][yPos] = curXOpenGap;
				} else {
					yGapRunScoreArr[xPos][yPos] = curXExtensionGap;
				}
			}
		}

		// Prints the three final-cell scores and all three tables to standard error.
		if (debug) {
			System.err.println(matchRunScoreArr[xArr.length - 1][yArr.length-1]);
			System.err.println(yGapRunScoreArr[xArr.length - 1][yArr.length-1]);
			System.err.println(xGapRunScoreArr[xArr.length - 1][yArr.length-1]);
			printMatrix(matchRunScoreArr);
			System.err.println("===============================");
			printMatrix(yGapRunScoreArr);
			System.err.println("===============================");
			printMatrix(xGapRunScoreArr);
			System.err.println("===============================");
		}

		// Cells the traceback never visits stay null; the replay below only revisits cells the
		// traceback set.
		DIRECT[][] directMatrix = new DIRECT[xArr.length][yArr.length];
		DIRECT preDIRECT = DIRECT.None;

		int xPos = xArr.length - 1;
		int yPos = yArr.length - 1;

		// Chooses each move from the three table values at the current cell. When a gap was just
		// taken, it first tries to keep extending that gap.
		while (xPos >= 0 && yPos >= 0) {
			float curMatchScore = matchRunScoreArr[xPos][yPos];
			float curYGapScore = yGapRunScoreArr[xPos][yPos];
			float curXGapScore = xGapRunScoreArr[xPos][yPos];

			// keep extending the current gap while the score difference is exactly one extension
			if (preDIRECT == DIRECT.Up){
				// The expected step between consecutive gap cells is endGapExtend on the first
				// column and gapExtension elsewhere; the test is exact float equality.
				float tempScore = yPos == 0?this.endGapExtend:this.gapExtension;
				if (tempScore == (xGapRunScoreArr[xPos][yPos] - xGapRunScoreArr[xPos + 1][yPos])){
					directMatrix[xPos][yPos] = DIRECT.Up;
					preDIRECT = directMatrix[xPos][yPos];
					xPos--;
					continue;
				}
			}else if (preDIRECT == DIRECT.Left){
				float tempScore = xPos == 0?this.endGapExtend:this.gapExtension;
				if (tempScore == (yGapRunScoreArr[xPos][yPos] - yGapRunScoreArr[xPos][yPos + 1])){
					directMatrix[xPos][yPos] = DIRECT.Left;
					preDIRECT = directMatrix[xPos][yPos];
					yPos--;
					continue;
				}
			}
			
			// Ties prefer the diagonal, and a tie between the two gap states prefers Up.
			if (curMatchScore >= curYGapScore && curMatchScore >= curXGapScore) {
				directMatrix[xPos][yPos] = DIRECT.LeftUp;
				preDIRECT = directMatrix[xPos][yPos];
				xPos--;
				yPos--;
			} else {
				if (curYGapScore > curXGapScore) {
					directMatrix[xPos][yPos] = DIRECT.Left;
					preDIRECT = directMatrix[xPos][yPos];
					yPos--;
				} else {
					directMatrix[xPos][yPos] = DIRECT.Up;
					preDIRECT = directMatrix[xPos][yPos];
					xPos--;
				}
			}
		}
		// Once one index passes 0, the remaining residues of the other sequence are gapped along
		// the first column or row.
		while (xPos >= 0) {
			directMatrix[xPos][0] = DIRECT.Up;
			xPos--;
		}
		while (yPos >= 0) {
			directMatrix[0][yPos] = DIRECT.Left;
			yPos--;
		}
		if (debug) {
			printMatrix(directMatrix);
		}

		// Rows are built from the end backwards and reversed before output.
		StringBuilder xAlnSb = new StringBuilder();
		StringBuilder yAlnSb = new StringBuilder();

		xPos = xArr.length - 1;
		yPos = yArr.length - 1;

		// Replays the recorded directions from the bottom-right, emitting a residue or '-' per
		// column for each row.
		while (xPos >= 0 && yPos >= 0) {

			DIRECT curDirection = directMatrix[xPos][yPos];
			if (curDirection == DIRECT.LeftUp) {
				xAlnSb.append(xSeq.charAt(xPos));
				yAlnSb.append(ySeq.charAt(yPos));
				xPos--;
				yPos--;
			} else if (curDirection == DIRECT.Up) {
				xAlnSb.append(xSeq.charAt(xPos));
				yAlnSb.append('-');
				xPos--;
			} else {
				xAlnSb.append('-');
				yAlnSb.append(ySeq.charAt(yPos));
				yPos--;
			}
		}
		while (xPos >= 0) {
			xAlnSb.append(xSeq.charAt(xPos));
			yAlnSb.append('-');
			xPos--;
		}
		while (yPos >= 0) {
			xAlnSb.append('-');
			yAlnSb.append(ySeq.charAt(yPos));
			yPos--;
		}

		// Returns before the statistics are computed, so only returnString is set for FASTA.
		if (outFormat == ALNFORMAT.FASTA) {
			nmr.returnString = ">" + xId + "\n" + xAlnSb.reverse().toString()
					+ "\n" + ">" + yId + "\n" + yAlnSb.reverse().toString()
					+ "\n";
			return nmr;
		}

		StringBuilder returnSb = new StringBuilder();

		StringBuilder alnSb = new StringBuilder();

		// Markup per column: '|' identical, ' ' gap, ':' positive substitution score, '.'
		// otherwise.
		for (int i = 0; i < xAlnSb.length(); i++) {
			char xChar = xAlnSb.charAt(i);
			char yChar = yAlnSb.charAt(i);
			if (xChar == yChar) {
				alnSb.append("|");
			} else if (xChar == '-' || yChar == '-') {
				alnSb.append(" ");
			} else {
				if (matchScore(xChar, yChar) > 0) {
					alnSb.append(":");
				} else {
					alnSb.append(".");
				}
			}
		}
		int alignLen = xAlnSb.length();

		// Counts '-' in both rows, so a column can be counted once per row.
		int gapCounts = 0;
		for (int i = 0; i < xAlnSb.length(); i++) {
			if (xAlnSb.charAt(i) == '-') {
				gapCounts++;
			}
		}
		for (int i = 0; i < yAlnSb.length(); i++) {
			if (yAlnSb.charAt(i) == '-') {
				gapCounts++;
			}
		}
		int identityCounts = 0;
		int similarityCounts = 0;
		for (int i = 0; i < alnSb.length(); i++) {
			if (alnSb.charAt(i) == '|') {
				identityCounts++;
				similarityCounts++;
			} else if (alnSb.charAt(i) == ':') {
				similarityCounts++;
			}
		}
		// The score is the best of the three bottom-right cells, since end weighting is on by this
		// point.
		nmr.alignmentScore = getAlnScore(matchRunScoreArr, xGapRunScoreArr,
				yGapRunScoreArr);
		nmr.alignLen = alignLen;
		nmr.identityCounts = identityCounts;
		nmr.similarityCount = similarityCounts;
		nmr.gapCount = gapCounts;

		returnSb.append("#      Score: "
				+ getAlnScore(matchRunScoreArr, xGapRunScoreArr,
						yGapRunScoreArr));
		returnSb.append("\n");

		returnSb.append("#  Align Len: " + alignLen);
		returnSb.append("\n");
		// Percentages divide by the alignment length, e.g. 45 identities over 50 columns prints
		// 90.00%.
		returnSb.append("#   Identity: " + identityCounts + "/" + alignLen
				+ " (" + String.format("%.2f", ((float) identityCounts
						/ (float) alignLen * (float) 100))
				+ "%)");
		returnSb.append("\n");
		returnSb.append("# Similarity: " + similarityCounts + "/" + alignLen
				+ " ("
				+ String.format("%.2f", ((float) similarityCounts
						/ (float) alignLen * (float) 100))
				+ "%)");
		returnSb.append("\n");
		returnSb.append("#  Gap Count: " + gapCounts + "/" + alignLen + " ("
				+ String.format("%.2f", ((float) gapCounts / (float) alignLen * (float) 100))
				+ "%)");
		returnSb.append("\n");

		// All three builders are reversed together so the markup stays in step with both rows.
		xAlnSb.reverse();
		alnSb.reverse();
		yAlnSb.reverse();

		// Labels are right-aligned to one more than the longer id, followed by a space.
		int maxIDLen = Math.max(xId.length(), yId.length()) + 1;
		String xIdString = String.format("%" + maxIDLen + "s ", xId);
		String yIdString = String.format("%" + maxIDLen + "s ", yId);
		String spaceString = String.format("%" + maxIDLen + "s ", "");
		int i = 0;
		int posLen = 5;
		int curXPos = 1;
		int curYPos = 1;
		// Full blocks are printed while more than 50 columns remain, so a length of exactly 100
		// gives one block here and the last 50 in the tail block.
		int step = 50;
		for (; i + step < xAlnSb.length(); i += step) {
			// Start and end numbers count residues, not gaps, e.g. a block with 48 residues
			// starting at 1 shows 1 and 48, and the next block starts at 49.
			int xHit = 0;
			for (char curChar : xAlnSb.subSequence(i, i + step).toString()
					.toCharArray()) {
				if (curChar != '-') {
					xHit++;
				}
			}
			int yHit = 0;
			for (char curChar : yAlnSb.subSequence(i, i + step).toString()
					.toCharArray()) {
				if (curChar != '-') {
					yHit++;
				}
			}
			StringBuilder curBlock = new StringBuilder();
			curBlock.append(xIdString)
					.append(String.format("%" + posLen + "s ", curXPos))
					.append(xAlnSb.subSequence(i, i + step))
					.append(String.format(" %-" + posLen + "s", (curXPos
							+ xHit - 1))).append("\n");

			curBlock.append(spaceString)
					.append(String.format("%" + posLen + "s ", ""))
					.append(alnSb.subSequence(i, i + step)).append("\n");

			curBlock.append(yIdString)
					.append(String.format("%" + posLen + "s ", curYPos))
					.append(yAlnSb.subSequence(i, i + step))
					.append(String.format(" %-" + posLen + "s", (curYPos
							+ yHit - 1))).append("\n");
			returnSb.append(curBlock.toString());
			returnSb.append("\n");

			curXPos += xHit;
			curYPos += yHit;
		}
		// Prints the final block of up to 50 columns, numbered in the same way.
		if (i < xAlnSb.length()) {
			int xHit = 0;
			for (char curChar : xAlnSb.subSequence(i, xAlnSb.length())
					.toString().toCharArray()) {
				if (curChar != '-') {
					xHit++;
				}
			}
			int yHit = 0;
			for (char curChar : yAlnSb.subSequence(i, xAlnSb.length())
					.toString().toCharArray()) {
				if (curChar != '-') {
					yHit++;
				}
			}
			StringBuilder curBlock = new StringBuilder();
			curBlock.append(xIdString)
					.append(String.format("%" + posLen + "s ", curXPos))
					.append(xAlnSb.subSequence(i, xAlnSb.length()))
					.append(String.format(" %-" + posLen + "s", (curXPos
							+ xHit - 1))).append("\n");

			curBlock.append(spaceString)
					.append(String.format("%" + posLen + "s ", ""))
					.append(alnSb.subSequence(i, xAlnSb.length())).append("\n");

			curBlock.append(yIdString)
					.append(String.format("%" + posLen + "s ", curYPos))
					.append(yAlnSb.subSequence(i, xAlnSb.length()))
					.append(String.format(" %-" + posLen + "s", (curYPos
							+ yHit - 1))).append("\n");
			returnSb.append(curBlock.toString());
		}
		nmr.returnString = returnSb.toString();
		return nmr;
	}

	/**
	 * Returns the largest value among the three tables' bottom-right cells when endWeight is set.
	 */
	private float getAlnScore(float[][] macthMat, float[][] xGap,
			float[][] yGap) {
		int xLen = macthMat.length;
		int yLen = macthMat[0].length;

		float maxScore = -Float.MAX_VALUE;
		if (endWeight) {
			if (macthMat[xLen - 1][yLen - 1] > maxScore) {
				maxScore = macthMat[xLen - 1][yLen - 1];
			}
			if (xGap[xLen - 1][yLen - 1] > maxScore) {
				maxScore = xGap[xLen - 1][yLen - 1];
			}
			if (yGap[xLen - 1][yLen - 1] > maxScore) {
				maxScore = yGap[xLen - 1][yLen - 1];
			}
		} else {
			for (int xPos = 0; xPos < xLen; xPos++) {
				if (macthMat[xPos][yLen - 1] > maxScore) {
					maxScore = macthMat[xPos][yLen - 1];
				}
				if (xGap[xPos][yLen - 1] > maxScore) {
					maxScore = xGap[xPos][yLen - 1];
				}
				if (yGap[xPos][yLen - 1] > maxScore) {
					maxScore = yGap[xPos][yLen - 1];
				}
			}
			for (int yPos = 0; yPos < xLen; yPos++) {
				if (macthMat[xLen - 1][yPos] > maxScore) {
					maxScore = macthMat[xLen - 1][yPos];
				}
				if (xGap[xLen - 1][yPos] > maxScore) {
					maxScore = xGap[xLen - 1][yPos];
				}
				if (yGap[xLen - 1][yPos] > maxScore) {
					maxScore = yGap[xLen - 1][yPos];
				}
			}
		}
		return maxScore;
	}

	/**
	 * Dumps a table to standard error with y characters as column headers and x characters as row
	 * headers, tab separated.
	 */
	private void printMatrix(float[][] scoreMatrix) {
		StringBuilder seqSb = new StringBuilder();
		seqSb.append("\t");
		for (char s : ySeq.toCharArray()) {
			seqSb.append(s).append("\t");
		}
		// deleteCharAt removes the trailing tab of the header line.
		System.err.println(seqSb.deleteCharAt(seqSb.length() - 1));

		for (int xPos = 0; xPos < scoreMatrix.length; xPos++) {
			StringBuilder sb = new StringBuilder();
			sb.append(xSeq.charAt(xPos)).append("\t");
			for (int yPos = 0; yPos < scoreMatrix[0].length; yPos++) {
				sb.append(scoreMatrix[xPos][yPos]).append("\t");
			}
			System.err.println(sb.toString());
		}
	}

	/**
	 * Same layout for directions; unvisited cells print as null.
	 */
	private void printMatrix(DIRECT[][] scoreMatrix) {
		StringBuilder seqSb = new StringBuilder();
		seqSb.append("\t");
		for (char s : ySeq.toCharArray()) {
			seqSb.append(s).append("\t");
		}
		System.err.println(seqSb.deleteCharAt(seqSb.length() - 1));

		for (int xPos = 0; xPos < scoreMatrix.length; xPos++) {
			StringBuilder sb = new StringBuilder();
			sb.append(xSeq.charAt(xPos)).append("\t");
			for (int yPos = 0; yPos < scoreMatrix[0].length; yPos++) {
				sb.append(scoreMatrix[xPos][yPos]).append("\t");
			}
			System.err.println(sb.toString());
		}
	}

	/**
	 * Falls back to the "*-*" score and prints a warning naming both ids and sequences; if that
	 * key is also absent, unboxing the null result throws.
	 */
	private float matchScore(char a, char b) {
		if (scoreingMatrix.containsKey(a+"-"+b)) {
			return scoreingMatrix.get(a+"-"+b);
		}
		System.err.println("Warning: encounter unkown aa for ("+xId+")"+xSeq + " vs ("+yId+")"+ySeq+": "+a + " vs " + b);
		return scoreingMatrix.get("*-*");
	}

	/**
	 * Demo that aligns two protein sequences with EMBOSS output and prints the returned result to
	 * standard error.
	 */
	public static void main(String[] args) throws IOException {
		NeedleManWunschAlign mnwa = new NeedleManWunschAlign();
		mnwa.setxId("Query");
		mnwa.setyId("Subject");
		mnwa.setOutFormat(ALNFORMAT.EMBOSS);
		
		mnwa.setxSeq("MYLALIMCRLAVTLACFLTMELARILESQLSNLESVSQKMSIITPSLVPSKAIYYHHSLLPSSARSATLRPISAVHSADPTKSTTPTRWSLESWKTMKALQLPEYPDKEELDSVLQTLSTFPPIVFAGEARKLEERLGQAALGNAFLLQGGDCAESFKEFNANNIRDTFRVLLQMSVVLMFGGQMPVVKVGRMAGQFAKPRSDGFEEKKGVKLPSYRGDNVNGDAFDEKSRAPDPQRMIRAYSQSAATLNLLRAFATGGYAAMQRVSQWNLDFTKHSEQGDRYRELAHRVDEALGFMDAAGLTANHPIMTTTEFWTSHECLLLPFEQALTREDSTSGLYYDCSAHMLWVGERTRQLDGAHVEFLRGVSNPLGIKVSDKMDPKELVKLIDILNPKNKPGRITVIVRMGAETLRVKLPHLIRAVRGAGQIVTWVSDPMHGNTIKAPSGLKTRSFDAIRAEVRAFFDVHDLEGSCPGGVHLEMTGQNVTECVGGSLTITYDDLSSRYHTHCDPRLNASQSLELAFIIAERLRKRRLVSRSLASISL");
		mnwa.setySeq("MNDQDCYFFSLTKKVKPLYKSLKTREEKREPPPPFSLQRENIPNSRKMASSRLSSNTLYANTHSLSPKPHQPTFSLVPTNSRPLQTVKAVHAAEPAKNRVSVKEAAAPSTSLPPATGKWSLETWKARKALHMPEYPDKAALETVLKALESFPPLVFAGEARSLEEKLGEAAIGKAFLLQGGDCAESFKEFNANNIRDTFRVLLQMGVVLMFGGQMPVIKVGRMAGQFAKPRSDPFEEKNGVKLPSYKGDNINGDDFTEKSRIPDPERMVKAYSQAAATLNLLRSFATGGYAAMQRVTHWNLDFAEHSEQGDRYQELAHRVDEALGFMAAAGLTVEHPIMTSTEFWTSHECLLLPYEQSLTRQDSTSGLYYDCSAHMLWVGERTRQLDGAHVEFLRGIANPLGIKVSNKMDPNELVKLVEILNPNNKPGRITIICRMGAENMRVKLPHLIRAVRRAGQIVTWVCDPMHGNTIKAPCGLKTRPFDAILAEVRAFFDVHEQEGSHPGGVHLEMTGQNVTECIGGSRTVTYDDLSSRYHTHCDPRLNASQSLELAFIIAERLRKRRIGNQRLFSPGL");

		for (int i = 0; i < 1; i++) {
			System.err.println(mnwa.align());
		}

	}
}
