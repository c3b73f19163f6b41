/*
 * Expands a collapsed FASTA, whose headers end in a separator and a read count, back into one
 * record per read. With a target of zero, each sequence is repeated its original count. Otherwise
 * the counts are rescaled so the output holds roughly the target total. Normalization reads the
 * file twice: once to check the two-line layout and sum all counts, then again to write the scaled
 * copies.
 */
package brasalor.sRNA.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class sRNAseqDeCollasper {

	private File inMCFasta;
	private File outNormFile;

	public File getInMCFasta() {
		return inMCFasta;
	}

	public void setInMCFasta(File inMCFasta) {
		this.inMCFasta = inMCFasta;
	}

	public File getOutNormFile() {
		return outNormFile;
	}

	public void setOutNormFile(File outNormFile) {
		this.outNormFile = outNormFile;
	}

	public String getHeaderSep() {
		return headerSep;
	}

	public void setHeaderSep(String headerSep) {
		this.headerSep = headerSep;
	}

	public long getNormalizedTargetSite() {
		return normalizedTargetSite;
	}

	public void setNormalizedTargetSite(long normalizedTargetSite) {
		this.normalizedTargetSite = normalizedTargetSite;
	}

	private String headerSep = "-";
	/**
	 * Zero selects plain recovery instead of normalization; main always sets this value from
	 * --targetSize.
	 */
	private long normalizedTargetSite = 20000000L;
	public void process() throws IOException{
		if(normalizedTargetSite == 0L){
			processRecovery();
		}else{
		processNormalized();
		}
	}
	
	private void processNormalized() throws FileNotFoundException, IOException{
		//-- check file
		Pattern idPattern = Pattern.compile(">\\S+?"+headerSep+"(\\d+)");
		String inLine;
		double totalCounts = 0;
		BufferedReader br = new BufferedReader(new FileReader(inMCFasta),5242880);
		long curLine = 0;
		while((inLine=br.readLine())!=null){
			// Even lines must be headers, which holds only when every sequence sits on one line.
			if(curLine%2 == 0){
				if(!inLine.startsWith(">")){
					throw new IOException("===========\n"+
							"Header Pattern Does Not Match.\n"+
							"Sequence should only be in one line.\n"+
							"==========\n");
				}
				Matcher curMatcher = idPattern.matcher(inLine);
				// Headers that do not fully match add nothing to the total.
				if(curMatcher.matches()){
					double curCount = Double.parseDouble(curMatcher.group(1));
					totalCounts+=curCount;
				}
			}
			curLine++;
		}
		br.close();
	
		BufferedReader reBr = new BufferedReader(new FileReader(inMCFasta),5242880);
		BufferedWriter bw = new BufferedWriter(new FileWriter(outNormFile));
		long curReadCount = 1;
		double curCount = 0;
		while((inLine = reBr.readLine())!=null){
			if(inLine.startsWith(">")){
				Matcher curMatcher = idPattern.matcher(inLine);
				if(curMatcher.matches()){
					// A header that does not match leaves the previous record's count in place.
					curCount = Double.parseDouble(curMatcher.group(1));
				}
			}else{//seq
				// This is the sequence's share of the target. For example, a count of 3 out of a
				// 10,000,000 total, with a 20,000,000 target, gives 6.0.
				double curNormalizedCount = curCount/totalCounts*normalizedTargetSite;
				int finalTargetCount ; 
				// When shrinking, every value is truncated after adding one, so 0.5 still keeps
				// one read. When enlarging, only values of at least 1.5 get the extra one: 6.0
				// becomes 7, while 0.8 becomes 0 and the sequence is dropped.
				if(totalCounts>=normalizedTargetSite){
					finalTargetCount = (int)(curNormalizedCount+1);
				}else{
					if(curNormalizedCount>=1.5){
						finalTargetCount = (int)(curNormalizedCount+1);
					}else{
						finalTargetCount = (int)(curNormalizedCount);
					}
				}
				for(int curI =0;curI<finalTargetCount;curI++){
					bw.append(">NormRead"+Long.toString(curReadCount++));
					bw.newLine();
					bw.append(inLine);
					bw.newLine();
				}
			}
		}
		reBr.close();
		bw.close();
	}
	
	private void processRecovery() throws FileNotFoundException, IOException{

		Pattern idPattern = Pattern.compile(">\\S+?"+headerSep+"(\\d+)");
		String inLine;
		BufferedReader reBr = new BufferedReader(new FileReader(inMCFasta),5242880);
		BufferedWriter bw = new BufferedWriter(new FileWriter(outNormFile));
		long curReadCount = 1;
		double curCount = 0;
		while((inLine = reBr.readLine())!=null){
			if(inLine.startsWith(">")){
				Matcher curMatcher = idPattern.matcher(inLine);
				if(curMatcher.matches()){
					curCount = Double.parseDouble(curMatcher.group(1));
				}
			}else{//seq
				// Each sequence is written exactly its header count times under fresh running
				// names.
				for(int curI =0;curI<curCount;curI++){
					bw.append(">r"+Long.toString(curReadCount++));
					bw.newLine();
					bw.append(inLine);
					bw.newLine();
				}
			}
		}
		reBr.close();
		bw.close();
	
	}
	
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--mcFa", "Set input .mc.fa file");
		ap.addArgs("--outFa","Set output .deCollased.fa file");
		ap.addArgs("--sep","Set id sep flag", "-");
		// A value of 0 selects recovery of the original read counts.
		ap.addArgs("--targetSize","Set target total read count", "10000000");
		if(ap.parseArgs(args)){
			File inMcFasta = new File(ap.getValue("--mcFa"));
			File outFa = new File(ap.getValue("--outFa"));
			String Sep = ap.getValue("--sep");
			long targetSize = Long.parseLong(ap.getValue("--targetSize"));
			
			sRNAseqDeCollasper mfdn = new sRNAseqDeCollasper();
			mfdn.setHeaderSep(Sep);
			mfdn.setInMCFasta(inMcFasta);
			mfdn.setOutNormFile(outFa);
			mfdn.setNormalizedTargetSite(targetSize);
			
			mfdn.process();
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	
}
}
