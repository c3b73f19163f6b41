package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

/**
 * SSR mining from reference / genome
 *
 * Found imperfect SSR are not included !
 */
public class SSRminer {

	private File inFasta;

	private File outTab;

	public File getInFasta() {
		return inFasta;
	}

	public void setInFasta(File inFasta) {
		this.inFasta = inFasta;
	}

	public File getOutTab() {
		return outTab;
	}

	public void setOutTab(File outTab) {
		this.outTab = outTab;
	}

	public int getMaxLenKbases() {
		return maxLenKbases;
	}

	public void setMaxLenKbases(int maxLenKbases) {
		this.maxLenKbases = maxLenKbases;
	}

	public LinkedHashMap<Integer, Integer> getSsrPatArr() {
		return ssrPatArr;
	}

	public void setSsrPatArr(LinkedHashMap<Integer, Integer> ssrPatArr) {
		this.ssrPatArr = ssrPatArr;
	}

	private int maxLenKbases = 2;

	private LinkedHashMap<Integer, Integer> ssrPatArr;

	public void find() throws IOException {

		BufferedWriter bw = null;

		File tmpFile = null;

		if (outTab != null) {
			// A null parent directory falls back to the default temporary directory.
			tmpFile = File.createTempFile("draft", ".ssr", outTab.getParentFile());
			bw = new BufferedWriter(new FileWriter(tmpFile));
		}

		// 1024 * maxLenKbases characters per chunk, e.g. 2 gives 2048.
		FastaChunkReader bfcr = new FastaChunkReader(inFasta, 1024 * maxLenKbases);

		long curLocation = 0;
		String preSeqPart = "";
		while (bfcr.hasNext()) {
			StringBuilder idSb = new StringBuilder();
			while (bfcr.isIdChunk() && bfcr.hasNext()) {
				idSb.append(bfcr.getNext());
				// reset
				curLocation = 0;
				preSeqPart = "";
			}
			// This drops the first character of the header text. Sequence arriving before any
			// header leaves the builder empty, and deleteCharAt throws.
			String curChr = idSb.deleteCharAt(0).toString();

			while (!bfcr.isIdChunk() && bfcr.hasNext()) {
				String curSeqPart = bfcr.getNext().replaceAll("\\s*", "");
				int preSeqLen = preSeqPart.length();
				String toMatchSeq = preSeqPart + curSeqPart;
				int lastHitPos = 0;
				for (int srrLen : ssrPatArr.keySet()) {
					// The first copy is captured by group 2 and the back reference must repeat it
					// this many more times, so "2-6" gives ([ATCG]{2})\2{5,}: at least 6 copies,
					// 12 bases.
					int srrMinCount = ssrPatArr.get(srrLen) - 1;
					Pattern curPattern = Pattern.compile("(([ATCG]{" + srrLen + "})\\2{" + srrMinCount + ",})",
							Pattern.CASE_INSENSITIVE);
					Matcher curM = curPattern.matcher(toMatchSeq);
					int searchStartPos = 0;
					hitLoop: while (curM.find(searchStartPos)) {
						String matechSeq = curM.group(1);
						boolean filter = false;
						// skip hits whose motif is itself a repeat of a shorter unit
						for (int curLen = srrLen - 1; curLen > 0; curLen--) {
							// A shorter unit that does not divide the motif length cannot make up
							// the motif. For srrLen 4, only curLen 2 (two
							// copies) and 1 (four copies) are tested.
							if (srrLen % curLen != 0) {
								continue;
							}
							Pattern shortMotifPat = Pattern.compile("([ACGT]{" + curLen + "})\\1{" + (srrLen / curLen - 1) + "}",
									Pattern.CASE_INSENSITIVE);
							Matcher shortMotifMatch = shortMotifPat.matcher(curM.group(2));
							if (shortMotifMatch.find()) {
								filter = true;
								break;
							}
						}
						if (filter) {
							searchStartPos = curM.end();
							if (searchStartPos > toMatchSeq.length()) {
								break hitLoop;
							}
							continue hitLoop;
						}
						if (bw != null) {
							// Subtracting preSeqLen maps a position in toMatchSeq back to the
							// sequence start, because curLocation counts only bases before
							// curSeqPart. The start is 0-based and the end exclusive, so the
							// repeat count is the run's length over the motif length.
							bw.write(curChr + "\t" + (curLocation + curM.start() - preSeqLen) + "\t" + (curLocation + curM.end() - preSeqLen) + "\t"
									+ toMatchSeq.subSequence(curM.start(), curM.end()) + "\t" + srrLen + "\t" + (curM.end() - curM.start()) / srrLen);
							bw.newLine();
						} else {
							System.out.println(curChr + "\t" + (curLocation + curM.start() - preSeqLen) + "\t" + (curLocation + curM.end() - preSeqLen)
									+ "\t" + toMatchSeq.subSequence(curM.start(), curM.end()) + "\t" + srrLen + "\t" + (curM.end() - curM.start())
									/ srrLen);
						}
						searchStartPos = curM.end();
						if (searchStartPos > toMatchSeq.length()) {
							break hitLoop;
						}
					}
					// The furthest hit end over all motif lengths sets the carry-over point.
					lastHitPos = Math.max(lastHitPos, searchStartPos);
				}
				curLocation += curSeqPart.length();
				// carry the rest of the chunk after the last hit over, so repeats spanning chunks are found
				if (lastHitPos > preSeqLen) {
					int startAnchor = lastHitPos - preSeqLen;
					if (startAnchor > curSeqPart.length()) {
						startAnchor = 0;
					}
					preSeqPart = curSeqPart.substring(startAnchor);
				} else {
					preSeqPart = curSeqPart;
				}
			}
		}
		if (bw != null) {
			bw.close();
		}
		if (outTab != null) {
			// drop duplicate hits found again in the overlapping chunk parts
			BufferedWriter cleanBw = new BufferedWriter(new FileWriter(outTab));
			BufferedReader br = new BufferedReader(new FileReader(tmpFile));
			String inLine;
			// Every distinct line is held in memory until the file is fully read.
			HashSet<String> seenLines = new HashSet<String>();
			while ((inLine = br.readLine()) != null) {
				if (seenLines.contains(inLine)) {
					continue;
				}
				seenLines.add(inLine);
				cleanBw.write(inLine);
				cleanBw.newLine();
			}
			br.close();
			cleanBw.close();
			tmpFile.delete();
		}
	}

	public static void main(String[] args) throws IOException {

		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFasta", "Set input fasta file");
		ap.addArgs("--outTab", "Set output tab-delimited file", "");
		ap.addArgs("--maxSeqLen", "Set N kb seqlen", "2");
		ap.addArgs("--SSRPat", "Set SSR leng with Minimus Count, 2-6 denote SSR like ATATATATATAT","1-10;2-6;3-5;4-5;5-5;6-5");

		if (ap.parseArgs(args)) {
			String inFile = ap.getValue("--inFasta");
			SSRminer qsf = new SSRminer();
			qsf.setInFasta(new File(inFile));
			qsf.setMaxLenKbases(Integer.parseInt(ap.getValue("--maxSeqLen")));
			LinkedHashMap<Integer, Integer> ssrPatArr = new LinkedHashMap<Integer, Integer>();
			String[] patternPair = ap.getValue("--SSRPat").split(";");
			for (String ssrLen2Count : patternPair) {
				String[] cols = ssrLen2Count.split("-");
				ssrPatArr.put(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]));
			}
			qsf.setSsrPatArr(ssrPatArr);
			if (!ap.getValue("--outTab").isEmpty()) {
				qsf.setOutTab(new File(ap.getValue("--outTab")));
			}
			qsf.find();
		} else {
			System.err.println(ap.getHelpinfo());
			System.err.println(ap.getErrInfo());
		}
	}

}
