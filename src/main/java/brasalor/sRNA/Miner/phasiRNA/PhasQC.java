/*
 * Scores how repetitive each PHAS region is. It first builds a jellyfish k-mer count database
 * beside the genome file if none exists. It then cuts each region out through a FASTA index and
 * samples k-mers every stepSize bases, summing their counts from a JellyfishServer. It writes each
 * input line with the average count appended; header rows get the column name AverageKmer.
 * process() ends the JVM with System.exit when done.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.RNAfold.Server.JellyfishServer;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;
import sybeLia.SystemCommander;

/**
 * 用来分析Phas软件运行后的结果,
 * 对每个PHAS区域用jellyfish统计kmer频数,输出平均kmer频数作为重复程度.
 */
public class PhasQC{
	private File inGenomeSequence;
	public File getInGenomeSequence() {
		return inGenomeSequence;
	}
	public void setInGenomeSequence(File inGenomeSequence) {
		this.inGenomeSequence = inGenomeSequence;
	}

	public File getOutRepeatAnalysisFile() {
		return outRepeatAnalysisFile;
	}
	public void setOutRepeatAnalysisFile(File outRepeatAnalysisFile) {
		this.outRepeatAnalysisFile = outRepeatAnalysisFile;
	}

	public int getKmerSize() {
		return kmerSize;
	}
	public void setKmerSize(int kmerSize) {
		this.kmerSize = kmerSize;
	}

	public int getMinFreq() {
		return minFreq;
	}
	public void setMinFreq(int minFreq) {
		this.minFreq = minFreq;
	}

	public File getInPhasResult() {
		return inPhasResult;
	}
	public void setInPhasResult(File inPhasResult) {
		this.inPhasResult = inPhasResult;
	}

	public int getChrColIndex() {
		return chrColIndex;
	}
	public void setChrColIndex(int chrColIndex) {
		this.chrColIndex = chrColIndex;
	}

	public int getStartPosIndex() {
		return startPosIndex;
	}
	public void setStartPosIndex(int startPosIndex) {
		this.startPosIndex = startPosIndex;
	}

	public int getEndPosIndex() {
		return endPosIndex;
	}
	public void setEndPosIndex(int endPosIndex) {
		this.endPosIndex = endPosIndex;
	}

	private int chrColIndex = 1;
	private int startPosIndex = 2;
	private int endPosIndex = 3;
	private File outRepeatAnalysisFile;
	private int kmerSize = 15;
	/**
	 * stepSize, numOfThreads, suffix and startMemory have no setters, so they are fixed at these
	 * values.
	 */
	private int stepSize = 5;
	private int minFreq = 0;
	private int numOfThreads = 8;
	private String suffix = ".kmer.jf";
	private String startMemory = "2000M";
	private File inPhasResult;
	
	/**
	 * 输出文件为原始的phas结果+平均kmer频数
	 * @throws IOException 
	 * @throws InterruptedException 
	 * @throws Exception 
	 */
	public void process() throws IOException, InterruptedException, Exception {
		String command;
		//建立jellyfish kmer索引
		File jfDb = new File(this.inGenomeSequence.getAbsolutePath()+"."+kmerSize+suffix);
		if(!jfDb.exists()){
			// -C counts canonical k-mers, so a k-mer and its reverse complement share one count;
			// the bare file names resolve because executeCommand runs in the genome's directory.
			command = "jellyfish count -m "+ kmerSize +" -s "+startMemory+" -t "+numOfThreads
					+" -C "+inGenomeSequence.getName()+" -o "+jfDb.getName();
			executeCommand(command);
		}
		
		//建立基因组序列索引
		SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
		seaf.setZeroStart(true);
		seaf.quickInitFile(inGenomeSequence);
		
		BufferedReader br = new BufferedReader (new FileReader (inPhasResult));
		BufferedWriter finalBw = new BufferedWriter(new FileWriter (outRepeatAnalysisFile));
		JellyfishServer jfs = new JellyfishServer(jfDb);
		System.err.println("...Start Kmer Analysis...");
		int curLineCount = 0;
		String inLine;
		while((inLine = br.readLine())!=null){
			String[] cols = inLine.split("\t");
			// A numeric start column marks a data row; anything else is treated as a header.
			if(cols[startPosIndex].matches("\\d+")){
				String chr 			= cols[chrColIndex];
				long startPos 	= Long.parseLong(cols[startPosIndex]);
				// Rounds the span up to whole k-mers past the end: start 1000, end 1210, k 15
				// gives 210/15 = 14, plus 1, times 15 = 225, so endPos 1225.
				long endPos 	= startPos + (int)((Long.parseLong(cols[endPosIndex])-startPos)/kmerSize+1)*kmerSize;//找到可以容纳下整个PHAS并且在kmer长度后面的值
				String curSeq 	= CommonNuc.removeAllWhiteSpace(seaf.getOneFastaSubSeq(chr, startPos, endPos).getSeq());
			
				long kmerCount = 0, totalCount = 0;
				// Windows start at 0, 5, 10 and so on while below length minus k; a 225-base
				// sequence gives 42 k-mers, and a sequence no longer than k gives none, so the
				// average becomes 0.0/0, which is NaN.
				for(int innerPos=0; innerPos<curSeq.length()-kmerSize; innerPos+=stepSize){
					String curKmer = curSeq.substring(innerPos, innerPos+kmerSize);
					kmerCount++;
					totalCount+= jfs.query(curKmer);
				}
				finalBw.write(inLine);
				finalBw.write("\t"+Double.toString(((double)totalCount)/kmerCount));
				finalBw.newLine();
			}
			else{
				finalBw.write(inLine);
				finalBw.write("\t"+"AverageKmer");
				finalBw.newLine();
			}
			curLineCount++;
			// Progress is counted over all lines, headers included.
			if(curLineCount>0&&curLineCount%1000==0)System.err.println(curLineCount+" lines processed.");
		}
		jfs.close();
		finalBw.close();
		System.err.println("...Kmer Analysis Finished...");
		// Ends the JVM, so a caller of process() never gets control back.
		System.exit(0);	
	}
	
	
	/**
	 * Sends the same command string for both Linux and Windows and runs it in the genome file's
	 * parent directory.
	 */
	private void executeCommand(String command) throws IOException,
			InterruptedException {
		SystemCommander sc = new SystemCommander();
		ArrayList<String> linuxCommands = new ArrayList<String>();
		linuxCommands.add(command);
		sc.setLinuxCommandsArr(linuxCommands);
		sc.setWinCommandsArr(linuxCommands);
		sc.excuteCommandsAndOutputMergedStd(inGenomeSequence.getAbsoluteFile().getParent());
	}

	/**
	 * Only the three file paths come from the command line; k-mer size and column indexes keep
	 * their defaults.
	 */
	public static void main(String[] args) throws IOException, InterruptedException, Exception {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inGenomeFa", "Set input genome sequence file in fasta format");
		ap.addArgs("--inPhasResult", "Set input phas analysis result from PhasMeger");
		ap.addArgs("--outRepeatAnalysis", "Set output repeat score file");
		if(ap.parseArgs(args)){
			File inGenome = new File (ap.getValue("--inGenomeFa"));
			File inPhasResult = new File (ap.getValue("--inPhasResult"));
			File outFile = new File (ap.getValue("--outRepeatAnalysis"));
			PhasQC pqc = new PhasQC();
			pqc.setInGenomeSequence(inGenome);
			pqc.setInPhasResult(inPhasResult);
			pqc.setOutRepeatAnalysisFile(outFile);
			pqc.process();
		}
		else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
