/*
 * Assigns final names to merged miRNA rows from their homology columns. process files each row
 * under a miRNA family when its mature or star homology column contains a miR number, and
 * otherwise under its exact mature sequence, keeping first-seen order. It then rewrites only the
 * ID column. Known families get their family name, unknown sequences get miRN plus a running
 * number, and groups with more than one row get letter suffixes. The header, if any, is written
 * first, then all known groups, then all unknown groups.
 */
package brasalor.sRNA.Miner.miRNA;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class MIRnamer {
	public MIRnamer() {}
	private File inFile;
	public File getInFile() {return inFile;}
	public void setInFile(File inFile) {this.inFile = inFile;}
	public File getOutFile() {return outFile;}
	public void setOutFile(File outFile) {this.outFile = outFile;}
	/**
	 * Zero-based column positions; every data row needs at least 21 tab-separated fields so
	 * columns 19 and 20 exist.
	 */
	private int idIndex=0;
	private int matureSeqIndex =5;
	private int starSeqIndex = 6;
	private int matureHomoIndex = 19;
	private int startHomoIndex=20;
	private File outFile;

	/**
	 * Captures the first miR followed by digits, dropping any prefix and trailing letters:
	 * xx-miR166b yields miR166.
	 */
	private Pattern idPattern = Pattern.compile("(miR\\d+)");
	public void process() throws FileNotFoundException, IOException
	{
		// LinkedHashMap keeps groups in the order their first row appears, which fixes the output
		// order and the numbering of novel miRNAs.
		LinkedHashMap<String,ArrayList<miRrecord>> knownMirMap = new LinkedHashMap<String,ArrayList<miRrecord>>();
		LinkedHashMap<String,ArrayList<miRrecord>> unKnownMirMap = new LinkedHashMap<String,ArrayList<miRrecord>>();
		BufferedReader br = new BufferedReader(new FileReader(inFile));String inLine;String header=null;
		while((inLine = br.readLine()) != null)
		{
			// Header rows are kept out of the data; if several appear, only the last is written.
			if(inLine.startsWith("miRNA_ID")){header=inLine;continue;}
			String[] cols = inLine.split("\t");
			miRrecord curRecord = new miRrecord();
			curRecord.id=cols[idIndex];curRecord.mHomo=cols[matureHomoIndex];curRecord.sHomo=cols[startHomoIndex];curRecord.matureSeq=cols[matureSeqIndex];
			curRecord.starSeq=cols[starSeqIndex];curRecord.originRecord=inLine;
			//find homo miRNA name
			Matcher matureHomoMatcher = idPattern.matcher(curRecord.mHomo);
			Matcher starHomoMatcher = idPattern.matcher(curRecord.sHomo);
			// Mature homology takes precedence: a row is filed under its star homolog only when
			// the mature column holds no miR number, and rows with neither are grouped by
			// identical mature sequence.
			if(matureHomoMatcher.find())//known mature seq
			{
				String curKnown = matureHomoMatcher.group(1);
				if(knownMirMap.containsKey(curKnown))knownMirMap.get(curKnown).add(curRecord);
				else
				{
					ArrayList<miRrecord> newGroup = new ArrayList<miRrecord>();
					newGroup.add(curRecord);knownMirMap.put(curKnown, newGroup);
				}
			}
			else if(starHomoMatcher.find())//known star seq
			{
				String curKnown = starHomoMatcher.group(1);
				if(knownMirMap.containsKey(curKnown))knownMirMap.get(curKnown).add(curRecord);
				else
				{
					ArrayList<miRrecord> newGroup = new ArrayList<miRrecord>();
					newGroup.add(curRecord);knownMirMap.put(curKnown, newGroup);
				}
			}
			else
			{
				String curSeq = curRecord.matureSeq;
				if(unKnownMirMap.containsKey(curSeq))unKnownMirMap.get(curSeq).add(curRecord);
				else
				{
					ArrayList<miRrecord> newGroup = new ArrayList<miRrecord>();
					newGroup.add(curRecord);unKnownMirMap.put(curSeq, newGroup);
				}
			}
		}
		br.close();
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		if(header!=null){bw.write(header);bw.newLine();}
		//print known seq
		for(String curMirID : knownMirMap.keySet())
		{
			ArrayList<miRrecord> curGroup = knownMirMap.get(curMirID);
			// A family with a single row gets the bare family name, e.g. miR166, with no suffix.
			if(curGroup.size() == 1)
			{
				String[] curCols = curGroup.get(0).originRecord.split("\t");
				curCols[idIndex] = curMirID;
				StringBuilder sb = new StringBuilder();
				for(String curS : curCols)sb.append(curS).append("\t");
				// Fields are rejoined with tabs and the trailing tab is removed, leaving every
				// column except the ID as it was read.
				bw.write(sb.deleteCharAt(sb.length()-1).toString());bw.newLine();
			}
			else
			{
				// Rows of a multi-row group get suffixes in input order, built like spreadsheet
				// column letters: counts 0 to 25 give a to z, 26 gives aa, 51 gives az and 52
				// gives ba, so the second row of miR166 becomes miR166b.
				int curCount = 0;
				for(miRrecord curRecord : curGroup)
				{
					String[] curCols = curRecord.originRecord.split("\t");
					StringBuilder curCharString = new StringBuilder();
					int step = curCount / 26;
					int num = curCount % 26;char curChar = (char)(num + 97);
					curCharString.append(curChar);
					if(step>0)
					{
						while(step > 26)
						{
							num = step % 26;step = step / 26;curChar = (char)(num+97);
							curCharString.insert(0, curChar);
						}
						char stepChar = (char)(step+96);
						curCharString.insert(0, stepChar);
					}
					curCols[idIndex] = curMirID + curCharString;
					StringBuilder sb = new StringBuilder();
					for(String curS : curCols)sb.append(curS).append("\t");
					bw.write(sb.deleteCharAt(sb.length()-1).toString());bw.newLine();
					curCount++;
				}
			}
		}
		//print unKnow seq
		int novelCount=1;
		for(String curSeq : unKnownMirMap.keySet())
		{
			ArrayList<miRrecord> curGroup = unKnownMirMap.get(curSeq);
			if(curGroup.size() == 1)
			{
				String[] curCols = curGroup.get(0).originRecord.split("\t");
				curCols[idIndex] = "miRN" + novelCount;
				StringBuilder sb = new StringBuilder();
				for(String curS : curCols)
					sb.append(curS).append("\t");
				bw.write(sb.deleteCharAt(sb.length()-1).toString());
				bw.newLine();
			}
			else
			{
				int curCount = 0;
				for(miRrecord curRecord : curGroup)
				{
					String[] curCols = curRecord.originRecord.split("\t");
					StringBuilder curCharString = new StringBuilder();
					int step = curCount / 26;
					int num = curCount % 26;char curChar = (char)(num + 97);
					curCharString.append(curChar);
					if(step>0)
					{
						while(step > 26)
						{
							num = step % 26;step = step / 26;curChar = (char)(num+97);
							curCharString.insert(0, curChar);
						}
						char stepChar = (char)(step+96);
						curCharString.insert(0, stepChar);
					}
					curCols[idIndex] = "miRN" + novelCount + curCharString.toString();
					StringBuilder sb = new StringBuilder();
					for(String curS : curCols)sb.append(curS).append("\t");
					bw.write(sb.deleteCharAt(sb.length()-1).toString());bw.newLine();
					curCount++;
				}
			}
			novelCount++;
		}
		bw.close();
	}
	/**
	 * Both option values are taken as file paths; when parsing fails, only the error and help text
	 * are printed.
	 */
	public static void main(String[] args) throws IOException {
		ArgsParser ap  =new ArgsParser();
		ap.addArgs("--inFile", "Set input file generated from MIRmerger");
		ap.addArgs("--outFile", "Set output file");
		if(ap.parseArgs(args))
		{
			File inFile = new File(ap.getValue("--inFile"));
			File outFile = new File(ap.getValue("--outFile"));
			MIRnamer mn = new MIRnamer();mn.setInFile(inFile);mn.setOutFile(outFile);mn.process();
		}
		else
		{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
