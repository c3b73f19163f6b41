/*
 * Reads a "-m 10" alignment report of small RNA queries against target sequences and writes a
 * tab-separated table of the HSPs that pass a pairing-score cutoff. process walks each iteration,
 * hit and HSP. For each HSP it trims the query's leading gaps and cuts the matching subject span,
 * then drops HSPs with N, unequal lengths or too many gaps. It scores the rest through
 * classicScore, which looks up each position with getScore. getScore fills scoreMap from a matrix
 * file on first use and reuses it afterwards, so the input and output files must be set before
 * process runs.
 */
package brasalor.bioDoer.miRNA;

import brasalor.bioIO.FastaAligner.Fasta36m10Reader;
import brasalor.bioIO.FastaAligner.Hit;
import brasalor.bioIO.FastaAligner.Hsp;
import brasalor.bioIO.FastaAligner.Iteration;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import sybeLia.getJarBinFile;

public class TargetSoEngine {
	/**
	 * Inclusive upper limit on the summed weighted score an HSP may have to be written.
	 */
	private double scoreCutOff;
	/**
	 * Inclusive upper limit on mismatches plus pairs scored 0.5, as counted by classicScore.
	 */
	private int totalMaxMisM;
	private File inFasta36m10File;
	private File outTable;
	/**
	 * When true, target coordinates are mirrored using the subject length from the reader and the
	 * strand is written as -1; otherwise the strand is written as 1.
	 */
	private boolean genomeIsRecCom;

	public File getInFasta36m10File() {
		return inFasta36m10File;
	}

	public void setInFasta36m10File(File inFasta36m10File) {
		this.inFasta36m10File = inFasta36m10File;
	}

	public File getOutTable() {
		return outTable;
	}

	public void setOutTable(File outTable) {
		this.outTable = outTable;
	}

	public double getScoreCutOff() {
		return scoreCutOff;
	}

	public void setScoreCutOff(double scoreCutOff) {
		this.scoreCutOff = scoreCutOff;
	}

	public int getTotalMaxMisM() {
		return totalMaxMisM;
	}

	public void setTotalMaxMisM(int totalMaxMisM) {
		this.totalMaxMisM = totalMaxMisM;
	}

	public boolean isGenomeIsRecCom() {
		return genomeIsRecCom;
	}

	public void setGenomeIsRecCom(boolean genomeIsRecCom) {
		this.genomeIsRecCom = genomeIsRecCom;
	}

	public boolean isRevTargetSo() {
		return revTargetSo;
	}

	public void setRevTargetSo(boolean revTargetSo) {
		this.revTargetSo = revTargetSo;
	}

	/**
	 * Swaps the argument order given to classicScore, so the subject span is scored as the first
	 * sequence.
	 */
	private boolean revTargetSo = false;

	public enum aligner {
		Fasta36, Ssearch36
	}

	public aligner getCurAligner() {
		return curAligner;
	}

	public void setCurAligner(aligner curAligner) {
		this.curAligner = curAligner;
	}

	private aligner curAligner = aligner.Fasta36;
	/**
	 * Pair table: the outer key is the first residue, the inner key is the second residue, and the
	 * value is that pair's score; it stays null until getScore first runs.
	 */
	HashMap<Character, HashMap<Character, Double>> scoreMap;

	public void process() throws IOException, Exception {
		BufferedWriter bw = new BufferedWriter(new FileWriter(outTable));
		Iterator curIterator;
		HashMap<String, Long> SubjectLenMap;
		// The same reader takes the -m 10 output of fasta36 and of ssearch36 (curAligner).
		Fasta36m10Reader f36r = new Fasta36m10Reader(inFasta36m10File);
		curIterator = f36r.iterator();
		SubjectLenMap = f36r.getChrLenMap();
		while (curIterator.hasNext()) {
			Iteration it = (Iteration) curIterator.next();
			// Keeps only the first whitespace-delimited token of the description as the query
			// name.
			String curDesc = it.getDescription().replaceAll("^\\s*(\\S+).*?$",
					"$1");
			ArrayList<Hit> hitArr = it.getHitArr();
			for (Hit curHit : hitArr) {
				ArrayList<Hsp> hspArr = curHit.getHspArr();
				for (Hsp curHsp : hspArr) {
					curHsp.getQueryName();
					String ctg = curHsp.getSubjectName();
					String strand = curHsp.getFa_frame();
					// A frame of "f" aborts the whole run; for any other frame the strand string
					// is later overwritten with 1 or -1.
					if (strand.equals("f")) {
						throw new Exception(
								"User shouldn't use Fasta36 without '-i' options for Target score...");
					}
					String queryAlignS = curHsp.getQuery_alignment_string();
					String subjectAlignS = curHsp.getSubject_alignment_string();
					if (subjectAlignS.contains(">")) {
						System.err.println(subjectAlignS);
					}

					curHsp.getAl_cons();

					// Counts leading '-' in the query alignment; "--ACGU" gives StartIndex 2, and
					// the subject is cut from the same offset.
					int StartIndex = 0;
					for (char curChar : queryAlignS.toCharArray()) {
						if (curChar != '-') {
							break;
						}
						StartIndex++;
					}

					String queryHspSeq = queryAlignS.substring(StartIndex);

					// the query alignment may reach past the end of the subject alignment
					int queryHspSeqLen = queryHspSeq.length();
					String subjectHspSeq;
					// Subject 20 long, StartIndex 2, query span 19: 21 > 20, so the rest of the
					// subject (18 chars) is taken and the length check below skips the HSP.
					if (StartIndex + queryHspSeqLen > subjectAlignS.length()) {
						subjectHspSeq = subjectAlignS.substring(StartIndex);
					} else {
						subjectHspSeq = subjectAlignS.substring(StartIndex,
								StartIndex + queryHspSeqLen);
					}

					if (queryHspSeq.indexOf('N') != -1
							|| subjectHspSeq.indexOf('N') != -1) {
						continue;
					}

					String srna = queryHspSeq;
					String tar = subjectHspSeq;
					if (srna.length() != tar.length()) {
						continue;
					}

					// At most one gap, in only one of the two strings, is tolerated; one gap in
					// each string, or two in either, skips the HSP.
					int queryCounts = gapCounts(srna);
					int subjectCounts = gapCounts(tar);
					if (queryCounts > 1 || subjectCounts > 1
							|| (queryCounts > 0 && subjectCounts > 0)) {
						continue;
					}

					double score;
					int totoalMisPair;

					ScoreResult scoreResult;
					if (revTargetSo) {
						scoreResult = classicScore(subjectHspSeq,
								CommonNuc.complement(queryHspSeq, true));
					} else {
						scoreResult = classicScore(
								CommonNuc.complement(queryHspSeq, true),
								subjectHspSeq);
					}

					score = scoreResult.score;
					totoalMisPair = scoreResult.totoalMisPair;

					// Both limits are inclusive and must hold together.
					if (score <= scoreCutOff && totoalMisPair <= totalMaxMisM) {
						String querySimpleName = curDesc;
						String subjectSimpleName = ctg.replaceAll(
								"^(\\S+).*$", "$1");
						// Display start 100 with StartIndex 2 and a 21-long span gives positions
						// 102 to 122; parseInt throws on a non-integer start.
						long tar_beg = Integer.parseInt(curHsp
								.getSubject_al_display_start())
								+ StartIndex;
						long tar_end = tar_beg + queryHspSeq.length() - 1;
						if(!genomeIsRecCom){
							strand="1";
						}else{
							//adjust position
							long subjectLen=SubjectLenMap.get(subjectSimpleName);
							long recCom_tar_beg=subjectLen-tar_end+1;
							long recCom_tar_end=subjectLen-tar_beg+1;
							tar_beg=recCom_tar_beg;
							tar_end=recCom_tar_end;
							strand="-1";
						}

						// Columns: query, subject, strand, start, end, score, reversed complement
						// of the query span, target span, expect, bits.
						bw.write(querySimpleName + "\t" + subjectSimpleName
								+ "\t" + strand + "\t" + tar_beg + "\t"
								+ tar_end + "\t" + score + "\t"
								+ CommonNuc.reverse(CommonNuc.complement(srna, true))
								+ "\t" + tar + "\t" + curHsp.getFa_expect()
								+ "\t" + curHsp.getFa_bits() + "\n");
					}
				}
			}
		}
		bw.flush();
		bw.close();
	}

	/**
	 * Each matrix line is split on tabs: the first character of fields 0 and 1 form the pair and
	 * field 2 is the score, and a repeated pair overwrites the earlier one. A pair not in the
	 * table prints a warning and scores 1, so it is counted as a mismatch.
	 */
	private double getScore(char c1, char c2) throws FileNotFoundException,
			IOException {
		if (scoreMap == null) {
			scoreMap = new HashMap();
			String tempfile = getJarBinFile.getStripts(getClass(),
					"/brasalor/bioDoer/miRNA/RNAClassicalScoreMatrix",
					"RNAClassicalScoreMatrix", "csv");
			BufferedReader br = new BufferedReader(new FileReader(tempfile));
			String inline;
			while ((inline = br.readLine()) != null) {
				String[] info = inline.split("\t");
				if (scoreMap.containsKey(info[0].charAt(0))) {
					scoreMap.get(info[0].charAt(0)).put(info[1].charAt(0),
							Double.parseDouble(info[2]));
				} else {
					HashMap curHashMap = new HashMap();
					curHashMap.put(info[1].charAt(0), Double.parseDouble(info[2]));
					scoreMap.put(info[0].charAt(0), curHashMap);
				}
			}
		}

		if (scoreMap.containsKey(c1)) {
			if (scoreMap.get(c1).containsKey(c2)) {
				return scoreMap.get(c1).get(c2);
			} else {
				System.err.println("Warning:...." + c1 + "<->" + c2);
				return 1;
			}
		} else {
			System.err.println("Warning:...." + c1 + "<->" + c2);
			return 1;
		}
	}

	/**
	 * Carries the weighted score and the mispair count back from classicScore together.
	 */
	private class ScoreResult {
		double score;
		int totoalMisPair;
	}

	/**
	 * Both strings are reversed and uppercased, so position 1 is the last character passed in; tar
	 * must be at least as long as srna, which process ensures by its length check. Scores of
	 * exactly 1 count as mismatches and 0.5 as G:U-type pairs, and both are counted before
	 * weighting.
	 */
	private ScoreResult classicScore(String srna, String tar)
			throws IOException {
		double score = 0;
		int misMatch = 0, gu = 0;
		int totoal_mispair = 0;
		char srnaArr[] = new StringBuilder(srna).reverse().toString()
				.toUpperCase().toCharArray();
		char tarArr[] = new StringBuilder(tar).reverse().toString()
				.toUpperCase().toCharArray();
		int len = srnaArr.length;
		for (int i = 0; i < len; i++) {
			double curScroe = getScore(srnaArr[i], tarArr[i]);
			if (curScroe == 1) {
				misMatch++;
			} else if (curScroe == 0.5) {
				gu++;
			}
			// positions 2 to 13 carry double weight
			int curPos = (i + 1);
			// For a 21-long pair, a mismatch at position 5 adds 2, while one at position 15 adds
			// 1.
			if (curPos >= 2 && curPos <= 13) {
				curScroe = curScroe * 2;
			}
			score += curScroe;
		}
		totoal_mispair = misMatch + gu;
		ScoreResult sr = new ScoreResult();
		sr.score = score;
		sr.totoalMisPair = totoal_mispair;
		return sr;
	}

	/**
	 * Returns how many '-' characters the string holds, 0 for an empty string.
	 */
	private int gapCounts(String inSeq) {
		char[] curCharseq = inSeq.toCharArray();
		int curGapCount = 0;
		for (char c : curCharseq) {
			if (c == '-') {
				curGapCount++;
			}
		}
		return curGapCount;
	}

	/**
	 * Runs one report with a cutoff of 5, at most 6 mispairs and mirrored coordinates.
	 */
	public static void main(String[] args) throws IOException, Exception {
		String inFastaM10 = "C:\\Users\\user\\AppData\\Local\\Temp\\TBtools2811718859438441621.SubJob.3.phasRegion.4069486731437689205.seq.TBtools.fa.fragmentGenome.0.split.fa.OutAlign";
		String outTable = "C:\\Users\\user\\AppData\\Local\\Temp\\TBtools2811718859438441621.SubJob.3.phasRegion.4069486731437689205.seq.TBtools.fa.fragmentGenome.0.split.fa.target.txt";
		TargetSoEngine ts = new TargetSoEngine();
		ts.setInFasta36m10File(new File(inFastaM10));
		ts.setScoreCutOff(5);
		ts.setTotalMaxMisM(6);
		ts.setOutTable(new File(outTable));
		ts.setGenomeIsRecCom(true);
		ts.process();
	}
}
