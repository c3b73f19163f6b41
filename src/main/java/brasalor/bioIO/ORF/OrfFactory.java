/*
 * Finds ATG-to-stop open reading frames on both strands of one nucleotide string with a regular
 * expression. getORF scans the forward string and a reverse-complement string and gives reverse
 * hits forward-strand coordinates and negative frames. getNonOverlappedORF groups those hits by
 * frame and keeps a non-overlapping subset per frame. getLongestORF returns the first hit after
 * sorting. Each of these calls reruns the full scan on the current seq.
 */
package brasalor.bioIO.ORF;

import brasalor.bioIO.FastX.Fasta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrfFactory {
	
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public int getMinLen() {
		return minLen;
	}
	public void setMinLen(int minLen) {
		this.minLen = minLen;
	}
	public Pattern getOrfPattern() {
		return orfPattern;
	}
	public void setOrfPattern(Pattern orfPattern) {
		this.orfPattern = orfPattern;
	}
	
	
	private String seq="";
	/**
	 * Minimum ORF length in nucleotides, counting the stop codon.
	 */
	private int minLen=100;
	/**
	 * Case-insensitive, and T or U are both accepted. The lazy codon loop refuses any codon that
	 * is a stop, so a match ends at the first in-frame TAA, TAG or TGA after the ATG.
	 */
	private Pattern orfPattern=Pattern.compile("A[TU]G(?:(?![TU](?:AG|AA|GA)).{3})+?[TU](?:AG|AA|GA)",Pattern.CASE_INSENSITIVE);
	
	public ArrayList<ORF> getORF(){
		// Whitespace is stripped from the stored seq itself, so later getSeq calls return the
		// compacted string.
		seq=seq.replaceAll("\\s+", "");
		Matcher matcher=orfPattern.matcher(seq);
		ArrayList<ORF> orfArr=new ArrayList<ORF>();
		int i=0;
		// Restarting one past the last match start lets every ATG yield its own hit. Inner
		// in-frame ATGs therefore give nested ORFs that share the outer stop.
		while(matcher.find(i)){
			ORF curOrf=new ORF();
			int start=matcher.start(), end=matcher.end();
			int curLen=end-start;
			if(curLen>=minLen){
				curOrf.setStart(start);
				curOrf.setEnd(end);
				// Frame is the 1-based offset mod 3, so a start at 7 gives frame 2.
				curOrf.setFrame((start%3)+1);
				curOrf.setLength(curLen);
				orfArr.add(curOrf);
			}
			i=matcher.start()+1;
		}
		
		i=0;
		// The coordinate flip below assumes this string has the same length as seq.
		String revComSeq=new Fasta("tmp", seq).getRevAndComp();
		matcher=orfPattern.matcher(revComSeq);
		while(matcher.find(i)){
			ORF curOrf=new ORF();
			int start=matcher.start(), end=matcher.end(), seqLen=seq.length();
			int curLen=end-start;
			if(curLen>=minLen){
				curOrf.setFrame(-((start%3)+1));
				curOrf.setLength(curLen);
				// A hit at s..e in the reverse string maps to L-e..L-s. For example, L=300 and
				// 10..130 give 170..290.
				curOrf.setStart(seqLen-end);
				curOrf.setEnd(seqLen-start);
				orfArr.add(curOrf);
			}
			i=matcher.start()+1;
		}
		return orfArr;
		
	}
	
	/**
	 * Map keys are the frame values from getORF, from -3 to -1 and 1 to 3, and only frames with at
	 * least one hit appear.
	 */
	public HashMap<Integer, ArrayList<ORF>> getNonOverlappedORF() throws IOException{
		ArrayList<ORF> orfArr = getORF();
		HashMap<Integer, ArrayList<ORF>> curFrameORF=new HashMap<Integer, ArrayList<ORF>>();
		for(ORF inORF:orfArr){
			if(curFrameORF.containsKey(inORF.getFrame()))
				curFrameORF.get(inORF.getFrame()).add(inORF);
			else{
				ArrayList<ORF> newArr=new ArrayList<ORF>();
				newArr.add(inORF);
				curFrameORF.put(inORF.getFrame(),newArr);
			}
		}
		
		for(int curFrame:curFrameORF.keySet()){
			curFrameORF.put(curFrame, fixORFArr(curFrameORF.get(curFrame)));
		}
		return curFrameORF;
	}
	
	public ORF getLongestORF(){
		ArrayList<ORF> orfArr = getORF();
		if(orfArr.isEmpty())
			return null;
		Collections.sort(orfArr);
		// After sorting by ORF's natural order, the first element is returned, and null is
		// returned when no ORF reaches minLen.
		return orfArr.get(0);
	}
	
	/**
	 * Greedy filter: ORFs are taken in sorted order, and each is kept only if it neither overlaps
	 * nor touches an ORF already kept.
	 */
	private ArrayList<ORF> fixORFArr(ArrayList<ORF> curORFArr){
		ArrayList<ORF> fixedORFArr=new ArrayList<ORF>();
		Collections.sort(curORFArr);
		ArrayList<ArrayList<Integer>> previousRegions=new ArrayList<ArrayList<Integer>>();
		for(ORF curORF:curORFArr){
			int curStart=curORF.getStart();
			int curEnd=curORF.getEnd();
			boolean isKeep=true;
			for(ArrayList<Integer> seenRegion:previousRegions){
				int preStart=seenRegion.get(0);
				int preEnd=seenRegion.get(1);
				int minStart=curStart>preStart?preStart:curStart;
				int maxEnd=curEnd>preEnd?curEnd:preEnd;
				// The union span is no larger than the summed lengths exactly when the two
				// intervals overlap or abut. For example, 0..150 and 120..300 give 300≤330, so the
				// later one is dropped, and 0..150 and 150..300 give 300≤300, so it is dropped
				// too.
				if(maxEnd-minStart<=(preEnd-preStart+curEnd-curStart)){
					isKeep=false;
					break;
				}
			}
			if(isKeep){
				fixedORFArr.add(curORF);
				ArrayList<Integer> newSeenRegion=new ArrayList<Integer>();
				newSeenRegion.add(curStart);
				newSeenRegion.add(curEnd);
				previousRegions.add(newSeenRegion);
			}
		}
		return fixedORFArr;
	}
	
	
	public static void main(String[] args) throws IOException{
		String seq="ATGGCTTCTTCTTCTAGCCTCACTCTTTCTCAAGCCATCCTTTCACGTTCAGTCCCTCGCCACCATACCCCTTCTTCTTCAACTTCCCTTCCCACTTTTTCCGGCTTAAAATCCAGCAGCACCACCACCACACGCCGCCGTATCGCCGCCGTGACCTCCTCCGTCGGCGGCGGACTCCGGTCACCGGCGATCAAGGCATCAGCTACAGTAGAAACAGTAGAGAAAACTGAGAATGCCCTTGTTGATAAATCAGTGAATACAATTAGATTCTTGGCTATCGATGCGGTCGAAAAGGCGAATTCGGGTCACCCGGGATTGCCAATGGGTTGTGCTCCGATGGGTCATATATTGTATGATGAGATCATGAGATATAATCCAAAAAACCCATATTGGTTTAATAGGGATAGGTTTGTTTTGTCAGCAGGACATGGTTGTATGCTTCAATATGCTTTGCTTCATCTTGCTGGTTATGATGCTGTTAAGGAAGAGGACTTGAAGAGTTTCCGTCAGTGGGAAAGCAGCACCCCTGGACACCCTGAAAACTTCGAGACACCTGGTGTTGAAGTCACCACTGGGCCTTTGGGACAAGGCATTGCCAATGCTGTTGGTTTGGCCCTTGCAGAGAAGCACTTGGCTGCTCGTTTCAATAAGCCCGACGCTGAGATAGTTGACCATTACACATATTGTATTCTTGGTGATGGTTGCCAGATGGAGGGTATTGCACAGGAAGCTTGTTCTCTTGCTGGACACTGGGGACTCGGAAAGCTGATTGCTTTCTATGACGACAACCACATCTCAATTGATGGTGACACAGAAATAGCTTTCACTGAGGATGTTGGTGCCCGTTTTGAGGCTCTTGGGTGGCATGTTATCTGGGTGAAGAATGGTAACACTGGTTATGATGAGATTCGTGCTGCCATTAAGGAAGCAAAAGCTGTCACTGACAAACCCACTATGATCAAGGTGACTACAACAATTGGTTTTGGCTCGCCCAACAAGGCAAACAGCTACAGTGTACATGGAAGTGCACTTGGAACTAAGGAAGTAGAGGCCACCAGGCAGAACTTGGGATGGCCTTATGAACCTTTCCATGTGCCTGAAGATGTCAAGAGCCATTGGAGTCGTCATGTTCCTGAGGGTGCTGCTCTTGAAGCTGGATGGAATACCAAGTTTGCTGAATATGAGAAAAAGTATCCAGAGGAAGCCGCAGACCTCAAATCCATCATCACTGGTGAACTACCTGCTGGCTGGGAGAATGCTCTTCCCACCTACACACCTGAAAGTCCAGCTGATGCCACCAGGAATCTGTCCCAACAAAACCTGAATGCTCTTGCCAAGGTTCTTCCTGGTTTCCTTGGTGGTAGCGCTGATCTTGCCTCTTCAAACATGACCCTCTTGAAAATGTTTGGTGACTTCCAAAAGAGCACCCCAGAGGAGCGTAATTTGAGGTTTGGTGTTCGTGAACATGGTATGGGAGCAATCTGTAATGGAATTGCTCTCCACAGCCAGGGCTTAATTCCCTACTGTGCTACTTTCTTTGTGTTTACTGACTACATGAGAGGAGCCATTAGAATTTCAGCTTTGTCTCAAGCGAGAGTTATTTATGTTATGACCCACGATTCAATTGGTCTTGGAGAAGATGGACCTACACATCAGCCCATTGAGCACTTGGCAAGCTTCCGTGCAATGCCCAACATTTTGATGCTCCGTCCAGCAGATGGCAATGAGACAGCAGGTTCCTACAAGATAGCTGTCCTAAAGAAGAAGACACCCTCAATCCTTGCCCTTTCTCGGCAAAAGTTGCCCCAACTTGCTGGAACTTCTATTGAAGGAACAATGAAGGGTGGTTACATTGTATCAGACAACTCTTCGGGCAACAAGCCTGATGTCATTTTGATGGGTACCGGCTCAGAGTTGGAAATTGCTGTTAAGGCTGCTGATGAACTCAGAAAGGAAGGAAAGGCAGTAAGAGTTGTCTCCCTCGTTTCTTGGGAGCTTTTCGATGAGCAATCAGCTGACTACAAGGAAAGTGTCCTTCCAGCAGCTGTTACAGCTAGAGTTAGCATTGAAGCTGCAACAACATTCGGGTGGGAGAAATTTGTCGGATCTAAGGGGAAGGCCATTGGAATTGACAGATTCGGTGCTAGTGCCCCAGCTGGAAAAATATACAAGGAGTTTGGAATTACCGCAGAGGCTGTTGTAGCTGCAGCTAAAGAACTTCTTT";
		Translater tl=new Translater();
		OrfFactory of=new OrfFactory();
		of.setSeq(seq);
		// Prints each kept ORF per frame with its nucleotide and translated sequence, then the
		// longest ORF.
		HashMap<Integer, ArrayList<ORF>> frameOfOrfs = of.getNonOverlappedORF();
		for(int frame:frameOfOrfs.keySet()){
			ArrayList<ORF> curORFArr=frameOfOrfs.get(frame);
			for(ORF curORF:curORFArr){
				System.err.println(curORF);
				System.err.println(curORF.getOrf(seq));
				System.err.println(tl.translate(curORF.getOrf(seq)));
			}
		}
		
		System.err.println("Longest ORF");
		System.err.println(of.getLongestORF());
		System.err.println(of.getLongestORF().getOrf(seq));
		System.err.println(tl.translate(of.getLongestORF().getOrf(seq)));
	}

}
