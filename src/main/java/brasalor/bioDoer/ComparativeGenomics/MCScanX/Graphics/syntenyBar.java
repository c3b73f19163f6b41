/*
 * Loads gene coordinates and a collinearity file, then estimates each chromosome's length as the
 * largest gene end position seen on it.
 */
package brasalor.bioDoer.ComparativeGenomics.MCScanX.Graphics;

import brasalor.bioDoer.ComparativeGenomics.MCScanX.MCScanIOUtil;
import brasalor.bioIO.Region.GenomeRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class syntenyBar {
	private File inSimGff, inCollinearity;
	private int graphWidth, graphHeight;
	private ArrayList<String> fromChr, toChr;  //the chromosomes that need to draw
	
	
	public void process() throws IOException{
		//read the sim gff file
		HashMap<String, GenomeRegion> geneInfo = MCScanIOUtil.readSimGffFile(this.inSimGff);
		MCScanIOUtil.readCollinearity(inCollinearity);
		//get each chromosome length
		HashMap<String, Long> chrLenMap = new HashMap<String, Long>();
		// A chromosome's first gene seeds its length and later genes only raise it, so genes
		// ending at 500 and 1200 give that chromosome 1200.
		for(String curGene: geneInfo.keySet()){
			GenomeRegion curGR = geneInfo.get(curGene);
			String curChr = curGR.getChr();
			if(chrLenMap.containsKey(curChr)){
				if(curGR.getEndPos()>chrLenMap.get(curChr)){
					chrLenMap.put(curChr, curGR.getEndPos());
				}
			}else{
				chrLenMap.put(curChr, curGR.getEndPos());
			}
		}
	}

}
