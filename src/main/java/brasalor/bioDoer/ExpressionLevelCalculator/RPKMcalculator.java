/*
 * Computes length- and depth-normalised expression (reads per kilobase per million) from a table
 * of raw counts and a table of gene lengths. getRPKM first loads the lengths into a map keyed by
 * gene ID, then reads the count file twice. The first pass adds up each sample column into
 * libSize, and the second pass scales each count by that column total and the gene's length. All
 * three files must be set before getRPKM is called, and main sets them from the command line.
 */
package brasalor.bioDoer.ExpressionLevelCalculator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

public class RPKMcalculator {
	private File countFile;
	private File lenFile;
	private File outFile;
	

	public File getCountFile() {
		return countFile;
	}

	public void setCountFile(File countFile) {
		this.countFile = countFile;
	}

	public File getLenFile() {
		return lenFile;
	}

	public void setLenFile(File lenFile) {
		this.lenFile = lenFile;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	public void getRPKM() throws FileNotFoundException, IOException{
		
		BufferedReader lenReader = new BufferedReader(new FileReader(lenFile));
		// If a gene ID appears more than once, the last length read for it replaces the earlier
		// ones.
		HashMap<String, Double> geneLenMap = new HashMap<String, Double>();
		String inline = null;
		while((inline = lenReader.readLine())!=null){
			String [] lenInfo = inline.split("\t");
			if(lenInfo.length < 2){
				System.err.println("Skip line: ["+inline+"], column num < 2.");
				continue;
			}
			if(!StringTools.isNumber(lenInfo[1])){
				System.err.println("Skip line: ["+inline+"], no length info.");
				continue;
			}
			try {
				geneLenMap.put(lenInfo[0], Double.parseDouble(lenInfo[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		lenReader.close();
		
		// The method fails fast here, since an empty map would mean no row could be normalised.
		// Space-delimited length lines split into one field and are all skipped above.
		if(geneLenMap.isEmpty()){
			throw new IOException("geneLen Info is empty. Please check whether delimer if Tab instead of Space.");
		}
		
		BufferedReader countsReader = new BufferedReader(new FileReader(countFile));
		String header = countsReader.readLine();
		int sampleNum = header.split("\t").length -1;
		double [] libSize = new double [sampleNum];
		
		// This sum covers every row with two or more fields, including genes that have no length
		// entry. Those rows count toward the depth but are left out of the output.
		while((inline = countsReader.readLine())!=null){
			String [] countsInfo = inline.split("\t");
			if(countsInfo.length < 2){
				System.err.println("Skip line: ["+inline+"], column num < 2.");
				continue;
			}
			for(int index = 1; index <= sampleNum; index++){
				libSize[index - 1] += Double.parseDouble(countsInfo[index]);
			}
		}
		countsReader.close();
		
		countsReader = new BufferedReader(new FileReader(countFile));
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		bw.write(countsReader.readLine()+"\n");
		// Unlike the first pass, there is no field-count check here. Short rows fail inside the
		// try and are dropped with a stack trace.
		while((inline = countsReader.readLine())!=null){
			String [] countsInfo = inline.split("\t");
			String geneName = countsInfo[0];
			try {
				// For a gene missing from the map, get returns null, and unboxing it to double
				// throws a NullPointerException. The catch below reports it, and that row is never
				// written.
				double geneLen = geneLenMap.get(geneName);
				StringBuilder outSb = new StringBuilder(geneName);
				outSb.append("\t");
				for(int index = 1; index <= sampleNum; index++){
					// For example, a count of 50 in a column totalling 10,000,000 gives 50/10 = 5
					// per million. A gene length of 2000 then gives 5/2 = 2.5.
					outSb.append(Double.parseDouble(countsInfo[index])/(libSize[index - 1]/1000000)/(geneLen/1000));
					outSb.append("\t");
				}
				bw.write(outSb.deleteCharAt(outSb.length() - 1).toString()+"\n");
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Error eccur when processing gene:"+geneName);
			}
		}
		
		countsReader.close();
		bw.close();
	}

	/**
	 * Reads the three file paths with ArgsParser and runs getRPKM. If parsing fails, it prints the
	 * parser's error and help text instead.
	 */
	public static void main(String[] args) throws IOException {
		
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--countsTable", "Set input counts table, in which ,the First line is 'GeneID\\tSampleID_1\\tSampleID_2\\tSampleID_3\\t...', and the remain line contain the corresponding infomation");
		ap.addArgs("--lenInfo", "Set input gene|cds len info table, formated as 'GeneID\\tGeneLen'");
		ap.addArgs("--outTable", "Set output RPKM/FPKM table");
		
		ap.setValue("--countsTable", "C:\\Users\\jdoe\\Documents\\BlastStationDB\\AllGeneCount.xls");
		ap.setValue("--lenInfo", "C:\\Users\\jdoe\\Documents\\BlastStationDB\\gene.length");
		ap.setValue("--outTable", "C:\\Users\\jdoe\\Documents\\BlastStationDB\\AllGeneCount.fpkm");
		
		if(ap.parseArgs(args)){
			
			String countsFile = ap.getValue("--countsTable");
			String lenFile = ap.getValue("--lenInfo");
			String outTable = ap.getValue("--outTable");
			
			RPKMcalculator rc = new RPKMcalculator();
			rc.setCountFile(new File(countsFile));
			rc.setLenFile(new File(lenFile));
			rc.setOutFile(new File(outTable));
			rc.getRPKM();
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

}
