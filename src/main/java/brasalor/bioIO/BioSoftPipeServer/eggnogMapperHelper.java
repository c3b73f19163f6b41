/*
 * Splits an eggNOG-mapper annotation file into six two-column tables keyed by query name:
 * descriptions, GO terms, EC numbers, KEGG KO numbers, KEGG pathways and Pfam domains. process
 * reads each non-comment row through eggNogMapperResult.parseLine. It writes one row per query to
 * the description table and one row per comma-separated item to each of the other tables. Both the
 * input file and the output directory must be set first.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader_charSet;

public class eggnogMapperHelper {
	private File inEggNOGMapperAnno;
	private File outDir;
	
	public File getInEggNOGMapperAnno() {
		return inEggNOGMapperAnno;
	}
	public void setInEggNOGMapperAnno(File inEggNOGMapperAnno) {
		this.inEggNOGMapperAnno = inEggNOGMapperAnno;
	}
	public File getOutDir() {
		return outDir;
	}
	public void setOutDir(File outDir) {
		this.outDir = outDir;
	}
	
	public void process() throws IOException{
		BioFileReader_charSet bio=new BioFileReader_charSet(inEggNOGMapperAnno);
		
		// Output names add a suffix to the input's name, e.g. "out.emapper.annotations" gives
		// "out.emapper.annotations.GO.txt" in outDir; FileWriter replaces any existing file.
		BufferedWriter descriptionBw=new BufferedWriter(new FileWriter(new File(outDir,inEggNOGMapperAnno.getName()+".description.txt")));
		BufferedWriter GOBw=new BufferedWriter(new FileWriter(new File(outDir,inEggNOGMapperAnno.getName()+".GO.txt")));
		BufferedWriter KeggECBw=new BufferedWriter(new FileWriter(new File(outDir,inEggNOGMapperAnno.getName()+".KEGG_EC.txt")));
		BufferedWriter KeggKnumBw=new BufferedWriter(new FileWriter(new File(outDir,inEggNOGMapperAnno.getName()+".KEGG_Knum.txt")));
		BufferedWriter KeggPathwayBw=new BufferedWriter(new FileWriter(new File(outDir,inEggNOGMapperAnno.getName()+".KEGG_Pathway.txt")));
		
		BufferedWriter pfamDomainBw=new BufferedWriter(new FileWriter(new File(outDir,inEggNOGMapperAnno.getName()+".pfam.domain.txt")));

		
		String inLine;
		while((inLine=bio.readLine())!=null){
			// eggNOG-mapper's "##" comment lines and its "#query" header are not records; a short
			// row stops the run with an exception and leaves the writers open.
			if(inLine.startsWith("#")){
				continue;
			}
			eggNogMapperResult enmr=eggNogMapperResult.parseLine(inLine);
			
			// A "-" field means empty in this format: with no preferred name the row is
			// "q\tDescription", otherwise "q\tDescription(NAME)".
			if(enmr.Preferred_name.equals("-")){
				descriptionBw.write(enmr.queryName+"\t"+enmr.Description);
			}else{
				descriptionBw.write(enmr.queryName+"\t"+enmr.Description+"("+enmr.Preferred_name+")");
			}
			descriptionBw.newLine();
			
			//GOs
			if(!enmr.GOs.equals("-")){
				for(String curItem:enmr.GOs.split(",")){
					GOBw.write(enmr.queryName+"\t"+curItem);GOBw.newLine();
				}
			}
			
			if(!enmr.KEGG_EC.equals("-")){
				for(String curItem:enmr.KEGG_EC.split(",")){
					KeggECBw.write(enmr.queryName+"\t"+curItem);KeggECBw.newLine();
				}
			}

			
			if(!enmr.KEGG_Knum.equals("-")){
				for(String curItem:enmr.KEGG_Knum.split(",")){
					// Only the first "ko:" prefix is removed, so "ko:K00001" is written as
					// "K00001".
					KeggKnumBw.write(enmr.queryName+"\t"+curItem.replaceFirst("ko:", ""));KeggKnumBw.newLine();
				}
			}

			if(!enmr.KEGG_Pathway.equals("-")){
				for(String curItem:enmr.KEGG_Pathway.split(",")){
					KeggPathwayBw.write(enmr.queryName+"\t"+curItem);KeggPathwayBw.newLine();
				}
			}
			
			if(!enmr.PFAMs.equals("-")){
				for(String curItem:enmr.PFAMs.split(",")){
					pfamDomainBw.write(enmr.queryName+"\t"+curItem);pfamDomainBw.newLine();
				}
			}
		}
		
		// Rows reach disk only when these buffered writers are flushed or closed.
		descriptionBw.close();
		GOBw.close();
		KeggECBw.close();
		KeggKnumBw.close();
		KeggPathwayBw.close();
		
		pfamDomainBw.close();
		bio.close();
	}
	
}
