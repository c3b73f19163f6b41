/*
 * Turns a BED file of transcript blocks into GFF3. Each line is stored as a Region under the ID
 * packed in its fourth column, and each ID's Regions are later sorted and merged. Every ID yields
 * one mRNA line spanning its merged blocks and one exon line per block, in first-seen ID order.
 * When a genome FASTA is set before process, SeqExtracterAccordingFAindex supplies the joined
 * block sequence and OrfFactory finds its longest ORF, whose offsets are mapped back onto the
 * blocks to emit CDS lines. The input and output files must be set before process is called.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.ORF.ORF;
import brasalor.bioIO.ORF.OrfFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;

import sybeLia.FileReader.BioFileReader_charSet;

public class RegionBedToGFF3 {
	private File inBedFile;
	private File outGff3;
	private File inGenomeFile;
	
	private SeqExtracterAccordingFAindex seaf;
	private OrfFactory of;
	public File getInBedFile() {
		return inBedFile;
	}

	public void setInBedFile(File inBedFile) {
		this.inBedFile = inBedFile;
	}

	public File getOutGff3() {
		return outGff3;
	}

	public void setOutGff3(File outGff3) {
		this.outGff3 = outGff3;
	}
	

	public File getInGenomeFile() {
		return inGenomeFile;
	}

	public void setInGenomeFile(File inGenomeFile) {
		this.inGenomeFile = inGenomeFile;
	}


	/**
	 * Reads BED lines grouped by the ID in column 4, merges each group's overlapping intervals
	 * into exons and writes one mRNA plus exons per ID. When a genome is set, CDS lines are also
	 * derived for IDs flagged coding from the longest ORF of the joined exon sequence.
	 */
	public void process() throws IOException,Exception{
		// The extractor and ORF finder exist only when a genome is set; otherwise they stay null,
		// and the CDS step checks seaf for that.
		if(inGenomeFile!=null){
			seaf=new SeqExtracterAccordingFAindex();
			seaf.quickInitFile(inGenomeFile);
			of=new OrfFactory();
		}
		BioFileReader_charSet bio=new BioFileReader_charSet(inBedFile);
		String inLine;
		String[] cols;
		String chrId;
		int startPos;
		int endPos;
		String[] info;
		String curID;
		String strand;
		String coding;
		LinkedHashMap<String, ArrayList<Region>> RegionMap=new LinkedHashMap<String, ArrayList<Region>>();
		HashSet<String> codingSets=new HashSet<String>();
		while((inLine=bio.readLine())!=null){
			/*
			 * chr1	28937200	28937730	XM_010230103.1:+:C
			 */
			cols=inLine.split("\t");
			chrId=cols[0];
			startPos=Integer.parseInt(cols[1]);
			endPos=Integer.parseInt(cols[2]);
			// Column four must split on ':' into at least ID, strand and flag, else indexing
			// throws; only the exact flag C marks an ID as coding.
			info=cols[3].split(":");
			curID=info[0];
			strand=info[1];
			coding=info[2];
			Region curRegion=new Region();
			curRegion.chr=chrId;
			// BED starts are 0-based and ends exclusive, so adding one to the start gives 1-based
			// closed coordinates: BED 99 200 becomes 100..200.
			curRegion.start=startPos+1;
			curRegion.end=endPos;
			curRegion.strand=strand;
			// Lines with the same ID join one list in file order; chromosome and strand are not
			// checked across them, and output uses those of the first merged block.
			if(RegionMap.containsKey(curID)){
				RegionMap.get(curID).add(curRegion);
			}else{
				ArrayList<Region> regionArr=new ArrayList<Region>();
				regionArr.add(curRegion);
				RegionMap.put(curID, regionArr);
			}
			// Coding flag is recorded; the CDS step below runs only for IDs flagged C when a genome
			// is given.
			if(coding.equals("C")){
				codingSets.add(curID);
			}
		}
		bio.close();
		//========output GFF3 =========/
		BufferedWriter bw=new BufferedWriter(new FileWriter(outGff3));
		bw.write("##gff-version 3");
		bw.newLine();
		for(String curMrnaID:RegionMap.keySet()){
			ArrayList<Region> mergedRegionArr=new ArrayList<Region>();
			ArrayList<Region> oriRegionArr=RegionMap.get(curMrnaID);
			// Sorting by start, then end, lets one sweep merge overlaps while looking only at the
			// last merged block.
			Collections.sort(oriRegionArr);
			mergedRegionArr.add(oriRegionArr.get(0));
			Region curRegion;
			
			//====merge overlaping Region====================/
			for(int i=0;i<oriRegionArr.size();i++){
				curRegion=oriRegionArr.get(i);
				Region preRegion=mergedRegionArr.get(mergedRegionArr.size()-1);
				if(curRegion.start<=preRegion.end){
					//to update end pos
					if(preRegion.end<curRegion.end)
						preRegion.end=curRegion.end;
				}else{
					mergedRegionArr.add(curRegion);
				}
			}
			String curChr=mergedRegionArr.get(0).chr;
			String curStrand=mergedRegionArr.get(0).strand;
			int mRNAstart=mergedRegionArr.get(0).start;
			int mRNAend=mergedRegionArr.get(0).end;
			//mRNA
			bw.write(curChr+"\tManual\tmRNA\t"+mergedRegionArr.get(0).start+"\t"+mergedRegionArr.get(mergedRegionArr.size()-1).end+"\t"+"."+"\t"+curStrand+"\t"+"."+"\tID="+curMrnaID);
			bw.newLine();
			//exon
			for(Region curRegionTmp:mergedRegionArr){
				bw.write(curChr+"\tManual\texon\t"+curRegionTmp.start+"\t"+curRegionTmp.end+"\t"+"."+"\t"+curStrand+"\t"+"."+"\tParent="+curMrnaID);
				bw.newLine();
			}
			if(seaf!=null&&codingSets.contains(curMrnaID)){
				//get bp sequence
				StringBuilder seqSb=new StringBuilder();
				for(Region curRegionTmp:mergedRegionArr){
					seqSb.append(seaf.getOneFastaSubSeq(curChr, curRegionTmp.start, curRegionTmp.end).getSeq());
				}
				// Blocks are joined in genomic order whatever the strand and whitespace is
				// removed, so ORF positions are offsets into this spliced sequence.
				String curSeq=seqSb.toString().replaceAll("\\s+", "");
				of.setSeq(curSeq);
				of.setMinLen(3);
				ORF longestORF=of.getLongestORF();
				//check
				if(longestORF.getFrame()>0&&curStrand.equals("-")){
					System.err.println("[Exception]:Warning longest ORF is not the same strand + as you specify for gene [ "+curMrnaID+" ]"+"...Use longestORF. Please Check it after this task is finished...");
				}else if(longestORF.getFrame()<0&&curStrand.equals("+")){
					System.err.println("[Exception]:Warning longest ORF is not the same strand - as you specify for gene [ "+curMrnaID+" ]"+"...Use longestORF. Please Check it after this task is finished...");
				}
				//to output cds exon
				int orfStartPos=longestORF.getStart();
				int orfEndPos=longestORF.getEnd();
				//to build output dataStructure,five UTR,cds,threeUTR
				int cumCovLen=0;
				ArrayList<Region> utr5regionArr=new ArrayList<Region>();
				ArrayList<Region> cdsRegionArr=new ArrayList<Region>();
				ArrayList<Region> utr3regihonArr=new ArrayList<Region>();
				for(Region curRegionTmp:mergedRegionArr){
					int curRegionLen=curRegionTmp.end-curRegionTmp.start+1;
					int curReach=cumCovLen+curRegionLen-1;
					if(curReach<orfStartPos){
						//for UTR
						utr5regionArr.add(curRegionTmp);
						cumCovLen+=curRegionLen;
						continue;
					}else{
						if(cumCovLen>orfEndPos){
							//for three UTR
							utr3regihonArr.add(curRegionTmp);
							cumCovLen+=curRegionLen;
							continue;
						}else{
							//for five utr,cds and three utr
							if(cumCovLen>=orfStartPos){
								//for cds
								if(curReach<orfEndPos){
									cdsRegionArr.add(curRegionTmp);
								}else{
									// Example: block 300-399 at offsets 100..199 with orfEndPos
									// 149 gives breakLen 50, so the CDS ends at 348 and the 3'
									// part begins at 349.
									int breakLen=curReach-orfEndPos;
									//====for cds
									Region cdsRegion=new Region();
									cdsRegion.chr=curChr;
									cdsRegion.start=curRegionTmp.start;
									cdsRegion.end=curRegionTmp.end-breakLen-1;
									cdsRegion.strand=curRegionTmp.strand;
									cdsRegionArr.add(cdsRegion);
									//===for three utr
									Region utr3Region=new Region();
									utr3Region.chr=curChr;
									utr3Region.start=curRegionTmp.end-breakLen-1+1;
									utr3Region.end=curRegionTmp.end;
									utr3Region.strand=curRegionTmp.strand;
									utr3regihonArr.add(utr3Region);
								}
							}else{
								/***break current region****/
								int breakLen=orfStartPos-cumCovLen;
								//===for UTR
								Region utr5Region=new Region();
								utr5Region.chr=curChr;
								utr5Region.start=curRegionTmp.start;
								utr5Region.end=curRegionTmp.start+breakLen-1;
								utr5Region.strand=curRegionTmp.strand;
								utr5regionArr.add(utr5Region);
								//====for cds
								if(curReach<orfEndPos){
									Region cdsRegion=new Region();
									cdsRegion.chr=curChr;
									cdsRegion.start=curRegionTmp.start+breakLen-1+1;
									cdsRegion.end=curRegionTmp.end;
									cdsRegion.strand=curRegionTmp.strand;
									cdsRegionArr.add(cdsRegion);
								}else{
									int inBreakLen=curReach-orfEndPos;
									Region cdsRegion=new Region();
									cdsRegion.chr=curChr;
									cdsRegion.start=curRegionTmp.start+breakLen-1+1;
									cdsRegion.end=curRegionTmp.end-inBreakLen-1;
									cdsRegion.strand=curRegionTmp.strand;
									cdsRegionArr.add(cdsRegion);
									//===for three utr
									Region utr3Region=new Region();
									utr3Region.chr=curChr;
									utr3Region.start=curRegionTmp.end-inBreakLen-1+1;
									utr3Region.end=curRegionTmp.end;
									utr3Region.strand=curRegionTmp.strand;
									utr3regihonArr.add(utr3Region);
								}
							}
						}
					}
					cumCovLen+=curRegionLen;
				}
				//======to output cds region ====//
				for(Region curCDSRegion:cdsRegionArr){
					bw.write(curChr+"\tManual\tCDS\t"+curCDSRegion.start+"\t"+curCDSRegion.end+"\t.\t"+curStrand+"\t.\tParent="+curMrnaID);
					bw.newLine();
				}
			}
		}
		bw.close();
	}
	
	/**
	 * Runs one conversion with all three files set, so the CDS step runs for IDs flagged C.
	 */
	public static void main(String[] args) throws IOException,Exception{
		File inBedFile=new File("C:\\Users\\user\\Desktop\\regions.bed");
		File outGff3File=new File("C:\\Users\\user\\Desktop\\regions.gff3");
		File inGenome=new File("I:\\Tmp\\genomeRegionCompare\\Lchinesis_genome.Chr.fasta");
		RegionBedToGFF3 rbtg=new RegionBedToGFF3();
		rbtg.setInBedFile(inBedFile);
		rbtg.setOutGff3(outGff3File);
		rbtg.setInGenomeFile(inGenome);
		rbtg.process();
	}
}
