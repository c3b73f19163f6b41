/*
 * Runs a KEGG enrichment test for a selected gene set against an annotated background.
 * initializedBackground reads the gene-to-K-number annotation and the reference K-number table,
 * and it fills the shared maps. conductEnrichment then builds the same term-to-gene structures for
 * the selected genes only and counts hits per term. It writes a p-value table to a temp file,
 * sorts it, writes adjusted p-values to outFile, and writes a filtered copy to outFile plus
 * ".final.xls". The annotation and reference paths must be set before initializedBackground, and
 * that method must run before conductEnrichment, which reads its maps; main follows this order.
 */
package brasalor.bioDoer.Kegg.AdvancedForEnrichment;

import brasalor.bioIO.GeneOntology.EnrichMent.Enricher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import sybeLia.ArgsParser;
import sybeLia.PadjustBhMethod;
import sybeLia.RowSortAccordingToCols;

public class KeggEnrichment {
	private String inRefenceKeg;
	private String annotation;
	private String selectIdsFile;
	private String outFile;
	public String getInRefenceKeg() {
		return inRefenceKeg;
	}
	public void setInRefenceKeg(String inRefenceKeg) {
		this.inRefenceKeg = inRefenceKeg;
	}
	public String getAnnotation() {
		return annotation;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public String getSelectIdsFile() {
		return selectIdsFile;
	}
	public void setSelectIdsFile(String selectIdsFile) {
		this.selectIdsFile = selectIdsFile;
	}
	public String getOutFile() {
		return outFile;
	}
	public void setOutFile(String outFile) {
		this.outFile = outFile;
	}
	/**
	 * Gene id to its K numbers in first-seen order; when a gene appears on several lines, a later
	 * K number is appended only if it is not already in the list.
	 */
	private HashMap<String, ArrayList<String>> gene2Knum=new HashMap<>();
	/**
	 * Inverse of gene2Knum, built from it in step 2, with each gene listed once per K number.
	 */
	private HashMap<String, ArrayList<String>> Knum2gene=new HashMap<>();
	/**
	 * K number to every reference record (description, pathway, subclass, main class) read for it;
	 * only K numbers that occur in the annotation are kept.
	 */
	private HashMap<String, HashSet<Kterm>> KinfoMap=new HashMap<>();
	/**
	 * Term name to background genes. Pathway, subclass and main-class names share this one key
	 * space, so a gene counts under all three levels of every record its K numbers reach.
	 */
	private HashMap<String, HashSet<String>> BackTermGene=new HashMap<>();
	/**
	 * Gene to the terms it reaches; its key count is the background total, so annotated genes
	 * whose K numbers have no reference record are not counted.
	 */
	private HashMap<String, HashSet<String>> GeneBackTerm=new HashMap<>();
	/**
	 * Pathway and subclass names mapped to their main class, used to fill the MainClass output
	 * column.
	 */
	private HashMap<String, String> path2MainClass=new HashMap<>();
	/**
	 * Calling this twice adds into the same maps rather than replacing them.
	 */
	public void initializedBackground() throws FileNotFoundException, IOException{
		BufferedReader readGene2Knum=new BufferedReader(new FileReader(annotation));
		String inline=null;
		while((inline=readGene2Knum.readLine())!=null){
			String[] info=inline.split("\t");
			int len=info.length;
			// A line with fewer than two tab fields is split again on any whitespace, and if that
			// still gives one field the line is skipped; len is updated so the branch below sees
			// the whitespace split.
			if(len<2){
				info=inline.split("\\s+");
				len=info.length;
				if(info.length==1)continue;
			}
			String gene=info[0];
			//load data 3 steps.
			
			//step 1
			ArrayList<String> curKArr=new ArrayList<>();
			//以下代码实现了对于两个不同结构的检查。
			if(len>2){
				// With more than two fields, each field after the gene is one K number; with
				// exactly two, the second field holds comma-separated K numbers, which are taken
				// as given without padding.
				for(int i=1;i<len;i++){
					if(info[i].startsWith("K")){
						curKArr.add(info[i]);
					}else{
						// A bare number is padded to five digits after "K": "123" gives zeroCount
						// 2 and "K00123"; with five or more digits the count is zero or negative,
						// so no zeros are added.
						int zeroCount=5-info[i].length();
						StringBuilder sb=new StringBuilder();
						sb.append("K");
						for(;zeroCount>0;--zeroCount){
							sb.append("0");
						}
						sb.append(info[i]);
						curKArr.add(sb.toString());
					}
				}
			}else{
				String[] Knum=info[1].split(",");
				curKArr.addAll(Arrays.asList(Knum));
			}
			if(gene2Knum.containsKey(gene)){
				ArrayList<String> curArr=gene2Knum.get(gene);
				for(String curK:curKArr){
					if(curArr.contains(curK)){
						
					}else{
						curArr.add(curK);
					}
				}
			}else{
				gene2Knum.put(gene, curKArr);
			}
		}
		readGene2Knum.close();
		//step 2
		for(String curGene:gene2Knum.keySet()){
			
			ArrayList<String> curKArr=gene2Knum.get(curGene);
			for(String curK:curKArr){
				if(Knum2gene.containsKey(curK)){
					if(Knum2gene.get(curK).contains(curGene)){
						
					}else{
						Knum2gene.get(curK).add(curGene);
					}
				}else{
					ArrayList<String> newGeneArr=new ArrayList<>();
					newGeneArr.add(curGene);
					Knum2gene.put(curK, newGeneArr);
				}
			}
		}
		//step 3
		BufferedReader kegReader=new BufferedReader(new FileReader(inRefenceKeg));
		String curTermLine=null;
		while((curTermLine=kegReader.readLine())!=null){
			// Reference lines are tab-separated as K number, description, pathway, subclass, main
			// class; all five columns are read, so a shorter line whose K number is annotated
			// throws ArrayIndexOutOfBoundsException.
			String[] curInfo=curTermLine.split("\t");
			//先检验所有的K，是否在分析中有计数.
			if(Knum2gene.containsKey(curInfo[0])){
			//验证该Knum是否在分析的Key中。
				Kterm curKterm=new Kterm();
				curKterm.setKnum(curInfo[0]);
				curKterm.setDescription(curInfo[1]);
				curKterm.setPathway(curInfo[2]);
				curKterm.setSubClass(curInfo[3]);
				curKterm.setMainClass(curInfo[4]);
				// Both the pathway and the subclass point to the main class; a later line with the
				// same name overwrites the earlier value.
				path2MainClass.put(curInfo[2], curInfo[4]);
				path2MainClass.put(curInfo[3], curInfo[4]);
				if(KinfoMap.containsKey(curInfo[0])){
					KinfoMap.get(curInfo[0]).add(curKterm);
				}else{
					HashSet<Kterm> newKtermHash=new HashSet<>();
					newKtermHash.add(curKterm);
					KinfoMap.put(curInfo[0], newKtermHash);
				}
			}
		}
		kegReader.close();
		//信息读取完成，接下来需要对信息进行结构化
		for(String curK:Knum2gene.keySet()){
			if(KinfoMap.containsKey(curK)){
				HashSet<Kterm> curKtermArr=KinfoMap.get(curK);
				for(Kterm curKterm:curKtermArr){
					if(BackTermGene.containsKey(curKterm.getPathway())){
						BackTermGene.get(curKterm.getPathway()).addAll(Knum2gene.get(curK));
					}else{
						HashSet<String> newGeneSet=new HashSet<>();
						newGeneSet.addAll(Knum2gene.get(curK));
						BackTermGene.put(curKterm.getPathway(), newGeneSet);
					}
					
					if(BackTermGene.containsKey(curKterm.getSubClass())){
						BackTermGene.get(curKterm.getSubClass()).addAll(Knum2gene.get(curK));
					}else{
						HashSet<String> newGeneSet=new HashSet<>();
						newGeneSet.addAll(Knum2gene.get(curK));
						BackTermGene.put(curKterm.getSubClass(), newGeneSet);
					}
					
					if(BackTermGene.containsKey(curKterm.getMainClass())){
						BackTermGene.get(curKterm.getMainClass()).addAll(Knum2gene.get(curK));
					}else{
						HashSet<String> newGeneSet=new HashSet<>();
						newGeneSet.addAll(Knum2gene.get(curK));
						BackTermGene.put(curKterm.getMainClass(), newGeneSet);
					}
				}
			}else{
				System.err.println("Warning: TBtools has filtered K num["+curK+"] which is not exists in the references Kegg Knum 2 Pathway Info...This K num might be contamination...");
			}
		}
		// Inverts BackTermGene so that the distinct genes with at least one term can be counted as
		// the background size.
		for(String curTerm : BackTermGene.keySet()){
			HashSet<String> curGeneSet=BackTermGene.get(curTerm);
			
			for(String curGene : curGeneSet){
				if(GeneBackTerm.containsKey(curGene)){
					GeneBackTerm.get(curGene).add(curTerm);
				}else{
					HashSet<String> newTermSet=new HashSet<>();
					newTermSet.add(curTerm);
					GeneBackTerm.put(curGene, newTermSet);
				}
			}
		}
		
		
	}
	public void conductEnrichment() throws FileNotFoundException, IOException, Exception{
		BufferedReader selectedIdBr=new BufferedReader(new FileReader(selectIdsFile));
		String inline=null;
		ArrayList<String> selectedIds=new ArrayList<>();
		// Each line is trimmed and kept once; a blank line becomes an empty id that matches no
		// annotated gene. The contains check scans the whole list for every line read.
		while((inline=selectedIdBr.readLine())!=null){
			inline=inline.trim();
			if(selectedIds.contains(inline)){
				continue;
			}else{
				selectedIds.add(inline);
			}
		}
		selectedIdBr.close();
		HashMap<String, ArrayList<String>> selectedKnum2gene=new HashMap<>();
		HashMap<String, HashSet<String>> selectedTermGene=new HashMap<>();
		HashMap<String, HashSet<String>> GeneselectedTerm=new HashMap<>();
		for(String curGene:gene2Knum.keySet()){
			
			// Only selected genes that are present in the annotation take part; other ids are
			// dropped without a message.
			if(!selectedIds.contains(curGene))continue;
			
			ArrayList<String> curKArr=gene2Knum.get(curGene);
			for(String curK:curKArr){
				if(selectedKnum2gene.containsKey(curK)){
					if(selectedKnum2gene.get(curK).contains(curGene)){
						
					}else{
						selectedKnum2gene.get(curK).add(curGene);
					}
				}else{
					ArrayList<String> newGeneArr=new ArrayList<>();
					newGeneArr.add(curGene);
					selectedKnum2gene.put(curK, newGeneArr);
				}
			}
		}
		// Same grouping as in the background step, limited to selected genes; every term reached
		// here is also a key of BackTermGene, because the selected K numbers and their records are
		// a subset of the background ones.
		for(String curK:selectedKnum2gene.keySet()){
			if(KinfoMap.containsKey(curK)){
				HashSet<Kterm> curKtermArr=KinfoMap.get(curK);
				for(Kterm curKterm:curKtermArr){
					if(selectedTermGene.containsKey(curKterm.getPathway())){
						selectedTermGene.get(curKterm.getPathway()).addAll(selectedKnum2gene.get(curK));
					}else{
						HashSet<String> newGeneSet=new HashSet<>();
						newGeneSet.addAll(selectedKnum2gene.get(curK));
						selectedTermGene.put(curKterm.getPathway(), newGeneSet);
					}
					
					if(selectedTermGene.containsKey(curKterm.getSubClass())){
						selectedTermGene.get(curKterm.getSubClass()).addAll(selectedKnum2gene.get(curK));
					}else{
						HashSet<String> newGeneSet=new HashSet<>();
						newGeneSet.addAll(selectedKnum2gene.get(curK));
						selectedTermGene.put(curKterm.getSubClass(), newGeneSet);
					}
					
					if(selectedTermGene.containsKey(curKterm.getMainClass())){
						selectedTermGene.get(curKterm.getMainClass()).addAll(selectedKnum2gene.get(curK));
					}else{
						HashSet<String> newGeneSet=new HashSet<>();
						newGeneSet.addAll(selectedKnum2gene.get(curK));
						selectedTermGene.put(curKterm.getMainClass(), newGeneSet);
					}
				}
			}else{
				System.err.println("Warning: TBtools has filtered K num["+curK+"] which is not exists in the references Kegg Knum 2 Pathway Info...This K num might be contamination...");
			}
		}
		
		
		for(String curTerm : selectedTermGene.keySet()){
			HashSet<String> curGeneSet=selectedTermGene.get(curTerm);
			
			for(String curGene : curGeneSet){
				if(GeneselectedTerm.containsKey(curGene)){
					GeneselectedTerm.get(curGene).add(curTerm);
				}else{
					HashSet<String> newTermSet=new HashSet<>();
					newTermSet.add(curTerm);
					GeneselectedTerm.put(curGene, newTermSet);
				}
			}
		}
		File tmpFile=File.createTempFile("TBtools", ".kegg.pre");
		BufferedWriter enrichmentBw=new BufferedWriter(new FileWriter(tmpFile));
		enrichmentBw.write("Term Name\tMainClass\tGeneHitsInSelectedSet\tAllGenesInSelectedSet\tGeneHitsInBackground\tAllGenesInBackground\tp-value"
				+ "\tenrichFactor\tGeneListInSelectedSets\n");
		// Both totals count genes with at least one term, not lines in the input files; for
		// example, a background total of 1000 and a selected total of 50.
		int backGroundTotal=GeneBackTerm.keySet().size();
		int selecteTotal=GeneselectedTerm.keySet().size();
		int backGroundCounts;
		int selectedCounts;
		
		// One Enricher is reused: the two totals stay fixed, and each term's two counts are set
		// before doHyperGeometric, so that call must follow both setters inside the loop.
		Enricher curEnricher=new Enricher();
		curEnricher.setAllBalls(backGroundTotal);
		curEnricher.setAllSelectBalls(selecteTotal);
		
		for(String curTerm : selectedTermGene.keySet()){
			StringBuilder curSb=new StringBuilder();
			curSb.append(curTerm).append("\t");
			// Example: a term with 40 background genes and 8 selected genes, using the totals
			// above, gives a row with counts 8, 50, 40, 1000.
			backGroundCounts=BackTermGene.get(curTerm).size();
			selectedCounts=selectedTermGene.get(curTerm).size();
			curEnricher.setAllWhiteBalls(backGroundCounts);
			curEnricher.setAllSelectWhiteBalls(selectedCounts);
			curEnricher.doHyperGeometric();
			double pvalue=curEnricher.getPValue();
			double enrichFactor=curEnricher.getEnrichment();
			String mainClass;
			// A main-class name is a key here only if it also occurs as a pathway or subclass, so
			// other main-class terms are printed to stderr and use their own name as the main
			// class.
			if(path2MainClass.containsKey(curTerm)){
				mainClass=path2MainClass.get(curTerm);
			}else{
				System.err.println(curTerm);
				mainClass=curTerm;
			}
			// Columns counted from zero: 0 term, 1 main class, 2 selected hits, 3 selected total,
			// 4 background hits, 5 background total, 6 p-value, 7 enrichment factor, 8 the
			// selected gene set printed like [g1, g2].
			enrichmentBw.write(curTerm+"\t"+
					mainClass+"\t"+
					selectedCounts+"\t"+
					selecteTotal+"\t"+
					backGroundCounts+"\t"+
					backGroundTotal+"\t"+
					pvalue+"\t"+enrichFactor+"\t"+selectedTermGene.get(curTerm)+"\n");
		}
		enrichmentBw.close();
		File  tmpFile2=File.createTempFile("TBtools", ".kegg.pre.sorted");
		RowSortAccordingToCols sorter=new RowSortAccordingToCols();
		// Column "6" is the p-value column in that zero-based numbering; the p-value adjustment
		// reads the sorted copy, and the adjusted table goes to outFile.
		sorter.sortFile(tmpFile.getAbsolutePath(), "6", "false", tmpFile2.getAbsolutePath(), "\t", "true");
		PadjustBhMethod pbm=PadjustBhMethod.getOnePadjustBhMethod(tmpFile2.getAbsolutePath() ,"p-value", "\t", true, this.outFile);
		pbm.getPadjust();
		tmpFile2.delete();
		//keep only terms with at least 5 selected hits and column 6 not above 0.05
		
		File forGraphFile=new File(this.outFile+".final.xls");
		BufferedReader resultBr=new BufferedReader(new FileReader(this.outFile));
		BufferedWriter finalBw=new BufferedWriter(new FileWriter(forGraphFile));
		// The header line is copied unfiltered; every later row must have numeric text in columns
		// 2 and 6, or parseDouble throws.
		finalBw.write(resultBr.readLine());
		finalBw.newLine();
		String curLine;
		while((curLine=resultBr.readLine())!=null){
			String[] curCols=curLine.split("\t");
			// Boundary values pass: a row with exactly 5 hits and 0.05 is kept, and a row with 4
			// hits is dropped whatever its column 6 value.
			if(Double.parseDouble(curCols[2])<5||Double.parseDouble(curCols[6])>0.05){
				
			}else{
				finalBw.write(curLine);
				finalBw.newLine();
			}
		}
		resultBr.close();
		finalBw.close();
		
	}
	
	/**
	 * The two input paths are set before initializedBackground, and the selected set and output
	 * path are set afterwards, before conductEnrichment needs them.
	 */
	public static void main(String[] args) throws IOException, Exception{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inKegRef", "Set input Keg Reference file which can be obtained by running tools 'UpdateKeggMap' in TBtools");
		ap.addArgs("--Kannotation", "Set input annotation result which contain GeneId\\tKnumber");
		ap.addArgs("--selectedSet", "Set gene id list which is the selected gene set, one gene id per line");
		ap.addArgs("--outFile", "Set the enrichment resultant filename");
		// If argument parsing fails, the parser's error and help text go to stderr and nothing
		// runs.
		if(ap.parseArgs(args)){
			String refKeg=ap.getValue("--inKegRef");
			String backGroundAnno=ap.getValue("--Kannotation");
			String selectedSet=ap.getValue("--selectedSet");
			String outFile=ap.getValue("--outFile");
			KeggEnrichment ke=new KeggEnrichment();
			ke.setAnnotation(backGroundAnno);
			ke.setInRefenceKeg(refKeg);
			ke.initializedBackground();
			ke.setSelectIdsFile(selectedSet);
			ke.setOutFile(outFile);
			ke.conductEnrichment();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
