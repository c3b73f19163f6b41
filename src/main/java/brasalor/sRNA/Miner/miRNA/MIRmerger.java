/*
 * Merges miRNA prediction tables from several libraries into one non-redundant table. process
 * parses every file into records and remembers which file each came from. It then sorts all
 * records by chromosome and precursor coordinates and sweeps them into groups of overlapping
 * precursors. Each group is reduced to the record with the highest mature abundance, which is
 * written with a new sequential MIR ID, the group size and its source file name, either to outFile
 * or to standard output when outFile is null. main reads the input paths from a list file and runs
 * the merge.
 */
package brasalor.sRNA.Miner.miRNA;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import sybeLia.ArgsParser;

public class MIRmerger {
	public MIRmerger() {}
	/**
	 * Tables to merge, read in list order; each must follow the column layout parsed in process.
	 */
	private ArrayList<File> phasLociFile;
	public ArrayList<File> getPhasLociFile() {
		return phasLociFile;
	}
	public void setPhasLociFile(ArrayList<File> phasLociFile) {
		this.phasLociFile = phasLociFile;
	}
	private File outFile;public File getOutFile() {return outFile;}public void setOutFile(File outFile) {this.outFile = outFile;}
	
	public void process() throws FileNotFoundException, IOException
	{
		ArrayList<miRNAStatResult> allPsr = new ArrayList<miRNAStatResult>();
		// Keyed by record so the Source column can name the file that the chosen representative
		// came from.
		HashMap<miRNAStatResult, String> psr2fileName = new HashMap<miRNAStatResult, String>();
		for(File curFile : phasLociFile)
		{
			String curFileName = curFile.getName();
			BufferedReader br = new BufferedReader(new FileReader(curFile));
			String inLine;
			while((inLine = br.readLine()) != null)
			{
				// Lines starting with miRNA_ID are header rows and may occur once in every file.
				if(inLine.startsWith("miRNA_ID"))continue;
				String[] cols = inLine.split("\t");
				miRNAStatResult curPsr = new miRNAStatResult();
				// Column 0, the old ID, is not read; columns 1 to 17 must exist and the numeric
				// ones must parse. A failure prints a warning and skips the line, and because the
				// map entry is added last, a skipped line leaves nothing in either collection.
				try {
					curPsr.chrId=cols[1];curPsr.strand=cols[2];curPsr.precursorStart=Long.parseLong(cols[3]);curPsr.precursorEnd=Long.parseLong(cols[4]);
					curPsr.method=cols[5];curPsr.matureSeq=cols[6];curPsr.starSeq=cols[7];
					curPsr.humpDomanince=Double.parseDouble(cols[8]);curPsr.matureAbundance=Double.parseDouble(cols[9]);
					curPsr.loopAbundance=Double.parseDouble(cols[10]);curPsr.starAbundance=Double.parseDouble(cols[11]);
					curPsr.otherAbundance=Double.parseDouble(cols[12]);curPsr.strandBias=Double.parseDouble(cols[13]);
					curPsr.precusorSeq=cols[14];curPsr.foldStructure=cols[15];curPsr.mfe=Double.parseDouble(cols[16]);
					curPsr.ARM=cols[17];
					psr2fileName.put(curPsr, curFileName);
				}
				catch (Exception e) {
					e.printStackTrace();
					System.err.println("Invalid line is found in ["+curFile.getName()+ "]");
					continue;
				}
				allPsr.add(curPsr);
			}
			br.close();
		}
		Collections.sort(allPsr, new Comparator<miRNAStatResult>()
		{
			public int compare(miRNAStatResult first,miRNAStatResult second){
				int comp=first.chrId.compareTo(second.chrId);
				if(comp >0)return 1;
				if(comp < 0)return -1;
				if(first.precursorStart < second.precursorStart)return -1;
				if(first.precursorStart > second.precursorStart)return 1;
				if(first.precursorEnd < second.precursorEnd)return -1;
				if(first.precursorEnd > second.precursorEnd)return 1;
        		return 0;
	    	}
		});
		String curChr="";
		long curEnd=-1;
		ArrayList<ArrayList<miRNAStatResult>> groupArr = new ArrayList<ArrayList<miRNAStatResult>>();
		ArrayList<miRNAStatResult> firstGroup = new ArrayList<miRNAStatResult>();
		// Grouping is seeded from the first sorted record, so at least one valid record must have
		// been read across all files.
		miRNAStatResult firstPsr = allPsr.get(0);
		firstGroup.add(firstPsr);groupArr.add(firstGroup);curChr=firstPsr.chrId;curEnd=firstPsr.precursorEnd;
		// curEnd is the largest precursor end seen so far on the current chromosome, so chained
		// overlaps merge: 100..200, 150..300 and 250..400 form one group, while a record starting
		// at 400 opens a new one because the start test is strict. Strand is not compared, so
		// overlapping loci on opposite strands merge too.
		for(int curIndex = 1;curIndex < allPsr.size();curIndex++)
		{
			miRNAStatResult curPsr = allPsr.get(curIndex);
			if(curPsr.chrId.equals(curChr))
			{
				if(curPsr.precursorStart < curEnd)
				{
					groupArr.get(groupArr.size()-1).add(curPsr);
				}
				else
				{
					ArrayList<miRNAStatResult> newGroup = new ArrayList<miRNAStatResult>();newGroup.add(curPsr);groupArr.add(newGroup);
				}
				if(curEnd<curPsr.precursorEnd)curEnd=curPsr.precursorEnd;
			}
			else
			{
				ArrayList<miRNAStatResult> newGroup = new ArrayList<miRNAStatResult>();newGroup.add(curPsr);groupArr.add(newGroup);
				curChr=curPsr.chrId;curEnd=curPsr.precursorEnd;
			}
		}
		String header="miRNA_ID\tChr_ID\tStrand\tPrecursor_Start\tPrecursor_End\tMature_Seq\tStar_Seq\tHump_Dominance\tMature_Abundance\t"
		+"Loop_Abundance\tStar_Abundance\tOther_Abundance\tStrand_Bias\tPrecursor_Seq\tFold_Structure\tMFE\tMature_ARM\tLib_Num\tSource";
		BufferedWriter bw = null;
		if(outFile != null)
		{
			bw = new BufferedWriter(new FileWriter(outFile));
			bw.write(header + "\n");
		}
		else System.out.println(header);
		// Pattern ##.## prints at most two decimals without trailing zeros, e.g. 3.14159 as 3.14
		// and 2.0 as 2.
		DecimalFormat df=new DecimalFormat("##.##");
		int curPhasCount=1;
		for(ArrayList<miRNAStatResult> psrGroup : groupArr)
		{
			// The first record always seeds the choice, and a later one replaces it only with
			// strictly higher matureAbundance, so ties keep the earliest record in coordinate
			// order.
			double maxAbundance = 0;miRNAStatResult mostAbundanceMIR=null;
			for(miRNAStatResult curMIR : psrGroup)
			{
				if(mostAbundanceMIR == null || maxAbundance < curMIR.matureAbundance)
				{
					mostAbundanceMIR = curMIR;
					maxAbundance = curMIR.matureAbundance;
				}
			}
			// Lib_Num is the number of records in the group, so overlapping rows from one file
			// each count; the method column read from input is not written.
			String result = "MIR" + curPhasCount + "\t" + mostAbundanceMIR.chrId + "\t" + mostAbundanceMIR.strand + "\t" + mostAbundanceMIR.precursorStart + "\t" + mostAbundanceMIR.precursorEnd + "\t" +
					mostAbundanceMIR.matureSeq + "\t" + mostAbundanceMIR.starSeq  + "\t" + df.format(mostAbundanceMIR.humpDomanince) + "\t" + df.format(mostAbundanceMIR.matureAbundance) + "\t" +df.format(mostAbundanceMIR.loopAbundance) + "\t" +
					df.format(mostAbundanceMIR.starAbundance) + "\t" + df.format(mostAbundanceMIR.otherAbundance) + "\t" +df.format(mostAbundanceMIR.strandBias) + "\t" + mostAbundanceMIR.precusorSeq + "\t" + mostAbundanceMIR.foldStructure + "\t" + df.format(mostAbundanceMIR.mfe) + "\t" + mostAbundanceMIR.ARM + "\t" + psrGroup.size() + "\t" + psr2fileName.get(mostAbundanceMIR);
			if(bw != null)bw.write(result + "\n");
			else System.out.println(result);
			curPhasCount++ ;
		}
		if(bw != null)bw.close();
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap  =new ArgsParser();
		ap.addArgs("--inFileList", "Set input file which contain all miRNAminer Result to be merged");
		ap.addArgs("--outFile", "Set output file","STDOUT");
		if(ap.parseArgs(args))
		{
			String inFilePath = ap.getValue("--inFileList");
			String outFilePath = ap.getValue("--outFile");
			ArrayList<File> inFileArr = new ArrayList<File>();
			BufferedReader br = new BufferedReader(new FileReader(inFilePath));String inLine;
			while((inLine=br.readLine())!=null)
			{
				// Blank or whitespace-only lines and lines starting with # are skipped, and paths
				// are trimmed before use.
				if(inLine.matches("\\s*"))continue;
				if(inLine.startsWith("#"))continue;
				inFileArr.add(new File(inLine.trim()));
			}
			br.close();
			MIRmerger pm = new MIRmerger();
			pm.setPhasLociFile(inFileArr);
			// The default value STDOUT leaves outFile null, which makes process print to standard
			// output.
			if(!outFilePath.equals("STDOUT"))pm.setOutFile(new File(outFilePath));
			pm.process();
		}
		else
		{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
