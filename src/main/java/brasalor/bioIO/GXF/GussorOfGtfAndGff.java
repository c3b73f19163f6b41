/*
 * Guesses GTF or GFF3 from the first data line, skipping comments, blank lines and lines with
 * fewer than 9 tab columns. An '=' in the first semicolon-separated entry of column 9 means GFF3
 * (ID=g1); anything else means GTF (gene_id "g1").
 */
package brasalor.bioIO.GXF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class GussorOfGtfAndGff {
	public static enum FileType{
		GTF,
		GFF3,
		Unknown
	}
	public static FileType predictFileType(File inFile) throws FileNotFoundException, IOException{
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		String inline;
		while((inline=br.readLine())!=null){
			if(!(inline.startsWith("#")||inline.matches("^\\s*$") ||inline.split("\t").length<9))
				break;
		}
		// A file with no qualifying line is reported as Unknown.
		if(inline==null){
			return FileType.Unknown;
		}
		String firstFlag = inline.split("\t")[8].split(";")[0];
		br.close();
		if(firstFlag.contains("=")){
			return FileType.GFF3;
		}else{
			return FileType.GTF;
		}
	}
	
	public static void main(String[] args) throws IOException {
		System.err.println(predictFileType(new File("C:\\Users\\user\\Documents\\WeChat Files\\wxid_example\\Files\\基因结构\\基因结构\\SME_r2.5.1.genes.gff3")));
	}
}
