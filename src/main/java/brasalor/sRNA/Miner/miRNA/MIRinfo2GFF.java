/*
 * Converts a tab-separated list of miRNA precursor records into a GFF3 file with one
 * primary-transcript line and two miRNA lines, mature and star, per precursor. process reads the
 * records and sorts them by chromosome and coordinates. It then prepares an indexed copy of the
 * genome FASTA and, for each record, fetches the precursor, finds the mature and star sequences in
 * it to derive their genomic coordinates, and writes the three features. The three files must be
 * set through the setters before process is called; main does this from command-line options.
 */
package brasalor.sRNA.Miner.miRNA;

import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import sybeLia.ArgsParser;

public class MIRinfo2GFF {

	public MIRinfo2GFF() {
		
	}
	/**
	 * Tab-separated input holding chromosome, precursor start, precursor end, name, strand, mature
	 * sequence and star sequence, in that column order.
	 */
	private File inMIRinfo;
	private File outGffFile;
	private File inGenomeFa;
	public File getInMIRinfo() {
		return inMIRinfo;
	}
	public void setInMIRinfo(File inMIRinfo) {
		this.inMIRinfo = inMIRinfo;
	}
	public File getInGenomeFa() {
		return inGenomeFa;
	}
	public void setInGenomeFa(File inGenomeFa) {
		this.inGenomeFa = inGenomeFa;
	}
	public File getOutGffFile() {
		return outGffFile;
	}
	public void setOutGffFile(File outGffFile) {
		this.outGffFile = outGffFile;
	}
	/**
	 * All records are parsed and the genome index is prepared before the output file is opened, so
	 * a malformed line throws before any GFF is written.
	 */
	public void process() throws FileNotFoundException, IOException, Exception
	{
		ArrayList<miRinfo> allMiRinfo = new ArrayList<miRinfo>();
		BufferedReader br = new BufferedReader(new FileReader(inMIRinfo));String inLine;
		while((inLine = br.readLine()) != null)
		{
			String[] cols = inLine.split("\t");
			// Lines whose fifth column is not exactly + or -, such as a header row, are dropped.
			if(!cols[4].equals("+") && !cols[4].equals("-"))continue;
			miRinfo mi = new miRinfo();
			mi.chrID = cols[0];mi.precursorStart = Long.parseLong(cols[1]);mi.precursorEnd = Long.parseLong(cols[2]);mi.name = cols[3];
			mi.strand=cols[4];mi.matureSeq=cols[5];if(cols.length>5)mi.starSeq=cols[6];
			allMiRinfo.add(mi);
		}
		br.close();
		// Chromosome IDs compare as plain strings, so chr10 sorts before chr2; within a
		// chromosome, features follow start and then end.
		Collections.sort(allMiRinfo, new Comparator<miRinfo>()
		{
			public int compare(miRinfo first,miRinfo second){
				int i = first.chrID.compareTo(second.chrID);
				if (i < 0)return i;
				if (i > 0)return i;
				if(first.precursorStart < second.precursorStart)return -1;
				if(first.precursorStart > second.precursorStart)return 1;
				if(first.precursorEnd < second.precursorEnd)return -1;
				if(first.precursorEnd > second.precursorEnd)return 1;
        		return 0;
	    	}
		});
		File inFastaFile = inGenomeFa;
		SeqExtracterAccordingFAindex seaf=new SeqExtracterAccordingFAindex();
		// A formatted copy named after the genome plus .TBtools.fa is reused when its .fai index
		// already exists; otherwise the genome is rewritten with 60 bases per line and indexed, so
		// later runs on the same path skip this step.
		if(new File(inFastaFile.getAbsolutePath() + ".TBtools.fa.fai").exists())
		{
			seaf.initialize(inFastaFile.getAbsolutePath() + ".TBtools.fa" ,inFastaFile.getAbsolutePath() + ".TBtools.fa.fai");
    		System.err.println("Found Formated TBtools.fa and .fai file, skipping index building....");
		}
		else
		{
    		System.err.println("Format input fasta file and build index....");
    		MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inFastaFile, 60, new File(inFastaFile.getAbsolutePath() + ".TBtools.fa") );
    		String inFa = inFastaFile + ".TBtools.fa";
    		String inFAindex = inFastaFile + ".TBtools.fa.fai";
    		seaf.initialize(inFa, inFAindex);
		}
		// Input positions are 1-based, as GFF3 expects, so the extractor is told not to treat them
		// as zero-based.
		seaf.setZeroStart(false);
		BufferedWriter gffBw = new BufferedWriter(new FileWriter(outGffFile));
		gffBw.write("##gff-version 3");gffBw.newLine();
		//Write gff3 file
		for(miRinfo curMIR : allMiRinfo)
		{
			String precusorSeq = seaf.getOneFastaSubSeq(curMIR.chrID, curMIR.precursorStart, curMIR.precursorEnd).getSeq();
			long matureStart,starStart;
			// On the minus strand the precursor is reverse-complemented so it reads 5' to 3', and
			// the offset counts back from precursorEnd: for precursor 100..200 and a 21-nt mature
			// at offset 10, start is 200 - 10 - 21 + 1 = 170, spanning 170..190.
			if(curMIR.strand.equals("-"))
			{
				precusorSeq = CommonNuc.RC(precusorSeq,false);
				// Whitespace is stripped after any reverse complement, in both branches, so
				// indexOf offsets count bases only.
				precusorSeq = precusorSeq.replaceAll("\\s+","");
				matureStart = curMIR.precursorEnd - precusorSeq.indexOf(curMIR.matureSeq) - curMIR.matureSeq.length() + 1;
				starStart = curMIR.precursorEnd - precusorSeq.indexOf(curMIR.starSeq) - curMIR.starSeq.length() + 1;
				
			}
			else
			{
				precusorSeq = precusorSeq.replaceAll("\\s+","");
				// On the plus strand the offset adds directly: a mature at offset 10 of a
				// precursor starting at 100 begins at 110.
				matureStart = curMIR.precursorStart + precusorSeq.indexOf(curMIR.matureSeq);
				starStart = curMIR.precursorStart + precusorSeq.indexOf(curMIR.starSeq);
			}
			// indexOf gives -1 for a missing sequence, and on the plus strand that still yields
			// precursorStart - 1, which is not negative, so the explicit indexOf tests catch the
			// miss. Such a record is reported on stderr and writes no GFF lines, not even its
			// transcript.
			if(matureStart < 0 || starStart < 0
					|| precusorSeq.indexOf(curMIR.matureSeq) < 0 || precusorSeq.indexOf(curMIR.starSeq) < 0)
			{
				System.err.println("======Warning: can't found mature on precusor=======");
				System.err.println(curMIR.name);
				System.err.println(precusorSeq);
				System.err.println( precusorSeq.indexOf(curMIR.matureSeq));
				System.err.println( precusorSeq.indexOf(curMIR.starSeq));
				System.err.println("=====================================================");
				continue;
			}
			// Mature and star sequences are re-read from the genome at the derived coordinates and
			// reverse-complemented on the minus strand, so they read 5' to 3' like the precursor.
			String matureSeq = seaf.getOneFastaSubSeq(curMIR.chrID, matureStart, matureStart+curMIR.matureSeq.length()-1).getSeq();
			String starSeq = seaf.getOneFastaSubSeq(curMIR.chrID, starStart, starStart+curMIR.starSeq.length()-1).getSeq();
			if(curMIR.strand.equals("-"))
			{
				matureSeq = CommonNuc.RC(matureSeq,false);
				starSeq = CommonNuc.RC(starSeq,false);
			}
			//transcript
			gffBw.write(curMIR.chrID + "\t" + curMIR.name + "\tmiRNA_primary_transcript\t" + 
						curMIR.precursorStart + "\t" + curMIR.precursorEnd + "\t.\t" + 
						curMIR.strand + "\t.\t" + "ID=" + curMIR.name+ ";" + "name=" + curMIR.name + ";" + "seq=" + precusorSeq);gffBw.newLine();
			//mature
			String matureArm = "";
			String starArm = "";
			// The sequence found earlier in the 5'-to-3' precursor is the 5p arm; when both
			// offsets are equal the mature is labelled 3p.
			if(precusorSeq.indexOf(matureSeq)< precusorSeq.indexOf(starSeq)){matureArm="5p";starArm="3p";}
			else {matureArm="3p";starArm="5p";}
			// Mature and star lines use the precursor name as Parent and Derives_from, which is
			// also the transcript ID, so names must be unique for the GFF IDs to be unique.
			gffBw.write(curMIR.chrID + "\t" + curMIR.name + "\tmiRNA\t" + 
					matureStart + "\t" + (matureStart+curMIR.matureSeq.length()-1) + "\t.\t" + 
					curMIR.strand + "\t.\t" + "Derives_from=" + curMIR.name+ ";" + "Parent=" + curMIR.name + ";ID=" + curMIR.name+"-"+matureArm+"-mature;"  + "seq=" + matureSeq);gffBw.newLine();
			//star
			gffBw.write(curMIR.chrID + "\t" + curMIR.name + "\tmiRNA\t" + 
					starStart + "\t" + (starStart+curMIR.starSeq.length()-1) + "\t.\t" + 
					curMIR.strand + "\t.\t" + "Derives_from=" + curMIR.name+ ";" + "Parent=" + curMIR.name + ";ID=" + curMIR.name+"-"+starArm+"-star;"  + "seq=" + starSeq);gffBw.newLine();
		}
		gffBw.close();
	}
	/**
	 * When parseArgs returns false, only the error and help text are printed and no file is read
	 * or written.
	 */
	public static void main(String[] args) throws Exception {
		ArgsParser ap  =new ArgsParser();
		ap.addArgs("--inGenomeFa", "set input genome sequence file");
		ap.addArgs("--inMIRinfo", "set input miRNA region info. file,\n\t\t\tChr_ID\\tPrecursor_Start\\tPrecursor_End\\tName\\tStrand\\tMature_Seq\\tStar_Seq");
		ap.addArgs("--outGff3", "set output .gff3 file");
		if(ap.parseArgs(args))
		{
			File inGenomeFa = new File(ap.getValue("--inGenomeFa"));
			File inMIRinfo = new File(ap.getValue("--inMIRinfo"));
			File outGff = new File(ap.getValue("--outGff3"));
			MIRinfo2GFF miR2gff = new MIRinfo2GFF();
			miR2gff.setInGenomeFa(inGenomeFa);
			miR2gff.setInMIRinfo(inMIRinfo);
			miR2gff.setOutGffFile(outGff);
			miR2gff.process();
		}
		else
		{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
