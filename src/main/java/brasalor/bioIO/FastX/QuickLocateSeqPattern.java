/*
 * Finds matches of a regex in every sequence of a FASTA file. Each hit is reported as record name,
 * start, end and matched text, tab-separated, to outTab or to standard output when outTab is
 * unset. find reads the file through FastaChunkReader with a chunk size of 1024 × maxLenKbases and
 * strips whitespace from sequence pieces. It searches the unsearched tail of the previous piece
 * joined to the new one, so hits that cross piece borders are found. The total hit count is
 * printed to standard error.
 */
package brasalor.bioIO.FastX;

import brasalor.bioIO.FastX.FastaIndex.FastaChunkReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class QuickLocateSeqPattern {
	private File inFasta;
	private File outTab;
	private String inPatternStr;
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
	public String getInPatternStr() {
		return inPatternStr;
	}
	public void setInPatternStr(String inPatternStr) {
		this.inPatternStr = inPatternStr;
	}
	public int getMaxLenKbases() {
		return maxLenKbases;
	}
	public void setMaxLenKbases(int maxLenKbases) {
		this.maxLenKbases = maxLenKbases;
	}
	public boolean isIsOverlap() {
		return isOverlap;
	}
	public void setIsOverlap(boolean isOverlap) {
		this.isOverlap = isOverlap;
	}
	private int maxLenKbases=2; //2Kbases at most
	private boolean isOverlap=false;
	private boolean ignoreCase=false;
	public boolean isIgnoreCase() {
		return ignoreCase;
	}
	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}
	public void find() throws IOException{
		BufferedWriter bw = null;
		if(outTab != null){
			bw = new BufferedWriter(new FileWriter(outTab));
		}
		Pattern curP = null;
		if(ignoreCase){
			curP = Pattern.compile(inPatternStr,Pattern.CASE_INSENSITIVE);
		}else{
			curP = Pattern.compile(inPatternStr);
		}
		
		FastaChunkReader bfcr = new FastaChunkReader(inFasta, 1024*maxLenKbases);
		long curLocation = 0;
		String preSeqPart = "";
		int findPos = 0,lastHitPos=0;
		HashSet<Long> alreadFindPos = new HashSet<Long>();
		while(bfcr.hasNext()){
			StringBuilder idSb = new StringBuilder();
			while(bfcr.isIdChunk()&&bfcr.hasNext()){
				idSb.append(bfcr.getNext());
				// Reset per record so positions restart at 0 and no bases carry across records.
				curLocation = 0;
				preSeqPart = "";
			}
			// Drops the leading '>', so the rest of the header line is the record name.
			String curChr = idSb.deleteCharAt(0).toString();
			while(!bfcr.isIdChunk()&&bfcr.hasNext()){	
				// Removing line breaks lets a motif split across lines match and keeps the breaks
				// out of positions.
				String curSeqPart = bfcr.getNext().replaceAll("\\s*","");
				int preSeqLen = preSeqPart.length();
				String toMatchSeq = preSeqPart + curSeqPart;
				Matcher curM = curP.matcher(toMatchSeq);
				lastHitPos = 0;	
				while(curM.find(lastHitPos)){
					if(bw != null){
						// The start is converted from the joined text to the record: with
						// curLocation 100, a 3-base carried tail and a hit at index 1, it prints
						// 98; the end is exclusive.
						bw.write(curChr+"\t"+(curLocation+curM.start()-preSeqLen)+"\t"+(curLocation+curM.end()-preSeqLen)+"\t"+toMatchSeq.subSequence(curM.start(), curM.end()));
						bw.newLine();
					}else{
						System.out.println(curChr+"\t"+(curLocation+curM.start()-preSeqLen)+"\t"+(curLocation+curM.end()-preSeqLen)+"\t"+toMatchSeq.subSequence(curM.start(), curM.end()));
					}
					findPos++;
					if(isOverlap){
						// With overlap the search restarts one past the hit start, so 'AA' in
						// 'AAAA' hits at 0, 1 and 2.
						lastHitPos = curM.start()+1;
					}else{
						// Without overlap the search restarts at the end of the hit, so "AAAA"
						// matched by "AA" yields hits at 0 and 2.
						lastHitPos = curM.end();
						if(curM.end() == curM.start()){
							// An empty hit moves one base on so the same spot is not matched again.
							if(lastHitPos >= toMatchSeq.length()){
								break;
							}
							lastHitPos++;
						}
					}
					
				}
				// Only the new piece is added, since the carried tail was counted with the earlier
				// piece.
				curLocation += curSeqPart.length();
				
				// carry the unsearched tail over so motifs spanning chunk borders are found
				if(lastHitPos > preSeqLen){
					// E.g. a 3-base tail and lastHitPos 10 carry curSeqPart from index 7, the text
					// after the last restart point; otherwise the whole new piece is carried.
					preSeqPart =curSeqPart.substring(lastHitPos-preSeqLen);
				}else{
					preSeqPart = curSeqPart;
				}
			}
		}
		if(bw != null){
			bw.close();
		}
		System.err.println("findPos:"+findPos);
	}
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFasta", "Set input fasta file");
		ap.addArgs("--pattern", "Set input pattern");
		ap.addArgs("--outTab", "Set output tab-delimited file", "");
		// The command line defaults to overlapping hits, unlike the field's false.
		ap.addArgs("--overlap", "Set if the motifs are overlap","true");
		ap.addArgs("--maxSeqLen", "Set N kb seqlen","2");
		ap.setValue("--inFasta", "H:\\PlantsRNADatabase\\miRNA\\Oryza_sativa\\DBD\\testData.txt");
		ap.setValue("--pattern", "TGGAAGGGGCATGCAGAGGAG");
		if(ap.parseArgs(args)){
			String inFile = ap.getValue("--inFasta");
			QuickLocateSeqPattern qsf = new QuickLocateSeqPattern();
			qsf.setInFasta(new File(inFile));
			qsf.setInPatternStr(ap.getValue("--pattern"));
			qsf.setMaxLenKbases(Integer.parseInt(ap.getValue("--maxSeqLen")));
			// An empty --outTab leaves outTab null, which sends hits to standard output.
			if(!ap.getValue("--outTab").isEmpty()){
				qsf.setOutTab(new File(ap.getValue("--outTab")));
			}
			qsf.setIsOverlap(Boolean.parseBoolean(ap.getValue("--overlap")));
			qsf.find();
		}else{
			System.err.println(ap.getHelpinfo());
			System.err.println(ap.getErrInfo());
		}
	}
}
