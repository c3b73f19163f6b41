/*
 * Converts the feature table of a GenBank flat file into GFF3 records, one per location segment.
 * process pulls sections from GBFFreader and remembers the chromosome name from each LOCUS
 * section. In a FEATURES section it gathers each feature's header line and its continuation lines
 * into one string, and writes the previous feature through Gff3Writer when the next header
 * arrives. Only gene, mRNA, exon and CDS features are written: gene as mRNA, mRNA as exon, the
 * other two under their own names. main takes both file paths from the command line.
 */
package brasalor.bioIO.GBff;

import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.GXF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.ArgsParser;

public class gbff2gff {
	
	public static void process(File inGbffFile,File outGffFile) throws FileNotFoundException, IOException{
		GBFFreader gbffReader = new GBFFreader(inGbffFile);
		Gff3Writer g3w = new Gff3Writer(outGffFile);
		
		String curChr = null;
		
		while(gbffReader.hasNext()){
			ArrayList<String> lines = gbffReader.getNext();
			String[] curTag = lines.get(0).split("\\s+",2);
			String curPart = curTag[0];
			if(curPart.startsWith("LOCUS")){
				// curChr is the second token of the LOCUS line and applies to every later FEATURES
				// section until the next LOCUS.
				curChr = curTag[1].split("\\s+",2)[0];
			}
			if(!curPart.startsWith("FEATURES")){
				continue;
			}
			
			int maxSize = lines.size();
			String preFeature = null;
			StringBuilder curInfo = new StringBuilder();
			for(int i = 1; i < maxSize; ++i){
				String curLine = lines.get(i);
				// A line whose first ten columns are blank continues the current feature.
				// Qualifier lines get the "::::/" marker so the later split puts the location in
				// element 0 and one qualifier in each element after it.
				if((i != maxSize - 1) && curLine.substring(0, 10).matches("\\s+")){
					curLine = curLine.trim();
					if(curLine.startsWith("/")){
						curLine = "::::/" + curLine;
					}
					curInfo.append(curLine.trim());
					continue;
				}else{
					// parse current feature
					if(preFeature != null && (preFeature.equals("mRNA") || preFeature.equals("exon") || preFeature.equals("CDS"))){
						String[] allInfo = curInfo.toString().split("::::/");
						String strand = null;
						// Any other location, including a join whose first part is on the forward
						// strand, is written as "+".
						if(allInfo[0].startsWith("complement") || allInfo[0].startsWith("join(complement")){
							strand = "-";
						}else{
							strand = "+";
						}
						LinkedHashMap<String, LinkedHashSet<String>> curAttrArr = new LinkedHashMap<String, LinkedHashSet<String>>();
						
						for(int curI = 1; curI < allInfo.length; ++curI){
							// The split is on every "=", so a value is cut at its first "=".
							// Qualifiers with no "=" are skipped, and so is translation.
							String[] attrInfo = allInfo[curI].split("=");
							attrInfo[0] = attrInfo[0].replaceFirst("/","");
							if(attrInfo[0].equals("translation") || attrInfo.length < 2){
								continue;
							}
							// a qualifier's value is written without its quotes
							attrInfo[1] = attrInfo[1].replaceAll("^\"|\"$", "");
							// locus_tag links the records: it becomes the ID of an mRNA (a renamed
							// gene) and the Parent of an exon or CDS.
							if(attrInfo[0].equals("locus_tag")){
								if(preFeature.equals("mRNA")){
									LinkedHashSet<String> curID = new LinkedHashSet<String>();
									curID.add(attrInfo[1]);
									curAttrArr.put("ID",curID);
								}else if(preFeature.equals("exon")){
									LinkedHashSet<String> curID = new LinkedHashSet<String>();
									curID.add(attrInfo[1]);
									curAttrArr.put("Parent",curID);
								}else if(preFeature.equals("CDS")){
									LinkedHashSet<String> curID = new LinkedHashSet<String>();
									curID.add(attrInfo[1]);
									curAttrArr.put("Parent",curID);
								}
							}else{
								LinkedHashSet<String> curAttrValue = new LinkedHashSet<String>();
								curAttrValue.add(attrInfo[1]); // TODO Solve multi feature issue.
								// put replaces the old entry, so a repeated qualifier keeps only
								// its last value.
								curAttrArr.put(attrInfo[0],curAttrValue);
							}
						}
						
						// 40 and 41 are the codes of '(' and ')'. For "complement(10..20)" the
						// text between them gives "10..20". For
						// "join(complement(1..5),complement(8..9))" the first ')' comes before the
						// last '(', so all but digits, dots, commas, '<' and '>' are stripped,
						// giving "1..5,8..9".
						int startPos = allInfo[0].lastIndexOf(40);
						int endPos = allInfo[0].indexOf(41);
						if(startPos != -1 || endPos != -1){
							if(endPos < startPos){
								allInfo[0] = allInfo[0].replaceAll("[^<>0-9.,]", "");
							}else{
								allInfo[0] = allInfo[0].substring((startPos + 1),endPos);
							}
						}
						
						// No parentheses remain after the step above, so the regex leaves the text
						// as it is and only the comma split does work.
						String[] region = allInfo[0].replaceAll("^.*?[(]([<0-9.,]*?)[)].*?$", "$1").split(",");
						
						if(region[0].contains("<")){
							LinkedHashSet<String> curID = new LinkedHashSet<String>();
							curID.add("Yes");
							curAttrArr.put("FivePartIncomnplete",curID);
							region[0] = region[0].replaceFirst("<","");
						}
						if(region[region.length-1].contains(">")){
							LinkedHashSet<String> curID = new LinkedHashSet<String>();
							curID.add("Yes");
							curAttrArr.put("ThreePartIncomnplete",curID);
							region[region.length-1] = region[region.length-1].replaceFirst(">","");
						}
						// Each segment becomes its own record, and all of them share the same
						// attribute map.
						for(String curRegion:region){
							String[] regionArr = curRegion.split("\\.\\.");
							GXF curGxf = new GXF();
							curGxf.setChrId(curChr);
							curGxf.setFeature(preFeature);
							curGxf.setPhase(".");
							curGxf.setScore(".");
							curGxf.setSource("TBtools");
							curGxf.setStrand(strand);
							curGxf.setStart(regionArr[0]);
							// A single position such as "42" has no "..", so start and end are
							// both 42, and the map gains ContainGaps with a warning naming the ID
							// or Parent.
							if(regionArr.length < 2){
								if(curAttrArr.containsKey("ID")){
									System.err.println("[Warning:]\t" + curAttrArr.get("ID").iterator().next() + " Contain Gap...");
									LinkedHashSet<String> curID = new LinkedHashSet<String>();
									curID.add("Yes");
									curAttrArr.put("ContainGaps",curID);
								}else{
									System.err.println("[Warning:]\t" + curAttrArr.get("Parent").iterator().next() + " Contain Gap...");
									LinkedHashSet<String> curID = new LinkedHashSet<String>();
									curID.add("Yes");
									curAttrArr.put("ContainGaps",curID);
								}
								curGxf.setEnd(regionArr[0]);
							}else{
								curGxf.setEnd(regionArr[1]);
							}
							curGxf.setAttributes(curAttrArr);
							g3w.writeOneGff3Record(curGxf);
						}
					}
					
					curInfo.delete(0, curInfo.length());
					if(i != maxSize - 1){
						curLine = curLine.trim();
						String[] info = curLine.split("\\s+",2);
						// The mRNA rename must run before the gene rename; in the other order a
						// gene would end up as exon.
						if(info[0].equals("mRNA")){
							info[0] = "exon";
						}
						if(info[0].equals("gene")){
							info[0] = "mRNA";
						}
						preFeature = info[0];
						// The rest of the header line is the start of the location string.
						curInfo.append(info[1]);
					}
				}
			}
		}
		g3w.close();
	}
	
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inGBff", "Set input .gbff file, which might be downloan from NCBI");
		ap.addArgs("--outGff", "Set output .gff file, which is a common gene-annotated format");
		
		// When parsing fails, the error and help text are printed and nothing is converted.
		if(ap.parseArgs(args)){
			String inGBff = ap.getValue("--inGBff");
			String outGff = ap.getValue("--outGff");
			gbff2gff.process(new File(inGBff), new File(outGff));
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
