/*
 * Computes length and composition statistics for a FASTA file in one streaming pass. Call
 * setInFasta, then stat(), which fills per-sequence maps keyed by header along with the totals.
 * getSummaryInfo and outputSeqInfo2File only read those results, so calling them before stat gives
 * zeros or empty output. A nucleotide-type check on the file decides whether the N, lowercase and
 * GC figures are reported.
 */
package brasalor.bioIO.FastX.FastaIndex;

import brasalor.bioIO.FastX.GuessMolecularType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

public class QuickStatFasta {
	
	private File inFasta;
	public File getInFasta() {
		return inFasta;
	}
	public void setInFasta(File inFasta) {
		this.inFasta = inFasta;
	}
	public long getTotalLen() {
		return totalLen;
	}
	public long getTotalNcounts() {
		return totalNcounts;
	}
	public int getSeqCounts() {
		return seqCounts;
	}
	public long getMinLen() {
		return minLen;
	}
	public long getMaxLen() {
		return maxLen;
	}
	public double getMeanLen() {
		return meanLen;
	}
	public double getMedianLen() {
		return medianLen;
	}
	public long getN50() {
		return N50;
	}
	public long getLowCaseBasesCount() {
		return lowCaseBasesCount;
	}
	public LinkedHashMap<String, Long> getSeqLenMap() {
		return seqLenMap;
	}
	public LinkedHashMap<String, Long> getSeqNcountsMap() {
		return seqNcountsMap;
	}
	
	

	public boolean isGetLengthOnly() {
		return getLengthOnly;
	}
	public void setGetLengthOnly(boolean getLengthOnly) {
		this.getLengthOnly = getLengthOnly;
	}
	private long totalLen = 0;
	private long totalNcounts = 0;
	private int seqCounts = 0;
	private long minLen = 0;
	private long maxLen = 0;
	private double meanLen = 0;
	private double medianLen = 0;
	private long N50 = 0;
	private long lowCaseBasesCount = 0;
	private long totalGCcount = 0;
	/**
	 * The per-sequence maps are keyed by header text without '>' and kept in file order; stat puts
	 * every key into all four maps together.
	 */
	private LinkedHashMap<String, Long> seqLenMap = new LinkedHashMap<String, Long>();
	private LinkedHashMap<String, Long> seqNcountsMap = new LinkedHashMap<String, Long>();
	private LinkedHashMap<String, Long> seqLowCaseMap = new LinkedHashMap<String, Long>();
	private LinkedHashMap<String, Long> seqGCcount = new LinkedHashMap<String, Long>();
	/**
	 * dupCount is shared by all duplicate IDs, so the nth duplicate anywhere in the file gets
	 * suffix n.
	 */
	private int dupCount = 1;
	private String dupflag = "TBtools";
	private boolean isNucFile = false;
	private boolean getLengthOnly = false;
	
	/**
	 * For each record, header chunks are joined and sequence chunks scanned. Every non-whitespace
	 * character counts toward length, N/n count as N, G/C in either case count toward GC, and
	 * lowercase letters are counted separately, so an 'n' counts both as N and as lowercase.
	 */
	public void stat() throws IOException{
		FastaChunkReader bfcr = new FastaChunkReader(inFasta,1024*8);
		while (bfcr.hasNext()){			
			StringBuilder idSb = new StringBuilder();
			while (bfcr.isIdChunk() && bfcr.hasNext()){	
				idSb.append(bfcr.getNext());
			}
			// Drops the first character, the '>', and keeps any description as part of the ID.
			String curId = idSb.deleteCharAt(0).toString();
			long curLen = 0;
			long Ncounts = 0;
			long lcCounts = 0;
			long curGCcounts = 0;
			while (!bfcr.isIdChunk() && bfcr.hasNext()){
				char[] curSeqCharArr = bfcr.getNext().toCharArray();
				
				for (char curChar : curSeqCharArr) {
					if (curChar != ' ' && curChar != '\t' && curChar != '\r' && curChar != '\n'){
						++curLen;
						if (curChar == 'N' || curChar == 'n'){
							++Ncounts;
						}else if (curChar == 'G' || curChar == 'C' || curChar == 'g' || curChar == 'c'){
							++curGCcounts;
						}
						
						if (Character.isLowerCase(curChar)){
							++lcCounts;
						}
					}
					

				}
			}
			totalLen += curLen;
			totalNcounts += Ncounts;
			lowCaseBasesCount += lcCounts;
			totalGCcount += curGCcounts;
			if (seqLenMap.containsKey(curId)){
				System.err.println("[Warning]: exception - found duplicated IDs ["+ curId +"].\n It will not affect the Stat result, but pleas be aware of this.");
				// For example, a second "g1" becomes "g1.<dupflag>.1", so its counts get their own
				// entry and still add to the totals.
				curId += "." + dupflag + "." + dupCount;
				++dupCount;
			}
			seqLenMap.put(curId,curLen);
			seqNcountsMap.put(curId, Ncounts);
			seqLowCaseMap.put(curId, lcCounts);
			seqGCcount.put(curId, curGCcounts);
		}
		bfcr.close();
		seqCounts = seqLenMap.keySet().size();
		long[] lenArr = new long[seqCounts];
		int curCount = 0;
		for (long curLen : seqLenMap.values()) {
			lenArr[curCount++] = curLen;
		}
		System.err.println("seqLenMap:" + seqLenMap.size());
		System.err.println("lenArr:" + lenArr.length);
		// Ascending order serves min, max, median and N50. With no records, lenArr is empty and
		// reading lenArr[0] throws.
		Arrays.sort(lenArr);
		minLen = lenArr[0];
		maxLen = lenArr[lenArr.length -1];
		meanLen = (double)totalLen / seqCounts;
		// An odd count takes the middle element and an even count averages the two middle ones:
		// [1,2,3,4] gives 2.5, and five sequences give lenArr[2].
		if (seqCounts == 1){
			medianLen = lenArr[0];
		}else if (seqCounts == 2){
			medianLen = (lenArr[0] + lenArr[1])/2.0;
		}else{
			if (seqCounts%2 == 1){
				medianLen = lenArr[seqCounts/2];
			}else{
				medianLen = ((double)(lenArr[seqCounts/2 - 1] + lenArr[seqCounts/2]))/2;
			}
		}
		// Walks from the longest sequence, adding lengths until the sum covers at least half the
		// total. For lengths 2, 3 and 5 (total 10), the first step reaches 5, and 5*2>=10 makes
		// N50 5.
		long cumLen = 0;
		for (int curIndex = seqCounts - 1; curIndex >= 0; --curIndex){
			long curLen = lenArr[curIndex];
			cumLen += curLen;
			if (cumLen * 2 >= totalLen){
				N50 = curLen;
				break;
			}
		}
		isNucFile = GuessMolecularType.isNuclFile(inFasta);
	}
	public String getSummaryInfo(){
		// The instance comes from the default locale, so grouping and decimal marks follow it,
		// with at most two decimals.
		DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
		df.setGroupingSize(3);
		df.setMaximumFractionDigits(2);
		StringBuilder sb = new StringBuilder();
		sb.append("Total_Len:\t" + totalLen).append("\n");
		sb.append("Total_Seq_Num :\t" + seqCounts).append("\n");
		if (isNucFile){
			sb.append("Total_N_Counts:\t" + totalNcounts).append("\n");
			sb.append("Total_LowCase_Counts:\t" + lowCaseBasesCount).append("\n");
			// GC is reported as a fraction of the non-N bases, not a percentage: 40 G/C among 100
			// bases with no N prints 0.4.
			sb.append("Total_GC_content:\t" + df.format((double)totalGCcount / (totalLen-totalNcounts))).append("\n");
		}
		sb.append("Minimum Len:\t" + minLen).append("\n");
		sb.append("Maximum Len:\t" + maxLen).append("\n");
		sb.append("Mean Len:\t" + df.format(meanLen)).append("\n");
		sb.append("Median Len:\t" + df.format(medianLen)).append("\n");
		if (isNucFile){
			sb.append("N50:\t" + N50).append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Writes one tab-separated line per sequence in file order, with the header row and columns
	 * depending on getLengthOnly and nucleotide detection. Length-only mode writes just the
	 * simplified ID and length, with no header row.
	 */
	public void outputSeqInfo2File(File outFile) throws IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		if (!getLengthOnly){
			if (isNucFile) {
				bw.write("Original_ID\tSimplified_ID\tDescription\tLength\tN_counts\tLowCase_counts\tGC_counts\n");
			} else {
				bw.write("Original_ID\tSimplified_ID\tDescription\tLength\n");
			}
		}
		for (String curId : seqLenMap.keySet()){
			// Splits at the first whitespace run. The description is "-" when the header contains
			// no whitespace.
			String[] idInfo = curId.split("\\s+",2);
			String originalId = curId;
			String simplifiedId = idInfo[0];
			String description = "";
			if (idInfo.length > 1){
				description = idInfo[1];
			}else{
				description = "-";
			}

			long Length = seqLenMap.get(curId);
			long N_counts = seqNcountsMap.get(curId);
			long low_case_counts = seqLowCaseMap.get(curId);
			long GC_counts = seqGCcount.get(curId);
			if (getLengthOnly){
				bw.write(simplifiedId + "\t" + Length+"\n");
			} else {
				if (isNucFile){
					bw.write(originalId + "\t" + simplifiedId + "\t" + description + "\t" + Length+"\t"+N_counts+"\t"+low_case_counts+"\t"+GC_counts+"\n");
				}else{
					bw.write(originalId + "\t" + simplifiedId + "\t" + description + "\t" + Length+"\n");
				}
			}
		}
		bw.close();
	}
	/**
	 * Runs stat, the summary and the per-sequence output on fixed local paths.
	 */
	public static void test() throws IOException{
		String inFile = "I:\\PC备份\\20170607-886-CJ-GO-KEGG\\20170607-886-CJ-GO-KEGG\\Litchi-gene-v3.cds";
		QuickStatFasta qsf = new QuickStatFasta();
		qsf.setInFasta(new File(inFile));
		qsf.stat();
		System.err.println(qsf.getSummaryInfo());
		qsf.outputSeqInfo2File(new File("I:\\PC备份\\20170607-886-CJ-GO-KEGG\\20170607-886-CJ-GO-KEGG\\20150427.pep.seqStat.xls"));
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();	
		
		ap.addArgs("--inFasta", "Set input fasta file");
		// The default "NO" means only the summary is printed to stderr and no per-sequence file is
		// written.
		ap.addArgs("--outPutFile", "Set output Stat file","NO");
		if (ap.parseArgs(args)){
			String inFile = ap.getValue("--inFasta");
			QuickStatFasta qsf = new QuickStatFasta();
			qsf.setInFasta(new File(inFile));
			qsf.stat();
			System.err.println(qsf.getSummaryInfo());
			String outFile = ap.getValue("--outPutFile");
			if (!outFile.equals("NO")){
				qsf.outputSeqInfo2File(new File(outFile));
			}
		}else{
			System.err.println(ap.getHelpinfo());
			System.err.println(ap.getErrInfo());
		}
	}
	
}
