/*
 * Runs a two-genome synteny pipeline and leaves its results in the working directory. It reduces
 * each annotation to representative features and turns them into gene-position files. It then
 * merges those into one gene table, extracts and translates CDS, runs tabular BLASTP of genome 1
 * proteins against genome 2 proteins, and hands the BLAST and gene tables to QuickRunMCScan. Last,
 * it reads the resulting .collinearity file back to write gene-link tables. Setters must fill the
 * input files and working directory before process() is called. The appendID field is set inside
 * process() and later read by cds2pep, so the same prefixes reach both the gene table and the
 * protein headers.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;
import brasalor.bioDoer.GXFUtils.GXFToGenePosFile;
import brasalor.bioDoer.GXFUtils.GXFToRepresentativeGXF;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;
import brasalor.bioIO.GTF.ExtractFeaturefromGTFandGenome;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.ORF.Translater;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import gartero.OtherTools.ColorPalette;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/********************************************************************************************************************************
 * This program will use MCScanX to find collinearity regions between two species. 
 * In order to use this module, you must have an installation of MCScanX in your computer.
 */
public class OneStepMCScanX {
	/**
	 * Working directory and the two genome/annotation inputs; process() dereferences all five
	 * without null checks, so each setter must be called first.
	 */
	private File wkDirectory;
	private File inGenome_1;
	private File inGenome_2;
	private File inGxf_1;
	private File inGxf_2;
	/**
	 * @return the wkDirectory
	 */
	public File getWkDirectory() {
		return wkDirectory;
	}
	/**
	 * @param wkDirectory the wkDirectory to set
	 */
	public void setWkDirectory(File wkDirectory) {
		this.wkDirectory = wkDirectory;
	}
	/**
	 * @return the inGenome_1
	 */
	public File getInGenome_1() {
		return inGenome_1;
	}
	/**
	 * @param inGenome_1 the inGenome_1 to set
	 */
	public void setInGenome_1(File inGenome_1) {
		this.inGenome_1 = inGenome_1;
	}
	/**
	 * @return the inGenome_2
	 */
	public File getInGenome_2() {
		return inGenome_2;
	}
	/**
	 * @param inGenome_2 the inGenome_2 to set
	 */
	public void setInGenome_2(File inGenome_2) {
		this.inGenome_2 = inGenome_2;
	}
	/**
	 * @return the inGxf_1
	 */
	public File getInGxf_1() {
		return inGxf_1;
	}
	/**
	 * @param inGxf_1 the inGxf_1 to set
	 */
	public void setInGxf_1(File inGxf_1) {
		this.inGxf_1 = inGxf_1;
	}
	/**
	 * @return the inGxf_2
	 */
	public File getInGxf_2() {
		return inGxf_2;
	}
	/**
	 * @param inGxf_2 the inGxf_2 to set
	 */
	public void setInGxf_2(File inGxf_2) {
		this.inGxf_2 = inGxf_2;
	}
	/**
	 * @return the numberOfThread
	 */
	public int getNumberOfThread() {
		return numberOfThread;
	}
	/**
	 * @param numberOfThread the numberOfThread to set
	 */
	public void setNumberOfThread(int numberOfThread) {
		this.numberOfThread = numberOfThread;
	}
	/**
	 * @return the numberOfBlastHit
	 */
	public int getNumberOfBlastHit() {
		return numberOfBlastHit;
	}
	/**
	 * @param numberOfBlastHit the numberOfBlastHit to set
	 */
	public void setNumberOfBlastHit(int numberOfBlastHit) {
		this.numberOfBlastHit = numberOfBlastHit;
	}
	/**
	 * @return the evalue
	 */
	public double getEvalue() {
		return evalue;
	}
	/**
	 * @param evalue the evalue to set
	 */
	public void setEvalue(double evalue) {
		this.evalue = evalue;
	}
	/**
	 * @return the idPrefix_1
	 */
	public String getIdPrefix_1() {
		return idPrefix_1;
	}
	/**
	 * @param idPrefix_1 the idPrefix_1 to set
	 */
	public void setIdPrefix_1(String idPrefix_1) {
		this.idPrefix_1 = idPrefix_1;
	}
	/**
	 * @return the idPrefix_2
	 */
	public String getIdPrefix_2() {
		return idPrefix_2;
	}
	/**
	 * @param idPrefix_2 the idPrefix_2 to set
	 */
	public void setIdPrefix_2(String idPrefix_2) {
		this.idPrefix_2 = idPrefix_2;
	}
	/**
	 * Defaults used when the setters are not called; main overrides threads and evalue with its
	 * own command-line defaults (6 and 1e-10).
	 */
	private int numberOfThread=2;
	private int numberOfBlastHit=5;
	private double evalue=1e-5;
	/**
	 * When true, process() deletes the temporary files listed in tmpFileArr after MCScanX has run.
	 */
	private boolean cleanTmp=true;
	/**
	 * Set during process() when IDs must be prefixed; cds2pep reads it so protein headers get the
	 * same prefix as the gene table.
	 */
	private boolean appendID=false;
	private String idPrefix_1="";
	private String idPrefix_2="";

	/**
	 * Steps run in a fixed order because each one reads files written by the one before. The GXF
	 * filter feeds gene positions and CDS extraction, CDS feeds proteins, proteins feed BLAST, and
	 * BLAST plus the gene table feed MCScanX, whose output is then reparsed.
	 */
	public void process() throws IOException, InterruptedException{
		Random r=new Random();
		// Two distinct values in 0..999 give default prefixes such as "spe17" and "spe842"; the
		// loop redraws until they differ so the two genomes never share a default prefix.
		int firstRand=r.nextInt(1000);
		int secondRand=r.nextInt(1000);
		while(secondRand==firstRand){
			secondRand=r.nextInt(1000);
		}
		// Collects only the representative GXF, gene-position and genome-length temporaries; the
		// .cds and .pep temporaries are not added here, so cleanTmp leaves them in place.
		ArrayList<File> tmpFileArr=new ArrayList<File>();
		if(!wkDirectory.exists()){
			if(wkDirectory.mkdirs()==false){
				throw new IOException("Can't create an output directory with path \n [" + wkDirectory.getAbsolutePath() +"]" );
			}
		}
		if (!(wkDirectory.isDirectory() &&wkDirectory.canWrite())){
			throw new IOException("Please set a valid working directory.\n" + wkDirectory.getAbsolutePath() + " is not a valid Directory.");
		}
		System.err.println("===> Predict Representative Feature IDs.... <===");
		// Both entries of each returned array must be non-null; entry 0 selects the representative
		// features and both entries are later passed to CDS extraction.
		String[] predictIDs_1=GXFToRepresentativeGXF.predictIds(inGxf_1);
		String[] predictIDs_2=GXFToRepresentativeGXF.predictIds(inGxf_2);
		if(predictIDs_1[0]==null||predictIDs_1[1]==null){
			throw new IOException("Annotation file of " + inGxf_1.getAbsolutePath() + " do not posses CDS<=>Parent/transcript_id.");
		}
		if(predictIDs_2[0]==null||predictIDs_2[1]==null){
			throw new IOException("Annotation file of " + inGxf_2.getAbsolutePath() + " do not posses CDS<=>Parent/transcript_id.");
		}
		System.err.println("For Genome_1:"+predictIDs_1[0]+"\t"+predictIDs_1[1]);
		System.err.println("For Genome_2:"+predictIDs_2[0]+"\t"+predictIDs_2[1]);
		System.err.println("===> Finished Representative Feature IDs.... <===");
		System.err.println("===> Get Representative GXF files.... <===");
		// File.createTempFile requires a prefix of at least three characters, so a genome file
		// name shorter than that makes this throw IllegalArgumentException.
		File represenrGXF_1=File.createTempFile(inGenome_1.getName(),".gxf",wkDirectory);
		File represenrGXF_2=File.createTempFile(inGenome_2.getName(),".gxf",wkDirectory);
		tmpFileArr.add(represenrGXF_1);
		tmpFileArr.add(represenrGXF_2);
		GXFToRepresentativeGXF.filter(inGxf_1,represenrGXF_1, predictIDs_1[0]);
		GXFToRepresentativeGXF.filter(inGxf_2,represenrGXF_2, predictIDs_2[0]);
		System.err.println("===> Finished Representative GXF files.... <===");

		System.err.println("===> Start Extract Gene Position Info. .... <===");
		File genePos_1=File.createTempFile(inGenome_1.getName(),".genePos",wkDirectory);
		File genePos_2=File.createTempFile(inGenome_2.getName(),".genePos",wkDirectory);
		File genomeLen_1=File.createTempFile(inGenome_1.getName(),".genomeLen",wkDirectory);
		File genomeLen_2=File.createTempFile(inGenome_2.getName(),".genomeLen",wkDirectory);
		tmpFileArr.add(genePos_1);
		tmpFileArr.add(genePos_2);
		tmpFileArr.add(genomeLen_1);
		tmpFileArr.add(genomeLen_2);
		// Each gene-position line is tab-separated with the chromosome in column 0 and the gene ID
		// in column 1; later steps rely on that order.
		GXFToGenePosFile.parse(represenrGXF_1, genomeLen_1, genePos_1);
		GXFToGenePosFile.parse(represenrGXF_2, genomeLen_2, genePos_2);
		// Identical genome paths mean a self comparison: the ID clash check and both layout files
		// are skipped, and appendID stays false unless a previous call set it.
		if(!inGenome_1.getAbsolutePath().equals(inGenome_2.getAbsolutePath())){
			HashSet<String> fistSpeChrMaps=new HashSet<String>();
			HashSet<String> secondSpeChrMaps=new HashSet<String>();
			HashSet<String> geneMaps=new HashSet<String>();
			BioFileReader_charSet bio=new BioFileReader_charSet(genePos_1);
			String inLine;
			while((inLine=bio.readLine())!=null){
				String[] curCols=inLine.split("\t");
				fistSpeChrMaps.add(curCols[0]);
				geneMaps.add(curCols[1]);
			}
			bio.close();
			BioFileReader_charSet bio1=new BioFileReader_charSet(genePos_2);
			String inLine1;
			while((inLine1=bio1.readLine())!=null){
				String[] curCols=inLine1.split("\t");
				secondSpeChrMaps.add(curCols[0]);
				// One shared chromosome name or gene ID between the genomes is enough to force
				// prefixing of every ID in both genomes.
				if(fistSpeChrMaps.contains(curCols[0])||geneMaps.contains(curCols[1])){
					appendID=true;
				}
			}
			bio1.close();
			// A clash fills only the empty prefixes with random ones, so a prefix given by the
			// user is kept.
			if(appendID){
				if(idPrefix_1.isEmpty()){
					idPrefix_1="spe"+firstRand;
				}
				if(idPrefix_2.isEmpty()){
					idPrefix_2="spe"+secondRand;
				}
			}
			// Any user prefix also turns prefixing on. With only idPrefix_1 given and no clash,
			// idPrefix_2 stays empty, so a genome 2 chromosome "chr1" becomes "-chr1".
			if(!idPrefix_1.isEmpty()||!idPrefix_2.isEmpty()){
				appendID=true;
			}
			// Output names join both genome file names with ".vs.", replacing whitespace runs with
			// "_". For example, "A thaliana.fa" and "rice.fa" give
			// "A_thaliana.fa.vs.rice.fa.dualSynteny.ctl".
			BufferedWriter ctlFileWriter=new BufferedWriter(new FileWriter(new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_")).concat(".dualSynteny.ctl"))));
			ctlFileWriter.write("2500");
			ctlFileWriter.newLine();
			ctlFileWriter.write("600");
			ctlFileWriter.newLine();
			// Builds one comma-separated chromosome line per genome, prefixed the same way as the
			// gene table. Iteration follows HashSet order, so chromosome order is not the file
			// order.
			StringBuilder sb=new StringBuilder();
			for (String curChr:fistSpeChrMaps){
				if(appendID){
					sb.append(idPrefix_1+"-"+curChr);
				}else{
					sb.append(curChr);
				}
				sb.append(",");
			}
			// Drops the trailing comma; an empty gene-position file leaves the builder empty, and
			// this call then throws StringIndexOutOfBoundsException.
			sb.deleteCharAt(sb.length()-1);
			sb.append("\n");
			for (String curChr:secondSpeChrMaps){
				if(appendID){
					sb.append(idPrefix_2+"-"+curChr);
				}else{
					sb.append(curChr);
				}
				sb.append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			sb.append("\n");
			ctlFileWriter.write(sb.toString());
			ctlFileWriter.close();
			// Layout table with one line per genome: the genome name, a random RGB colour as
			// "r,g,b", then its tab-separated chromosomes.
			BufferedWriter ctlFileWriter1=new BufferedWriter(new FileWriter(new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_")).concat(".MultipleSynteny.ChrLayout.tab.xls"))));
			Color firstColor=ColorPalette.getRandColor();
			ctlFileWriter1.write(inGenome_1.getName()+":"+firstColor.getRed()+","+firstColor.getGreen()+","+firstColor.getBlue()+":");
			StringBuilder sb1=new StringBuilder();
			for (String curChr:fistSpeChrMaps){
				if(appendID){
					sb1.append(idPrefix_1+"-"+curChr);
				}else{
					sb1.append(curChr);
				}
				sb1.append("\t");
			}
			sb1.deleteCharAt(sb1.length()-1);
			sb1.append("\n");
			ctlFileWriter1.write(sb1.toString());
			sb1.delete(0, sb1.length());
			Color secondColor=ColorPalette.getRandColor();
			ctlFileWriter1.write(inGenome_2.getName()+":"+secondColor.getRed()+","+secondColor.getGreen()+","+secondColor.getBlue()+":");
			for (String curChr:secondSpeChrMaps){
				if(appendID){
					sb1.append(idPrefix_2+"-"+curChr);
				}else{
					sb1.append(curChr);
				}
				sb1.append("\t");
			}
			sb1.deleteCharAt(sb1.length()-1);
			sb1.append("\n");
			ctlFileWriter1.write(sb1.toString());
			ctlFileWriter1.close();
		}
		if(appendID){
			System.err.println("Found ID Duplicated in two genome, fix them by prefixing random strings.");
		}
		System.err.println("===> Finished Extract Gene Position Info. .... <===");

		// Merged gene table for MCScanX, written under the same name stem as the .blast file so
		// both can be found by that stem.
		File gffFile=new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_")).concat(".gff"));
		BufferedWriter bw=new BufferedWriter(new FileWriter(gffFile));
		String inLine;
		int totalGeneCount=0;
		BioFileReader_charSet bio=new BioFileReader_charSet(genePos_1);
		while((inLine=bio.readLine())!=null){
			String[] curCols=inLine.split("\t");
			StringBuilder curSb=new StringBuilder();
			// Both chromosome and gene ID get the prefix, so "chr1" and "g1" become "spe17-chr1"
			// and "spe17-g1", matching the layout files and the protein headers.
			if(appendID){
				curCols[0]=idPrefix_1+"-"+curCols[0];
				curCols[1]=idPrefix_1+"-"+curCols[1];
			}
			for(String curCol:curCols){
				curSb.append(curCol).append("\t");
			}
			curSb.deleteCharAt(curSb.length()-1);
			bw.write(curSb.toString());
			bw.newLine();
			totalGeneCount++;
		}
		bio.close();
		System.err.println("Found "+ totalGeneCount +" in genome_1.");

		// In a self comparison genome 2 is not appended, so each gene appears once in the table.
		if(!inGenome_1.getAbsolutePath().equals(inGenome_2.getAbsolutePath())){
			int totalGeneCount1=0;
			BioFileReader_charSet bio1=new BioFileReader_charSet(genePos_2);
			String inLine1;
			while((inLine1=bio1.readLine())!=null){
				String[] curCols=inLine1.split("\t");
				StringBuilder curSb=new StringBuilder();
				if(appendID){
					curCols[0]=idPrefix_2+"-"+curCols[0];
					curCols[1]=idPrefix_2+"-"+curCols[1];
				}
				for(String curCol:curCols){
					curSb.append(curCol).append("\t");
				}
				curSb.deleteCharAt(curSb.length()-1);
				bw.write(curSb.toString());
				bw.newLine();
				totalGeneCount1++;
			}
			bio1.close();
			System.err.println("Found "+ totalGeneCount1 +" in genome_2.");
		}
		bw.close();
		System.err.println("===> Get Representative CDS files.... <===");
		File cds_1=File.createTempFile(inGenome_1.getName(),".cds",wkDirectory);
		File cds_2=File.createTempFile(inGenome_2.getName(),".cds",wkDirectory);
		getCDSFiles(inGenome_1,represenrGXF_1,predictIDs_1,cds_1);
		getCDSFiles(inGenome_2,represenrGXF_2,predictIDs_2,cds_2);
		// An empty CDS file means extraction found no sequence; this is reported as chromosome IDs
		// that do not match between genome and annotation.
		if(cds_1.length()==0){
			throw new IOException("Chr IDs is NOT consistent in Species [" + inGenome_1.getName() +"].");
		}
		if(cds_2.length()==0){
			throw new IOException("Chr IDs is NOT consistent in Species [" + inGenome_2.getName() +"].");
		}
		System.err.println("===> Finished Representative CDS files.... <===");

		System.err.println("===> Get Representative Protein files.... <===");
		File pep_1=File.createTempFile(inGenome_1.getName(),".pep",wkDirectory);
		File pep_2=File.createTempFile(inGenome_2.getName(),".pep",wkDirectory);
		// Passes each genome's own prefix so BLAST query and subject IDs match the gene IDs
		// written to the merged table.
		cds2pep(cds_1,pep_1,idPrefix_1);
		cds2pep(cds_2,pep_2,idPrefix_2);
		System.err.println("===> Finished Representative Protein files.... <===");

		System.err.println("===> Start Blast.... <===");
		File blastFile=new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_")).concat(".blast"));
		CompareTwoSeqSet cts=new CompareTwoSeqSet();
		cts.setQueryFasta(pep_1);
		cts.setSubjectFasta(pep_2);
		cts.setOutBlastResult(blastFile);
		cts.setThreadNum(numberOfThread);
		// Output format 6 is BLAST's tabular layout, with query ID and subject ID in the first two
		// columns.
		cts.setOutFmt("6");
		cts.setEvalue(Double.toString(evalue));
		cts.setNumberOfBlastHit(Integer.toString(numberOfBlastHit));
		cts.setIsCleanBuiltDb(true);
		cts.compare();
		System.err.println("===> Finished Blast.... <===");

		System.err.println("===> Start Invoke MCScanX. .... <===");
		// MCScanX is expected to write the .collinearity file under the same name stem in the
		// working directory; the parsing below opens it by that name.
		QuickRunMCScan qrm=new QuickRunMCScan();
		qrm.runMCScanX(blastFile.getAbsolutePath(), gffFile.getAbsolutePath(), wkDirectory.getAbsolutePath());
		if(cleanTmp){
			for(File curTmp:tmpFileArr){
				curTmp.delete();
			}
		}
		System.err.println("===> Finished Invoke MCScanX. .... <===");
		
		
		BufferedWriter geneLinksBw=new BufferedWriter(new FileWriter(new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_"))+".geneLinks.tab.xls")));
		BufferedWriter geneLinkedRegionBw=new BufferedWriter(new FileWriter(new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_"))+".geneLinkedRegion.tab.xls")));
		String inLine1;
		String inLine2;
		// Groups gene pairs by alignment block number, the integer before the first "-" in each
		// non-comment line.
		HashMap<Integer,ArrayList<String>> curCols=new HashMap<Integer,ArrayList<String>>();
		BufferedReader collReader=new BufferedReader(new FileReader(new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_")).concat(".collinearity"))));
		while((inLine1=collReader.readLine())!=null){
			if(inLine1.startsWith("#")){
				continue;
			}
			// Leading whitespace is stripped before splitting on tabs. For example, "  3-
			// 12:\tgA\tgB\t1e-50" gives info[0] = "3-  12:", block 3, and the pair gA to gB.
			String[] info=inLine1.replaceFirst("^\\s+", "").split("\t");
			int curCount=Integer.parseInt(info[0].split("-")[0]);
			String fromGene=info[1];
			String toGene=info[2];
			String curPair=fromGene+"\t"+toGene;
			if(curCols.containsKey(curCount)){
				curCols.get(curCount).add(curPair);
			}else{
				ArrayList<String> newColArr=new ArrayList<String>();
				newColArr.add(curPair);
				curCols.put(curCount, newColArr);
			}
		}
		// Only blocks with at least five pairs are written; pairs from smaller blocks are dropped.
		for(ArrayList<String> curPairs:curCols.values()){
			if(curPairs.size()<5){
				continue;
			}
			for(String curLink:curPairs){
				geneLinksBw.write(curLink);
				geneLinksBw.newLine();
			}
		}
		geneLinksBw.close();
		
		// Closing this writer leaves an empty region file, which the writer opened below replaces
		// with the region rows.
		geneLinkedRegionBw.close();
		
		BufferedWriter geneLinkedRegionBw1=new BufferedWriter(new FileWriter(new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_")).concat(".geneLinkedRegion.tab.xls"))));
		// Maps each gene ID in the merged table to its chromosome and columns 2 and 3, tab-joined,
		// so every pair can be expanded to two genomic ranges.
		HashMap<String,String> gene2ChrRange=new HashMap<String,String>();
		BioFileReader_charSet bio1=new BioFileReader_charSet(gffFile);
		while((inLine2=bio1.readLine())!=null){
			String[] cols=inLine2.split("\t");
			gene2ChrRange.put(cols[1], cols[0]+"\t"+cols[2]+"\t"+cols[3]);
		}
		bio1.close();
		HashMap<Integer,ArrayList<String>> curCols1=new HashMap<Integer,ArrayList<String>>();
		BufferedReader collReader1=new BufferedReader(new FileReader(new File(wkDirectory,inGenome_1.getName().replaceAll("\\s+", "_").concat(".vs.").concat(inGenome_2.getName().replaceAll("\\s+", "_")).concat(".collinearity"))));
		while((inLine2=collReader1.readLine())!=null){
			if(inLine2.startsWith("#")){
				continue;
			}
			String[] info=inLine2.replaceFirst("^\\s+", "").split("\t");
			int curCount=Integer.parseInt(info[0].split("-")[0]);
			String fromGene=info[1];
			String toGene=info[2];
			String curPair=fromGene+"\t"+toGene;
			if(curCols1.containsKey(curCount)){
				curCols1.get(curCount).add(curPair);
			}else{
				ArrayList<String> newColArr=new ArrayList<String>();
				newColArr.add(curPair);
				curCols1.put(curCount, newColArr);
			}
		}
		for(ArrayList<String> curPairs:curCols1.values()){
			if(curPairs.size()<5){
				continue;
			}
			for(String curLink:curPairs){
				String[] pairCol=curLink.split("\t");
				// Each row holds the range of the first gene, the range of the second gene, a
				// fixed grey colour and a "geneA.match.geneB" label; a gene missing from the table
				// prints as "null".
				geneLinkedRegionBw1.write(gene2ChrRange.get(pairCol[0])+"\t"+gene2ChrRange.get(pairCol[1])+"\t200,200,200\t"+pairCol[0]+".match."+pairCol[1]);
				geneLinkedRegionBw1.newLine();
			}
		}
		geneLinkedRegionBw1.close();
	}

	/**
	 * Anything not detected as GFF3 is handled by the GTF extractor, and both extractors get the
	 * same two predicted ID keys. The summary returned by process is printed to stderr.
	 */
	private void getCDSFiles(File inGenome, File inGxf,String[] idSet, File outCDS) throws IOException {
		GussorOfGtfAndGff.FileType curFileType=GussorOfGtfAndGff.predictFileType(inGxf);
		if(curFileType.equals(GussorOfGtfAndGff.FileType.GFF3)){
			ExtractFeaturefromGFF3andGenome Efgg=new ExtractFeaturefromGFF3andGenome();
			Efgg.setGff3File(inGxf.getAbsolutePath());
			Efgg.setOutFeatureFile(outCDS.getAbsolutePath());
			Efgg.setInGenome(inGenome.getAbsolutePath());
			System.err.println(Efgg.process(idSet[0], idSet[1], false).toString());
		}else{
			ExtractFeaturefromGTFandGenome Efgg=new ExtractFeaturefromGTFandGenome();
			Efgg.setGtfFile(inGxf.getAbsolutePath());
			Efgg.setOutFeatureFile(outCDS.getAbsolutePath());
			Efgg.setInGenome(inGenome.getAbsolutePath());
			System.err.println(Efgg.process(idSet[0], idSet[1], false).toString());
		}
	}
	/**
	 * Writes one protein record per CDS record, in CDS order, and adds the prefix only when
	 * appendID is set, so this must run after process() has decided prefixing.
	 */
	private void cds2pep(File inCDS, File outPep,String idPrefix) throws IOException {
		Translater tl=new Translater();
		FastaReader fr=new FastaReader(inCDS);
		BufferedWriter bw=new BufferedWriter(new FileWriter(outPep));
		while(fr.hasNext()){
			Fasta curFa=fr.getNext();
			if(appendID){
				bw.write(">"+idPrefix+"-"+curFa.getFormatId()+"\n");
			}else{
				bw.write(">"+curFa.getFormatId()+"\n");
			}
			// Whitespace inside the sequence is removed before translation so line breaks in the
			// FASTA body cannot shift the reading frame.
			bw.write(tl.translate(curFa.getSeq().replaceAll("\\s+", ""))+"\n");
		}
		bw.close();
	}

	/**
	 * Command-line entry point that copies parsed options into setters and runs process();
	 * cleanTmp cannot be set from here and stays true.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--wkDir","Set working directory");
		ap.addArgs("--inGenome_1","Set genome 1 sequence file");
		ap.addArgs("--inGxf_1","Set gene structure annnotation file of genome 1");
		ap.addArgs("--inGenome_2","Set genome 2 sequence file");
		ap.addArgs("--inGxf_2","Set gene structure annotation file of genome 2");
		// The third argument is the default used when the option is absent; an empty prefix means
		// no user prefix.
		ap.addArgs("--idPrefix_1", "Specify id prefix for genome 1", "");
		ap.addArgs("--idPrefix_2", "Specify id prefix for genome 2", "");
		ap.addArgs("--cpu","Set number of threads to use for BlastP","6");
		ap.addArgs("--evalue","Set evalue for BlastP","1e-10");
		ap.addArgs("--numOfHit","Set number of hits to retain for BlastP","5");
		// On a parse failure nothing runs; the parser's error and help text go to stderr.
		if(ap.parseArgs(args)){
			File wkdir=new File(ap.getValue("--wkDir"));
			File inGenome_1=new File(ap.getValue("--inGenome_1"));
			File inGenome_2=new File(ap.getValue("--inGenome_2"));
			File inGxf_1=new File(ap.getValue("--inGxf_1"));
			File inGxf_2=new File(ap.getValue("--inGxf_2"));
			String idPrefix_1=ap.getValue("--idPrefix_1");
			String idPrefix_2=ap.getValue("--idPrefix_2");
			int cpu=Integer.parseInt(ap.getValue("--cpu"));
			double evalue=Double.parseDouble(ap.getValue("--evalue"));
			int hits=Integer.parseInt(ap.getValue("--numOfHit"));
			OneStepMCScanX osmx=new OneStepMCScanX();
			osmx.setEvalue(evalue);
			osmx.setInGenome_1(inGenome_1);
			osmx.setInGenome_2(inGenome_2);
			osmx.setInGxf_1(inGxf_1);
			osmx.setInGxf_2(inGxf_2);
			osmx.setIdPrefix_1(idPrefix_1);
			osmx.setIdPrefix_2(idPrefix_2);
			osmx.setNumberOfBlastHit(hits);
			osmx.setNumberOfThread(cpu);
			osmx.setWkDirectory(wkdir);
			osmx.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
