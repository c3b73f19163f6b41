/*
 * Turns each collinear block from an MCScanX result into one tab-separated line. Each line gives
 * the region the block spans on both chromosomes and the gene pairs that define it. process loads
 * gene coordinates from the simplified GFF into a map keyed by gene name and reads the blocks. For
 * every block it then takes the smallest start and largest end over its resolvable genes on each
 * side. main fills the three files through the setters, and all three must be set before process
 * runs.
 */
package brasalor.bioDoer.ComparativeGenomics.MCScanX;

import brasalor.bioIO.Region.GenomeRegion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import sybeLia.ArgsParser;

/*
 * This class is used to convert the collinearity information to tab-delimited file containing the syntenic region.
 */

public class CollinearityToRegion{
	private File inSimGff, inCollinearity, outTab;
	
	public CollinearityToRegion(){
		
	}

	public File getInSimGff() {
		return inSimGff;
	}

	public void setInSimGff(File inSimGff) {
		this.inSimGff = inSimGff;
	}

	public File getInCollinearity() {
		return inCollinearity;
	}

	public void setInCollinearity(File inCollinearity) {
		this.inCollinearity = inCollinearity;
	}

	public File getOutTab() {
		return outTab;
	}

	public void setOutTab(File outTab) {
		this.outTab = outTab;
	}
	

	
	public void process() throws IOException{
		HashMap<String, GenomeRegion> geneInfoMap = MCScanIOUtil.readSimGffFile(this.inSimGff);
		ArrayList<CollinearityBlock> blockArr = MCScanIOUtil.readCollinearity(inCollinearity);

		
		//write to out put
		BufferedWriter bw = new BufferedWriter(new FileWriter(outTab));
		//convert each block to one region line
		for(CollinearityBlock curBlock: blockArr){
				String fromChr = curBlock.fromChr;
				String toChr = curBlock.toChr;
				
				// The sentinels let the first resolved pair set both bounds; for example, to-side
				// genes at 300-450 and then 100-200 give toStart 100 and toEnd 450.
				long fromStart = Long.MAX_VALUE, fromEnd=Long.MIN_VALUE, toStart = Long.MAX_VALUE, toEnd = Long.MIN_VALUE;
				ArrayList<ColinearityGenePair> curGenePairArr = curBlock.genePairArr;
				
				StringBuilder pairedSb = new StringBuilder();
				
				for(ColinearityGenePair curGenePair: curGenePairArr){
					if(geneInfoMap.containsKey(curGenePair.fromGene) == false){
						System.err.println("Can't found Info for fromGene:"+ curGenePair.fromGene);
						// If either gene of a pair is missing from the GFF map, the whole pair is
						// skipped, so it neither widens the region nor appears in the pair list.
						continue;
					}
					GenomeRegion fromGR = geneInfoMap.get(curGenePair.fromGene);
					
					if(geneInfoMap.containsKey(curGenePair.endGene) == false){
						System.err.println("Can't found Info for endGene:"+ curGenePair.endGene);
						continue;
					}
					GenomeRegion toGR = geneInfoMap.get(curGenePair.endGene);
					
					if(fromStart > fromGR.getStartPos()){
						fromStart = fromGR.getStartPos();
					} 
					if(fromEnd < fromGR.getEndPos()){
						fromEnd = fromGR.getEndPos();
					} 
					
					if(toStart > toGR.getStartPos()){
						toStart = toGR.getStartPos();
					} 
					if(toEnd < toGR.getEndPos()){
						toEnd = toGR.getEndPos();
					} 
					
					//add to the paired Gene
					pairedSb.append(curGenePair.fromGene).append("&").append(curGenePair.endGene);
					pairedSb.append(";");
				}
				
				// An empty list means no pair resolved and the bounds still hold their sentinels,
				// so the block is dropped instead of writing MAX/MIN values.
				if(pairedSb.length() == 0){
					continue;
				}
				
				if(curBlock.strand==false){
					//minus strand block: swap so that toStart > toEnd
					long tmp = toStart;
					toStart = toEnd;
					toEnd = tmp;
				}
				
				// The columns are fromChr, fromStart, fromEnd, toChr, toStart, toEnd and the pairs
				// joined as from&to with ';'. deleteCharAt removes the trailing ';'.
				bw.write(fromChr+"\t"+fromStart+"\t"+fromEnd+"\t"+toChr+"\t"+toStart+"\t"+toEnd+"\t"+pairedSb.deleteCharAt(pairedSb.length()-1).toString());
				bw.newLine();
		}
		bw.close();
	}

	
	/**
	 * If argument parsing fails, the error and help text go to standard error and no file is read
	 * or written.
	 */
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inSimGff", "set input simplified gff file");
		ap.addArgs("--inCollinearity", "set input collinearity result from MCScanX");
		ap.addArgs("--outTab", "set output tab-delimited file");
		if(ap.parseArgs(args)==false){
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
			return;
		}
		
		File inSimGff = new File(ap.getValue("--inSimGff"));
		File inCollinearity = new File(ap.getValue("--inCollinearity"));
		File outFile = new File(ap.getValue("--outTab"));
		
		CollinearityToRegion ctr = new CollinearityToRegion();
		ctr.setInCollinearity(inCollinearity);
		ctr.setInSimGff(inSimGff);
		ctr.setOutTab(outFile);
		ctr.process();
		
	}

}
