package brasalor.bioIO.RNAfold;

import java.util.HashMap;

/**
 * @description: reads a hairpin from the dot-bracket structure of a FoldInfo: base pairs, the arm a
 * small RNA lies on, its duplex partner (miRNA*), bulges and asymmetry, the structure criteria of
 * plant miRNA annotation (Meyers et al. 2008).
 * Positions are 0-based; a range is {start, end} with the end exclusive, as substring takes it.
 */
public class FoldStructureAnalyzer {

	public enum ARM {
		Five, Three, Both
	}

	/**
	 * Sequence in upper case with T written as U, so DNA and RNA queries are found alike.
	 */
	private String normSeq;
	private String structure;
	/**
	 * Both directions of every pair: i -> j and j -> i.
	 */
	private HashMap<Integer, Integer> pairInfo = new HashMap<Integer, Integer>();

	public FoldStructureAnalyzer(FoldInfo fi) {
		// Structure positions index normSeq, so the sequence and structure must be the same
		// length.
		this.normSeq = normalize(fi.getInpuSeq());
		this.structure = fi.getFoldStructure();
		// At most every character is '(', so a stack the length of the structure cannot overflow.
		int[] stack = new int[structure.length()];
		int top = 0;
		// Only '(' and ')' pair. Every other character is read as unpaired.
		for (int i = 0; i < structure.length(); i++) {
			char c = structure.charAt(i);
			if (c == '(') {
				stack[top++] = i;
			} else if (c == ')') {
				// A ')' with no open '(' before it throws here; '(' left open at the end throws
				// below.
				if (top == 0) {
					throw new IllegalArgumentException("Unbalanced dot-bracket structure: " + structure);
				}
				int j = stack[--top];
				pairInfo.put(j, i);
				pairInfo.put(i, j);
			}
		}
		if (top != 0) {
			throw new IllegalArgumentException("Unbalanced dot-bracket structure: " + structure);
		}
	}

	private static String normalize(String seq) {
		return seq.toUpperCase().replace('T', 'U');
	}

	public HashMap<Integer, Integer> getPariInfo() {
		return pairInfo;
	}

	/**
	 * Range of the first occurrence of the small RNA in the folded sequence, or null when absent.
	 */
	public int[] getMiRNAPos(String miRNAseq) {
		int start = normSeq.indexOf(normalize(miRNAseq));
		if (start < 0) {
			return null;
		}
		// The range end uses the query's own length, which equals the length of its normalized
		// form.
		return new int[]{start, start + miRNAseq.length()};
	}

	/**
	 * Five when the small RNA pairs only through opening brackets (5' stem), Three when only through
	 * closing ones (3' stem), Both when it holds both (it runs across a loop) or no pair at all.
	 */
	public ARM getArm(String miRNAseq) {
		int[] pos = getMiRNAPos(miRNAseq);
		if (pos == null) {
			return ARM.Both;
		}
		String sub = structure.substring(pos[0], pos[1]);
		boolean open = sub.indexOf('(') >= 0;
		boolean close = sub.indexOf(')') >= 0;
		if (open && !close) {
			return ARM.Five;
		}
		if (close && !open) {
			return ARM.Three;
		}
		return ARM.Both;
	}

	/**
	 * The miRNA* of a mature miRNA: the stretch of the opposite arm that pairs with it, shifted to
	 * leave the 2-nt 3' overhang of a Dicer duplex on both ends. Unpaired ends of the mature are
	 * carried over by their distance to the nearest pair. Null when the mature has no pair, or the
	 * star would leave the sequence or overlap the mature.
	 */
	public int[] getSTARPos(String miRNAseq) {
		int[] pos = getMiRNAPos(miRNAseq);
		if (pos == null) {
			return null;
		}
		int first = -1;
		for (int i = pos[0]; i < pos[1]; i++) {
			if (pairInfo.containsKey(i)) {
				first = i;
				break;
			}
		}
		if (first < 0) {
			return null;
		}
		int last = first;
		for (int i = pos[1] - 1; i >= pos[0]; i--) {
			if (pairInfo.containsKey(i)) {
				last = i;
				break;
			}
		}
		// partner of the mature's first base, and of its last base
		int partnerOfStart = pairInfo.get(first) + (first - pos[0]);
		int partnerOfEnd = pairInfo.get(last) - (pos[1] - 1 - last);
		// Each end is shifted by 2 for the overhang. In the example the star is [19,23), four
		// bases, like the mature.
		int starStart = partnerOfEnd + 2;
		int starEnd = partnerOfStart + 2 + 1;
		// Ranges that leave the sequence or are empty are rejected.
		if (starStart < 0 || starEnd > structure.length() || starStart >= starEnd) {
			return null;
		}
		// A star that overlaps the mature is rejected; this happens when the mature runs across
		// the loop.
		if (starStart < pos[1] && starEnd > pos[0]) {
			return null;
		}
		return new int[]{starStart, starEnd};
	}

	/**
	 * Longest run of unpaired bases in [start, end).
	 */
	public int getBiggestBulge(int start, int end) {
		int biggest = 0;
		int cur = 0;
		// The end is clipped to the structure length. start must not be negative, or charAt
		// throws.
		for (int i = start; i < end && i < structure.length(); i++) {
			if (structure.charAt(i) == '.') {
				cur++;
				if (cur > biggest) {
					biggest = cur;
				}
			} else {
				// Any non-dot character ends the run, so an empty range or a range with no dots
				// gives 0.
				cur = 0;
			}
		}
		return biggest;
	}

	/**
	 * Asymmetry of the duplex formed by [start, end) with its partner strand. Between two
	 * successive pairs (i1,j1) and (i2,j2) of the range, the range side leaves i2-i1-1 bases unpaired
	 * and the partner side |j1-j2|-1; their difference is the asymmetry of that bulge or loop.
	 * Returns {total asymmetry, bases by which the range side exceeds the partner side, bases by
	 * which the partner side exceeds the range side}.
	 */
	public int[] getAsymmetry(int start, int end) {
		int total = 0;
		int selfExtra = 0;
		int partnerExtra = 0;
		int preI = -1;
		int preJ = -1;
		for (int i = start; i < end; i++) {
			if (!pairInfo.containsKey(i)) {
				continue;
			}
			int j = pairInfo.get(i);
			// a pair inside the range itself is not part of the duplex
			if (j >= start && j < end) {
				// Pairs that close inside the range, such as a loop the range covers, are skipped.
				continue;
			}
			if (preI >= 0) {
				int selfGap = i - preI - 1;
				// Taking abs makes this work whether the partner index falls (5' arm) or rises (3'
				// arm). Example: pairs (10,40) then (13,39) give selfGap 2 and partnerGap 0, so
				// total 2 and selfExtra 2.
				int partnerGap = Math.abs(preJ - j) - 1;
				int diff = selfGap - partnerGap;
				total += Math.abs(diff);
				if (diff > 0) {
					selfExtra += diff;
				} else {
					// diff is zero or negative here, so this adds its size; a zero diff adds
					// nothing.
					partnerExtra -= diff;
				}
			}
			preI = i;
			preJ = j;
		}
		return new int[]{total, selfExtra, partnerExtra};
	}
}
