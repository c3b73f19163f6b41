/*
 * Loads the FASTA records into a map and parses the MAST XML into per-sequence domain lists. It
 * then writes one tab-separated row per domain: the sequence name, the whole sequence with
 * whitespace removed, the domain's subsequence, and the isPlusStrand value. The three file fields
 * must be set before process runs, and main fills them from command-line options.
 */
package brasalor.bioDoer.MEME.ExtractSeq;

import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.MastParser;
import brasalor.bioDoer.MEME.SeqDomainInfo;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom.JDOMException;

import sybeLia.ArgsParser;

/**
 * 读入Fasta文件，读入mast.xml这类可以提供序列信息的中间文件，从该中间文件中输出相应的序列片断
 */
public class ExtractSeqFromMastXML {
	private File inMastXML ;
	private File inFastaFile ;
	private File outTable ;
	
	public File getInMastXML() {
		return inMastXML;
	}
	public void setInMastXML(File inMastXML) {
		this.inMastXML = inMastXML;
	}
	public File getInFastaFile() {
		return inFastaFile;
	}
	public void setInFastaFile(File inFastaFile) {
		this.inFastaFile = inFastaFile;
	}
	public File getOutTable() {
		return outTable;
	}
	public void setOutTable(File outTable) {
		this.outTable = outTable;
	}
	/**
	 * Every sequence name reported by the MAST XML must be a key of the FASTA map, because the
	 * lookup result is dereferenced directly. A sequence with an empty domain list produces no
	 * rows.
	 */
	public void process() throws JDOMException, IOException{
		
		// 首先将序列导入到HashMap中, 存储格式：
		// 【Fasta名称】--【Fasta】
		
		HashMap<String, Fasta> faMap = initilizedFaHashMap(inFastaFile) ;
		BufferedWriter bw = new BufferedWriter(new FileWriter(outTable)) ;
		
		
		
		// 解析 xml 文件
		ArrayList<SeqDomainInfo> SeqDomainInfoArr = new MastParser().parseMastXML(inMastXML) ;
		
		for (SeqDomainInfo curSdi : SeqDomainInfoArr){
			curSdi.getLength();
			
			String seqName = curSdi.getName() ;
			// Whitespace is stripped so that domain coordinates count residues only.
			String seq = faMap.get(seqName).getSeq().replaceAll("\\s+", "") ;
			
			
			ArrayList<DomainPos> curDomainArr = curSdi.getDomainList() ;
			
			for (DomainPos curDp: curDomainArr){
				
				long start = curDp.getStart() ;
				long length = curDp.getLength() ;	
				boolean rc = curDp.isPlusStrand() ; 
				
				// Start is 1-based and inclusive: start 5 with length 3 gives substring(4, 7),
				// which is residues 5 to 7. A domain that reaches past the end of the sequence
				// makes substring throw.
				bw.write(
						seqName + "\t" + 
						seq + "\t" + 
						seq.substring((int) (start-1), (int) (start+length-1)) 
						+ "\t" +
						rc + 
						"\n") ;
				
			}
			
		}
		
		bw.close() ;

	}
	
	/**
	 * Keys are each record's format id, so a later record with the same id replaces the earlier
	 * one.
	 */
	public HashMap<String, Fasta> initilizedFaHashMap(File inFastaFile) throws IOException{
		
		HashMap<String, Fasta> faMap = new HashMap<String, Fasta>() ;
		
		FastaReader fr = new FastaReader(inFastaFile) ;
		
		while (fr.hasNext()){
			Fasta curFa = fr.getNext() ;
			
			// 以Fasta的FormatId作为主关键字，保存到Map中
			faMap.put(curFa.getFormatId(),curFa) ;
			
		}
		
		return faMap ;
	}
	

	public static void main (String[] args) throws JDOMException, IOException{
		
		ArgsParser ap = new ArgsParser() ;
		ap.addArgs("--inFastaFile", "input fasta file") ;
		ap.addArgs("--inMastXML", "input mast.xml file") ;
		ap.addArgs("--outTable", "output table file") ;
		
		// When argument parsing fails, no file is read or written, and the parser's error and help
		// text go to stderr.
		if (ap.parseArgs(args)){
			
			String infastafile = ap.getValue("--inFastaFile") ;
			String inmastxml = ap.getValue("--inMastXML") ;
			String outfile = ap.getValue("--outTable") ;
			
			ExtractSeqFromMastXML esfmx = new ExtractSeqFromMastXML() ;
			
			esfmx.setInFastaFile(new File(infastafile)) ;
			esfmx.setInMastXML(new File(inmastxml)) ;
			esfmx.setOutTable(new File(outfile)) ;
			
			esfmx.process() ;
			
			
		}else {
			System.err.println(ap.getErrInfo()) ;
			System.err.println(ap.getHelpinfo()) ;
		}
	}
}
