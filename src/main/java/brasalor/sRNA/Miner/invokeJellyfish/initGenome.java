/*
 * Builds a jellyfish k-mer count database for a genome file by running the jellyfish command, and
 * reuses that file on later runs. process derives the database path from the genome path, k-mer
 * size and suffix. It calls executeCommand only when that file does not yet exist. main maps the
 * command-line options onto the setters, and suffix keeps its default there.
 */
package brasalor.sRNA.Miner.invokeJellyfish;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;
import sybeLia.SystemCommander;

public class initGenome {
	
	
	public int getNumOfThreads() {
		return numOfThreads;
	}

	public void setNumOfThreads(int numOfThreads) {
		this.numOfThreads = numOfThreads;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}



	public File getInGenomeSequence() {
		return inGenomeSequence;
	}

	public void setInGenomeSequence(File inGenomeSequence) {
		this.inGenomeSequence = inGenomeSequence;
	}


	public String getLimitMembery() {
		return limitMembery;
	}

	public void setLimitMembery(String limitMembery) {
		this.limitMembery = limitMembery;
	}


	public int getKmerSize() {
		return kmerSize;
	}

	public void setKmerSize(int kmerSize) {
		this.kmerSize = kmerSize;
	}


	private int numOfThreads = 60;
	private String suffix = ".kmer.jf";
	private File inGenomeSequence;
	private String limitMembery = "200G";
	private int kmerSize = 15;
	
	public void process () throws IOException, InterruptedException{
		// Example: /data/genome.fa with a k of 15 and the default suffix gives
		// /data/genome.fa.15.kmer.jf, so each k gets its own database file.
		File jfDb = new File(inGenomeSequence.getAbsolutePath()+"."+kmerSize+suffix);
		// Only existence is checked, so new thread or memory values do not rebuild a database that
		// is already there.
		if(!jfDb.exists()){ //no local jellyfish database
			 // The limitMembery value is passed as jellyfish's -s option, and -C counts each k-mer
			 // together with its reverse complement.
			 executeCommand("jellyfish count -m "+kmerSize
					+" -s "+limitMembery
					+" -t "+numOfThreads 
					+" -C "+inGenomeSequence.getAbsolutePath()
					+" -o "+jfDb.getAbsolutePath());
			
		}else{ //jellyfish database already exists
			System.out.println("...jellyfish kmer database "+jfDb.getAbsolutePath()+" already built...");
		}
		

		
	}
	
	

	private void executeCommand (String command)  throws IOException , InterruptedException {
		SystemCommander sc = new SystemCommander();
		ArrayList<String> linuxCommands= new ArrayList<String>();
		linuxCommands.add(command);
		sc.setLinuxCommandsArr(linuxCommands);
		// The whole command goes in as a single string in a one-element list, with the genome
		// file's parent directory as the call's argument.
		sc.excuteCommandsAndOutputMergedStd(inGenomeSequence.getAbsoluteFile().getParent());
		
	}
	
	public static void main(String[] args) throws IOException, InterruptedException {
		
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inGenome", "Set input genome database");
		ap.addArgs("--threads", "Set threads to be used", "60");
		ap.addArgs("--memory", "Set memory to be used", "200G");
		ap.addArgs("--kmerSize", "Set size of kmer, odd number suggested", "15");

		if (ap.parseArgs(args)) {
			
			File inGenome = new File(ap.getValue("--inGenome"));
			// Threads and k-mer size must parse as integers, while memory is passed through as
			// text such as 200G.
			int numOfThread = Integer.parseInt(ap.getValue("--threads"));
			String memory = ap.getValue("--memory");
			int kmerSize = Integer.parseInt(ap.getValue("--kmerSize"));
			
			initGenome ig = new initGenome();
			ig.setInGenomeSequence(inGenome);
			ig.setKmerSize(kmerSize);
			ig.setLimitMembery(memory);
			ig.setNumOfThreads(numOfThread);
			
			ig.process();
			
			
			
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
		
		
	}
	
}
