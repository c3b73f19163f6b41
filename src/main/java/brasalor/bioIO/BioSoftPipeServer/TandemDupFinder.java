/*
 * Finds tandem duplicate gene clusters: genes that sit near each other on a chromosome and are
 * linked by BLAST hits, either directly or through a limited number of intermediate genes. process
 * first reads the hit table into a symmetric gene-to-genes map. It then reads gene positions into
 * a list sorted by GenomeRegion's own ordering and walks that list with a short look-ahead window,
 * asking checkLink whether each nearby gene is homologous to the current one. Linked genes build
 * up one cluster, and each cluster of two or more genes is written as a "#size:n" header followed
 * by one tab-separated row per gene. The input files, the output file and both limits must be set
 * before process is called.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioIO.Region.GenomeRegion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class TandemDupFinder {
	private File inGffFile;	
	private File inBlast;	
	private File outFile;
	/**
	 * Number of intermediate genes checkLink may pass through; with 1, gene A links to B if A hits
	 * B or if both hit some gene X.
	 */
	private int maxIndirectTime=1;
	/**
	 * Width of the look-ahead window: from index i the loop tests i+1 up to i+maxGaps-1, so the
	 * default 3 checks the next two genes.
	 */
	private int maxGaps=3;
	
	public int getMaxIndirectTime() {
		return maxIndirectTime;
	}

	public void setMaxIndirectTime(int maxIndirectTime) {
		this.maxIndirectTime = maxIndirectTime;
	}

	public int getMaxGaps() {
		return maxGaps;
	}

	public void setMaxGaps(int maxGaps) {
		this.maxGaps = maxGaps;
	}

	public File getInGffFile() {
		return inGffFile;
	}
	public void setInGffFile(File inGffFile) {
		this.inGffFile = inGffFile;
	}
	public File getInBlast() {
		return inBlast;
	}
	public void setInBlast(File inBlast) {
		this.inBlast = inBlast;
	}
	public File getOutFile() {
		return outFile;
	}
	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}
	
	public void process() throws IOException {
		// Undirected hit graph: each row adds the subject to the query's set and the query to the
		// subject's set, so a hit listed in either direction links both genes, and repeated pairs
		// collapse in the HashSets.
		HashMap<String, HashSet<String>> pairMap=new HashMap<String, HashSet<String>>();
		BioFileReader_charSet bio=new BioFileReader_charSet(inBlast);
		String inLine;
		while((inLine=bio.readLine())!=null){
			// Only the first two tab-separated columns are used; a row with fewer than two throws
			// ArrayIndexOutOfBoundsException.
			String[] curCols=inLine.split("\t");
			String query=curCols[0];
			String subject=curCols[1];
			// Self hits are dropped, so no gene lists itself as its own partner.
			if(query.equals(subject)){
				continue;
			}
			
			if(pairMap.containsKey(query)){
				pairMap.get(query).add(subject);
			}else{
				HashSet<String> newGroup=new HashSet<String>();
				newGroup.add(subject);
				pairMap.put(query, newGroup);
			}
			if(pairMap.containsKey(subject)){
				pairMap.get(subject).add(query);
			}else{
				HashSet<String> newGroup=new HashSet<String>();
				newGroup.add(query);
				pairMap.put(subject, newGroup);
			}
		}
		bio.close();
		
		System.err.println("Total Gene with Blast Hits:"+pairMap.size());

		ArrayList<GenomeRegion> regionTreeSet=new ArrayList<GenomeRegion>();
		BioFileReader_charSet bio1=new BioFileReader_charSet(inGffFile);
		String inLine1;
		while((inLine1=bio1.readLine())!=null){
			// Position rows need four tab-separated columns, with start and end as whole numbers;
			// otherwise parsing throws.
			String[] curCols=inLine1.split("\t");
			String chr=curCols[0];
			String gene=curCols[1];
			long start=Long.parseLong(curCols[2]);
			long end=Long.parseLong(curCols[3]);
			
			GenomeRegion curGr=new GenomeRegion(chr,gene,start,end,true);
			regionTreeSet.add(curGr);
		}
		bio1.close();
		Collections.sort(regionTreeSet);
		System.err.println("Total Gene with Position Info:"+regionTreeSet.size());
		
		int curI=0;
		BufferedWriter bw=new BufferedWriter(new FileWriter(outFile));
		// curArr holds the cluster being built and is kept across iterations while hits keep
		// extending it; as a TreeSet it prints genes in GenomeRegion order.
		TreeSet<GenomeRegion> curArr=new TreeSet<GenomeRegion>();
		
		// Indices already pulled into a cluster; later windows skip them, so one gene is not
		// linked again from another window.
		HashSet<Integer> inclusterSet=new HashSet<Integer>();
		while(curI<regionTreeSet.size()){
			GenomeRegion curGR=regionTreeSet.get(curI);
			String curGene=curGR.getFeatureName();
		
			curArr.add(curGR);
			
			// quickReach ends up as the farthest index in the window that linked to the current
			// gene.
			int quickReach=curI;
			
			boolean hit=false;
			// Example with maxGaps 3 and curI 10: curJ takes 11 and 12, and a gene on a different
			// chromosome ends the window early.
			for(int curJ=curI+1;curJ<curI+maxGaps&&curJ<regionTreeSet.size();curJ++){
				if(inclusterSet.contains(curJ)){
					continue;
				}
				GenomeRegion nextGR=regionTreeSet.get(curJ);
				// the window stops at the end of the chromosome
				if(!nextGR.getChr().equals(curGR.getChr())){
					break;
				}
				String nextGene=nextGR.getFeatureName();
				
				// A fresh visited set for each pair keeps paths left over from earlier checks from
				// blocking this one.
				if(checkLink(curGene,nextGene,pairMap,new LinkedHashSet<String>(),0)){
					curArr.add(nextGR);
					if(quickReach<curJ){quickReach=curJ;}
					
					inclusterSet.add(curJ);
					hit=true;
				}
			}
			
			// On a hit the walk jumps to the farthest linked gene without clearing curArr, so the
			// cluster grows from that gene's window. For example, if 10 links to 12, curI becomes
			// 12 and 13 and 14 are tested next, while unlinked 11 is never used as a window start.
			if(hit){
				curI=quickReach;
				continue;
			}else{
				// A window with no hit ends the cluster: it is written only if it holds two or
				// more genes, and then the walk moves on by one index.
				if(curArr.size()>1){
					bw.write("#size:"+curArr.size());bw.newLine();
					for(GenomeRegion curRegion:curArr){
						bw.write(curRegion.getChr()+"\t"+curRegion.getFeatureName()+"\t"+curRegion.getStartPos()+"\t"+curRegion.getEndPos());bw.newLine();
					}
					curArr.clear();
					curI++;
				}else{
					curArr.clear();
					curI++;
				}
			}
			
		}
		if(curArr.size()>1){
			bw.write("#size:"+curArr.size());bw.newLine();
			for(GenomeRegion curRegion:curArr){
				bw.write(curRegion.getChr()+"\t"+curRegion.getFeatureName()+"\t"+curRegion.getStartPos()+"\t"+curRegion.getEndPos());bw.newLine();

			}
			bw.newLine();
			curArr.clear();
		}
		bw.close();
	}
	
	/**
	 * Depth-limited search from nextGene through the hit graph for a path back to curGene. Trace
	 * with maxIndirectTime 1 and hits A-X and X-B: checkLink(A,B) finds A missing from B's set and
	 * recurses into X at depth 1. X's set holds A, so it returns true; any further step would
	 * enter at depth 2 and return false at once.
	 */
	private boolean checkLink(String curGene,String nextGene,HashMap<String, HashSet<String>> pairMap,LinkedHashSet<String> visited,int indirectTime){
		
		
		if(indirectTime>this.maxIndirectTime){
			return false;
		}
		indirectTime++;
		
		// visited holds the genes on the current search path, so cycles in the hit graph end.
		if(visited.contains(nextGene)){
			return false;
		}else{
			visited.add(nextGene);
			
			// A gene with no hits has no neighbours to follow.
			if(!pairMap.containsKey(nextGene)){
				return false;
			}
		
			if(pairMap.get(nextGene).contains(curGene)){
				return true;
			}else{
				//dig deeper
				for(String digGene:pairMap.get(nextGene)){
					boolean found=checkLink(curGene,digGene,pairMap,visited,indirectTime);
					if(found){
						return true;
					}
				}
				// Removing nextGene on backtrack lets a different path reach it again.
				visited.remove(nextGene);
				return false;
			}
		}		
			 
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inGff", "set simplified.gff file, Note: One Locus One Line, Don't include isoform position info, formated as \"ChrID\\tGeneID\\tStartPos\\tEndPos\"");
		ap.addArgs("--inBlast", "set gene pair info with at least two columns, blast table file with top 5 hits or blast table which filtered by cscore");
		ap.addArgs("--outTable", "set output tandem arr info.");

		ap.addArgs("--maxIndirect", "set max indirect connection between two gene to be homology","1");
		ap.addArgs("--maxGaps", "set max gaps to treat two genes as tandem duplicated pair","3");

		if(ap.parseArgs(args)){
		  File inBlast=new File(ap.getValue("--inBlast"));
		  File inGffFile=new File(ap.getValue("--inGff"));
		  File outTab=new File(ap.getValue("--outTable"));
		 		  
		  TandemDupFinder  tdf=new TandemDupFinder();
		  tdf.setInBlast(inBlast);
		  tdf.setInGffFile(inGffFile);
		  tdf.setOutFile(outTab);
		  
		  tdf.setMaxGaps(Integer.parseInt(ap.getValue("--maxGaps")));
		  tdf.setMaxIndirectTime(Integer.parseInt(ap.getValue("--maxIndirect")));
		
		  tdf.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

	

}
