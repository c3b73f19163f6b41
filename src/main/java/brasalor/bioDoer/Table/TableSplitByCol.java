/*
 * Splits a tab-separated file into one output file per distinct value of the column at zero-based
 * colIndex, copying each line unchanged into outDir under the name value plus suffix. A writer for
 * a value is opened the first time that value appears and kept in grp2Bw until the input ends.
 * Lines of a group therefore keep their input order however the groups interleave, and all writers
 * are closed at the end. main reads the four settings from command-line options and runs process.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.ArgsParser;

public class TableSplitByCol {
	private File inTab;
	private int colIndex;
	private File outDir;
	private String suffix;
	public File getInTab() {
		return inTab;
	}
	public void setInTab(File inTab) {
		this.inTab = inTab;
	}
	public int getColIndex() {
		return colIndex;
	}
	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}
	public File getOutDir() {
		return outDir;
	}
	public void setOutDir(File outDir) {
		this.outDir = outDir;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public void process() throws FileNotFoundException, IOException{
		BufferedReader br = new BufferedReader(new FileReader(inTab));
		String inLine;
		HashMap<String, BufferedWriter> grp2Bw = new HashMap<String, BufferedWriter>();
		while( (inLine = br.readLine()) != null){
			String[] info = inLine.split("\t");
			String grp = info[colIndex];
			BufferedWriter curBw;
			if(!grp2Bw.containsKey(grp)){
				// FileWriter truncates, so a file left by an earlier run for the same group is
				// replaced.
				grp2Bw.put(grp, new BufferedWriter(new FileWriter(resolveGroupFile(grp))));
			}
			curBw = grp2Bw.get(grp);
			curBw.write(inLine);
			curBw.newLine();
		}
		for (BufferedWriter curBw : grp2Bw.values()) {
			curBw.close();
		}
		br.close();
	}
	
	/**
	 * Resolves outDir/grp+suffix to a canonical path and throws unless it lies strictly below
	 * outDir. A value "../x" resolves beside outDir and is refused, as is a value whose name with
	 * suffix resolves to outDir itself.
	 */
	private File resolveGroupFile(String grp) throws IOException{
		File base = outDir.getAbsoluteFile().getCanonicalFile();
		File target = new File(outDir.getAbsolutePath()+File.separator+grp+suffix).getCanonicalFile();
		if(!target.toPath().startsWith(base.toPath()) || target.equals(base)){
			throw new IOException("Output file for group \"" + grp + "\" is not inside " + base.getPath());
		}
		return target;
	}
	
	public static void main(String[] args) throws IOException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inTab", "Set input table file");
		ap.addArgs("--colIndex", "Set index of columns for file split");
		ap.addArgs("--outDir", "Set output directory");
		ap.addArgs("--suffix", "Set suffix of all output file",".split");
		if(ap.parseArgs(args)){
			File inTabFile = new File(ap.getValue("--inTab"));
			int colIndex = Integer.parseInt(ap.getValue("--colIndex"));
			File outDir = new File(ap.getValue("--outDir"));
			String suffix = ap.getValue("--suffix");
			TableSplitByCol tsbc = new TableSplitByCol();
			tsbc.setInTab(inTabFile);
			tsbc.setColIndex(colIndex);
			tsbc.setOutDir(outDir);
			tsbc.setSuffix(suffix);
			tsbc.process();
		}else{
			// On a parse failure the parser's error and help text go to standard error and nothing
			// is processed.
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
