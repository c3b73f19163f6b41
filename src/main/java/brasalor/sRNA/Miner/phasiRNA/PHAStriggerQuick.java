/*
 * Finds miRNA triggers for each PHAS locus in a tab-separated table. The first pass over the table
 * cuts each locus, widened by flankLen on both sides, out of the genome into a temporary FASTA
 * file. TargetSoPipe then aligns the miRNAs to those regions with fasta36. Each hit is mapped back
 * to absolute coordinates, given a cut position and a phase modulo phasLen, and grouped by
 * chromosome. A second pass over the same table appends two columns to each row, one for
 * overlapping hits in the row's phase and one for the others, written to outFile or to standard
 * output.
 */
package brasalor.sRNA.Miner.phasiRNA;

import brasalor.bioDoer.miRNA.TargetSoPipe;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

/**
 * Settings live in fields filled through setters and read only by process(); the three input files
 * must be set before it runs.
 */
public class PHAStriggerQuick {
	private File inPhasInfo;
	public File getInPhasInfo() {
		return inPhasInfo;
	}

	public void setInPhasInfo(File inPhasInfo) {
		this.inPhasInfo = inPhasInfo;
	}

	public int getPhasChrIndex() {
		return phasChrIndex;
	}

	public void setPhasChrIndex(int phasChrIndex) {
		this.phasChrIndex = phasChrIndex;
	}

	public int getPhasStartPosIndex() {
		return phasStartPosIndex;
	}

	public void setPhasStartPosIndex(int phasStartPosIndex) {
		this.phasStartPosIndex = phasStartPosIndex;
	}

	public int getPhasEndPosIndex() {
		return phasEndPosIndex;
	}

	public void setPhasEndPosIndex(int phasEndPosIndex) {
		this.phasEndPosIndex = phasEndPosIndex;
	}

	public int getPhasGenomeIndex() {
		return phasGenomeIndex;
	}

	public void setPhasGenomeIndex(int phasGenomeIndex) {
		this.phasGenomeIndex = phasGenomeIndex;
	}

	public int getPhasLen() {
		return phasLen;
	}

	public void setPhasLen(int phasLen) {
		this.phasLen = phasLen;
	}

	public int getFlankLen() {
		return flankLen;
	}

	public void setFlankLen(int flankLen) {
		this.flankLen = flankLen;
	}

	public File getInGenomeFile() {
		return inGenomeFile;
	}

	public void setInGenomeFile(File inGenomeFile) {
		this.inGenomeFile = inGenomeFile;
	}

	public File getInmiRNAFile() {
		return inmiRNAFile;
	}

	public void setInmiRNAFile(File inmiRNAFile) {
		this.inmiRNAFile = inmiRNAFile;
	}

	public int getCurThreads() {
		return curThreads;
	}

	public void setCurThreads(int curThreads) {
		this.curThreads = curThreads;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	/**
	 * 坐标均为1-based
	 */
	private int phasChrIndex 	= 1;
	/**
	 * Column indexes point into the tab-split row array, so 0 is the first column and the default
	 * 2 is the third.
	 */
	private int phasStartPosIndex 	= 2;
	private int phasEndPosIndex	   	= 3;
	/**
	 * Compared with cuttingPhase, which is a remainder of phasLen, so only values 0 to phasLen-1
	 * can ever match.
	 */
	private int phasGenomeIndex	   	= 8;//PHAS记录中phase所在的列
	private int phasLen 			= 21;//phase长度
	private int flankLen 			= 200;//PHAS起始终止的上下游获得多大的区域
	private File inGenomeFile;//获得上下游的区域
	private File inmiRNAFile;//用来计算剪切位点的miRNA序列
	private int curThreads 			= 6;
	private File outFile;
	
	/**
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 * @throws Exception 
	 */
	public void process() throws FileNotFoundException, IOException, Exception {
		/**
		 * 1.提取PHAS起始终止上下游flankLen的序列,写入临时文件phasRegion.seq
		 */
		File phasRegion = File.createTempFile("phasRegion.", ".seq");
		BufferedWriter bw = new BufferedWriter(new FileWriter(phasRegion));
		SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
		seaf.quickInitFile(inGenomeFile);
		// Start and end go to the extractor exactly as read from the table.
		seaf.setZeroStart(false);
		BufferedReader phasBr = new BufferedReader(new FileReader(inPhasInfo));
		String inLine;
		while((inLine = phasBr.readLine())!=null){
			String[] curInfo = inLine.split("\t");
			// The chromosome is read before the row is validated, so every row, headers included,
			// needs enough columns for these indexes.
			String curChr = curInfo[phasChrIndex];
			//如果有非法phas记录，直接忽略
			if(!curInfo[phasStartPosIndex].matches("\\d+"))continue;
			long curStart = Long.parseLong(curInfo[phasStartPosIndex]);
			long curEnd = Long.parseLong(curInfo[phasEndPosIndex]);
			
			// Example: start 1000, end 1500, flank 200 gives 800..1700 and ID chr1_800_1700; a
			// start below flankLen yields zero or a negative value.
			curStart=curStart-flankLen;
			curEnd = curEnd+flankLen;
			
			// The ID encodes the chromosome and the widened start so step 3 can turn hit offsets
			// back into genome positions.
			Fasta curFa = seaf.getOneFastaSubSeq (curChr + "_"+ curStart+"_"+curEnd, curChr, curStart, curEnd);
			bw.write(">"+curFa.getId()+"\n");
			bw.write(curFa.getSeq()+"\n");
		}
		phasBr.close();
		bw.close();
		/**
		 * 2.利用TargetSoPipe以fasta36比对miRNA与PHAS区域
		 */
		File inTargetInfo = File.createTempFile("TBtools.", ".target");
		TargetSoPipe tsp = new TargetSoPipe();
		tsp.setMaxAlignment(-1);//不设置阈值,以免影响后续的判断结果
		tsp.setScoreCutOff(5);
		tsp.setAlignWithMaxThread(true);
		tsp.setIsFragment(true);
		tsp.setIsSearchRevCom(true);
		tsp.setAligner("fasta36");
		tsp.setInGenomeFile(phasRegion);
		tsp.setInMIRfile(inmiRNAFile);
		tsp.setOutTable(inTargetInfo);
		tsp.setThreadNum(curThreads);
		tsp.setIsCleanTmp(true);//清理比对文件.
		// Search writes the hit table read below: column 0 miRNA ID, 1 region ID, 2 strand flag, 3
		// and 4 hit start and end within the region, 7 target sequence.
		tsp.Search();
		/**
		 * 3.分别按照ti-->Chr的hash
		 * HashMap<String, ArrayList<TargetInfo>> chr2targetInfo
		 */
		HashMap<String, ArrayList<TargetInfo>>chr2targetInfo = new HashMap<String, ArrayList<TargetInfo>>();
		BufferedReader targetBr = new BufferedReader(new FileReader(inTargetInfo));
		//区域ID形如 chr_start_end
		Pattern idStartEndPattern = Pattern.compile("^(.*?)_([-\\d]+)_([-\\d]+)$");
		while((inLine = targetBr.readLine())!=null){
			String[] curInfo = inLine.split("\t");
			TargetInfo ti = new TargetInfo();
			ti.ID = curInfo[0];
			String[] originPos = new String[3];
			Matcher curM = idStartEndPattern.matcher(curInfo[1]);
			if(curM.matches()){
				originPos[0] = curM.group(1);
				originPos[1] = curM.group(2);
				originPos[2] = curM.group(3);
			}
			else
				throw new IOException("Error, Contact the maintainer maintainer@mail.example:"+curInfo[1]);
			ti.Chr = originPos[0];
			long realStartPos = Long.parseLong(originPos[1]);
			// A strand flag of "1" means plus; any other value is treated as minus.
			if(curInfo[2].equals("1"))curInfo[2]="+";
			else curInfo[2]="-";
			ti.Strand = curInfo[2];
			ti.Start = Long.parseLong(curInfo[3]);
			ti.End = Long.parseLong(curInfo[4]);
			// Example: region start 800 and hit 101..121 give 901..921.
			ti.Start = ti.Start + realStartPos;//这个是绝对坐标
			ti.End = ti.End + realStartPos;
			//设定剪切位点
			if(ti.Strand.equals("+")){
				// Plus strand cut is 10 before the hit end: End 921 gives 911, and 911 % 21 = 8.
				long cuttingPos = ti.End-10;
				ti.cuttingPos = cuttingPos;
				ti.cuttingPhase = cuttingPos%phasLen;//1-based坐标
			}
			else{
				// Minus strand cut is 11 after the hit start: Start 901 gives 912, phase 912 % 21
				// = 9; a negative position would give a negative remainder in Java.
				long cuttingPos = ti.Start+10+1;//负链的剪切位点
				ti.cuttingPos = cuttingPos;
				ti.cuttingPhase = cuttingPos%phasLen;
			}
			
			// Hits stay in the order of the target table within each chromosome list.
			if(chr2targetInfo.containsKey(ti.Chr))
				chr2targetInfo.get(ti.Chr).add(ti);
			else{
				ArrayList<TargetInfo> curTiArr = new ArrayList<TargetInfo>();
				curTiArr.add(ti);
				chr2targetInfo.put(ti.Chr, curTiArr);
			}
			// Set after the add, but the list holds the same object, so the sequence is still seen
			// in step 4.
			ti.targetSeq=curInfo[7];
		}
		targetBr.close();
		
		/**
		 * 4.在phase文件每行的末尾添加相应列,输出
		 */
		BufferedWriter outbw = null;
		// A null outFile sends every line to standard output instead.
		if(outFile!=null) outbw = new BufferedWriter(new FileWriter(outFile));
		phasBr = new BufferedReader(new FileReader(inPhasInfo));
		while((inLine = phasBr.readLine())!=null){
			String[] curInfo = inLine.split("\t");
			String curChr = curInfo[phasChrIndex];
			//非phas记录(表头)追加列名
			if(!curInfo[phasStartPosIndex].matches("\\d+")){
				if(outbw==null)System.out.println(inLine+"\tTriggerList\tPotentialList");
				else
					outbw.write(inLine+"\tTriggerList\tPotentialList\n");
				continue;
			}
			
			long curStart = Long.parseLong(curInfo[phasStartPosIndex]);
			long curEnd = Long.parseLong(curInfo[phasEndPosIndex]);
			// The phase column must hold an integer or parseLong throws.
			long curPhase = Long.parseLong(curInfo[phasGenomeIndex]);

			// The same widening as in step 1, so hits in the flanks count as overlapping.
			curStart = curStart-flankLen;
			curEnd = curEnd+flankLen;
			StringBuilder phaseTrigger = new StringBuilder();
			StringBuilder possibleTrigger = new StringBuilder();
			if(chr2targetInfo.containsKey(curChr)){
				for(TargetInfo ti:chr2targetInfo.get(curChr)){
					// Inclusive overlap test; hits found in another locus's region on the same
					// chromosome also count when they fall in this window.
					if(curStart>ti.End||curEnd<ti.Start)continue;//不重叠,跳过
					// An exact phase match goes to TriggerList and any other overlap to
					// PotentialList; each entry reads "ID (cutPos strand targetSeq)", entries
					// joined with commas.
					if(ti.cuttingPhase==curPhase)
						phaseTrigger.append(ti.ID).append(" "+"("+ti.cuttingPos+" "+ti.Strand+" "+ti.targetSeq+")").append(",");
					else
						possibleTrigger.append(ti.ID).append(" "+"("+ti.cuttingPos+" "+ti.Strand+" "+ti.targetSeq+")").append(",");
				}
			}
			// Drops the trailing comma; a locus without hits gets an empty column.
			if(phaseTrigger.length()!=0)phaseTrigger.deleteCharAt(phaseTrigger.length()-1);
			if(possibleTrigger.length()!=0)possibleTrigger.deleteCharAt(possibleTrigger.length()-1);
			if(outbw==null)
				System.out.println(inLine+"\t"+phaseTrigger.toString() + "\t"+possibleTrigger.toString());
			else
				outbw.write(inLine+"\t"+phaseTrigger.toString() + "\t"+possibleTrigger.toString()+"\n");
		}
		phasBr.close();
		if(outbw!=null)outbw.close();
	}
	
	/**
	 * Builds a PHAStriggerQuick from the command line and runs it; the path from --inGenomeSeq is
	 * passed to setInGenomeFile.
	 */
	public static void main(String args[])throws IOException, Exception{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inPhasInfo", 	"Set in phase info file");
		ap.addArgs("--inGenomeSeq", "Set in genome sequences file");
		ap.addArgs("--miRNAseq", 	"Set in miRNA sequences file");
		ap.addArgs("--outFile", 	"Set output file",	"null");
		ap.addArgs("--phasLen", 	"Set phaslen",				"21");
		ap.addArgs("--flankLen", 	"Set flanking length to PHAS region",				"200");
		ap.addArgs("--threads", 	"Set multiple thread to be used",				"6");
		ap.addArgs("--chrColIndex", 	"Set column index of ChrID",				"1");
		ap.addArgs("--startPosIndex", 	"Set column index of startPos",				"2");
		ap.addArgs("--endPosIndex", 	"Set column index of endPos",				"3");
		// Despite its help text, this value is used as the index of the phase column.
		ap.addArgs("--phasColIndex", 	"Set max phase number, which is related to ref sequences ",				"8");
		if(ap.parseArgs(args)){
			File inPhasInfo 	= new File(ap.getValue("--inPhasInfo"));
			File inTargetInfo 	= new File(ap.getValue("--inGenomeSeq"));
			File inMiRInfo 		= new File(ap.getValue("--miRNAseq"));
			File outFile = null;
			String outFilePath = ap.getValue("--outFile");
			// The default is the literal text "null", which means print to standard output.
			if(!outFilePath.equals("null"))
				outFile =  new File(outFilePath);
			
			int phasChrIndex 		= Integer.parseInt(ap.getValue("--chrColIndex"));
			int phasStartPosIndex 	= Integer.parseInt(ap.getValue("--startPosIndex"));
			int phasEndPosIndex 	= Integer.parseInt(ap.getValue("--endPosIndex"));
			int phasColIndex 		= Integer.parseInt(ap.getValue("--phasColIndex"));
			int phasLen 			= Integer.parseInt(ap.getValue("--phasLen"));
			int thread 				= Integer.parseInt(ap.getValue("--threads"));
			int flankLen 			= Integer.parseInt(ap.getValue("--flankLen"));
			PHAStriggerQuick pst 	= new PHAStriggerQuick(); 
			pst.setInPhasInfo(inPhasInfo);
			pst.setInGenomeFile(inTargetInfo);
			pst.setInmiRNAFile(inMiRInfo);
			
			pst.setPhasChrIndex(phasChrIndex);
			pst.setPhasStartPosIndex(phasStartPosIndex);
			pst.setPhasEndPosIndex(phasEndPosIndex);
			pst.setPhasGenomeIndex(phasColIndex);
			
			pst.setPhasLen(phasLen);
			pst.setFlankLen(flankLen);
			pst.setCurThreads(thread);
			pst.setOutFile(outFile);
			pst.process();
		}
		else {
			// On a parse failure the error and the usage text go to standard error and nothing
			// runs.
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
