/*
 * Labels each line of a tab-separated region file by where it lies relative to annotation records
 * whose feature matches a case-insensitive pattern. process copies the matching records into a
 * temporary GFF3 file, converting GTF input with gtf2gff, and builds a BINingIndexer over that
 * file. A GXFReader is then kept only to parse the lines the index returns. Each region is queried
 * for its own span and, only if that finds nothing, for the span widened by flankingRange on both
 * sides, giving Genic, close-to-gene or intergenic rows. Input, region and output files must be
 * set before process; pattern and flank have defaults.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioDoer.BINingIndex.BINingIndexer;
import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class RegionGXFOverlapAnnotation {
		private File region;
		private File inGxf;
		public File getRegion() {
			return region;
		}

		public void setRegion(File region) {
			this.region = region;
		}
		

		public File getInGxf() {
			return inGxf;
		}

		public void setInGxf(File inGxf) {
			this.inGxf = inGxf;
		}
		
		public int getFlankingRange() {
			return flankingRange;
		}

		public void setFlankingRange(int flankingRange) {
			this.flankingRange = flankingRange;
		}
		
		public String getTargetFeaturePattern() {
			return targetFeaturePattern;
		}

		public void setTargetFeaturePattern(String targetFeaturePattern) {
			this.targetFeaturePattern = targetFeaturePattern;
		}
		
		public File getOutTab() {
			return outTab;
		}

		public void setOutTab(File outTab) {
			this.outTab = outTab;
		}

		/**
		 * Used with find() and CASE_INSENSITIVE, so any feature containing mRNA or the word
		 * transcript matches.
		 */
		private String targetFeaturePattern = "(?:mRNA)|(?:transcript\\b)";//pattern of target features
		private File outTab;
		
		/**
		 * Bases added on each side of a region for the second lookup.
		 */
		private int flankingRange=10000;
		
		public void process() throws IOException{
			//-----to select gxf records matching targetFeaturePattern and write these into tmpGxf file-----//
			Pattern geneFeatureFlag=Pattern.compile(targetFeaturePattern,Pattern.CASE_INSENSITIVE);
			// Only matching records go into this temporary file, so the index built below holds
			// target features alone.
			File mRNAGxf = File.createTempFile("TBtools.", ".tmpGxf");
			Gff3Writer gw=new Gff3Writer(mRNAGxf);
			GXFReader curGXFMachine=new GXFReader(inGxf);
			//---------to check whether input file is gtf or not------//
			GussorOfGtfAndGff.FileType curGxfType=curGXFMachine.getGffOrGtf();
			GXFconverter gxfConverter=new GXFconverter();
			while(curGXFMachine.hasNext()){
				GXF curGxf=curGXFMachine.getNext();
				if(curGxfType==GussorOfGtfAndGff.FileType.GTF){
					gxfConverter.gtf2gff(curGxf);
				}
				if(geneFeatureFlag.matcher(curGxf.getFeature()).find()){
					gw.writeOneGff3Record(curGxf);
				}
			}
			curGXFMachine.close();
			gw.close();
			// The temp file holds GFF3 lines, so a GTF input's parser can't read them back.
			if(curGxfType==GussorOfGtfAndGff.FileType.GTF){
				curGXFMachine=new GXFReader(mRNAGxf);
				// The reader is closed at once; from here on it only parses index lines through
				// parseOneString.
				curGXFMachine.close();
			}
			//-----to build mRNA gxf index----//
			BINingIndexer bi=new BINingIndexer();
			// The index file sits next to the temp file with a .gin suffix; columns 0, 3 and 4 are
			// the GFF3 seqid, start and end, grouped into 10000-bp bins.
			File outSAI=new File(mRNAGxf.getAbsolutePath()+".gin");
			bi.setBinSize(10000);
			bi.setChrColIndex(0);
			bi.setStartPosIndex(3);
			bi.setEndPosIndex(4);
			bi.init(mRNAGxf, outSAI);
			//=====to compare with region file ===================//
			BufferedReader regionBr=new BufferedReader(new FileReader(region));
			BufferedWriter tabBw=new BufferedWriter(new FileWriter(outTab));
			String curRegionInfo;
			while((curRegionInfo=regionBr.readLine())!=null){
				//to get overloap gxf record in gxfIndex for each line
				String[] curInfo=curRegionInfo.split("\t");
				String chrId=curInfo[1];
				int start=Integer.parseInt(curInfo[2]);
				int end=Integer.parseInt(curInfo[3]);
				ArrayList<String>overlapLines=bi.fetchRegionRecord(chrId, start, end);
				if(!overlapLines.isEmpty()){
					for(String curLine:overlapLines){
						GXF curGXF=curGXFMachine.parseOneString(curLine);
						if(geneFeatureFlag.matcher(curGXF.getFeature()).find()){
							// Matching records must carry an ID attribute, and only its first
							// value is reported.
							String curID=curGXF.getAttributes().get("ID").iterator().next();
							StringBuilder curSb=new StringBuilder();
							curSb.append(curRegionInfo).append("\t"); 
							curSb.append(curID).append("\t").append(curGXF.getChrId()).append("\t").append(curGXF.getStart()).append("\t").append(curGXF.getEnd());
							// One row per overlapping record: the label, the whole region line,
							// then the record's ID, chromosome, start and end, so one region can
							// yield several rows.
							tabBw.write("Genic"+"\t"+curSb);
							tabBw.newLine();
						}
					}
				}else{
					// Example: region 50000-51000 with flank 10000 is searched again over
					// 40000-61000; rows found this way use the same layout, with a label naming
					// the flank size.
					int upStart=start-flankingRange;
					int downEnd=end+flankingRange;
					ArrayList<String> upDownOverlapLines=bi.fetchRegionRecord(chrId, upStart, downEnd);
					if(!upDownOverlapLines.isEmpty()){
						for(String curLine:upDownOverlapLines){
							GXF curGXF=curGXFMachine.parseOneString(curLine);
							if(geneFeatureFlag.matcher(curGXF.getFeature()).find()){
								String curID=curGXF.getAttributes().get("ID").iterator().next();
								StringBuilder curSb=new StringBuilder();
								curSb.append(curRegionInfo).append("\t"); 
								curSb.append(curID).append("\t").append(curGXF.getChrId()).append("\t").append(curGXF.getStart()).append("\t").append(curGXF.getEnd());
								tabBw.write("close to gene (<"+flankingRange+" bp)"+"\t"+curSb);
								tabBw.newLine();
							}
						}
					}else{
						// Intergenic rows carry only the label and the region line.
						StringBuilder curSb=new StringBuilder();
						curSb.append(curRegionInfo);
						tabBw.write("intergenic"+"\t"+curSb);
						tabBw.newLine();
					}
				}
				
			}
			regionBr.close();
			tabBw.close();
		}
		public static void main(String[] args) throws IOException{
			ArgsParser ap=new ArgsParser();
			ap.addArgs("--inGxf", "Set input gxf file");
			ap.addArgs("--region", "Set input region info.");
			ap.addArgs("--outTab", "Set output overlap Info.");
			ap.addArgs("--targetFeaturePattern","Set input target feature to overlap","(mRNA)|(transcript)");
			ap.addArgs("--flankLen", "Set flanking len","10000");
		
			
			if(ap.parseArgs(args)){
				File inGxfFile=new File(ap.getValue("--inGxf"));
				File regionFile=new File(ap.getValue("--region"));
				File outTabFile=new File(ap.getValue("--outTab"));
				String tagetFeature=ap.getValue("--targetFeaturePattern");
				// The flank length must parse as an int; a non-numeric value throws
				// NumberFormatException.
				int flankLen=Integer.parseInt(ap.getValue("--flankLen"));
			
				RegionGXFOverlapAnnotation ra=new RegionGXFOverlapAnnotation();
				ra.setInGxf(inGxfFile);
				ra.setRegion(regionFile);
				ra.setOutTab(outTabFile);
				ra.setTargetFeaturePattern(tagetFeature);
				ra.setFlankingRange(flankLen);
				ra.process();
			}else{
				System.err.println(ap.getErrInfo());
				System.err.println(ap.getHelpinfo());
			}
		}

}
