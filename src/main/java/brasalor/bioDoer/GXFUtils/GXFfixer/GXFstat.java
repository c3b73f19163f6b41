/*
 * Builds a tab-separated table of per-transcript statistics from a GFF3 or GTF annotation. process
 * first runs the input through GXFFix into a temporary file, then stat reads that file once. Each
 * record is sorted by its feature name into gene, transcript, exon, CDS or UTR maps, keyed by its
 * ID and Parent attributes. After reading, stat writes three summary lines with chromosome, gene
 * and transcript counts, then a header, then one row per transcript. Each row gives the gene's
 * span, the transcript's span, and the count and ranges of its exons, introns, CDS pieces and
 * UTRs. outTab must be set before process, because the temporary file is created in its parent
 * folder.
 */
package brasalor.bioDoer.GXFUtils.GXFfixer;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class GXFstat {
	
	private File inGXF;//GXF could be GFF3 or GTF
	public File outTab;
	
	public File getInGXF() {
		return inGXF;
	}
	public void setInGXF(File inGXF) {
		this.inGXF = inGXF;
	}
	public File getOutTab() {
		return outTab;
	}
	public void setOutTab(File outTab) {
		this.outTab = outTab;
	}

	public void process() throws IOException{
		// The temporary copy is deleted only when the JVM exits, not when stat finishes.
		File fixedGXF = File.createTempFile("TBtools", ".tmpFixedGXF", this.outTab.getParentFile());
		fixedGXF.deleteOnExit();
		GXFFix gf = new GXFFix();
		gf.setInGXF(this.inGXF);
		gf.setOutGXF(fixedGXF);
		gf.process();
		stat(fixedGXF);
	}
	
	/**
	 * Matching uses find, so any feature name that contains the word, in any case, matches. The
	 * order of the else-if chain in stat decides which pattern wins: for example, "pseudogene"
	 * counts as a gene, and "five_prime_UTR" counts as a UTR.
	 */
	Pattern geneFlag=Pattern.compile("(?:gene)",Pattern.CASE_INSENSITIVE);
	Pattern exonFlag=Pattern.compile("(?:exon)",Pattern.CASE_INSENSITIVE);
	Pattern cdsFlag=Pattern.compile("(?:cds)",Pattern.CASE_INSENSITIVE);
	Pattern utrFlag=Pattern.compile("(?:utr)",Pattern.CASE_INSENSITIVE);
	/**
	 * "transcript" must end at a word boundary, so a feature named "transcript" matches but
	 * "transcript_region" does not; mRNA and lnc_RNA match anywhere in the name.
	 */
	Pattern mRNAFlag=Pattern.compile("(?:mRNA)|(?:lnc_RNA)|(?:transcript\\b)",Pattern.CASE_INSENSITIVE);
	
	/**
	 * If any record fails, stat prints the error and that record, then returns without writing the
	 * table.
	 */
	private void stat(File inGXF) throws IOException {
		/**
		 * 需要制作的表格包括：
		 * 基因名	所在染色体编号	Gene start:end	mRNA 数量
		 * mRNA 编号			mRNA Start:End	外显子数量	外显子范围 内含子数量	内含子范围	CDS 数量	CDS 范围	UTR 数量	UTR范围
		 * 
		 */
		HashMap<String,String> gene2Chr = new HashMap<String,String>();//基因和染色体的对应关系
		// Linked maps keep first-seen order, and that order sets the order of the output rows. A
		// gene named only as a transcript's parent still gets an entry here.
		HashMap<String,LinkedHashSet<String>> gene2mRNAMap=new LinkedHashMap<String,LinkedHashSet<String>>();
		// Each value is {start, end}, parsed from the record's start and end columns.
		HashMap<String,long[]> mRNA2RangeMap=new LinkedHashMap<String,long[]>();
		HashMap<String,ArrayList<long[]>> mRNA2ExonMap=new LinkedHashMap<String,ArrayList<long[]>>();
		HashMap<String,ArrayList<long[]>> mRNA2cdsMap=new LinkedHashMap<String,ArrayList<long[]>>();
		HashMap<String,ArrayList<long[]>> mRNA2utrMap=new LinkedHashMap<String,ArrayList<long[]>>();
		
		GXFReader gxfReader=new GXFReader(inGXF);
		GussorOfGtfAndGff.FileType curGXFtype=gxfReader.getGffOrGtf();
		boolean isGtf=false;
		GXFconverter gxfConvert = null;
		// Only GTF records pass through gtf2gff; GFF3 records are used as read, and the code below
		// reads the ID and Parent keys in both cases.
		if(curGXFtype==GussorOfGtfAndGff.FileType.GTF){
			isGtf=true;
			gxfConvert=new GXFconverter();
		}
		while(gxfReader.hasNext()){
			GXF curGxf=null;
			try{
				curGxf=gxfReader.getNext();
				if(isGtf) {
					gxfConvert.gtf2gff(curGxf);
				}
				LinkedHashMap<String, LinkedHashSet<String>> curAttr=curGxf.getAttributes();
				if(geneFlag.matcher(curGxf.getFeature()).find()){
					// When an attribute holds several values, only the first one is used.
					String geneId=curAttr.get("ID").iterator().next();
					if(!gene2mRNAMap.containsKey(geneId)){
						gene2mRNAMap.put(geneId, new LinkedHashSet<String>());
					}
					// A later transcript of the same gene overwrites this entry, so the last
					// record seen decides the gene's chromosome.
					gene2Chr.put(geneId,curGxf.getChrId());
				}
				else if(mRNAFlag.matcher(curGxf.getFeature()).find()){
					String geneId;
					// The transcript's gene is its first Parent value, with geneID used when there
					// is no Parent.
					if(curAttr.containsKey("Parent")){
						geneId=curAttr.get("Parent").iterator().next();
					}
					else if(curAttr.containsKey("geneID")){
						geneId=curAttr.get("geneID").iterator().next();
					}
					else{
						geneId=curAttr.get("Parent").iterator().next();
					}
					String mRNAId=curAttr.get("ID").iterator().next();
					if(!gene2mRNAMap.containsKey(geneId)){
						gene2mRNAMap.put(geneId, new LinkedHashSet<String>());
					}
					gene2mRNAMap.get(geneId).add(mRNAId);
					gene2Chr.put(geneId,curGxf.getChrId());
					// A transcript ID seen twice throws, which the catch below turns into an early
					// return.
					if(!mRNA2RangeMap.containsKey(mRNAId)){
						mRNA2RangeMap.put(mRNAId, new long[]{Long.parseLong(curGxf.getStart()),Long.parseLong(curGxf.getEnd())});
					}
					else{
						throw new IOException("Duplicated mRNA ID:[" + curGxf + "]");
					}
				}
				else if(exonFlag.matcher(curGxf.getFeature()).find()){
					// Exon, CDS and UTR pieces are attached only to their first Parent, so a piece
					// shared by several transcripts counts toward just one of them.
					String mRNAId=curAttr.get("Parent").iterator().next();
					if(!mRNA2ExonMap.containsKey(mRNAId)){
						mRNA2ExonMap.put(mRNAId, new ArrayList<long[]>());
					}
					mRNA2ExonMap.get(mRNAId).add(new long[]{Long.parseLong(curGxf.getStart()),Long.parseLong(curGxf.getEnd())});
				}
				else if(cdsFlag.matcher(curGxf.getFeature()).find()){
					String mRNAId=curAttr.get("Parent").iterator().next();
					if(!mRNA2cdsMap.containsKey(mRNAId)){
						mRNA2cdsMap.put(mRNAId, new ArrayList<long[]>());
					}
					mRNA2cdsMap.get(mRNAId).add(new long[]{Long.parseLong(curGxf.getStart()),Long.parseLong(curGxf.getEnd())});					
				}
				else if(utrFlag.matcher(curGxf.getFeature()).find()){
					String mRNAId=curAttr.get("Parent").iterator().next();
					if(!mRNA2utrMap.containsKey(mRNAId)){
						mRNA2utrMap.put(mRNAId, new ArrayList<long[]>());
					}
					mRNA2utrMap.get(mRNAId).add(new long[]{Long.parseLong(curGxf.getStart()),Long.parseLong(curGxf.getEnd())});
				}
			}
			catch(Exception e){
				e.printStackTrace();
				System.err.println(curGxf);
				return;
			}
		}
		gxfReader.close();
		
		BufferedWriter bw=new BufferedWriter(new FileWriter(outTab));
		
		StringBuilder globalStatInfoSb=new StringBuilder();
		
		// Chromosomes are counted only through genes, so a chromosome with no gene or transcript
		// record is not counted.
		HashMap<String,HashSet<String>> chr2GeneArrMap=new HashMap<String,HashSet<String>>();
		for(String curGene:gene2Chr.keySet()){
			String chr=gene2Chr.get(curGene);
			if(!chr2GeneArrMap.containsKey(chr)){
				chr2GeneArrMap.put(chr, new HashSet<String>());
			}
			chr2GeneArrMap.get(chr).add(curGene);
		} 
		
		globalStatInfoSb.append("# Chr  Num:"+chr2GeneArrMap.size()).append("\n");
		// The gene count includes parents named by transcripts even when no gene record exists for
		// them.
		globalStatInfoSb.append("# Gene Num:"+gene2mRNAMap.size()).append("\n");
		globalStatInfoSb.append("# mRNA Num:"+mRNA2RangeMap.size()).append("\n");
		bw.write(globalStatInfoSb.toString());
		
		
		
		StringBuilder headerSb=new StringBuilder();
		headerSb.append("GeneID").append("\t");
		headerSb.append("Chr ID").append("\t");
		headerSb.append("Gene Range").append("\t");
		headerSb.append("Num of mRNA").append("\t");
		
		headerSb.append("mRNA ID").append("\t");
		headerSb.append("mRNA Range").append("\t");
		
		headerSb.append("Num of Exon").append("\t");
		headerSb.append("Exon Range").append("\t");
		
		headerSb.append("Num of Intron").append("\t");
		headerSb.append("Intron Range").append("\t");
		
		headerSb.append("Num of CDS").append("\t");
		headerSb.append("CDS Range").append("\t");
		
		headerSb.append("Num of UTR").append("\t");
		headerSb.append("UTR Range").append("\t");
		// Removing the trailing tab keeps an empty last column out of the header.
		headerSb.deleteCharAt(headerSb.length()-1);
		bw.write(headerSb.toString());
		bw.newLine();
		
		for(String geneId:gene2mRNAMap.keySet()){
			LinkedHashSet<String> mRNAArr=gene2mRNAMap.get(geneId);
			// The gene span is the lowest start and highest end over its transcripts, not the gene
			// record's own coordinates. For example, transcripts 100:500 and 80:450 give 80:500. A
			// gene with no transcripts keeps these sentinel values but prints no row, because the
			// loop below is empty.
			long[] curGeneRange=new long[]{Long.MAX_VALUE,Long.MIN_VALUE};//{Start,End}
			for(String mRNAId:mRNAArr){
				long[] curMRNARange=mRNA2RangeMap.get(mRNAId);
				if(curGeneRange[0]>curMRNARange[0]){
					curGeneRange[0]=curMRNARange[0];
				}
				if(curGeneRange[1]<curMRNARange[1]){
					curGeneRange[1]=curMRNARange[1];
				}
			}
			
			for(String mRNAId:mRNAArr){
				ArrayList<long[]> exonArr=mRNA2ExonMap.get(mRNAId);
				if(exonArr==null){
					exonArr=new ArrayList<long[]>();
				}
				ArrayList<long[]> cdsArr=mRNA2cdsMap.get(mRNAId);
				if(cdsArr==null){
					cdsArr=new ArrayList<long[]>();
				}
				ArrayList<long[]> utrArr=mRNA2utrMap.get(mRNAId);
				if(utrArr==null){
					utrArr=new ArrayList<long[]>();
				}
				long[] mRNArange=mRNA2RangeMap.get(mRNAId);
				ArrayList<long[]> intronArr=new ArrayList<long[]>();
				// Introns are taken between consecutive exons in file order: exons 100:200 then
				// 300:400 give the intron 201:299. Zero or one exon gives no intron, and the exons
				// are not sorted first.
				for(int curI=0;curI<exonArr.size()-1;curI++){
					intronArr.add(new long[]{exonArr.get(curI)[1]+1,exonArr.get(curI+1)[0]-1});
				}
				//Output Info
				StringBuilder curLineSb=new StringBuilder();
				
				curLineSb.append(geneId).append("\t");
				curLineSb.append(gene2Chr.get(geneId)).append("\t");
				
				curLineSb.append(curGeneRange[0]).append(":");
				curLineSb.append(curGeneRange[1]).append("\t");
				// The gene's ID, chromosome, span and transcript count are repeated on every row
				// of that gene.
				curLineSb.append(mRNAArr.size()).append("\t");
				
				curLineSb.append(mRNAId).append("\t");
				curLineSb.append(mRNArange[0]).append(":");
				curLineSb.append(mRNArange[1]).append("\t");
				
				curLineSb.append(exonArr.size()).append("\t");
				curLineSb.append(rangeArr2String(exonArr)).append("\t");
				
				curLineSb.append(intronArr.size()).append("\t");
				curLineSb.append(rangeArr2String(intronArr)).append("\t");
				
				curLineSb.append(cdsArr.size()).append("\t");
				curLineSb.append(rangeArr2String(cdsArr)).append("\t");
				
				curLineSb.append(utrArr.size()).append("\t");
				curLineSb.append(rangeArr2String(utrArr)).append("\t");
				
				curLineSb.deleteCharAt(curLineSb.length()-1);
			
				bw.write(curLineSb.toString());
				bw.newLine();
			}
			
		}
		
		bw.close();
	}
	
	/**
	 * Joins ranges as start:end separated by commas: {1,5} and {9,12} give "1:5,9:12", and an
	 * empty list gives an empty string.
	 */
	private String rangeArr2String(ArrayList<long[]> rangeArr) {
		StringBuilder sb=new StringBuilder();
		for(long[] curRange:rangeArr){
			sb.append(Long.toString(curRange[0])).append(":").append(Long.toString(curRange[1])).append(",");
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}

	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inGXF", "Set Input GFF3/GTF File");
		ap.addArgs("--outStat", "Set Output Stat File");
		ap.setValue("--inGXF","I:\\DownloadData\\Onychostoma macrolepis.genome.representative\\Onychostoma macrolepis.genome.representative.gff3");
		ap.setValue("--outStat","I:\\DownloadData\\Onychostoma macrolepis.genome.representative\\Onychostoma macrolepis.genome.representative.gff3.xls");
		
		// If parseArgs fails, the error and help text go to standard error and nothing is
		// processed.
		if(ap.parseArgs(args)){
			File inGXF=new File(ap.getValue("--inGXF"));
			GXFstat gxfStat=new GXFstat();
			gxfStat.setInGXF(inGXF);
			gxfStat.setOutTab(new File(ap.getValue("--outStat")));
			
			gxfStat.process();
		}
		else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
