/*
 * Copies a VCF, plain or gzip according to each path's extension, and fills the third column of
 * every data line with CHROM_POS. For example, "chr1\t12345\t.\t..." gets the ID "chr1_12345", and
 * any ID already present is overwritten. All other columns are rejoined with tabs as they were
 * read. When the copy is done, the number of data lines is printed to stderr.
 */
package brasalor.bioDoer.GWAS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

public class VCFAddID {
	
	/**
	 * Opened at the start of process and closed at its end.
	 */
	private BufferedReader br;
	private BufferedWriter bw;
	private File inFile;
	private File outFile;
	
	
	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	/**
	 * 8 MiB buffer for both the reader and the writer.
	 */
	private static int bufferedSize = 1024 * 1024 * 8;
	
	public void process() throws IOException{
		long numberOfVar = 0;
		if(inFile.getName().endsWith(".gz")){
			br = new BufferedReader(new InputStreamReader((new GZIPInputStream(new FileInputStream(inFile)))), bufferedSize);
		}else{
			br = new BufferedReader(new FileReader(inFile), bufferedSize);
		}
		
		if(outFile.getName().endsWith(".gz")){
			bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(outFile))), bufferedSize);
		}else{
			bw = new BufferedWriter(new FileWriter(outFile), bufferedSize);
		}
		
		String inLine;
		while((inLine = br.readLine())!= null){
			// Header lines are copied as they are; only data lines get an ID.
			if(inLine.startsWith("#")){
				bw.write(inLine);
				bw.newLine();
				continue;
			}
			numberOfVar += 1;
			String[] cols = inLine.split("\t");
			// Columns 0 and 1 are CHROM and POS; the position is joined as text, so it is not
			// parsed or checked.
			cols[2] = cols[0] + "_" + cols[1];
			bw.write(StringTools.join(cols, "\t"));
			bw.newLine();
		}
		// The count covers data lines only, because header lines skip the increment.
		System.err.println("Totally process " + numberOfVar +" lines.");
		br.close();
		bw.close();
		
	}

	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFile", "Set input vcf file, .gz is supported.");
		ap.addArgs("--outFile", "Set output vcf file, .gz is supported.");
		if(ap.parseArgs(args)){
			File inFile = new File(ap.getValue("--inFile"));
			File outFile = new File(ap.getValue("--outFile"));
			
			VCFAddID vai = new VCFAddID();
			vai.setInFile(inFile);
			vai.setOutFile(outFile);
			vai.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}

}
