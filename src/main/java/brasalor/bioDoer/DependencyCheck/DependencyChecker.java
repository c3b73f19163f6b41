/*
 * Probes whether external bioinformatics tools can be started by running each one once; any
 * exception means the tool is unavailable. checkAll runs every probe in its own try block so that
 * one failure does not stop the rest, and it collects one message per failed tool. main prints
 * success when that text is empty.
 */
package brasalor.bioDoer.DependencyCheck;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DependencyChecker {
	

	/*
	 * check whether the blast and database build can be run
	 */
	public void checkBlast() throws IOException, InterruptedException{
		// BLAST is tested end to end by searching a one-sequence FASTA against itself, and any
		// exception from compare propagates to the caller.
		File tmpSeq = File.createTempFile("TBtools", "seq");
		BufferedWriter bw = new BufferedWriter(new FileWriter(tmpSeq));
		File tmpOut = File.createTempFile("TBtools", "out");
		
		bw.write(">test\nATCGATCAGCTAGCTACGATCGACTAGCATCGAT\n");
		bw.flush();
		bw.close();
		
	
		CompareTwoSeqSet cts = new CompareTwoSeqSet();
		cts.setQueryFasta(tmpSeq);
		cts.setSubjectFasta(tmpSeq);
		cts.setOutBlastResult(tmpOut);
		cts.setIsCleanBuiltDb(true);
		cts.compare();
		tmpSeq.delete();
		tmpOut.delete();		
	}
	
	/**
	 * checkRNAfold
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public void checkRNAfold() throws IOException, InterruptedException{
		// Only a failure to start the program or an interruption makes this throw; the exit code
		// is read but does not affect the outcome.
		Process p = Runtime.getRuntime().exec("RNAfold --version");
		p.waitFor();
		p.exitValue();	
	}
	
	
	
	public void checkMuscle() throws IOException, InterruptedException{
		Process p = Runtime.getRuntime().exec("muscle -h");
		p.waitFor();
		p.exitValue();
	}
	
	public void checkMEME() throws IOException, InterruptedException{
		Process p = Runtime.getRuntime().exec("meme -h");
		p.waitFor();
		p.exitValue();
	}
	
	public void checkHmmer() throws IOException, InterruptedException{
		Process p = Runtime.getRuntime().exec("hmmsearch -h");
		p.waitFor();
		p.exitValue();
	}
	
	public void checkMCScan() throws IOException, InterruptedException{
		Process p = Runtime.getRuntime().exec("MCScanX -h");
		p.waitFor();
		p.exitValue();
		
		// If MCScanX fails to start, duplicate_gene_classifier is never launched, and checkAll
		// reports both tools under one message.
		Process p1 = Runtime.getRuntime().exec("duplicate_gene_classifier -h");
		p1.waitFor();
		p1.exitValue();
	}

	
	/**
	 * Failures are appended in a fixed order: BLAST, Muscle, ViennaRNA, MEME, HMMER, then MCScanX,
	 * one message each.
	 */
	public String checkAll() throws IOException, InterruptedException{
		StringBuilder returnInfo = new StringBuilder();
		
		//check Blast
		try{	
			this.checkBlast();
		}catch(Exception e){
			returnInfo.append("NCBI Blast+ is Not Avaliable.");
			returnInfo.append("\n");
		}
		
		//check Muscle
		try{	
			this.checkMuscle();
		}catch(Exception e){
			returnInfo.append("Muscle is Not Avaliable.");
			returnInfo.append("\n");
		}
		
		
		//check RNAfold
		try{
			this.checkRNAfold();	
		}catch(Exception e){
			returnInfo.append("ViennaRNA is Not Avaliable.");
			returnInfo.append("\n");
		}
		
		try{
			this.checkMEME();
		}catch(Exception e){
			returnInfo.append("MEME suite is Not Avaliable.");
			returnInfo.append("\n");
		}
		
		try{
			this.checkHmmer();
		}catch(Exception e){
			returnInfo.append("Hmmer is Not Avaliable.");
			returnInfo.append("\n");
		}
		
		try{
			this.checkMCScan();
		}catch(Exception e){
			returnInfo.append("MCscanX or duplicate_gene_classifier is Not Avaliable.");
		}
		
		return returnInfo.toString();
	}
	
	
	
	public static void main(String[] args) throws IOException, InterruptedException {
		DependencyChecker dc = new DependencyChecker();
		String returnInfo=dc.checkAll();
		System.err.println("======================================================================");
		// An empty report means every probe returned without an exception.
		if(returnInfo.length()==0){
			System.err.println("======   Congrat! All dependency solved! Enjoy using TBtools.  =======");
		}else{
			System.err.println("==== The following dependency package is recommaned to be intalled:");
			System.err.println(returnInfo);
		}
		System.err.println("======================================================================");
	}

}
