/*
 * Splits an annotation file into several GFF3 files so that overlapping features stay together and
 * genes are spread roughly evenly across files. process() collects attribute keys, keeps only
 * transcript, CDS and exon lines, rewrites each multi-parent record as one record per parent, then
 * sorts lines externally by chromosome, start and descending end. A first pass over the sorted
 * file merges overlapping intervals into clusters per chromosome and counts distinct transcript
 * parents. A second pass reads the same file again, writing records cluster by cluster and moving
 * to a new output file once the gene quota is met. collectAttrList must fill attrList before
 * decollaspeGXF runs, because only keys held there are written.
 */
package brasalor.bioIO.GXF;

import com.google.code.externalsorting.ExternalSort;
import brasalor.bioDoer.GXFUtils.GXFfixer.GXFFix;
import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;

public class GXFsplit{
	private File inGXF;
	private File outSplitGXFPrefix;
	/**
	 * Attribute keys in first-seen order; decollaspeGXF writes attributes in this order and drops
	 * any key not held here.
	 */
	LinkedHashSet<String> attrList;
	public File getInRefGXF() {
		return inGXF;
	}
	public void setInRefGXF(File inRefGXF) {
		this.inGXF = inRefGXF;
	}
	public File getOutSplitGXFPrefix() {
		return outSplitGXFPrefix;
	}
	public void setOutSplitGXFPrefix(File outSplitGXFPrefix) {
		this.outSplitGXFPrefix = outSplitGXFPrefix;
	}
	public int getNumOfFile() {
		return numOfFile;
	}
	public void setNumOfFile(int numOfFile) {
		this.numOfFile = numOfFile;
	}
	private int numOfFile=8;
	/**
	 * Matches a feature containing "mRNA" or ending a word with "transcript", in any case; for
	 * example "pseudogenic_transcript" matches and "lncRNA" does not.
	 */
	Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)",Pattern.CASE_INSENSITIVE);
	public void process() throws IOException{

		this.attrList = new LinkedHashSet<String>();
		//collect attr list
		attrList.addAll(collectAttrList(inGXF));

		File inRefCleanFile = cleanGXF(inGXF);
		// From here inGXF names the decollapsed temp file, which is deleted at the end of process.
		inGXF = decollaspeGXF(inRefCleanFile);
		inRefCleanFile.delete();
		
		// Orders raw tab-separated lines by chromosome string, then start ascending, then end
		// descending, so chr1 100-500 sorts before chr1 100-300.
		Comparator<String> regionLineCompator = new Comparator<String>() {
			@Override
			public int compare(String arg0, String arg1) {
				String[] arg0Ele = arg0.split("\t");
				String arg0ChrId = arg0Ele[0];
				long arg0StartPos = Long.parseLong(arg0Ele[3]);
				long arg0EndPos = Long.parseLong(arg0Ele[4]);
				
				String[] arg1Ele = arg1.split("\t");
				String arg1ChrId = arg1Ele[0];
				long arg1StartPos = Long.parseLong(arg1Ele[3]);
				long arg1EndPos = Long.parseLong(arg1Ele[4]);
				
				int chrResult=arg0ChrId.compareTo(arg1ChrId);
				if(chrResult!=0){
					return chrResult;
				}else{
					int startResult = Long.compare(arg0StartPos, arg1StartPos);
					if(startResult!=0){
						return startResult;
					}else{
						int endResult = Long.compare(arg0EndPos, arg1EndPos);
						if(endResult!=0){
							return -endResult;//Order by max
						}else{
							return 0;
						}
					}
				}
			}
		};
		
		File tmpSortedGXF = File.createTempFile("tmpSortedGXF", ".gxf");
		sortSolution(inGXF,tmpSortedGXF,regionLineCompator);
		
		
		// Each chromosome maps to merged [start,end] clusters in sorted order; insertion order
		// keeps the chromosome order of the sorted file, which the second pass relies on.
		LinkedHashMap<String,ArrayList<long[]>> chr2OverlapRegionGroups = new LinkedHashMap<String,ArrayList<long[]>>();
		GXFReader gxfReader = new GXFReader(tmpSortedGXF);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
		boolean isGtf=false;
		GXFconverter gxfConvert = null;
		if(curGXFtype==GussorOfGtfAndGff.FileType.GTF){
			isGtf=true;
			gxfConvert=new GXFconverter();
		}
		
		LinkedHashSet<String> geneIdSet = new LinkedHashSet<String>();
		while(gxfReader.hasNext()){
			GXF curGxf = gxfReader.getNext();
			
			if(isGtf){
				gxfConvert.gtf2gff(curGxf);
			}
			//Acquire geneIdSet
			LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
			// Only the first Parent value is counted as the gene ID.
			if(mRNAFlag.matcher(curGxf.getFeature()).find() && curAttr.containsKey("Parent")){
				geneIdSet.add(curAttr.get("Parent").iterator().next());
			}
			
			String chr = curGxf.getChrId();
			long curStartPos = Long.parseLong(curGxf.getStart());
			long curEndPos = Long.parseLong(curGxf.getEnd());
			
			if(!chr2OverlapRegionGroups.containsKey(chr)){
				chr2OverlapRegionGroups.put(chr, new ArrayList<long[]>());
			}
			
			ArrayList<long[]> overlapGroups = chr2OverlapRegionGroups.get(chr);
			
			// Because records arrive sorted by start, comparing against the last cluster is
			// enough. For 100-500, 200-600 and 700-800 the clusters are [100,600] and [700,800]; a
			// start equal to the cluster end, such as 600, joins that cluster.
			if(overlapGroups.isEmpty()){//初始化
				overlapGroups.add(new long[]{curStartPos,curEndPos});
			}else{
				if(curStartPos>overlapGroups.get(overlapGroups.size()-1)[1]){//不重叠
					overlapGroups.add(new long[]{curStartPos,curEndPos});
				}else{
					if(overlapGroups.get(overlapGroups.size()-1)[1]<curEndPos){//更新
						overlapGroups.get(overlapGroups.size()-1)[1]=curEndPos;
					}
				}
			}
		}
		
		// Same ordering as the line comparator, with ties on identical coordinates broken by
		// feature type.
		Comparator<GXF> gxfinCompator = new Comparator<GXF>() {
			@Override
			public int compare(GXF arg0, GXF arg1) {
				String arg0ChrId = arg0.getChrId();
				long arg0StartPos = Long.parseLong(arg0.getStart());
				long arg0EndPos = Long.parseLong(arg0.getEnd());
				
				
				String arg1ChrId = arg1.getChrId();
				long arg1StartPos = Long.parseLong(arg1.getStart());
				long arg1EndPos = Long.parseLong(arg1.getEnd());
				
				int chrResult=arg0ChrId.compareTo(arg1ChrId);
				if(chrResult!=0){
					return chrResult;
				}else{
					int startResult = Long.compare(arg0StartPos, arg1StartPos);
					if(startResult!=0){
						return startResult;
					}else{
						int endResult = Long.compare(arg0EndPos, arg1EndPos);
						if(endResult!=0){
							return -endResult;//Order by max
						}else{
							int featureCmp = arg0.getFeature().compareTo(arg1.getFeature());
							return featureCmp;
						}
					}
				}
			}
		};
		// Uses integer division. For example, 1000 genes across 8 files gives 125 per file. With
		// fewer genes than files the quota is 0, so every cluster closes its file, even one
		// without a gene.
		int numberGenePerFile = geneIdSet.size()/numOfFile;
		DevTools.recordLog("Total Gene:"+geneIdSet.size());
		DevTools.recordLog("Number of Gene Per File:"+numberGenePerFile);
		// Output files are named prefix.split.N.gxf, with N starting at 1.
		int curSplit=1;
		Gff3Writer splitBw = new Gff3Writer(new File(outSplitGXFPrefix.getAbsolutePath()+".split."+curSplit+".gxf"));
		
		
		
		// walk the sorted records in the same order the overlap groups were built from
		GXFReader gxfReaderSplit = new GXFReader(tmpSortedGXF);
		
		// Lookahead record: each cluster takes records until one lies on another chromosome or
		// starts past the cluster end, leaving it for the next cluster.
		GXF preGxf = gxfReaderSplit.getNext();
		
		int cumulateGeneNum=0;
		for(String curChr:chr2OverlapRegionGroups.keySet()){
			ArrayList<long[]> rangeArr = chr2OverlapRegionGroups.get(curChr);
			System.err.println("Processing "+curChr);
			for(long[] curRange:rangeArr){
				ArrayList<GXF> curRangeGxfGroup = new ArrayList<GXF>();
				// Both passes read the same sorted file, so each cluster gathers the same records
				// that formed it in the first pass.
				while(preGxf!=null){
					boolean flag = true;
					if(!preGxf.getChrId().equals(curChr)){
						flag=false;
					}
					
					if(Long.parseLong(preGxf.getStart())>curRange[1]){
						flag=false;
					}
					
					if(!flag){
						break;
					}
					curRangeGxfGroup.add(preGxf);
					preGxf=gxfReaderSplit.hasNext()?gxfReaderSplit.getNext():null;
				}
				Collections.sort(curRangeGxfGroup,gxfinCompator);
				// Genes are counted per cluster as distinct Parent values, so a gene whose
				// transcripts fall into two clusters counts in both.
				HashSet<String> curGeneIdSet = new HashSet<String>();
				for(GXF curGxf:curRangeGxfGroup){
					splitBw.writeOneGff3Record(curGxf);
					LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
					if(mRNAFlag.matcher(curGxf.getFeature()).find() && curAttr.containsKey("Parent")){
						curGeneIdSet.add(curAttr.get("Parent").iterator().next());
					}
				}
				cumulateGeneNum+=curGeneIdSet.size();
				// The file rolls over once it reaches the quota, but only after a whole cluster is
				// written, so a cluster never spans two files. A file can therefore exceed the
				// quota, and the file count can differ from numOfFile. No file is opened after the
				// last cluster.
				if(cumulateGeneNum>=numberGenePerFile && preGxf!=null){
					splitBw.close();
					cumulateGeneNum=0;
					curSplit++;
					splitBw = new Gff3Writer(new File(outSplitGXFPrefix.getAbsolutePath()+".split."+curSplit+".gxf"));
				}
				
			}
		}
		// Closes the last file and removes the decollapsed and sorted temp files.
		splitBw.close();
		gxfReaderSplit.close();
		inGXF.delete();
		
		tmpSortedGXF.delete();
	}
	
	
	
	/**
	 * Runs GXFFix and keeps only transcript-like, CDS and exon lines, so gene lines, other types
	 * and comment lines are dropped. Every other line needs at least 3 tab columns.
	 */
	private File cleanGXF(File inGxf) throws IOException{
		DevTools.recordLog("Fixing GXF ["+inGxf.getName()+"]");
		
		// Temp files sit beside the input; deleteOnExit covers exits that skip the explicit
		// deletes.
		File tmpFixGxf = File.createTempFile("TBtools", "Gxf",inGxf.getParentFile());
		tmpFixGxf.deleteOnExit();
		GXFFix gxfFix =new GXFFix();
		gxfFix.setInGXF(inGxf);
		gxfFix.setOutGXF(tmpFixGxf);
		gxfFix.process();
		
		File cleanFixGxf = File.createTempFile("TBtools", "Gxf",inGxf.getParentFile());
		cleanFixGxf.deleteOnExit();
		BufferedWriter bw = new BufferedWriter(new FileWriter(cleanFixGxf));
		
		BioFileReader_charSet bio = new BioFileReader_charSet(tmpFixGxf);
		String inLine;
		while((inLine=bio.readLine())!=null){
			// GXFFix's output opens with its "##gff-version 3" line, which has no type column.
			if(inLine.startsWith("#")){
				continue;
			}
			String[] curCols = inLine.split("\t");
			// Types other than CDS and exon must match exactly; CDS and exon match as
			// case-insensitive substrings, so "noncoding_exon" is kept.
			if(curCols[2].equals("mRNA")||curCols[2].equals("antisense lncRNA")||curCols[2].equals("antisense RNA")||curCols[2].equals("ncRNA")||curCols[2].equals("pseudogenic_transcript")||curCols[2].equals("transcript")||curCols[2].equals("lncRNA")||curCols[2].equals("miRNA")||curCols[2].equals("miRNA_primary_transcript")||curCols[2].equals("PHAS21")||curCols[2].equals("PHAS24")||curCols[2].toLowerCase().contains("cds")||curCols[2].toLowerCase().contains("exon")){
				bw.write(inLine);
				bw.newLine();
			}
		}
		bio.close();
		tmpFixGxf.delete();
		bw.close();
		
		return cleanFixGxf;
	}
	
	/**
	 * Split each record with multiple Parent values into one record per parent.
	 * */
	private File decollaspeGXF(File inGXF) throws IOException{
		// Uses the default temp directory, unlike cleanGXF.
		File tmpCollaspedFile = File.createTempFile("TBtools", ".tmpDeclosped");
		BufferedWriter bw = new BufferedWriter(new FileWriter(tmpCollaspedFile));
		
		GXFReader gxfReader = new GXFReader(inGXF);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
		boolean isGtf=false;
		GXFconverter gxfConvert = null;
		if(curGXFtype==GussorOfGtfAndGff.FileType.GTF){
			isGtf=true;
			gxfConvert=new GXFconverter();
		}
		
		while(gxfReader.hasNext()){
			GXF curGxf = gxfReader.getNext(); 
			if(isGtf){
				gxfConvert.gtf2gff(curGxf);
			}
			
			// Records whose source column contains "TBtools" are dropped.
			if(curGxf.getSource().contains("TBtools")){
				continue;
			}
			
			LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
			ArrayList<LinkedHashMap<String, LinkedHashSet<String>>> decollaspedAttr = new ArrayList<LinkedHashMap<String, LinkedHashSet<String>>>();
			// For Parent=t1,t2 two records are written, one with Parent=t1 and one with Parent=t2;
			// every other value set is cloned so the two maps share no sets.
			if(curAttr.containsKey("Parent") && curAttr.get("Parent").size()>1){
				for(String curParent:curAttr.get("Parent")){
					LinkedHashMap<String, LinkedHashSet<String>> curParentAttr = new LinkedHashMap<String, LinkedHashSet<String>>();
					for(String curKey:curAttr.keySet()){
						if(curKey.equals("Parent")){
							LinkedHashSet<String> curParentArr = new LinkedHashSet<String>();
							curParentArr.add(curParent);
							curParentAttr.put("Parent", curParentArr);
						}else{
							curParentAttr.put(curKey, (LinkedHashSet<String>) curAttr.get(curKey).clone());
						}
					}
					decollaspedAttr.add(curParentAttr);
				}
			}else{
				// A record with a single parent or no parent keeps its original map.
				decollaspedAttr.add(curAttr);
			}
			
			for(LinkedHashMap<String, LinkedHashSet<String>> iterAttr:decollaspedAttr){
				StringBuilder recordSb = new StringBuilder();
				
				recordSb.append(curGxf.getChrId()).append("\t");
				recordSb.append(curGxf.getSource()).append("\t");
				recordSb.append(curGxf.getFeature()).append("\t");
				// Parsing and re-appending writes coordinates as plain numbers, so "0100" becomes
				// 100; non-numeric text throws NumberFormatException.
				recordSb.append(Long.parseLong(curGxf.getStart())).append("\t");
				recordSb.append(Long.parseLong(curGxf.getEnd())).append("\t");
				recordSb.append(curGxf.getScore()).append("\t");
				recordSb.append(curGxf.getStrand()).append("\t");
				recordSb.append(curGxf.getPhase()).append("\t");
				
				for(String curKey:this.attrList){
					
					if(!iterAttr.containsKey(curKey)){
						continue;
					}
					StringBuilder mergedValues = new StringBuilder();
					for(String curValue:iterAttr.get(curKey)){
						mergedValues.append(curValue).append(",");
					}
					// Values are joined with commas and the trailing comma is removed.
					mergedValues.deleteCharAt(mergedValues.length()-1);
					recordSb.append(curKey).append("=").append(mergedValues.toString()).append(";");
					
				}
				
				// Removes the last character: the final ';' or, when no attribute was written, the
				// tab after the phase column.
				if(recordSb.length()>0){
					recordSb.deleteCharAt(recordSb.length()-1);
				}
				
				
				bw.write(recordSb.toString());
				bw.newLine();
			}
		}	
		bw.close();
		return tmpCollaspedFile;
	}
	
	/**
	 * Reads the whole file once and applies the same GTF-to-GFF3 conversion as decollaspeGXF, so
	 * the collected keys match the keys that method sees.
	 */
	private LinkedHashSet<String> collectAttrList(File inGXFfile) throws IOException{
		LinkedHashSet<String> attrList = new LinkedHashSet<String>();
		
		GXFReader gxfReader = new GXFReader(inGXFfile);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
		boolean isGtf=false;
		GXFconverter gxfConvert = null;
		if(curGXFtype==GussorOfGtfAndGff.FileType.GTF){
			isGtf=true;
			gxfConvert=new GXFconverter();
		}
		
		while(gxfReader.hasNext()){
			GXF curGxf = gxfReader.getNext(); 
			if(isGtf){
				gxfConvert.gtf2gff(curGxf);
			}
			
			LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
			for(String curKey:curAttr.keySet()){
				attrList.add(curKey);
			}
			
		}
		gxfReader.close();
		return attrList;
	}
	
	/**
	 * Sorts a file larger than memory with ExternalSort: sorted batches are written under a 4 GiB
	 * memory bound and a limit of 1024 temp files in the input's directory, then merged into
	 * outFile. Duplicate lines are kept, no header lines are skipped, and the default charset is
	 * used. inFile must have a parent directory.
	 */
	private void sortSolution(File inFile,File outFile,Comparator<String> specificCpmparator) throws IOException{
		int readBufferedChunkSize=50*1024*1024;
		long maxMemory=4*1024L*1024L*1024L;
		int maxtmpfiles=1024;
		Charset cs=Charset.defaultCharset();
		boolean distinct=false;
		int skipHeaderLines=0;
		boolean usegzip=false;
		boolean verbose=false;
		File tempFileStore=inFile.getParentFile().getAbsoluteFile();
		
		
		Comparator<String> comparator=specificCpmparator;
		
		BufferedReader br = new BufferedReader(new FileReader(inFile),readBufferedChunkSize);
		
        List<File> tmpFiles = ExternalSort.sortInBatch(br,inFile.length(), comparator, maxtmpfiles, maxMemory, cs, tempFileStore,distinct,skipHeaderLines, usegzip);
       
        if(verbose) System.out.println(
                "created "+tmpFiles.size()+" tmp files");
        ExternalSort.mergeSortedFiles(tmpFiles, outFile, comparator,cs,distinct,false,usegzip);
	}
	
	
	
	//Testing part:
	public static void main(String[] args) throws IOException {
		// Runs a split of one annotation file into 10 parts.
		GXFsplit gxfPatch = new GXFsplit();
		gxfPatch.setNumOfFile(10);
		gxfPatch.setInRefGXF(new File("C:\\Users\\user\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\demo\\新建文件夹\\GXFsplit Demo data\\MHRS3_nonTE.gff3"));
		
		gxfPatch.setOutSplitGXFPrefix(new File("C:\\Users\\user\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\demo\\新建文件夹\\GXFsplit Demo data\\MHRS3_nonTE.gff3.test"));
		
		gxfPatch.process();
	}
}
