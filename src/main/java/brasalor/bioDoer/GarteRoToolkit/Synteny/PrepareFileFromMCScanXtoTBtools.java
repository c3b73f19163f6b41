/*
 * Merges several input files into one output file, in one of three modes chosen on the command
 * line. PlainText joins the files while dropping comment and blank lines. GtfGff2SimGxf first
 * converts each GFF3/GTF file to a gene position file, then joins those the same way. Collinear
 * keeps only gene pairs from large enough collinear blocks. main splits the comma-separated path
 * list into File objects and dispatches on the MergingMode value.
 */
package brasalor.bioDoer.GarteRoToolkit.Synteny;

import brasalor.bioDoer.GXFUtils.GXFToGenePosFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

/**
 * Prepare merged files from MCScanX results for TBtools
 */
public class PrepareFileFromMCScanXtoTBtools {
	
	/**
	 * Merge simple text files into one file, skipping comment and blank lines
	 */
	public static void mergedSimpleTextFile(ArrayList<File> simGffFileArr, File mergedSimGff) throws IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(mergedSimGff));
		String inLine;
		// matches() must cover the whole line, so both empty lines and lines of only spaces or
		// tabs are skipped.
		Pattern curP = Pattern.compile("\\s*");
		for(File curSimGffFile: simGffFileArr){
			BufferedReader br = new BufferedReader(new FileReader(curSimGffFile));
			while((inLine=br.readLine())!=null){
				if(inLine.startsWith("#") || curP.matcher(inLine).matches()) continue;
				else{
					bw.write(inLine);
					bw.newLine();
				}
			}
			br.close();
		}
		bw.close();
	}
	/**
	 * convert gff3, gtf to gene position files with GXFToGenePosFile and call mergedSimpleTextFile to form a file
	 */
	public static void mergedGXf2SimGff(ArrayList<File> inGXFFileArr, File mergedSimGff) throws IOException{
		ArrayList<File> tmpFileArr = new ArrayList<File>();
		for(File curGxfFile: inGXFFileArr){
			File curTmpPosFile = File.createTempFile("TBtools.", ".pos");
			// The length file is required by the parser but never merged, so it is deleted right
			// after parsing.
			File curTmpLenFile = File.createTempFile("TBtools", ".len");
			tmpFileArr.add(curTmpPosFile);
			GXFToGenePosFile.parse(curGxfFile, curTmpLenFile, curTmpPosFile);
			curTmpLenFile.delete();
		}
		// Merging must happen before the loop below deletes the temporary position files.
		mergedSimpleTextFile(tmpFileArr, mergedSimGff);
		for(File curTmpFile: tmpFileArr){
			curTmpFile.delete();
		}
	}
	
	/**
	 * mergedCollinearFile for TBtools, writes gene pairs only of collinearity blocks with membership >= minBlockSize
	 */
	public static void mergedCollinearFile(ArrayList<File> collinearFileArr, File mergedCollinear, int minBlockSize) throws IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(mergedCollinear));
		String inLine;
		for(File curCollinearFile: collinearFileArr){
			// The map is rebuilt for each file, so equal block numbers from different files never
			// pool their pairs.
			HashMap<Integer, ArrayList<String>> curCols = new HashMap<Integer, ArrayList<String>>();
			BufferedReader collReader = new BufferedReader(new FileReader(curCollinearFile));
			while((inLine=collReader.readLine())!=null){
				if(inLine.startsWith("#")) continue;
				else{
					// Leading spaces are stripped before splitting on tabs, so a first field such
					// as "3-  7:" yields block number 3 from the text before the dash.
					String[] info = inLine.replaceFirst("^\\s+", "").split("\t");
					int curCount = Integer.parseInt(info[0].split("-")[0]);
					String fromGene = info[1];
					String toGene = info[2];
					String curPair = fromGene+"\t"+toGene;
					if(curCols.containsKey(curCount)){
						curCols.get(curCount).add(curPair);
					}else{
						ArrayList<String> newColArr = new ArrayList<String>(); newColArr.add(curPair);
						curCols.put(curCount, newColArr);
					}
				}
			}
			// HashMap iteration order is unspecified, so blocks may be written in a different
			// order than they were read.
			for(ArrayList<String> curPairs: curCols.values()){
				// With the default minimum of 5, a block holding 4 pairs is dropped entirely.
				if(curPairs.size()<minBlockSize) continue;
				else{
					for(String curLink: curPairs){
						bw.write(curLink);bw.newLine();
					}
				}
			}
		}
		bw.close();
		
		
	}
	
	
	public enum MergingMode{
		PlainText, GtfGff2SimGxf, Collinear
	}
	
	public static void main(String[] args) throws IOException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--FileList", "A file containing all path of File to merge, seperated by Comma");
		ap.addArgs("--OutFile", "Set output File");
		ap.addArgs("--Mode", "Merging Mode, [PlainText|GtfGff2SimGxf|Collinear]", "PlainText");
		ap.addArgs("--Other", "Set minimum block size for CollinearFile Merging", "5");
		
		// When parsing fails, only the error and help text are printed, and no file is written.
		if(ap.parseArgs(args)){
			String[] inFiles = ap.getValue("--FileList").split(",");
			ArrayList<File> curFileArr = new ArrayList<File>();
			for(String curFilePath: inFiles){
				curFileArr.add(new File(curFilePath));
			}
			File outFile = new File(ap.getValue("--OutFile"));
			// valueOf is case-sensitive and throws IllegalArgumentException for any name not in
			// MergingMode.
			MergingMode mm = MergingMode.valueOf(ap.getValue("--Mode"));
			if(mm.equals(MergingMode.PlainText)){
				mergedSimpleTextFile(curFileArr, outFile);
			}else if(mm.equals(MergingMode.GtfGff2SimGxf)){				
				mergedGXf2SimGff(curFileArr, outFile);
			}else{
				// This branch handles Collinear, the only remaining mode; --Other defaults to "5".
				int curMinBlockCount = Integer.parseInt(ap.getValue("--Other"));
				mergedCollinearFile(curFileArr, outFile, curMinBlockCount);
			}
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
