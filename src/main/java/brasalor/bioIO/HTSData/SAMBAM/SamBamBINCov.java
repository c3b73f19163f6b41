/*
 * Counts mapped SAM/BAM alignments in fixed-size genomic bins for each reference sequence and
 * writes one tab-separated row per non-empty bin. Callers set the input file and output file, and
 * optionally the bin size and count mode, before calling process. process reads the whole file
 * once into a per-chromosome map from bin index to count and closes the reader. It then writes the
 * rows ordered by chromosome and then by bin.
 */
package brasalor.bioIO.HTSData.SAMBAM;

import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import sybeLia.StringTools;

/**
 * This class is used to roughly detect specific amplification or deletion regions in genome reseqences;<br>
 * It will group all mapped alignments into BINs;<br>
  * output format  Col1: chr Col2: signalBINstartPos Col3: signalBINstopPos Col4:SignalBINreadCount<br>
 * 
 * This will only support sambam;<br>
 * It will count BINs;<br>
 * For start-pos-overlap BINs, only count start-BIN<br> 
 * For stop-pos-overlap BINs, only count stop-BIN<br>
 * For Seq-Overlap BINs, count every BIN<br>
 */

public class SamBamBINCov {

	/**
	 * In XAM File
	 */
	private File inXamFile;
	
	/**
	 * Output BIN coverage file
	 */
	private File outBINCovFile;
	
	/**
	 * BIN size
	 */
	private int BINsize=100000;
	
	/**
	 * Count mod for BIN
	 * ovelap: count all BIN;
	 */
	
	private CountMode countMode=CountMode.Overlap;
	
	/**
	 * Chooses which bins a record adds to: Overlap adds one to every bin from the start bin
	 * through the end bin, StartPos only to the bin holding the alignment start, and EndPos only
	 * to the bin holding the alignment end.
	 */
	public static enum CountMode{
		Overlap,StartPos,EndPos;
	}
	

	public File getInXamFile() {
		return inXamFile;
	}

	public void setInXamFile(File inXamFile) {
		this.inXamFile = inXamFile;
	}

	public File getOutBINCovFile() {
		return outBINCovFile;
	}

	public void setOutBINCovFile(File outBINCovFile) {
		this.outBINCovFile = outBINCovFile;
	}

	public int getBINsize() {
		return BINsize;
	}

	/**
	 * The size must not be zero, because process divides positions by it and would throw
	 * ArithmeticException on the first mapped record.
	 */
	public void setBINsize(int bINsize) {
		BINsize = bINsize;
	}
	

	
	
	public CountMode getCountMode() {
		return countMode;
	}

	public void setCountMode(CountMode countMode) {
		this.countMode = countMode;
	}

	public void process() throws IOException{
		///chr,BIN index,BINcount
		HashMap<String, TreeMap<Integer, Long>> chr2BINCount=new HashMap<>();
		// SILENT validation lets records that fail SAM checks pass through instead of stopping the
		// read.
		final  SamReader reader = SamReaderFactory.makeDefault().enable(SamReaderFactory.Option.INCLUDE_SOURCE_IN_RECORDS).validationStringency(ValidationStringency.SILENT).open(inXamFile);
		Iterator<SAMRecord> iterator = reader.iterator();
		while(iterator.hasNext()){
			SAMRecord curSAMRecord=iterator.next();
			// Unmapped records are skipped, so only records with a reference name and alignment
			// span reach the bin maps.
			if(curSAMRecord.getReadUnmappedFlag()==true){
				continue;
			}
			String chr=curSAMRecord.getReferenceName();
			int startPos=curSAMRecord.getAlignmentStart();
			int endPos=curSAMRecord.getAlignmentEnd();
			if( chr2BINCount.containsKey(chr)==false  ){
				chr2BINCount.put(chr, new TreeMap<Integer,Long>());
			}
			TreeMap<Integer,Long> curBINMap=chr2BINCount.get(chr);
			// Integer division places 1-based positions into bins: with size 100000, positions 1
			// to 99999 fall in bin 0 and 100000 to 199999 in bin 1.
			int startBIN=startPos/BINsize;
			int endBIN=endPos/BINsize;
			if(countMode==CountMode.StartPos){
				if(curBINMap.containsKey(startBIN)==false){
					curBINMap.put(startBIN,1L);
				}
				else{
					curBINMap.put(startBIN, curBINMap.get(startBIN)+1) ;
				}
				
				continue;
			}
			if(countMode==CountMode.EndPos){
				if(curBINMap.containsKey(endBIN)==false){
					curBINMap.put(endBIN,1L);
				}
				else{
					curBINMap.put(endBIN, curBINMap.get(endBIN)+1) ;
				}
				
				continue;
			}
			//Overlap
			for(int iterBIN=startBIN;iterBIN<=endBIN;iterBIN++){
				if(curBINMap.containsKey(iterBIN)==false){
					curBINMap.put(iterBIN,1L);
				}
				else{
					curBINMap.put(iterBIN, curBINMap.get(iterBIN)+1) ;
				}
			}
			
			
			
		}
		reader.close();
		
		BufferedWriter bw=new BufferedWriter(new FileWriter(outBINCovFile));
		
				
		// HashMap keys have no order, so the chromosome names are copied out and sorted to give a
		// stable row order.
		ArrayList<String> chrNames=new ArrayList<>();
		chrNames.addAll(chr2BINCount.keySet());
		Collections.sort(chrNames, StringTools.VersionComparator());
		
		for(String curChr:chrNames){
			TreeMap<Integer,Long> curBINCount=chr2BINCount.get(curChr);
			// The TreeMap gives bins in ascending order, and only bins with at least one counted
			// record exist, so empty bins produce no row.
			for(int curBIN:curBINCount.keySet()){
				long readCount=curBINCount.get(curBIN);
				// Casting before multiplying keeps large bin index times size from overflowing
				// int; bin 2 at size 100000 writes 200000 and 300000, so each row's end equals the
				// next bin's start.
				long startPos=(long)curBIN*BINsize;
				long endPos=(long)(curBIN+1)*BINsize;
				bw.write(
						StringTools.join(
								new String[]{
										curChr,
										Long.toString(startPos),
										Long.toString(endPos),
										Long.toString(curBINCount.get(curBIN))
								}		
								, "\t")
						);
				bw.newLine();
				
			}
		}
		bw.close();
		
		
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Runs with the default bin size of 100000 and Overlap mode on a fixed input and output file.
	 */
	public static void main(String args[]) throws IOException{
		SamBamBINCov sbbc=new SamBamBINCov();
		sbbc.setInXamFile(new File("I:\\StringTieTest\\BX_10_r2_.sorted.bam"));
		sbbc.setOutBINCovFile(new File("I:\\StringTieTest\\BX_10_r2_.sorted.bam.BINcount.tab.xls"));
				
		sbbc.process();
		
		
		
	}
	

}
