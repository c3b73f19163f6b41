/*
 * Writes a copy of a FASTA file with a prefix added to each record ID. The header pieces from
 * FastaChunkReader are joined, and the ID is taken as the run of word characters, '-', '.' and ':'
 * after '>'. The header becomes '>' + prefix + ID, which drops any description, and the sequence
 * text is copied unchanged.
 */
package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class FastaIDAppender {
	public static void process(File inFile,File outFile,String prefix) throws IOException{
		Pattern idSimplifierPat = Pattern.compile("^>([-\\w.:]+)");
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		FastaChunkReader bfcr = new FastaChunkReader(inFile,8192);
		while(bfcr.hasNext()){
			StringBuilder idSb = new StringBuilder();
			while(bfcr.isIdChunk()&&bfcr.hasNext()){
				idSb.append(bfcr.getNext());
			}
			Matcher m = idSimplifierPat.matcher(idSb.toString());
			m.find();
			// E.g. prefix 'x_' turns '>g1.2 desc' into '>x_g1.2'; the line break follows as the
			// first character of the copied sequence text.
			bw.write(">"+prefix+m.group(1));
			while(!bfcr.isIdChunk()&&bfcr.hasNext()){
				bw.write(bfcr.getNext());
			}
		}
		bfcr.close();
		bw.close();
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFa","Set input fasta file");
		ap.addArgs("--outFa","Set output fasta file");
		ap.addArgs("--prefix","Set ID prefix");
		
		if(ap.parseArgs(args)){
			String inFile = ap.getValue("--inFa");
			String outFile = ap.getValue("--outFa");
			String prefix = ap.getValue("--prefix");
			process(new File(inFile),new File(outFile),prefix);
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
