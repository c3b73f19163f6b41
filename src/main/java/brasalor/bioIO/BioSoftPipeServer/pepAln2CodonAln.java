/*
 * Turns a protein alignment into the matching codon alignment: each '-' in an aligned protein
 * becomes "---", and each residue takes the next three bases of that sequence's CDS. The file form
 * of transformat loads every CDS into a map keyed by formatted ID. It then writes one FASTA record
 * per aligned protein, with the sequence on a single line. The string form does the same for one
 * pair.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class pepAln2CodonAln {
	public static void transformat(File inCDSFile,File pepAlnFile,File outCodonAlnFile) throws IOException{
		HashMap<String, Fasta> id2CDS=new HashMap<String, Fasta>();
		FastaReader curCDSreader=new FastaReader(inCDSFile);
		while(curCDSreader.hasNext()){
			Fasta curFasta=curCDSreader.getNext();
			// A repeated CDS ID keeps the last record read.
			id2CDS.put(curFasta.getFormatId(), curFasta);
		}
		
		FastaReader curPepReader=new FastaReader(pepAlnFile);
		BufferedWriter codonAlnBw =new BufferedWriter(new FileWriter(outCodonAlnFile));
		
		while(curPepReader.hasNext()){
			Fasta curPepFasta=curPepReader.getNext();
			String formatedId=curPepFasta.getFormatId();
			// Every aligned ID needs a CDS; the first missing one aborts with IOException after
			// the earlier records have been written.
			if(id2CDS.containsKey(formatedId)==false){
				throw new IOException("Sequence ["+formatedId+"]  do not exists in CDS file.");
			}
			Fasta curCDSFasta=id2CDS.get(formatedId);
			
			String curPep=curPepFasta.getSeq().replaceAll("\\s+","");
			String curCds=curCDSFasta.getSeq().replaceAll("\\s*", "");
			
			int curPepPosCount=0;
			StringBuilder curSb=new StringBuilder();
			// Example: aligned "M-K" with CDS "ATGAAA" gives "ATG---AAA". The k-th residue always
			// takes bases 3k to 3k+2 whatever its letter, and only '-' counts as a gap. Bases
			// after the last residue, such as a stop codon, are dropped, and a CDS shorter than
			// three times the residue count throws StringIndexOutOfBoundsException.
			for(char curChar:curPep.toCharArray()){
				if(curChar=='-'){
					curSb.append("---");
				}else{
					int curCdsStartPos=curPepPosCount*3;
					curSb.append(curCds.subSequence(curCdsStartPos, curCdsStartPos+3));
					curPepPosCount++;	
				}
			}
			codonAlnBw.write(">"+formatedId);
			codonAlnBw.newLine();
			
			codonAlnBw.write(curSb.toString());
			codonAlnBw.newLine();
		}
		codonAlnBw.close();
	}
	/**
	 * Single-pair form of the same mapping with no ID lookup; whitespace is stripped from both
	 * inputs first, so line-wrapped sequences work.
	 */
	public static String transformat(String inCDS,String inPepAln) throws IOException{
				
		String curPep=inPepAln.replaceAll("\\s+","");
		String curCds=inCDS.replaceAll("\\s*", "");
			
		int curPepPosCount=0;
		StringBuilder curSb=new StringBuilder();
		for(char curChar:curPep.toCharArray()){
			if(curChar=='-'){
				curSb.append("---");
			}else{
				int curCdsStartPos=curPepPosCount*3;
				curSb.append(curCds.subSequence(curCdsStartPos, curCdsStartPos+3));
				curPepPosCount++;	
			}
		}
		
		return curSb.toString();
	}
	public static void main(String[] args) throws IOException {
		File inCDSFile=new File("F:\\Users\\sampleuser\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\MYB转录因子\\拟南芥和苹果的myb\\KaksTesting\\cds.txt");	
		File pepAlnFile=new File("F:\\Users\\sampleuser\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\MYB转录因子\\拟南芥和苹果的myb\\KaksTesting\\pep.aln.txt");
		File outCodonAlnFile=new File("F:\\Users\\sampleuser\\Desktop\\菠萝基因组研究\\菠萝基因组数据挖掘\\MYB转录因子\\拟南芥和苹果的myb\\KaksTesting\\codon.aln.txt");
		transformat(inCDSFile,pepAlnFile,outCodonAlnFile);
	}

}
