/*
 * Reads every region line, builds the annotation tree with BuildGxfTree, then compares each node
 * whose feature looks like an mRNA with every region. A region overlapping the mRNA is reported
 * against each overlapping direct child, or as intronic when none overlaps; a region missing it is
 * retested against the mRNA extended by extendLen at the start and then at the end. Each mRNA with
 * at least one report is written as its "# " report lines, its own line and its children's
 * original lines.
 */
package brasalor.bioIO.GXF.gxfTree;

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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

/**
 * Reports the regions of a region file that overlap, or lie near,
 * the mRNA models in a Gff3/Gtf file.
 */

public class OverlapGeneModels {
	private WonderfulTree wft;
	private HashMap<String, String> node2info ;
	private GXFReader gxr;
	private Pattern geneFlag = Pattern.compile("gene", Pattern.CASE_INSENSITIVE);
	private Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
	private Pattern exonFlag = Pattern.compile("exon", Pattern.CASE_INSENSITIVE);
	private Pattern cdsFlag = Pattern.compile("CDS", Pattern.CASE_INSENSITIVE);
	private Pattern utrFlag = Pattern.compile("UTR",Pattern.CASE_INSENSITIVE);
	
	public int getExtendLen() {
		return extendLen;
	}
	public void setExtendLen(int extendLen) {
		this.extendLen = extendLen;
	}
	public boolean isIgnoreStrand() {
		return ignoreStrand;
	}
	public void setIgnoreStrand(boolean ignoreStrand) {
		this.ignoreStrand = ignoreStrand;
	}
	public File getInGxf() {
		return inGxf;
	}
	public void setInGxf(File inGxf) {
		this.inGxf = inGxf;
	}
	public File getInRegionFile() {
		return inRegionFile;
	}
	public void setInRegionFile(File inRegionFile) {
		this.inRegionFile = inRegionFile;
	}
	public File getOutGxf() {
		return outGxf;
	}
	public void setOutGxf(File outGxf) {
		this.outGxf = outGxf;
	}
	/**
	 * The field starts at 2000, but main always passes the command-line value, whose default is
	 * "0".
	 */
	private int extendLen = 2000;
	private boolean ignoreStrand = false;
	private File inGxf,inRegionFile,outGxf;
	
	public void OverlapModels()throws IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(outGxf));
		ArrayList<Region> inRegionArr = new ArrayList<Region>();
		
		String inLine;
		BufferedReader br = new BufferedReader(new FileReader(inRegionFile));
		
		
		while((inLine=br.readLine()) != null){
			// Limit 5 keeps the fifth column and everything after it together; only the first four
			// (chr, strand, start, end) are read, and a shorter line throws
			// ArrayIndexOutOfBoundsException.
			String[] curInfo = inLine.split("\t", 5);
			String chr = curInfo[0];
			String strand = curInfo[1];
			String start = curInfo[2];
			String end = curInfo[3];
			
			Region newR = new Region();
			newR.setChrId(chr);
			newR.setEnd(end);
			newR.setOriginalRegord(inLine);
			newR.setStart(start);
			newR.setStrand(strand);
			
			inRegionArr.add(newR);
		}
		br.close();
		
		BuildGxfTree bgt = new BuildGxfTree();
		bgt.setInGxfFile(inGxf);
		bgt.buildTree();
		gxr = bgt.getGr();
		// For GTF input each mRNA's attributes are renamed to GFF3 keys before use, so the ID
		// lookups in the report lines find the former transcript_id.
		GussorOfGtfAndGff.FileType ft = gxr.getGffOrGtf();
		GXFconverter gc = new GXFconverter();
		
		
		node2info = bgt.getCurGXFMap();
		wft = bgt.getWft();
		for(String curNode:node2info.keySet()){
			GXF gxf = gxr.parseOneString(node2info.get(curNode));
			if(ft == GussorOfGtfAndGff.FileType.GTF)
				gc.gtf2gff(gxf);
			
			// find accepts any feature containing "mRNA" or a word-ending "transcript"; gtf2gff
			// has already renamed such GTF features to "mRNA".
			if(mRNAFlag.matcher(gxf.getFeature()).find()){
				StringBuilder overlapInfo =new StringBuilder();
				for(Region curR:inRegionArr){
					RegionUtils.OverlapType curOverlapType = RegionUtils.regionOverlap(curR, gxf, ignoreStrand);
					if(curOverlapType == RegionUtils.OverlapType.NoOverlap){
						
						// No direct overlap: retry with the model extended at the start, then at the end
						String orinalStart = gxf.getStart();
						// The start is moved back by extendLen only for this test and restored
						// right after, so later regions see the original coordinates; an mRNA at
						// 5000-8000 with extendLen 2000 is tested as 3000-8000, and a region at
						// 3500-3600 is then reported.
						gxf.setStart(Integer.toString(Integer.parseInt(gxf.getStart())-extendLen));
						
						RegionUtils.OverlapType UpOverlapType = RegionUtils.regionOverlap(curR, gxf, ignoreStrand);
						gxf.setStart(orinalStart);
						if(UpOverlapType != RegionUtils.OverlapType.NoOverlap){
							String upOrDown;
							// Extending the start means upstream on the plus strand; any other
							// strand value, including "-" or ".", is labelled the opposite way.
							if(gxf.getStrand().equals("+")){
								upOrDown = "Upstream";
							}else{
								upOrDown = "Downstream";
							}
							overlapInfo.append("# "+curR.getOriginalRegord()+"\t"+
									gxf.getAttributes().get("ID").iterator().next()+"\t"+
									upOrDown+"\t"+UpOverlapType+"\n");
						}
						else{
							// Tried only when the start extension found nothing; with the example
							// above, a region at 9000-9100 misses 3000-8000 but hits 5000-10000
							// and is labelled Downstream on "+".
							String originEnd = gxf.getEnd();
							gxf.setEnd(Integer.toString(Integer.parseInt(gxf.getEnd())+extendLen));
							RegionUtils.OverlapType DownOverlapType = RegionUtils.regionOverlap(curR, gxf, ignoreStrand);
							gxf.setEnd(originEnd);
							if(DownOverlapType != RegionUtils.OverlapType.NoOverlap){
								String upOrDown;
								if(gxf.getStrand().equals("+")){
									upOrDown = "Downstream";
								}else{
									upOrDown = "Upstream";
								}
								overlapInfo.append("# "+curR.getOriginalRegord()+"\t"+
										gxf.getAttributes().get("ID").iterator().next()+"\t"+
										upOrDown+"\t"+DownOverlapType+"\n");
							}
							
						}
						
						continue;
					}
					
					boolean featureOverlap = false;
					LinkedHashSet<String> curChildren = wft.getDirectChildrenList(curNode);
					// Every overlapping child adds its own line, so a region spanning an exon and
					// a CDS is reported twice, each with the child's feature name and overlap
					// type.
					for(String curChild:curChildren){
						// Children are parsed without gtf2gff, so their feature names are reported
						// as they appear in the file.
						GXF curGxf = gxr.parseOneString(node2info.get(curChild));
						RegionUtils.OverlapType curOt = RegionUtils.regionOverlap(curR, curGxf, ignoreStrand);
						if(curOt != RegionUtils.OverlapType.NoOverlap){
							featureOverlap = true;
						
							overlapInfo.append("# "+curR.getOriginalRegord()+"\t"+
									gxf.getAttributes().get("ID").iterator().next()+"\t"+
									curGxf.getFeature()+"\t"+curOt+"\n");
						}
					}
					
					// The region overlaps the mRNA span but no direct child, so it is labelled as
					// lying in an intron.
					if(!featureOverlap){
						overlapInfo.append("# "+curR.getOriginalRegord()+"\t"+
								gxf.getAttributes().get("ID").iterator().next()+"\t"+
								"Intron"+"\t"+"Included"+"\n");
					}

				}
				// An mRNA with no overlapping or nearby region is not written at all.
				if(overlapInfo.length() != 0){
					bw.write(overlapInfo.toString());
					bw.write(gxf.getOriginalRegord()+"\n");
					LinkedHashSet<String> curChildren = wft.getDirectChildrenList(curNode);
					for(String curChild:curChildren){
						bw.write(node2info.get(curChild)+"\n");
					}
				}
			}

		}
		bw.close();
	}
	
	public static void main(String[] args)
		throws IOException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inGxf", "Set input Gff3/Gtf file");
		ap.addArgs("--regionFile",
				"Set input region file, "
				+ "formatted as 'chr\\tstrand\\tstart\\tend\\tother info....'");
		
		ap.addArgs("--outGxf", "Set output Gff3/Gtf file");
		
		ap.addArgs("--ignoreStrand", "Whether to ignore the strand info or not?[true|false]",
				"false");
		
		ap.addArgs("--extendLen", "How long to extend the region range",
				"0");
		
		ap.setValue("--inGxf", "C:\\Users\\user\\Desktop\\sRNAHunter\\osa.gff3");
		ap.setValue("--regionFile", "C:\\Users\\user\\Desktop\\sRNAHunter\\Sample.sRNA.chr1p.onlyMapped.sam.StatRegionFile.xls");
		ap.setValue("--outGxf", "C:\\Users\\user\\Desktop\\sRNAHunter\\region.gxf");
		ap.setValue("--ignoreStrand", "true");
		if(ap.parseArgs(args)){
			File inGxf = new File(ap.getValue("--inGxf"));
			File inRegionFile = new File(ap.getValue("--regionFile"));
			File outGxf = new File(ap.getValue("--outGxf"));
			int extendLen = Integer.parseInt(ap.getValue("--extendLen"));
			boolean ignoreStrand;
			// Only the exact text "true" turns strand checks off; any other value keeps them.
			if(ap.getValue("--ignoreStrand").equals("true"))
				ignoreStrand = true;
			else
				ignoreStrand = false;
			
			OverlapGeneModels egm = new OverlapGeneModels();
			egm.setInGxf(inGxf);
			egm.setInRegionFile(inRegionFile);
			egm.setExtendLen(extendLen);
			egm.setIgnoreStrand(ignoreStrand);
			egm.setOutGxf(outGxf);
			egm.OverlapModels();
		}
		else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
	
}
