/*
 * Slides a window of 100 genes, with a step of 50, down a ranked gene list and runs GO-slim
 * enrichment on each window. All results are collected into one table. GOTermEnrichmentGOslim is
 * prepared once from the obo and gene-to-GO files, and a KeggEnrichment background is also built
 * from the same two files. Each window is written to a temp file, enriched, and its result file is
 * read back and then deleted. outFile is optional, and every result line is also printed to
 * standard error.
 */
package brasalor.bioIO.GeneOntology.FunctionalClusterFinder;

import brasalor.bioDoer.Kegg.AdvancedForEnrichment.KeggEnrichment;
import brasalor.bioIO.GeneOntology.EnrichMent.GOTermEnrichmentGOslim;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FunctionalClusterFinder {
   private File rankedGeneList;
   private	File query2GO ;
   private File oboFile ;
   private File outFile;
   
	public File getRankedGeneList() {
		return rankedGeneList;
	}
	public void setRankedGeneList(File rankedGeneList) {
		this.rankedGeneList = rankedGeneList;
	}
	public File getQuery2GO() {
		return query2GO;
	}
	public void setQuery2GO(File query2GO) {
		this.query2GO = query2GO;
	}
	public File getOboFile() {
		return oboFile;
	}
	public void setOboFile(File oboFile) {
		this.oboFile = oboFile;
	}
	public File getOutFile() {
		return outFile;
	}
	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}
   public void process() throws FileNotFoundException, IOException, Exception{
	   GOTermEnrichmentGOslim curGOEnrich = new GOTermEnrichmentGOslim() ;
	   curGOEnrich.setGoSlimSelected("goslim_plant");
	   // This must run before any AutoEnrichMent call in the loop, since every window reuses this
	   // prepared background.
	   curGOEnrich.prepareForEnrichMent(oboFile, query2GO);
		 KeggEnrichment ke = new KeggEnrichment();
		 ke.setAnnotation(query2GO.getAbsolutePath());
		 ke.setInRefenceKeg(oboFile.getAbsolutePath());
		 ke.initializedBackground();
	   // Each line is trimmed and kept as one gene, so blank lines become empty entries.
	   ArrayList<String> geneList = new ArrayList<String>(); 
	   BufferedReader br = new BufferedReader(new FileReader(rankedGeneList));
	   String inLine ;
	   while( (inLine = br.readLine())!=null){
		   geneList.add(inLine.trim());
	   }
	   br.close();
	   BufferedWriter Clusterbw = null ;
	   if(outFile !=null){
		   Clusterbw = new BufferedWriter(new FileWriter(outFile));
	   }
	   int curClusterCount = 0;
	   // sliding window of 100 genes, step 50
	   for(int i = 0 ; i + 100 <= geneList.size(); i +=50){
		  File tmpFile = File.createTempFile("TBtools", "tmp");
		  BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
		  for(int j = 0; j < 100 ; j++){
			  bw.write(geneList.get(i+j));
			  bw.newLine();
		  }
		  bw.close();
	      curGOEnrich.AutoEnrichMent(tmpFile);
	      // The result path is derived from the temp file name, so it depends on AutoEnrichMent
	      // writing to exactly this suffix.
	      File resultFile = new File(tmpFile.getAbsolutePath() + ".GO.Enrichment.final.xls") ;
	      BufferedReader resultBr = new BufferedReader(new FileReader(resultFile));
	      while( (inLine = resultBr.readLine())!=null){
	    	  if(Clusterbw !=null){
	    		  // Each result line is tagged with the window number and the first gene of that
	    		  // window, so rows from overlapping windows can be told apart.
	    		  Clusterbw.write(curClusterCount + "\t" + geneList.get(i) + "\t" + inLine); 
	    		  Clusterbw.newLine();
	    	  }
	    	  System.err.println(curClusterCount + "\t" + geneList.get(i) + "\t" + inLine);
	      }
	      resultBr.close();
	      tmpFile.delete();
	      curClusterCount ++ ; 
	      resultFile.delete();
	   }
	   if(Clusterbw !=null){
		  Clusterbw.close();
	   }
   }


public static void main(String[] args) throws Exception {
	FunctionalClusterFinder fcf = new FunctionalClusterFinder();
	
	fcf.setOboFile(new File("J:\\user_Desptop_BackUp\\其他人的项目\\植物园-某老师\\20181021\\go-basic.obo"));
	fcf.setQuery2GO(new File("C:\\Users\\user\\Desktop\\miR2275靶向编码与21-24ntPHAS\\litchi_BMerged2A.gene2GO.map.sim")); 
	fcf.setRankedGeneList(new File("C:\\Users\\user\\Desktop\\miR2275靶向编码与21-24ntPHAS\\all.gene.rank"));
	fcf.setOutFile(new File("C:\\Users\\user\\Desktop\\miR2275靶向编码与21-24ntPHAS\\litchi_BMerged2A.gene2GO.map.cluster.GOslim.tab.xls"));
	fcf.process();
}

}
