/*
 * Merges repeat loci from several tab-separated result files into non-overlapping regions and
 * writes one summary row per region. process reads every file into repeatStatResult rows and sorts
 * them by chromosome, then start, then end. It then sweeps the sorted list once, putting a row
 * into the current group when it starts before the group's furthest end. Each group becomes a row
 * with a running Repeat number, the group's span, the largest ratio and count seen in it, and the
 * number of rows merged. main reads the list of input paths, sets the fields and calls process,
 * and repeatLociFile must be set before process runs.
 */
package brasalor.sRNA.Miner.hcsiRNA;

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

import sybeLia.ArgsParser;

public class HcsiRNAmerger {
	

	/**
	 * Destination for the merged table; when it is null, process prints the header and rows to
	 * standard output instead.
	 */
	private File outFile;

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	/**
	 * Input files in the five-column layout that hcsiRNAMinerCLI.predict writes: chromosome,
	 * start, end, ratio and count.
	 */
	private ArrayList<File> repeatLociFile;

	public ArrayList<File> getRepeatLociFile() {
		return repeatLociFile;
	}

	public void setRepeatLociFile(ArrayList<File> repeatLociFile) {
		this.repeatLociFile = repeatLociFile;
	}



	public void process () throws FileNotFoundException, IOException{
		ArrayList<repeatStatResult> allPsr = new ArrayList<repeatStatResult>(); 
		for(File curFile:repeatLociFile){
			BufferedReader br = new BufferedReader(new FileReader(curFile));
			String inLine;
			while((inLine = br.readLine())!=null){
				// Header lines are skipped wherever they appear, so inputs that carry their own
				// header still parse.
				if(inLine.startsWith("Repeat_ID")){
					continue;
				}
				// Columns past the fifth are ignored; a line with fewer than five columns, or with
				// text where a number is expected, stops the run with an exception.
				String[] cols = inLine.split("\t");
				repeatStatResult curRepeat = new repeatStatResult();
				curRepeat.chr = cols[0];
				curRepeat.startPos = Long.parseLong(cols[1]);
				curRepeat.endPos = Long.parseLong(cols[2]);
				curRepeat.repeatSpeciesRatio = Double.parseDouble(cols[3]);
				curRepeat.specieNum = Double.parseDouble(cols[4]);
				allPsr.add(curRepeat);	
			}
			br.close();
		}

		// Chromosomes sort as plain strings, so "chr10" comes before "chr2". Sorting is what lets
		// one forward sweep find every overlap, since any row that can join a group comes right
		// after it.
		Collections.sort(allPsr, new Comparator<repeatStatResult>() {  
			public int compare(repeatStatResult o1, repeatStatResult o2) {  
				int comp = o1.chr.compareTo(o2.chr);
				if (comp > 0)
					return 1;
				if (comp < 0)
					return -1;
				if (o1.startPos < o2.startPos)
					return -1;
				if (o1.startPos > o2.startPos)
					return 1;
				if (o1.endPos > o2.endPos)
					return 1;
				if (o1.endPos < o2.endPos)
					return -1;
				return 0;

			}
		});

		ArrayList<ArrayList<repeatStatResult>> groupArr = new ArrayList<ArrayList<repeatStatResult>>();
		ArrayList<repeatStatResult> firstGroup = new ArrayList<repeatStatResult>();
		// At least one data row must have been read across all inputs, because the first sorted
		// row seeds the first group and its end.
		firstGroup.add(allPsr.get(0));
		groupArr.add(firstGroup);
		long groupEndPos = allPsr.get(0).endPos;
		for(int curIndex = 1; curIndex<allPsr.size(); curIndex++){
			repeatStatResult curPsr = allPsr.get(curIndex);
			repeatStatResult prePsr = allPsr.get(curIndex-1);
			// A change of chromosome always closes the group. Within a chromosome the overlap test
			// is strict: with a group ending at 500, a row starting at 500 opens a new group.
			if(curPsr.chr.equals(prePsr.chr)){
				// Overlap is tested against the group's furthest end, so a short locus inside a
				// long one does not end the group early: 100-500, 120-200, 300-400 gives one group.
				if(curPsr.startPos<groupEndPos){//overlapped
					groupArr.get(groupArr.size()-1).add(curPsr);
					groupEndPos = Math.max(groupEndPos, curPsr.endPos);
				}else{ //new group	
					ArrayList<repeatStatResult> newGroup = new ArrayList<repeatStatResult>();
					newGroup.add(curPsr);
					groupEndPos = curPsr.endPos;
					groupArr.add(newGroup);
				}
			}else{//new group
				ArrayList<repeatStatResult> newGroup = new ArrayList<repeatStatResult>();
				newGroup.add(curPsr);
				groupEndPos = curPsr.endPos;
				groupArr.add(newGroup);
			}
		}
		// The column order here matches the result string built in the loop below, so change both
		// together.
		String header = "Repeat_ID\tChr_ID\tStart_Pos\tEnd_Pos\tmaxRepeatSpeciesRatio\tSpeciesNum\tLibNum";

		BufferedWriter bw = null;
		if(outFile!=null){
			bw = new BufferedWriter(new FileWriter(outFile));
			bw.write(header+"\n");
		}else{
			System.out.println(header);
		}
		// Keeps at most two fraction digits for the ratio column, while SpeciesNum is printed as
		// the raw double, such as 12.0.
		DecimalFormat df = new DecimalFormat("##.##");
		// Repeat numbers run from 1 across all chromosomes in sorted order and do not restart for
		// each chromosome.
		int curPhasCount = 1;
		for(ArrayList<repeatStatResult> psrGroup:groupArr){
			String chrId = psrGroup.get(0).chr;
			long startPos = psrGroup.get(0).startPos;
			// The group end starts from the last entry in sort order and is raised below to the
			// largest end in the group.
			long endPos = psrGroup.get(psrGroup.size()-1).endPos;
			// Counts rows in the group, so two overlapping rows from the same input file add two.
			int libNum = psrGroup.size();
			// Every group holds at least one row, so both maxima start at the lowest finite double
			// and take the first row's values unless those are NaN.
			double maxRepeatRatio = -Double.MAX_VALUE;
			double maxSpeciesNum = -Double.MAX_VALUE;
			for(repeatStatResult curPsr:psrGroup){
				if(endPos < curPsr.endPos){
					endPos = curPsr.endPos;
				}
				if(maxRepeatRatio<curPsr.repeatSpeciesRatio){
					maxRepeatRatio = curPsr.repeatSpeciesRatio;	
				}
				if(maxSpeciesNum < curPsr.specieNum){
					maxSpeciesNum = curPsr.specieNum;
				}
			}
			String result = "Repeat"+curPhasCount+"\t"+chrId+"\t"+startPos+"\t"+endPos+"\t"+df.format(maxRepeatRatio)+"\t"+maxSpeciesNum+"\t"+libNum;
			if(bw!=null){
				bw.write(result+"\n");
			}else{
				System.out.println(result);
			}
			curPhasCount++;
		}
		
		// Only the file writer is closed; standard output is left open.
		if(bw!=null){
			bw.close();
		}
	}

	public static void main(String[] args) throws IOException {

		ArgsParser ap = new ArgsParser();
		// The list file holds one input path per line.
		ap.addArgs("--inFileList", "Set input file which contain all HcsiRNAminer Result to be merged");
		// "STDOUT" is a marker value: when it is left unchanged, outFile stays null and process
		// prints to standard output.
		ap.addArgs("--outFile", "Set output file", "STDOUT");

		if (ap.parseArgs(args)) {

			String inFilePath = ap.getValue("--inFileList");
			String outFilePath = ap.getValue("--outFile");

			ArrayList<File> inFileArr = new ArrayList<File>();
			BufferedReader br = new BufferedReader (new FileReader(inFilePath));
			String inLine;
			while((inLine = br.readLine())!=null){
				// Whitespace-only lines and lines starting with "#" are skipped. The "#" test runs
				// on the untrimmed line, so an indented "#" line is read as a path.
				if(inLine.matches("\\s*")){
					continue;
				}
				if(inLine.startsWith("#")){
					continue;
				}
				inFileArr.add(new File(inLine.trim()));
			}
			br.close();
			
			HcsiRNAmerger pm = new HcsiRNAmerger();
			pm.setRepeatLociFile(inFileArr);
			if(!outFilePath.equals("STDOUT")){
				pm.setOutFile(new File(outFilePath));
			}

			pm.process();

		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
