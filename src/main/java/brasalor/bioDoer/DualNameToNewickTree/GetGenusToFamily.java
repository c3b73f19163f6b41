/*
 * Downloads one page of a plant name index and writes a tab file of genus and family pairs taken
 * from its HTML. Each line is matched once against the pattern, and a line without both cells
 * writes nothing.
 */
package brasalor.bioDoer.DualNameToNewickTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.WebTools;

public class GetGenusToFamily {

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	private String url = "http://www.theplantlist.org/1.1/browse/A/-/";
	private File outFile;

	public GetGenusToFamily() {

	}

	public File downloadName2Family() throws IOException {
		File tmpFile = File.createTempFile("TBtools", "plantList");
		tmpFile.deleteOnExit();
		WebTools.downloadFile(url, tmpFile.getAbsolutePath());
		return tmpFile;
	}

	/**
	 * The greedy ".*" between the groups makes the family come from the last "family" cell on a
	 * line, while the genus comes from the first "genus" cell.
	 */
	Pattern compilePattern = Pattern
			.compile("genus\">(.*?)<.*\"family\">(.*?)<");

	public void process() throws FileNotFoundException, IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		BufferedReader br = new BufferedReader(new FileReader(
				downloadName2Family()));
		String inLine;
		while ((inLine = br.readLine()) != null) {
			Matcher m = compilePattern.matcher(inLine);
			if (m.find()) {
				String genus = m.group(1);
				// For genus text with semicolons only the second part is kept, e.g. "a;b;c" gives
				// "b".
				if(genus.contains(";")){
					genus=genus.split(";")[1]; //多个
				}
				String family = m.group(2);
				bw.write(genus + "\t" + family);
				bw.newLine();
			}
		}
		bw.close();
		br.close();

	}

	public static void main(String[] args) throws IOException {
		GetGenusToFamily gpl = new GetGenusToFamily();
		gpl.setOutFile(new File("D:\\Check\\genus2family.txt"));
		gpl.process();

	}
	
	

}
