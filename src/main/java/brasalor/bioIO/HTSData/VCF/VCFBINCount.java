/*
 * Counts VCF variant records in fixed-size bins for each contig and writes one tab-separated row
 * per non-empty bin, using the same bin arithmetic and row layout as the SAM/BAM bin counter.
 * process reads every record once into a per-contig map from bin index to count. It then writes
 * the rows ordered by contig through StringTools.VersionComparator and by ascending bin. main
 * takes the input and output paths from command-line options and keeps the default bin size and
 * count mode.
 */
package brasalor.bioIO.HTSData.VCF;

import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.vcf.VCFFileReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

/**
 * This class counts all types of variations in each BIN;
 * the counting style is the same as in SamBamBINCov;
 */


public class VCFBINCount {
	
	/**
	 * StartPos is the default here. For a single-base variant the start and end are equal, so all
	 * three modes give the same bin; the modes differ only for records whose span crosses a bin
	 * boundary.
	 */
	public static enum  CountMode{
		StartPos,Overlap,EndPos;
	}

	
	
	
	/**
	 * Output BIN count file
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
	
	private CountMode countMode=CountMode.StartPos;
	
	private File inVCF;
	
	public VCFBINCount(){}

	/**
	 * @return the inVCF
	 */
	public File getInVCF() {
		return inVCF;
	}

	/**
	 * @param inVCF the inVCF to set
	 */
	public void setInVCF(File inVCF) {
		this.inVCF = inVCF;
	}

	/**
	 * @return the outBINCovFile
	 */
	public File getOutBINCovFile() {
		return outBINCovFile;
	}

	/**
	 * @param outBINCovFile the outBINCovFile to set
	 */
	public void setOutBINCovFile(File outBINCovFile) {
		this.outBINCovFile = outBINCovFile;
	}

	/**
	 * @return the bINsize
	 */
	public int getBINsize() {
		return BINsize;
	}

	/**
	 * @param bINsize the bINsize to set
	 */
	public void setBINsize(int bINsize) {
		BINsize = bINsize;
	}

	/**
	 * @return the countMode
	 */
	public CountMode getCountMode() {
		return countMode;
	}

	/**
	 * @param countMode the countMode to set
	 */
	public void setCountMode(CountMode countMode) {
		this.countMode = countMode;
	}

	public void process() throws IOException{
		///chr,BIN index,BINcount
		HashMap<String, TreeMap<Integer, Long>> chr2BINCount=new HashMap<>();
		// false means no index is required, so records are read in file order from an unindexed
		// file.
		final  VCFFileReader vfr=new VCFFileReader(inVCF, false);
		Iterator<VariantContext> iterator = vfr.iterator();
		while(iterator.hasNext()){
			// Every record is counted whatever its variant type or filter status.
			VariantContext  vc=iterator.next();
			String chr=vc.getContig();
			int startPos=vc.getStart();
			int endPos=vc.getEnd();
			if( chr2BINCount.containsKey(chr)==false  ){
				chr2BINCount.put(chr, new TreeMap<Integer,Long>());
			}
			TreeMap<Integer,Long> curBINMap=chr2BINCount.get(chr);
			// A deletion spanning 99998 to 100002 with size 100000 gives start bin 0 and end bin
			// 1: StartPos counts bin 0, EndPos counts bin 1, and Overlap counts both.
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
		vfr.close();
		// The output file is created even when the VCF holds no records, in which case it stays
		// empty.
		BufferedWriter bw=new BufferedWriter(new FileWriter(outBINCovFile));
		
				
		ArrayList<String> chrNames=new ArrayList<>();
		chrNames.addAll(chr2BINCount.keySet());
		Collections.sort(chrNames, StringTools.VersionComparator());
		
		for(String curChr:chrNames){
			TreeMap<Integer,Long> curBINCount=chr2BINCount.get(curChr);
			for(int curBIN:curBINCount.keySet()){
				long readCount=curBINCount.get(curBIN);
				// The long cast prevents int overflow for a large bin index times size; bin 3 at
				// size 100000 writes 300000 and 400000.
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
	
	
	
	
	public static void main(String args[]) throws IOException{
		ArgsParser  ap=new ArgsParser();
		
		ap.addArgs("--inVCF", "Set Input VCF File");
		ap.addArgs("--outStat", "Set Output VCF File");
		
		// If parsing fails, only the error and help text are printed and no file is read or
		// written.
		if(ap.parseArgs(args)){
			File inVCF=new File(ap.getValue("--inVCF"));
			File outStat=new File(ap.getValue("--outStat"));
			
			VCFBINCount vbc=new VCFBINCount();
			vbc.setInVCF(inVCF);
			vbc.setOutBINCovFile(outStat);
			vbc.process();
			
		}
		else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
		
		
	}
	

}
