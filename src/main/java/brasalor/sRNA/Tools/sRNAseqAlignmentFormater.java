/*
 * Turns name-sorted bowtie alignment lines into a tab-separated table with one row per hit.
 * Consecutive lines that share their first column form one read's group. A group is written only
 * when it ends, and only if it has at most maxHitPos hits. Each row carries the id and abundance
 * split from the read name, an end coordinate derived from the start, and the group's hit count.
 */
package brasalor.sRNA.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import sybeLia.ArgsParser;

public class sRNAseqAlignmentFormater {
	/**
	 * Splits a read name into id and abundance; String.split treats it as a regex, and "-" there
	 * is literal.
	 */
	private String idSep = "-"; 
	/**
	 * Reads with more hits than this produce no rows at all.
	 */
	private int maxHitPos=50;
	// output columns: id, seq, chr, start, end, abundance, strand, hitNum
	public void bowtie2aln(File inBowtieAln,File outAln) throws FileNotFoundException, IOException{
		BufferedReader br = new BufferedReader(new FileReader(inBowtieAln),5242880);
		BufferedWriter bw = new BufferedWriter(new FileWriter(outAln),5242880);
		LinkedList<String[]> preRecords = new LinkedList<String[]>();
		String inLine = br.readLine();
		// The first line seeds the group, so the input needs at least one line.
		String[] curCols = inLine.split("\t");
		preRecords.add(curCols);
		while((inLine = br.readLine())!=null){
			String[] curCols1 = inLine.split("\t");
			// A new name closes the previous group, which only works if all hits of a read are
			// adjacent.
			if(!curCols1[0].equals(preRecords.getLast()[0])){
				int hitPos = preRecords.size();
				if(hitPos<=maxHitPos){
					String[] firstCols = preRecords.getFirst();
					String[] curInfo = firstCols[0].split(idSep);
					String id = curInfo[0];
					// For the name "12-340", id is "12" and abundance is 340; every row of the
					// group reuses these values from its first record.
					long abundance = Long.parseLong(curInfo[1]);
					for(String[] preCols:preRecords){
						String seq = preCols[4];
						// End is start plus length minus one: start 100 with a 21-base sequence
						// gives 120.
						bw.write(id+"\t"+seq+"\t"+preCols[2]+"\t"+preCols[3]+"\t"+Long.toString(Long.parseLong(preCols[3])+seq.length()-1)+"\t"+Long.toString(abundance)+"\t"+preCols[1]+"\t"+Integer.toString(hitPos)+"\n");
					}
				}
				preRecords.clear();
			}
			preRecords.add(curCols1);
		}
		// The loop writes a group only on a name change, so the last group is written here.
		int hitPos = preRecords.size();
		if(hitPos<=maxHitPos){
			String[] firstCols = preRecords.getFirst();
			String[] curInfo = firstCols[0].split(idSep);
			String id = curInfo[0];
			long abundance = Long.parseLong(curInfo[1]);
			for(String[] preCols:preRecords){
				String seq = preCols[4];
				bw.write(id+"\t"+seq+"\t"+preCols[2]+"\t"+preCols[3]+"\t"+Long.toString(Long.parseLong(preCols[3])+seq.length()-1)+"\t"+Long.toString(abundance)+"\t"+preCols[1]+"\t"+Integer.toString(hitPos)+"\n");
			}
		}
		preRecords.clear();
		br.close();
		bw.close();
	}
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFile", "Set input Named-sorted file");
		ap.addArgs("--outFile", "Set output file");
		ap.addArgs("--inType","Set input file type,[bowtie|...]", "bowtie");
		
		if(ap.parseArgs(args)){
			File inFile = new File(ap.getValue("--inFile"));
			File outFile  = new File(ap.getValue("--outFile"));
			String inType = ap.getValue("--inType");
			// Any type containing "bowtie" selects this path; other types write nothing.
			if(inType.contains("bowtie")){
				sRNAseqAlignmentFormater sraf = new sRNAseqAlignmentFormater();
				sraf.bowtie2aln(inFile, outFile);
			}
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
