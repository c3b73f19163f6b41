/*
 * Converts GenBank records to FASTA. It reads line by line, keeps the latest LOCUS, ACCESSION,
 * DEFINITION and ORGANISM values and the ORIGIN sequence, and writes one header line and one
 * sequence line at each record's "//" terminator. Both file fields must be set before process is
 * called.
 */
package brasalor.bioIO.GBff;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader_charSet;

public class genBank2Fasta {
	private File inGenBankFile;
	private File outFastaFile;
	
	public File getInGenBankFile() {
		return inGenBankFile;
	}
	public void setInGenBankFile(File inGenBankFile) {
		this.inGenBankFile = inGenBankFile;
	}
	public File getOutFastaFile() {
		return outFastaFile;
	}
	public void setOutFastaFile(File outFastaFile) {
		this.outFastaFile = outFastaFile;
	}
	
	public void process() throws IOException{
		
		BufferedWriter bw =  new BufferedWriter(new FileWriter(outFastaFile));
		BioFileReader_charSet bio = new BioFileReader_charSet(inGenBankFile);
		
		// header: >accession locus [organism] definition
		StringBuilder seqId = new StringBuilder();
		StringBuilder seqSb = new StringBuilder();
		String inLine;
		
		String locus = "";
		String definition = "";
		String organism = "";
		String accession = "";
		
		while((inLine = bio.readLine()) != null){
			if(inLine.startsWith("LOCUS")){
				// Header values are not cleared between records, so a record that lacks one of
				// these lines reuses the previous record's value.
				locus = inLine.split("\\s+")[1];
			}else if(inLine.startsWith("ACCESSION")){
				accession = inLine.split("\\s+")[1];
			}else if(inLine.startsWith("DEFINITION")){
				// Only the first DEFINITION line is kept; its indented continuation lines match no
				// branch.
				definition = inLine.split("\\s+",2)[1];
			}else if(inLine.startsWith("  ORGANISM")){
				organism = inLine.trim().split("\\s+",2)[1];
			}else if(inLine.startsWith("ORIGIN")){
				// Reads sequence lines up to the terminator, so inLine holds "//" afterwards and
				// the check below writes the record.
				while((inLine = bio.readLine()) != null && ! inLine.startsWith("//" )){
					// "        1 gatcctccat atacaacggt" loses its position number and spaces,
					// giving "gatcctccatatacaacggt" with its case unchanged.
					seqSb.append(inLine.trim().split("\\s+",2)[1].replaceAll("\\s+", ""));
				}
			}
			if(inLine.startsWith("//")){
				seqId.append(">").append(accession).append(" ").append(locus).append(" ").append("[").append(organism).append("]").append(" ").append(definition);
				bw.write(seqId.toString());
				bw.newLine();
				// The whole sequence goes on one unwrapped line.
				bw.write(seqSb.toString());
				bw.newLine();
				seqId.delete(0, seqId.length());
				seqSb.delete(0, seqSb.length());
			}
		}
		bio.close();
		bw.close();
	}
	
	public static void main(String[] args) throws IOException {
		// Runs the conversion on fixed input and output paths.
		File inGenBankFile = new File("C:\\Users\\someuser\\Downloads\\sequence.gi.out.txt");
		File outFastaFile = new File("C:\\Users\\someuser\\Downloads\\sequence.gi.out.txt.txt");
		
		genBank2Fasta gb2fa = new genBank2Fasta();
		gb2fa.setInGenBankFile(inGenBankFile);
		gb2fa.setOutFastaFile(outFastaFile);
		gb2fa.process();
	}

}
