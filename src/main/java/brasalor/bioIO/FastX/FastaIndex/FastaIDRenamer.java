/*
 * Renames FASTA record IDs using a map file of old and new names. The FASTA is then streamed
 * through FastaChunkReader. Each header becomes '>' + new name when its ID is in the map, or '>' +
 * ID otherwise, so descriptions are dropped either way. Sequence text is copied unchanged.
 */
package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class FastaIDRenamer {
	public static void process(File inFile,File inRenameFile,File outFile) throws IOException{
		BufferedReader br = new BufferedReader(new FileReader(inRenameFile));
		String inLine;
		HashMap<String, String> renameMap = new HashMap<String, String>();
		while((inLine=br.readLine())!=null){
			if(inLine.startsWith("#")||inLine.matches("^\\s*$")){
				continue;
			}
			// Tab-separated columns are used first; a line with no tab is split once at its first
			// whitespace run, so the new name may contain spaces.
			String[] col = inLine.split("\t");
			if(col.length==1){
				col = inLine.split("\\s+",2);
			}
			// Strips a leading '>' and a trailing description when whitespace follows the ID, e.g.
			// '>g1 desc' becomes 'g1'; a bare 'g1' is left as is.
			col[0]=col[0].replaceAll("^>?([-\\w.:]+)\\s+.*?$", "$1");
			// For a repeated old ID the later map line wins.
			renameMap.put(col[0], col[1]);
		}
		br.close();
		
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
			if(renameMap.containsKey(m.group(1))){
				bw.write(">"+renameMap.get(m.group(1)));
			}else{
				bw.write(m.group(0));
			}
			
			while(!bfcr.isIdChunk()&&bfcr.hasNext()){
				bw.write(bfcr.getNext());
			}
		}
		bw.close();
	}
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFa","Set input fasta file");
		ap.addArgs("--renameMap","Set input rename map file (originalName\\tnewName)");
		ap.addArgs("--outFa","Set output fasta file");
		
		if(ap.parseArgs(args)){
			String inFile = ap.getValue("--inFa");
			String renameFile = ap.getValue("--renameMap");
			String outFile = ap.getValue("--outFa");
			process(new File(inFile),new File(renameFile),new File(outFile));
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
