/*
 * Predicts ORFs in all six reading frames of one nucleotide string. maxOrf pads the sequence with
 * leading N characters to shift the frame, translates it with Translater, and hands the peptide to
 * getOrfFragment. getOrfFragment cuts the peptide with the regex held in curP and turns peptide
 * offsets back into nucleotide coordinates. maxOrf must set curP before getOrfFragment reads it,
 * so the start and stop flags take effect per call.
 */
package brasalor.bioIO.ORF;

import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**  MaxOrf prediction: translates the sequence in all six reading frames
 *   and reports the peptide stretches between stop codons as ORFs
 */


public class MaxORFPredict {
	
	private Translater tl;
	
	public int getMinimumOrfLength() {
		return minimumOrfLength;
	}
	public void setMinimumOrfLength(int minimumOrfLength) {
		this.minimumOrfLength = minimumOrfLength;
	}
	public boolean isStartCodon() {
		return startCodon;
	}
	public void setStartCodon(boolean startCodon) {
		this.startCodon = startCodon;
	}
	public boolean isStopCodon() {
		return stopCodon;
	}
	public void setStopCodon(boolean stopCodon) {
		this.stopCodon = stopCodon;
	}
	
	/**
	 * Compared against the peptide string length, which includes a trailing '*' if present, not
	 * against nucleotides.
	 */
	private int minimumOrfLength=30;
	private boolean startCodon=false;
	private boolean stopCodon=false;
	/**
	 * Set on every maxOrf call from the two flags and read by getOrfFragment.
	 */
	Pattern curP;
	
	
	public MaxORFPredict() throws IOException{
		tl=new Translater();
	}
	
	public ArrayList<ORF> maxOrf(String inMrna){
		// With both flags, a hit must start with M and end with '*'. With neither, any run between
		// stops counts. The possessive "?+" lets a run end without a stop at the sequence end,
		// which is then marked Partial 3'.
		if(startCodon&&stopCodon){
			curP=Pattern.compile("(M[^\\*]+\\*)");
		}
		else if(startCodon){
			curP=Pattern.compile("(M[^\\*]+\\*?+)");
		}
		else if(stopCodon){
			curP=Pattern.compile("([^\\*]+\\*)");
		}
		else
			curP=Pattern.compile("([^\\*]+\\*?+)");
		ArrayList<ORF> potentialOrf=new ArrayList<ORF>();
		// Whitespace is removed first, so coordinates refer to the compacted sequence.
		inMrna=inMrna.replaceAll("\\s+", "");
		for(int i=0;i<3;i++){
			// Gives 1-based frames: i=0 gives frame 1 with no padding, i=1 gives frame 3 with one
			// N, and i=2 gives frame 2 with two Ns. Two Ns make the first full codon start at
			// offset 1.
			int curFrame=3-(i+2)%3;
			String curSeq=inMrna;
			for(int j=i;j>0;j--){
				curSeq="N"+curSeq;
			}
			String result=tl.translate(curSeq);
			potentialOrf.addAll(getOrfFragment(result,curFrame));
			
			String curSeq1=inMrna;
			// The reverse strand goes through the same padding and fragment search. Its
			// coordinates come out in reverse-complement space and are flipped back below.
			curSeq1=CommonNuc.reverse(CommonNuc.complement(curSeq1,false));
			for(int j=i;j>0;j--){
				curSeq1="N"+curSeq1;
			}
			String result1=tl.translate(curSeq1);
			ArrayList<ORF> curORFs = getOrfFragment(result1, curFrame);
			for(ORF curORF:curORFs){
				curORF.setFrame(-curFrame);
				int startPos=curORF.getStart();
				int endPos=curORF.getEnd();
				// curSeq1 is L+i long and endPos has already had the i padding removed, so this is
				// L-endPos. For example, L=300 and a fragment at 30..120 becomes 180..270 on the
				// forward strand.
				curORF.setStart(curSeq1.length()-i-endPos);
				curORF.setEnd(curSeq1.length()-i-startPos);
			}
			potentialOrf.addAll(curORFs);
		}
		return potentialOrf;
	}
	
	
	/**
	 * Finds each regex match in the translated frame, skips short ones, and builds an ORF with
	 * nucleotide start and end, frame, peptide and partial-end notes.
	 */
	private ArrayList<ORF> getOrfFragment(String curSeq,int curFrame){
		ArrayList<ORF> potentialOrf=new ArrayList<ORF>();
		Matcher curMatcher=curP.matcher(curSeq);
		while(curMatcher.find()){
			String curOrfSeq=curMatcher.group(1);
			if(curOrfSeq.length()<minimumOrfLength)
				continue;
			int matchStart=curMatcher.start();
			int matchEnd=curMatcher.end();
			// The subtracted value equals the N padding count: 0 for frame 1, 1 for frame 3 and 2
			// for frame 2. For example, in frame 2 a match at residue 5 maps to 15-2=13.
			int orfStart=matchStart*3-(3-(curFrame+2)%3)%3;		//Remove the N padding added for this frame
			int orfEnd=matchEnd*3-(3-(curFrame+2)%3)%3;
			// A negative start means the first residue came from a codon containing padding. That
			// residue is dropped and the start moves to the next real codon.
			if(orfStart<0){
				orfStart+=3;
				curOrfSeq=curOrfSeq.substring(1);
			}
			String info="";
			if(!curOrfSeq.startsWith("M"))
				info+=" Partial 5' ";
			if(!curOrfSeq.endsWith("*"))
				info+=" Partial 3' ";
			ORF curOrf=new ORF();
			curOrf.setFrame(curFrame);
			curOrf.setStart(orfStart);
			curOrf.setEnd(orfEnd);
			curOrf.setInfo(info);
			curOrf.setPep(curOrfSeq);
			// Nucleotide length taken from the kept residues, counting a trailing '*' as one
			// codon.
			curOrf.setLength(curOrfSeq.length()*3);
			potentialOrf.add(curOrf);
		}
		return potentialOrf;
	}
	
	
	/**
	 * Runs a six-frame prediction on a sample transcript with default settings.
	 */
	public static void main(String args[]) throws IOException{
		MaxORFPredict mop=new MaxORFPredict();
		mop.maxOrf("AAAGAAGTTCTTTAGCTGCAGCTACAACAGCCTCTGCGGTAATTCCAAACTCCTTGTATATTTTTCCAGCTGGGGCACTAGCACCGAATCTGTCAATTCCAATGGCCTTCCCCTTAGATCCGACAAATTTCTCCCACCCGAATGTTGTTGCAGCTTCAATGCTAACTCTAGCTGTAACAGCTGCTGGAAGGACACTTTCCTTGTAGTCAGCTGATTGCTCATCGAAAAGCTCCCAAGAAACGAGGGAGACAACTCTTACTGCCTTTCCTTCCTTTCTGAGTTCATCAGCAGCCTTAACAGCAATTTCCAACTCTGAGCCGGTACCCATCAAAATGACATCAGGCTTGTTGCCCGAAGAGTTGTCTGATACAATGTAACCACCCTTCATTGTTCCTTCAATAGAAGTTCCAGCAAGTTGGGGCAACTTTTGCCGAGAAAGGGCAAGGATTGAGGGTGTCTTCTTCTTTAGGACAGCTATCTTGTAGGAACCTGCTGTCTCATTGCCATCTGCTGGACGGAGCATCAAAATGTTGGGCATTGCACGGAAGCTTGCCAAGTGCTCAATGGGCTGATGTGTAGGTCCATCTTCTCCAAGACCAATTGAATCGTGGGTCATAACATAAATAACTCTCGCTTGAGACAAAGCTGAAATTCTAATGGCTCCTCTCATGTAGTCAGTAAACACAAAGAAAGTAGCACAGTAGGGAATTAAGCCCTGGCTGTGGAGAGCAATTCCATTACAGATTGCTCCCATACCATGTTCACGAACACCAAACCTCAAATTACGCTCCTCTGGGGTGCTCTTTTGGAAGTCACCAAACATTTTCAAGAGGGTCATGTTTGAAGAGGCAAGATCAGCGCTACCACCAAGGAAACCAGGAAGAACCTTGGCAAGAGCATTCAGGTTTTGTTGGGACAGATTCCTGGTGGCATCAGCTGGACTTTCAGGTGTGTAGGTGGGAAGAGCATTCTCCCAGCCAGCAGGTAGTTCACCAGTGATGATGGATTTGAGGTCTGCGGCTTCCTCTGGATACTTTTTCTCATATTCAGCAAACTTGGTATTCCATCCAGCTTCAAGAGCAGCACCCTCAGGAACATGACGACTCCAATGGCTCTTGACATCTTCAGGCACATGGAAAGGTTCATAAGGCCATCCCAAGTTCTGCCTGGTGGCCTCTACTTCCTTAGTTCCAAGTGCACTTCCATGTACACTGTAGCTGTTTGCCTTGTTGGGCGAGCCAAAACCAATTGTTGTAGTCACCTTGATCATAGTGGGTTTGTCAGTGACAGCTTTTGCTTCCTTAATGGCAGCACGAATCTCATCATAACCAGTGTTACCATTCTTCACCCAGATAACATGCCACCCAAGAGCCTCAAAACGGGCACCAACATCCTCAGTGAAAGCTATTTCTGTGTCACCATCAATTGAGATGTGGTTGTCGTCATAGAAAGCAATCAGCTTTCCGAGTCCCCAGTGTCCAGCAAGAGAACAAGCTTCCTGTGCAATACCCTCCATCTGGCAACCATCACCAAGAATACAATATGTGTAATGGTCAACTATCTCAGCGTCGGGCTTATTGAAACGAGCAGCCAAGTGCTTCTCTGCAAGGGCCAAACCAACAGCATTGGCAATGCCTTGTCCCAAAGGCCCAGTGGTGACTTCAACACCAGGTGTCTCGAAGTTTTCAGGGTGTCCAGGGGTGCTGCTTTCCCACTGACGGAAACTCTTCAAGTCCTCTTCCTTAACAGCATCATAACCAGCAAGATGAAGCAAAGCATATTGAAGCATACAACCATGTCCTGCTGACAAAACAAACCTATCCCTATTAAACCAATATGGGTTTTTTGGATTATATCTCATGATCTCATCATACAATATATGACCCATCGGAGCACAACCCATTGGCAATCCCGGGTGACCCGAATTCGCCTTTTCGACCGCATCGATAGCCAAGAATCTAATTGTATTCACTGATTTATCAACAAGGGCATTCTCAGTTTTCTCTACTGTTTCTACTGTAGCTGATGCCTTGATCGCCGGTGACCGGAGTCCGCCGCCGACGGAGGAGGTCACGGCGGCGATACGGCGGCGTGTGGTGGTGGTGCTGCTGGATTTTAAGCCGGAAAAAGTGGGAAGGGAAGTTGAAGAAGAAGGGGTATGGTGGCGAGGGACTGAACGTGAAAGGATGGCTTGAGAAAGAGTGAGGCTAGAAGAAGAAGCCAT");
	}

}
