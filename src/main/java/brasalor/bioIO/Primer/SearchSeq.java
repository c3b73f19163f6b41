/*
 * Scans every record of a FASTA file for windows that match a query sequence on either strand with
 * at most a set number of mismatches. The caller sets the file, the query record and the mismatch
 * limit through the setters, then calls search. search reads the records one at a time and slides
 * a window the length of the query along each. Every window within the limit against the query or
 * its reverse complement becomes one PrimerInfo.
 */
package brasalor.bioIO.Primer;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * @Description: 在比对分析中经常会碰见比对到非特异条带,可以指定一个FASTA文件,在里面进行序列搜索
 */
public class SearchSeq {
	public SearchSeq() {}


	public static void main(String[] args) throws IOException {

		// Init
		SearchSeq ss = new SearchSeq();

		ss.setFastaFile("C:\\Users\\user\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\pineapple.20150427.cds.fasta");

		Fasta searchFaRev = new Fasta();
		searchFaRev.setId("Reverse");
		searchFaRev.setSeq("ATGGCAATTGATGCTTTAGA");
		ss.setSearchFa(searchFaRev);
		// Allows up to two mismatches per 20-base window, so a window differing from the query at
		// three positions is not reported.
		ss.setDiatance(2);
		System.err.println(ss.search());



	}

	public File getFastaFile() {
		return fastaFile;
	}

	public void setFastaFile(File fastaFile) {
		this.fastaFile = fastaFile;
	}

	public void setFastaFile(String fastaFileString) {
		this.fastaFile = new File(fastaFileString);
	}

	public int getDiatance() {
		return diatance;
	}

	public void setDiatance(int diatance) {
		this.diatance = diatance;
	}

	public Fasta getSearchFa() {
		return searchFa;
	}

	public void setSearchFa(Fasta searchFa) {
		this.searchFa = searchFa;
	}

	/**
	 * Maximum number of mismatches a window may have and still be reported; it is compared with
	 * <=, so 0 keeps exact matches only.
	 */
	private int diatance = 1;
	private File fastaFile;
	private Fasta searchFa;


	/**
	 * 在指定的Fasta文件中进行搜索
	 * @return 所有海明距离不超过阈值的匹配
	 * @throws IOException
	 */
	public ArrayList<PrimerInfo> search() throws IOException {
		// 初始化
		ArrayList<PrimerInfo> returnArr = new ArrayList<>();
		String searchId = searchFa.getId();
		// Whitespace is stripped and letters are upper-cased on the query, its reverse complement
		// and each subject alike, so comparison ignores case and line wrapping.
		String searchSeq = searchFa.getSeq().toString().replaceAll("\\s+","").toUpperCase();
		String searchRevCom = searchFa.getRevAndComp().toString().replaceAll("\\s+","").toUpperCase();

		//开始遍历fasta文件
		FastaReader fr = new FastaReader(fastaFile);
		while (fr.hasNext()){

			Fasta curFa = fr.getNext();
			String subjectId = curFa.getId();
			String subjectSeq = curFa.getSeq().toString().replaceAll("\\s+","").toUpperCase();
			int SeqLen = subjectSeq.length();
			int KmerLen = searchSeq.length();
			int Step = 1;

			int index = 0;
			// Since Step is 1, this equals index + KmerLen <= SeqLen, so every substring fits; a
			// 25-base record and a 20-base query give windows starting at 0 through 5, six in
			// total, and a record shorter than the query gives none.
			while ((index + KmerLen - Step) < SeqLen){

				// 首先获取当前的kmer
				String curKmer = subjectSeq.substring(index,index + KmerLen);
				// 对比对偶
				int curForwardDis = getHammingDistance(searchSeq,curKmer);
				if(curForwardDis <= diatance){
					PrimerInfo curP = new PrimerInfo();
					curP.setPrimerName(searchId);
					curP.setPrimerSeq(searchSeq);
					curP.setTargetName(subjectId);
					curP.setPrimerOrientation(PrimerInfo.Orientatiion.Forward);
					// Start positions are 0-based offsets into the whitespace-stripped subject
					// sequence.
					curP.setStartPos(index);
					curP.setTargetKmer(curKmer);
					curP.setDistance(curForwardDis);

					returnArr.add(curP);

				}

				int curReverseDis = getHammingDistance(searchRevCom,curKmer);
				if(curReverseDis <= diatance){
					PrimerInfo curP = new PrimerInfo();
					curP.setPrimerName(searchId);
					curP.setPrimerSeq(searchSeq);
					curP.setTargetName(subjectId);
					// Reverse hits still record the forward query as the primer sequence; the
					// matched window is kept in the target kmer.
					curP.setPrimerOrientation(PrimerInfo.Orientatiion.Reverse);
					curP.setStartPos(index);
					curP.setTargetKmer(curKmer);
					curP.setDistance(curReverseDis);

					returnArr.add(curP);
				}
				index = index + Step;
			}
		}

		return returnArr;
	}

	/**
	 * 给定两个字符串，判断海明距离
	 */
	private int getHammingDistance(String str1, String str2){
		int distance = 0;
		// Unequal lengths give -1; in search this cannot happen because each window is cut to the
		// query length.
		if(str1.length() != str2.length()){
			distance = -1;
		} else {
			for (int i = 0; i < str1.length(); i++) {
				if(str1.charAt(i) != str2.charAt(i)){
					distance ++;
				}
			}
		}
		return distance;
	}

}
