/*
 * Estimates pairwise Ka, Ks and Ka/Ks for codon-aligned sequences by counting synonymous and
 * nonsynonymous sites and differences, then applying the Jukes-Cantor correction. The constructor
 * loads a codon-to-amino-acid table and precomputes a synonymous site count for each codon.
 * calcSandN and calcMutateSandN read those tables, so the constructor must finish before either is
 * called. getPairWiseDnDs removes unusable codon columns, averages site counts over both
 * sequences, sums per-codon differences and packs the figures into a dndsCalcResult. main reads a
 * FASTA alignment and writes one tab-separated row per sequence pair.
 */
package brasalor.bioIO.KaKs;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import sybeLia.ArgsParser;
import sybeLia.getJarBinFile;

public class DnDsCalculate {
	
	/**
	 * Each CSV row is read as codon,amino-acid, and only the first character of the second field
	 * is kept; '*' in that field marks a stop codon for every check below.
	 */
	public DnDsCalculate() throws FileNotFoundException, IOException {
		String tempfile = getJarBinFile.getStripts(getClass(), "/brasalor/bioIO/KaKs/standardCodes.csv", "standardCodes","csv");

		BufferedReader br = new BufferedReader(new FileReader(tempfile));
		String inline = null;
		while ((inline = br.readLine()) !=null) {
			String[] info = inline.split(",");
			codon2aaMap.put(info[0], info[1].charAt(0));
			// Grouping codons by amino acid lets a synonymous change be tested by list membership.
			if (aa2condaMap.containsKey(info[1].charAt(0))) {
				aa2condaMap.get(info[1].charAt(0)).add(info[0]);
			}
			else{
				ArrayList<String> codonArr = new ArrayList<String>();
				codonArr.add(info[0]);
				aa2condaMap.put(info[1].charAt(0),codonArr);
				
			}
		}
		br.close();
		
		
		// A codon's synonymous site count is the sum, over its three positions, of the fraction of
		// single-base substitutions that keep the amino acid. Only substitutions that neither
		// reproduce the codon nor give a stop codon are counted. Example: if all three
		// alternatives at the third position are non-stop and two of them are synonymous, that
		// position adds 2/3.
		for (String curCodon : codon2aaMap.keySet()) {
			char curAA =  codon2aaMap.get(curCodon);
			
			ArrayList<String> curCodonArr = aa2condaMap.get(curAA);
			
			// change site one
			//// base one change
			StringBuilder codonSb = new StringBuilder();
			int symOneCount = 0;
			int baseOneChage = 0;
			
			for (char curChar : new char[]{'A','T','C','G'}) {
				codonSb.append(curChar).append(curCodon.charAt(1)).append(curCodon.charAt(2));
				String nCodon = codonSb.toString();
				// Clears the builder so the next candidate starts empty; the same builder is
				// reused for all three positions.
				codonSb.delete(0, 3);
				//// skip stop codon
				if (codon2aaMap.get(nCodon)=='*') {
					continue;
				}
				//// skip itself change
				if (curCodon.equals(nCodon)) {
					continue;
				}
				
				baseOneChage ++;
				if (curCodonArr.contains(nCodon)) {
					symOneCount ++;
				}
				
			}
			
			double fOne = (double)symOneCount / baseOneChage;
			
			// change site two
			int symTwoCount = 0;
			int baseTwoChange = 0;
			for (char curChar : new char[]{'A','T','C','G'}) {
				codonSb.append(curCodon.charAt(0)).append(curChar).append(curCodon.charAt(2));
				String nCodon = codonSb.toString();
				codonSb.delete(0, 3);
				//// skip stop codon
				if (codon2aaMap.get(nCodon)=='*') {
					continue;
				}
				//// skip itself change
				if (curCodon.equals(nCodon)) {
					continue;
				}
				
				baseTwoChange ++;
				if (curCodonArr.contains(nCodon)) {
					symTwoCount ++;
				}
			}
			
			double fTwo = (double)symTwoCount / baseTwoChange;
			
			
			// change site three
			int symThreeCount = 0;
			int baseThreeChange = 0;
			for (char curChar : new char[]{'A','T','C','G'}) {
				codonSb.append(curCodon.charAt(0)).append(curCodon.charAt(1)).append(curChar);
				String nCodon = codonSb.toString();
				codonSb.delete(0, 3);
				//// skip stop codon
				if (codon2aaMap.get(nCodon)=='*') {
					continue;
				}
				//// skip itself change
				if (curCodon.equals(nCodon)) {
					continue;
				}
				
				baseThreeChange ++;
				if (curCodonArr.contains(nCodon)) {
					symThreeCount ++;
				}
			}
			
			double fThree = (double)symThreeCount / baseThreeChange;
			
			
			// The sum lies between 0 and 3 and becomes the codon's S; its N is derived later as 3
			// minus S.
			double curS = fOne+fTwo+fThree;
			
			
			codon2S.put(curCodon, curS);
			
		}
		
	}
	
	
	
	/**
	 * Maps a codon string to its one-letter amino acid; it is filled once from the CSV and read by
	 * every method.
	 */
	private HashMap<String,Character> codon2aaMap = new HashMap<String, Character>();
	/**
	 * Maps an amino acid to all codons that encode it, in file order.
	 */
	private HashMap<Character,ArrayList<String>> aa2condaMap = new  HashMap<Character, ArrayList<String>>();
	/**
	 * Per-codon synonymous site count computed in the constructor.
	 */
	private HashMap<String,Double> codon2S = new HashMap<String, Double>();
	private HashMap<String,Double> codon2N = new HashMap<String, Double>();
	
	
	
	/**
	 * calculate S sites and N sites of given codon-based sequence;
	 * @return return double array, [0] is S sites, [1] is N sites
	 */
	public double[] calcSandN(String inCodonSeq) {
		double curS = 0;
		int codonCount = 0;
		// Steps through whole codons, so the length must be a multiple of three; a trailing
		// partial codon makes substring throw.
		for (int i = 0; i < inCodonSeq.length(); i+=3) {
			String curCodon = inCodonSeq.substring(i, i+3);
			// Stop codons add neither S nor N sites and are left out of the codon count.
			if (codon2aaMap.get(curCodon)=='*') {
				continue;
			}
			codonCount ++;
			curS += codon2S.get(curCodon);			
		}
		
		// Each non-stop codon has three sites and N is what S leaves. Example: two codons with S
		// of 1.0 and 0.5 give S 1.5 and N 4.5.
		double curN = codonCount * 3 - curS;
		
		return new double[]{curS,curN};
		
	}
	
	/**
	 * calculate propotion of S event and N event from mutate-path
	 * @return double array, [0] is S events, [1] is N events, averaged over paths without stop codons
	 */
	public double[] calcMutateSandN(String fromCodon, String toCodon) {
		char[] toCharArr = toCodon.toCharArray();
		
		LinkedHashSet<String> path = new LinkedHashSet<String>();
		// Tries all six orders of changing the three positions. Positions that already match are
		// skipped, so each path lists only the differing steps, joined with '-'.
		for (int[] curIArr : new int[][]{{0,1,2},{0,2,1},{1,0,2},{1,2,0},{2,0,1},{2,1,0}}) {
			String curPath = fromCodon;
			StringBuilder sb = new StringBuilder(fromCodon);
			for (int curI : curIArr) {
				if (sb.charAt(curI)==toCharArr[curI]) {
					continue;
				}else{
					sb.setCharAt(curI, toCharArr[curI]);
					String curCodon = sb.toString();
					curPath = curPath +"-"+ curCodon;
				}
			}
			// The set drops duplicate paths, so one differing position yields one path, two yield
			// two distinct paths and three yield six.
			path.add(curPath);
			
		}
		
		int sEvent = 0; 
		int nEvent = 0;
		int totalCodingPath =0;
		// A path that passes through any stop codon, including its start or end codon, is excluded
		// from the event counts and from the divisor.
		for (String curPath : path) {
			String[] curCodonArr = curPath.split("-");
			boolean containTerminalCodon = false;
			for (String curCodon : curCodonArr) {
				if (codon2aaMap.get(curCodon)=='*') {
					containTerminalCodon = true;
					break;
				}
			}
			if (containTerminalCodon) {
				continue;
			}else{
				totalCodingPath ++;
			}
			int len = curCodonArr.length;
			String preCodon = curCodonArr[0];
			for (int curI = 1; curI < len; curI++) {
				String curCodon = curCodonArr[curI];
				// A step is synonymous when the next codon is among those encoding the previous
				// codon's amino acid.
				if ( aa2condaMap.get(codon2aaMap.get(preCodon)).contains(curCodon)   ) {
					sEvent ++;
	
				}else{
					nEvent ++;
				}
				preCodon = curCodon;
				
			}
		}
	
		
		
		// This case is reached when every path hits a stop codon. Identical codons give one path
		// with no steps, so they also yield zeros.
		if (totalCodingPath == 0) {
			return new double[]{0d,0d};
		}
		// Averages the event counts over the kept paths. Example: with two differences, one path
		// giving 1 S + 1 N and the other 0 S + 2 N yields S 0.5 and N 1.5.
		double curS = (double) sEvent / (double)totalCodingPath;
		double curN = (double) nEvent / (double)totalCodingPath;
		return new double[]{curS,curN};		
	}
	
	
	/**
	 * Calculate pair-wise dn,ds ratio values
	 */
	public dndsCalcResult getPairWiseDnDs (String OriSeq1, String OriSeq2) {
		
		dndsCalcResult dndsCalcResult1 = new dndsCalcResult();
		
		// A length mismatch is only reported; processing continues using the first sequence's
		// length.
		if (OriSeq1.length()!=OriSeq2.length()) {
			System.err.println("Error: seq["+OriSeq1+"] should possess equal length as ["+OriSeq2+"]");
		}
		
		
		StringBuilder gapCleanSeq1 = new StringBuilder();
		StringBuilder gapCleanSeq2 = new StringBuilder();
		int seqLen = OriSeq1.length();
		for (int i = 0; i < seqLen; i+=3) {
			String curCodon_1 = OriSeq1.substring(i, i+3).toUpperCase();
			String curCodon_2 = OriSeq2.substring(i, i+3).toUpperCase();
			// Drops a whole codon column when either side is a full gap or a codon missing from
			// the table, such as one with N or a partial gap, so the two cleaned sequences stay in
			// frame with each other.
			if (curCodon_1.equals("---") || curCodon_2.equals("---")) {
				continue;
			}
			if (! (codon2aaMap.containsKey(curCodon_1) && codon2aaMap.containsKey(curCodon_2)) ) {
				continue;
			}
			gapCleanSeq1.append(curCodon_1);
			gapCleanSeq2.append(curCodon_2);
			
		}
		
		
		String inSeq1 = gapCleanSeq1.toString();
		String inSeq2 = gapCleanSeq2.toString();
		
		// Counted in nucleotides, not codons.
		dndsCalcResult1.effectiveLen = inSeq1.length();
		double[] sn_1 = calcSandN(inSeq1);
		double[] sn_2 = calcSandN(inSeq2);
		
		double averageS = (sn_1[0]+sn_2[0]) / 2d;
		double averageN = (sn_1[1]+sn_2[1]) / 2d;
		dndsCalcResult1.averageSsite = averageS;
		dndsCalcResult1.averageNsite = averageN;
		
		
		double cumS = 0;
		double cumN = 0;
		
		// Sums the per-codon S and N differences along the cleaned alignment.
		for (int i = 0; i < inSeq1.length(); i+=3) {
			String curCodon_1 = inSeq1.substring(i, i+3);
			String curCodon_2 = inSeq2.substring(i, i+3);
			
			double[] curSandN = calcMutateSandN(curCodon_1,curCodon_2);
			cumS += curSandN[0];
			cumN += curSandN[1];
		}
	
		
		// Differences per site. Example: pS 0.3 gives Ks = -0.75·ln(1 - 0.4) ≈ 0.383.
		double pS =cumS / averageS;
		double pN = cumN / averageN;
		
		
		// Jukes-Cantor correction
		double Ds = -0.75 * Math.log(1-(4/3d*pS));
		// When p reaches 0.75 the log argument is zero or negative, so the result is infinite or
		// NaN; the note below flags this case for pS.
		double Dn = -0.75 * Math.log(1-(4/3d*pN));
		
		dndsCalcResult1.cN = cumN;
		dndsCalcResult1.cS = cumS;
		dndsCalcResult1.pN = pN;
		dndsCalcResult1.pS = pS;
		
		dndsCalcResult1.Ks = Ds;
		dndsCalcResult1.Ka = Dn;
		dndsCalcResult1.Ka_Ks = Dn / Ds;
		
		if (pS>=0.75) {
			dndsCalcResult1.note = "High Sequence Divergence Value (pS>=0.75)";
		}
		
		return dndsCalcResult1;
		
	}
	
	
	
	/**
	 * Runs one pair of hard-coded aligned sequences through the calculator and prints the result
	 * to standard error.
	 */
	public static void test() throws IOException {
		
		DnDsCalculate ddc  = new DnDsCalculate();
		dndsCalcResult dsdn = ddc.getPairWiseDnDs(
				"ATGGGTAGGCCTCCATGCTGTGACAAGATAGGGATCAAGAAAGGACCATGGACTCCTGAAGAAGATATCATTCTTGTTTCTTACATTCAAGAACATGGTCCTGGAAACTGGAGATCAGTTCCCACCAACACTGGGTTATTGAGATGCAGCAAAAGTTGTAGACTGAGATGGACAAATTATCTGAGACCTGGAATTAAACGTGGAAACTTTACTCCTCATGAAGAAGGAATGATCATTCACTTGCAAGCCTTATTGGGTAACAAATGGGCGTCCATAGCTTCATACCTACCACAAAGAACGGACAATGATATCAAGAACTACTGGAACACACATTTAAAGAAGAAGCTCAACAAGTCTGACAGTGATGAGAGGAGCAGATCAGAG------------------------------AACATTGCGCTGCAAACTTCTTCGACAAGAAACACCATTAATCATAGATCTACCTATGCTTCAAGCACCGAAAACATTTCCCGCCTTCTTGAGGGTTGGATGAGAGCGTCTCCAAAGAGTAGTACAAGTACTACTTTCTTGGAACACAAAATGCAG---------AACCGGACAAACAATTTCATCGATCATCACAGCGATCAGTTTCCATACGAGCAGCTTCAAGGTTCTTGG---------------------------------------------GAAGAGGGTCATAGCAAAGGAATCAACGGGGATGATGACCAGGGTATAAAG------------------AATTCAGAGAATAACAACGGTGATGATGTTCATCATGAAGATGGT---------------------------------------------------GATCATGAGGATGAT------------GATGATCATAATGCTACACCACCATTGACATTTATTGAGAAATGGCTTTTGGAGGAAACAAGTACTACTGGGGGTCAAATGGAAGAGATGAGCCACTTGATGGAGCTCTCTAATATGCTT---------------------------------------------------------------------------------------------------",
				"ATGGGGAGACATTCTTGCTGTTACAAACAAAAGCTGAGGAAAGGGCTTTGGTCTCCTGAAGAAGACGAGAAGCTTCTTACTCACATCACCAATCACGGCCATGGCTGCTGGAGCTCTGTCCCTAAACTCGCTGGTTTGCAGAGATGTGGGAAGAGTTGTCGACTAAGATGGATCAATTACTTGAGACCTGATTTAAAGAGAGGAGCTTTTTCTCCTGAAGAAGAGAATCTCATCGTCGAACTTCATGCCGTCCTTGGAAACAGATGGTCACAGATTGCGTCAAGGCTTCCGGGTAGAACCGACAACGAGATCAAGAATCTATGGAACTCAAGCATCAAGAAGAAACTGAAACAAAGAGGCATTGACCCAAACACACACAAGCCCATCTCTGAAGTTGAGAGTTTTAGCGACAAAGACAAACCAACAACAAGCAACAACAAAAGAAGCGGTAACGATCACAAGTCTCCTAGTTCCTCTTCTGCGACTAACCAAGACTTCTTCCTCGAAAGGCCATCTGATTTATCCGACTACTTCGGATTTCAGAAGCTTAACTTCAACTCCAATCTAGGACTCTCTGTTACAACTGATTCTTCACTCTGCTCGATGATTCCGCCGCAGTTTAGCCCCGGGAACATGGTTGGTTCTGTCCTTCAGACACCAGTATGCGTAAAGCCCTCGATTAGTCTTCCTCCCGACAACAACAGTTCGAGTCCTATCTCCGGAGGAGATCATGTGAAATTGGCTGCACCAAACTGGGAATTTCAGACAAACAACAATAATACCTCAAATTTCTTCGACAATGGCGGATTCTCATGGTCTATCCCAAATTCTTCTACTTCTTCTTCACAAGTCAAACCAAATCATAACTTCGAAGAAATAAAATGGTCAGAGTATTTGAACACACCG------TTCTTCATAGGGAGTACTGTACAGAGTCAAACCTCTCAACCAATCTACATCAAATCAGAAACAGATTACTTAGCCAATGTTTCAAACATGACAGATCCTTGGAGCCAAAACGAGAACTTGGGCACAACTGAAACTAGTGACGTGTTCTCCAAGGATCTTCAGAGAATGGCCGTCTCTTTTGGTCAGTCCCTT");
		
	
		
		System.err.println("dsdn:"+dsdn);
	}
	
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inAln", "set input Codon-Aligned Sequneces File in Fasta Format");
		ap.addArgs("--outPairwiseKaKs", "set output result file containing pairwise Ka/Ks value");
		
		// --inAln names a FASTA file of codon-aligned sequences; --outPairwiseKaKs receives a
		// header plus one row per pair.
		if (ap.parseArgs(args)) {
			String inCodonAln = ap.getValue("--inAln");
			String outKaks = ap.getValue("--outPairwiseKaKs");
			
			
			FastaReader fr = new FastaReader(inCodonAln);
			ArrayList<Fasta> faArr = new ArrayList<Fasta>();
			// All records are loaded into memory before pairing.
			while (fr.hasNext()) {
				faArr.add(fr.getNext());
			}
			
			DnDsCalculate ddc = new DnDsCalculate();
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(outKaks));
			bw.write("Seq_1\tSeq_2\tKa\tKs\tKa_Ks\tEffectiveLen\tAverageS-sites\tAverageN-sites\tcN\tcS\tpN\tpS\tNote");
			System.err.println("Seq_1\tSeq_2\tKa\tKs\tKa_Ks\tEffectiveLen\tAverageS-sites\tAverageN-sites\tcN\tcS\tpN\tpS\tNote");
			bw.newLine();
			
			int totalSize = faArr.size();
			// Visits each unordered pair once (j > i), so n sequences give n(n-1)/2 rows; for
			// example, 4 sequences give 6 rows.
			for (int curI = 0; curI < totalSize; curI++) {
				for (int curJ = curI+1; curJ < totalSize; curJ++) {
					Fasta fa_1 = faArr.get(curI);
					Fasta fa_2 = faArr.get(curJ);
					// Whitespace inside the sequences is removed before codon splitting, so line
					// breaks do not shift the reading frame.
					dndsCalcResult dsdn = ddc.getPairWiseDnDs(fa_1.getSeq().replaceAll("\\s+", ""), fa_2.getSeq().replaceAll("\\s+", ""));
					System.err.println(fa_1.getFormatId()+"\t" +fa_2.getFormatId()+"\t"+dsdn.toString());
					bw.write(fa_1.getFormatId()+"\t" +fa_2.getFormatId()+"\t"+dsdn.toString());
					bw.newLine();
				}
			}
			
			bw.close();
			
		}else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
		
	}
	
	
}
