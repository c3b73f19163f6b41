/*
 * Transposes a delimited text table. Every line that is neither blank nor starting with "#" is
 * split on the regex inColSeperator and held in memory. Output line k is then built from field k
 * of each stored row, in input order, joined by outColSeperator. Both separators default to a tab,
 * and main copies four command-line options into the setters and calls rotate.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import sybeLia.ArgsParser;

public class TableTransposer {
	private File inTable;
	public File getInTable() {
		return inTable;
	}
	public void setInTable(File inTable) {
		this.inTable = inTable;
	}
	public File getOutTable() {
		return outTable;
	}
	public void setOutTable(File outTable) {
		this.outTable = outTable;
	}
	public String getInColSeperator() {
		return inColSeperator;
	}
	public void setInColSeperator(String inColSeperator) {
		this.inColSeperator = inColSeperator;
	}
	public String getOutColSeperator() {
		return outColSeperator;
	}
	public void setOutColSeperator(String outColSeperator) {
		this.outColSeperator = outColSeperator;
	}
	private File outTable;
	private String inColSeperator = "\t";
	private String outColSeperator = "\t";
	public void rotate() throws FileNotFoundException, IOException{
		BufferedReader br = new BufferedReader(new FileReader(inTable));
		String inline;
		ArrayList<ArrayList<String>> inArrOfArr = new ArrayList<ArrayList<String>>();
		// maxOutColNum ends up as the length of the longest row, which is the number of output
		// lines.
		int maxOutColNum = 0;
		while((inline = br.readLine()) != null){
			if(inline.startsWith("#") || inline.matches("\\s*"))
				continue;
			// String.split drops trailing empty fields, so a row ending in empty cells counts as
			// shorter.
			String[] curCols = inline.split(inColSeperator);
			ArrayList<String> newRow = new ArrayList<String>();
			newRow.addAll(Arrays.asList(curCols));
			int curRowSize = newRow.size();
			if(maxOutColNum < curRowSize){
				maxOutColNum = curRowSize; 
			}
			inArrOfArr.add(newRow);
		}
		br.close();
		BufferedWriter bw = new BufferedWriter(new FileWriter(outTable));
		for(int curColIndex = 0; curColIndex < maxOutColNum; curColIndex ++){
			StringBuilder curColSb = new StringBuilder();
			// Rows shorter than curColIndex+1 add nothing, so later fields shift left: rows "a b
			// c" and "d" give output lines "a d", "b" and "c".
			for (ArrayList<String> curColArr : inArrOfArr) {
				if(curColArr.size() > curColIndex)
					curColSb.append(curColArr.get(curColIndex)).append(outColSeperator);
			}
			// Removes the last character, which is the trailing separator when outColSeperator is
			// one character long.
			if(curColSb.length() > 0)
				curColSb.deleteCharAt(curColSb.length() -1);
			bw.write(curColSb.toString());
			bw.write("\n");
		}
		bw.close();
	}
	public static void main(String[] args) throws IOException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inTable", "Set input table");
		ap.addArgs("--outTable","Set output Table");
		ap.addArgs("--inColSep", "Set input Column Seperator","\t");
		ap.addArgs("--outColSep", "Set output Column Seperator","\t");
		ap.setValue("--inTable", "C:\\Users\\user\\Downloads\\iris.data");
		ap.setValue("--outTable", "C:\\Users\\user\\Downloads\\iris.data.xls");
		if(ap.parseArgs(args)){
			String inTable = ap.getValue("--inTable");
			String outTable = ap.getValue("--outTable");
			String inColSep = ap.getValue("--inColSep");
			String outColSep = ap.getValue("--outColSep");
			TableTransposer tt = new TableTransposer();
			tt.setInTable(new File(inTable));
			tt.setOutTable(new File(outTable));
			tt.setInColSeperator(inColSep);
			tt.setOutColSeperator(outColSep);
			tt.rotate();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
