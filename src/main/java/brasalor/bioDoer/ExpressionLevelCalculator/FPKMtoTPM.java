/*
 * Converts a tab-separated expression table (gene ID, then one value per sample) so that each
 * sample column sums to one million. getTPM reads the input file twice: the first pass adds up
 * each column into libSize, and the second pass divides every value by its column total over
 * 1,000,000 and writes the rows. The input and output files must both be set before getTPM is
 * called, and main does this from the command line.
 */
package brasalor.bioDoer.ExpressionLevelCalculator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;

public class FPKMtoTPM {
	private File fpkmFile;
	private File outFile;
	

	public File getFPKMFile() {
		return fpkmFile;
	}

	public void setFPKMFile(File fpkmFile) {
		this.fpkmFile = fpkmFile;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	public void getTPM() throws FileNotFoundException, IOException{
		
		BufferedReader countsReader = new BufferedReader(new FileReader(fpkmFile));
		String header = countsReader.readLine();
		// The number of samples comes from the header, not counting the first (gene ID) field.
		// Every data row with two or more fields must have at least this many fields, or the
		// indexing below throws.
		int sampleNum = header.split("\t").length -1;
		// libSize[i] holds the sum of sample column i+1 over all kept rows, and the second pass
		// needs it.
		double [] libSize = new double [sampleNum];
		
		String inline = null;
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
		
		countsReader = new BufferedReader(new FileReader(fpkmFile));
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		// The header is copied to the output unchanged.
		bw.write(countsReader.readLine()+"\n");
		while((inline = countsReader.readLine())!=null){
			String [] countsInfo = inline.split("\t");
			// such lines were already reported in the first pass
			if(countsInfo.length < 2){
				continue;
			}
			String geneName = countsInfo[0];
			StringBuilder outSb = new StringBuilder(geneName);
			outSb.append("\t");
			for(int index = 1; index <= sampleNum; index++){
				// For example, if a column holds 2, 6 and 12, its total is 20, the divisor is
				// 0.00002, and 2 becomes 100000. The three outputs add up to 1,000,000.
				outSb.append(Double.parseDouble(countsInfo[index])/(libSize[index - 1]/1000000));
				outSb.append("\t");
			}
			// Removes the tab left after the last sample.
			bw.write(outSb.deleteCharAt(outSb.length() - 1).toString()+"\n");
		}
		
		countsReader.close();
		bw.close();
	}
	
	public static void main(String[] args) throws IOException {
		
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--fpkmTable", "Set input counts table, in which ,the First line is 'GeneID\\tSampleID_1\\tSampleID_2\\tSampleID_3\\t...', and the remain line contain the corresponding infomation");
		ap.addArgs("--tpmTable", "Set output TPM table");
		
		ap.setValue("--fpkmTable", "G:\\其他人的项目\\张三\\GeneExpression.fpkm.xls.txt");
		ap.setValue("--tpmTable", "G:\\其他人的项目\\张三\\GeneExpression.fpkm.xls.tpm.xls");
		
		if(ap.parseArgs(args)){
			
			String countsFile = ap.getValue("--fpkmTable");
			String outTable = ap.getValue("--tpmTable");
			
			FPKMtoTPM rc = new FPKMtoTPM();
			rc.setFPKMFile(new File(countsFile));
			rc.setOutFile(new File(outTable));
			rc.getTPM();
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

}
