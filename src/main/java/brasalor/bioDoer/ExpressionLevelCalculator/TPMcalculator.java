/*
 * Turns raw read counts and gene lengths into TPM, where each sample column sums to one million
 * after length normalisation. getTPM loads the lengths into a map, then divides each count by the
 * gene's length in kilobases. It writes these values to a temporary file and adds them up per
 * sample in libSize. A second pass over that temporary file divides each value by its column total
 * over 1,000,000. The order matters because the totals must come from the length-normalised
 * values, so they are only complete after the first pass ends.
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

public class TPMcalculator {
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

	public void getTPM() throws FileNotFoundException, IOException{
		
		BufferedReader lenReader = new BufferedReader(new FileReader(lenFile));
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
				// Only a parse failure that gets past StringTools.isNumber reaches this point. The
				// line is skipped, and loading goes on.
				System.err.println("Probably you need to remove the header line [Colnames].");
				e.printStackTrace();
			}
		}
		lenReader.close();
		
		if(geneLenMap.isEmpty()){
			throw new IOException("geneLen Info is empty. Please check whether delimer if Tab instead of Space.");
		}
		
		BufferedReader countsReader = new BufferedReader(new FileReader(countFile));
		// The intermediate file keeps the header and one line per kept gene. Because of
		// deleteOnExit, it lasts only until the JVM exits.
		File tmpLenNormorilzedCountFile = File.createTempFile("TBtools", "RPKM");
		tmpLenNormorilzedCountFile.deleteOnExit();
		BufferedWriter tmpBw = new BufferedWriter(new FileWriter(tmpLenNormorilzedCountFile));
		
		String header = countsReader.readLine();
		// The header goes into the intermediate file so that the second pass can copy it to the
		// output like any other first line.
		tmpBw.write(header+"\n");
		int sampleNum = header.split("\t").length -1;
		double [] libSize = new double [sampleNum];
		
		while((inline = countsReader.readLine())!=null){
			String [] countsInfo = inline.split("\t");
			if(countsInfo.length < 2){
				System.err.println("Skip line: ["+inline+"], column num < 2.");
				continue;
			}
			String geneName = countsInfo[0];
			// Unlike the RPKM version there is no try here: a gene missing from the length table
			// is skipped with a message.
			if(!geneLenMap.containsKey(geneName)){
				System.err.println("Skip line: ["+inline+"], no length info for gene.");
				continue;
			}
			double geneLen = geneLenMap.get(geneName);
			StringBuilder outSb = new StringBuilder(geneName);
			outSb.append("\t");
			for(int index = 1; index <= sampleNum; index++){
				double normalizeCounts = Double.parseDouble(countsInfo[index])/(geneLen/1000);
				outSb.append(normalizeCounts);
				outSb.append("\t");
				// Only genes that have a length add to the total, so every gene written to the
				// output was also counted in its column sum.
				libSize[index - 1] += normalizeCounts;
			}
			tmpBw.write(outSb.deleteCharAt(outSb.length() - 1).toString()+"\n");
		}
		
		tmpBw.close();
		countsReader.close();
		
		// Each row in the intermediate file was written with exactly sampleNum values, so this
		// pass needs no field-count check.
		countsReader = new BufferedReader(new FileReader(tmpLenNormorilzedCountFile));
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		bw.write(countsReader.readLine()+"\n");
		while((inline = countsReader.readLine())!=null){
			String [] countsInfo = inline.split("\t");
			String geneName = countsInfo[0];
			StringBuilder outSb = new StringBuilder(geneName);
			outSb.append("\t");
			for(int index = 1; index <= sampleNum; index++){
				// For example, a gene with count 10 and length 1000 gives 10, and one with count
				// 20 and length 4000 gives 5, for a total of 15. The first then becomes
				// 10/(15/1e6) ≈ 666,667 and the second ≈ 333,333, which add up to 1,000,000.
				outSb.append(Double.parseDouble(countsInfo[index])/(libSize[index - 1]/1000000));
				outSb.append("\t");
			}
			bw.write(outSb.deleteCharAt(outSb.length() - 1).toString()+"\n");
		}
		
		countsReader.close();
		bw.close();
	}

	/**
	 * Takes the counts, length and output paths from the command line and runs getTPM. If parsing
	 * fails, it prints the parser's error and help text.
	 */
	public static void main(String[] args) throws IOException {
		
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--countsTable", "Set input counts table, in which ,the First line is 'GeneID\\tSampleID_1\\tSampleID_2\\tSampleID_3\\t...', and the remain line contain the corresponding infomation");
		ap.addArgs("--lenInfo", "Set input gene|cds len info table, formated as 'GeneID\\tGeneLen'");
		ap.addArgs("--outTable", "Set output RPKM/FPKM table");
		
		if(ap.parseArgs(args)){
			
			String countsFile = ap.getValue("--countsTable");
			String lenFile = ap.getValue("--lenInfo");
			String outTable = ap.getValue("--outTable");
			
			TPMcalculator rc = new TPMcalculator();
			rc.setCountFile(new File(countsFile));
			rc.setLenFile(new File(lenFile));
			rc.setOutFile(new File(outTable));
			rc.getTPM();
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

}
